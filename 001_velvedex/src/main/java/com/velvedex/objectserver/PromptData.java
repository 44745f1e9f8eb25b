/*
 * Prompts are read through the inherited query and written through update, each change then logged
 * as an audit entry. values() builds one parameter array in COLUMNS order, shared by addPrompt and
 * updatePrompt. Null text columns read back as "", so a prompt of one kind carries empty strings
 * in the fields of the others.
 */
package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.PromptItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The tool prompts of an object server (tools.prompt_defs). A fixed choice keeps its options one
 * to a line in Options, a lookup its file in LookupFile, a dynamic choice its column in
 * DatabaseName, TableName and ColumnName. Each change is written to the audit log.
 */
public class PromptData extends ObjectServerData
{
  /**
   * Eight names, in the same order as the array values() returns and the eight placeholders of the
   * insert; changing one means changing all three.
   */
  private static final String COLUMNS =
    "PromptName, Prompt, PromptType, Options, LookupFile, DatabaseName, TableName, ColumnName";

  public PromptData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every prompt, by name.
   */
  public Vector getAllPrompts()
    throws SQLException
  {
    Vector prompts = new Vector();
    ResultSet rs = query("select " + COLUMNS + " from tools.prompt_defs order by PromptName", new Object[0]);
    try
      {
        while (rs.next())
          {
            PromptItem prompt = new PromptItem();
            prompt.setPromptName(rs.getString(1));
            prompt.setPrompt(text(rs.getString(2)));
            prompt.setPromptType(rs.getInt(3));
            Vector options = new Vector();
            // Empty lines are dropped, so a null Options gives no options, and "a\n\nb" gives just
            // a and b.
            String[] lines = text(rs.getString(4)).split("\n");
            for (int i = 0; i < lines.length; i++)
              if (lines[i].length() > 0)
                options.addElement(lines[i]);
            prompt.setOptions(options);
            prompt.setFile(text(rs.getString(5)));
            prompt.setDatabase(text(rs.getString(6)));
            prompt.setTable(text(rs.getString(7)));
            prompt.setColumn(text(rs.getString(8)));
            prompts.addElement(prompt);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return prompts;
  }

  public void addPrompt(PromptItem prompt)
    throws SQLException
  {
    // The name goes in as the first parameter, like every other column; a name already in the
    // table is left to the server to refuse or accept.
    update("insert into tools.prompt_defs (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?)", values(prompt));
    logAuditMessage("Added prompt " + prompt.getPromptName());
  }

  public void updatePrompt(PromptItem prompt)
    throws SQLException
  {
    Object[] values = values(prompt);
    Object[] settings = new Object[values.length];
    // With values as [name, prompt, type, options, file, db, table, column], elements 1 to 7 move
    // to places 0 to 6, and place 7 takes the name for the where clause.
    System.arraycopy(values, 1, settings, 0, values.length - 1);
    settings[values.length - 1] = prompt.getPromptName();
    update("update tools.prompt_defs set Prompt = ?, PromptType = ?, Options = ?, LookupFile = ?, DatabaseName = ?,"
           + " TableName = ?, ColumnName = ? where PromptName = ?", settings);
    logAuditMessage("Updated prompt " + prompt.getPromptName());
  }

  public void removePrompt(String name)
    throws SQLException
  {
    // A name not in the table removes no rows, and the audit entry is still written.
    update("delete from tools.prompt_defs where PromptName = ?", new Object[] {name});
    logAuditMessage("Removed prompt " + name);
  }

  private static Object[] values(PromptItem prompt)
  {
    StringBuffer options = new StringBuffer();
    // Options are joined one to a line, the form getAllPrompts splits them back from.
    for (int i = 0; i < prompt.getOptions().size(); i++)
      options.append(i > 0 ? "\n" : "").append(prompt.getOptions().elementAt(i));
    return new Object[] {prompt.getPromptName(), prompt.getPrompt(), new Integer(prompt.getPromptType()),
                         options.toString(), prompt.getFile(), prompt.getDatabase(), prompt.getTable(),
                         prompt.getColumn()};
  }

}
