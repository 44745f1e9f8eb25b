package com.velvedex.centralconfig.common;

import java.util.Vector;

/**
 * What both kinds of object server procedure have (catalog.procedures): the name and the
 * parameters, each a definition such as "in node char(64)".
 */
public abstract class ProcedureItem
    extends BaseItem {
  private String _procedureName = "";
  private Vector _parameters = new Vector();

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

  public Vector getParameters() {
    return _parameters;
  }

  /**
   * The parameter definitions joined by ", ", as they go between the parentheses.
   */
  public String getParameterListSQL() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < _parameters.size(); i++) {
      if (i > 0)
        sb.append(", ");
      sb.append(_parameters.elementAt(i));
    }
    return sb.toString();
  }
}
