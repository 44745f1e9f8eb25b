package com.velvedex.centralconfig.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An object server external procedure (catalog.procedures): its name, its parameters (each a
 * definition such as "in node char(64)"), the executable run on a host as a user and group id,
 * and its arguments. The host may name one of the parameters instead of a host.
 */
public class ExternalProcedureItem
    extends ProcedureItem {
  private String _executable = "";
  private String _host = "";
  private int _user = 0;
  private int _group = 0;
  private String _arguments = "";

  public ExternalProcedureItem() {
    super();
    setItemTypeID(6);
  }

  /**
   * True when name is the name of one of the parameters, the word after "in", "out" or
   * "in out" in its definition; names compare without regard to case.
   */
  public boolean isParameter(String name) {
    Vector parameters = getParameters();
    for (int i = 0; i < parameters.size(); i++) {
      StringTokenizer st = new StringTokenizer( (String) parameters.elementAt(i));
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        if (token.equalsIgnoreCase("in") || token.equalsIgnoreCase("out"))
          continue;
        if (token.equalsIgnoreCase(name))
          return true;
        break;
      }
    }
    return false;
  }

  public void setExecutable(String executable) {
    this._executable = executable;
  }

  public String getExecutable() {
    return _executable;
  }

  public void setHost(String host) {
    this._host = host;
  }

  public String getHost() {
    return _host;
  }

  public void setUser(int user) {
    this._user = user;
  }

  public int getUser() {
    return _user;
  }

  public void setGroup(int group) {
    this._group = group;
  }

  public int getGroup() {
    return _group;
  }

  public void setArguments(String arguments) {
    this._arguments = arguments;
  }

  public String getArguments() {
    return _arguments;
  }
}
