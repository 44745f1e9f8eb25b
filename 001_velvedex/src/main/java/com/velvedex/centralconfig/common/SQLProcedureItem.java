package com.velvedex.centralconfig.common;

import java.util.Vector;

/**
 * An object server SQL procedure (catalog.procedures): its name, its parameters (each a
 * definition such as "in node char(64)"), its declarations and its actions.
 */
public class SQLProcedureItem
    extends BaseItem {
  private String _procedureName = "";
  private Vector _parameters = new Vector();
  private String _declarations = "";
  private String _actions = "";

  public SQLProcedureItem() {
    super();
    setItemTypeID(5);
  }

  public String getName() {
    return _procedureName;
  }

  public String getDisplayString() {
    return _procedureName;
  }

  public void setProcedureName(String procedureName) {
    this._procedureName = procedureName;
  }

  public String getProcedureName() {
    return _procedureName;
  }

  public void setParameters(Vector parameters) {
    this._parameters = parameters;
  }

  /**
   * The parameter definitions joined by commas, as they go between the parentheses.
   */
  public String getParameterListSQL() {
    return ExternalProcedureItem.join(_parameters);
  }

  public void setDeclarations(String declarations) {
    this._declarations = declarations;
  }

  public String getDeclarations() {
    return _declarations;
  }

  public void setActions(String actions) {
    this._actions = actions;
  }

  public String getActions() {
    return _actions;
  }
}
