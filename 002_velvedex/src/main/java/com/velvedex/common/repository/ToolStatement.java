package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

/**
 * The argument statement of a tool. evaluate() puts this host's name in place of each %host% in
 * it, so "telnet %host%" becomes, say, "telnet h1".
 */
public class ToolStatement {
  static final String VAR_HOST = "%host%";

  private String statement;

  public ToolStatement(String statement) {
    this.statement = statement;
  }

  public void evaluate() {
    statement = statement.replace(VAR_HOST, Lib.getHostName());
  }

  public String getStatement() {
    return statement;
  }
}
