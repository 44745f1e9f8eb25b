package com.velvedex.centralconfig.common;

/**
 * An object server SQL procedure (catalog.procedures): besides its name and parameters, its
 * declarations and its actions.
 */
public class SQLProcedureItem
    extends ProcedureItem {
  private String _declarations = "";
  private String _actions = "";

  public SQLProcedureItem() {
    super();
    setItemTypeID(5);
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
