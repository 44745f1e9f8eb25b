/*
 * Builds the CREATE OR REPLACE PROCEDURE text used by the procedure editor. getTemplateSQL asks
 * the user to pick a procedure kind and returns a fixed starter template. getEditorSQL renders an
 * existing procedure by checking its runtime type and calling one of two getProcedureSQL
 * overloads, one for SQL procedures and one for external ones. Every generated line ends with CR.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.common.ExternalProcedureItem;
import com.velvedex.centralconfig.common.SQLProcedureItem;
import com.velvedex.centralconfig.util.ShowDialog;

public class ProcedureSQLProvider {
  /**
   * Declared before the templates because field initializers run in textual order; if it were
   * moved below them, both templates would have "null" spliced in where the line breaks belong.
   */
  String CR = "\n";

  /**
   * Indices into TYPES; BLANK is also the choice preselected in the dialog.
   */
  static int BLANK = 0;
  static int SQL = 1;
  static int EXTERNAL = 2;
  String[] TYPES = {"<blank>", "SQL", "External"};

  String sqlTemplate = "CREATE "
      + " OR REPLACE "
      + " PROCEDURE procedureName " + "()" + this.CR
      + this.CR
      + "BEGIN"
      + "  "
      + this.CR
      + "END;"
      + this.CR;

  String extTemplate = "CREATE "
      + " OR REPLACE "
      + " PROCEDURE procedure_name("
      + " ) "
      + this.CR
      + "EXECUTABLE 'executableName' "
      + this.CR
      + "HOST 'hostName' "
      + this.CR
      + "USER userId"
      + this.CR
      + "GROUP groupId"
      + this.CR
      + "-- DECLARE variables here"
      + this.CR
      + ""
      +this.CR;

  public ProcedureSQLProvider() {
  }

  public String getTemplateSQL() {
    String temp = (String) ShowDialog.getOneFromMany(null, "Procedure Template",
        "Select Procedure Type", TYPES, BLANK);

    // Any other outcome, whether the <blank> choice or a null result from the dialog, gives an
    // empty string.
    if (temp != null) {
      if (temp.equals(TYPES[SQL]))
        return sqlTemplate;
      else if (temp.equals(TYPES[EXTERNAL]))
        return extTemplate;
    } else
      return "";

    return "";
  }

  String getProcedureSQL(SQLProcedureItem procedure) {
    // Example: name p, parameter list "a int", no declarations and actions "x := 1;" give "create
    // or replace procedure p(a int)", "begin", "x := 1;", "end;", each followed by CR.
    String ans = "create or replace procedure " + procedure.getProcedureName()
        + "(";
    ans += procedure.getParameterListSQL() + ")" + this.CR;

    // The declare block is written only when declarations are non-null and non-empty.
    if ((procedure.getDeclarations() != null)
        && (procedure.getDeclarations().length() > 0)) {
      ans += "declare" + this.CR + procedure.getDeclarations() + this.CR;
    }

    ans += "begin" + this.CR;
    ans += procedure.getActions() + this.CR;
    ans += "end;";

    ans += CR;

    return ans;
  }

  String getProcedureSQL(ExternalProcedureItem procedure) {
    String ans = "create or replace procedure " + procedure.getProcedureName()
        + " (";

    //only add this to the sql if there's parameters.
    if (procedure.getParameters() != null
        && procedure.getParameters().size() > 0)
      ans += procedure.getParameterListSQL();

    // The parentheses are always written, so a procedure with no parameters still gets "p () ".
    ans += ") " + this.CR;

    ans += "executable '" + procedure.getExecutable() + "' " + this.CR;

    // When isParameter recognises the host as a parameter it is written bare; otherwise it is
    // quoted as a literal.
    if (procedure.isParameter(procedure.getHost()))
      ans += "host " + procedure.getHost() + this.CR;
    else
      ans += "host '" + procedure.getHost() + "' " + this.CR;

    ans += "user " + procedure.getUser() + this.CR;
    ans += " group " + procedure.getGroup() + this.CR;

    //only add this to the sql if there's args
    if (procedure.getArguments() != null
        && procedure.getArguments().length() > 0)
      ans += " arguments " + procedure.getArguments();

    ans += this.CR;

    return ans;
  }

  public String getEditorSQL(Object userObject) {
    String ans = "";

    // Objects of any other type, and null, produce an empty string.
    if (userObject instanceof SQLProcedureItem)
      ans = getProcedureSQL((SQLProcedureItem) userObject);
    else if (userObject instanceof ExternalProcedureItem)
      ans = getProcedureSQL((ExternalProcedureItem) userObject);

    return ans;
  }
}
