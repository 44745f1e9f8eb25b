/*
 * Default provider that holds a UDBL location, created fresh by the constructor and replaceable
 * through setUDBL, and it applies to every class ("*"). Its queries return null result sets and
 * empty query strings.
 */
package com.velvedex.centralconfig.middleware;

import com.velvedex.centralconfig.util.UDBL;

import java.sql.ResultSet;

public class Provider implements ProviderSupport {

  UDBL location;
  String targetClass = "*";

  public UDBL getUDBL() {
    return location;
  }


  public void setUDBL(UDBL clientArgs) {
    location = clientArgs;
  }


  public ResultSet doNameQuery() {
    return null;
  }


  public ResultSet doTableDataQuery() {
    return null;
  }


  public String getNameQuery() {
    return "";
  }


  public String getTableDataQuery() {
    return "";
  }


  public String getApplicableClass() {
    return targetClass;
  }


  public Provider() {
    location = new UDBL();
  }
}
