package com.velvedex.centralconfig.common;

/**
 * A user of a version 3 object server (master.names and its permission, profile, membership and
 * conversion rows) as V3UserDataUpdater writes it.
 */
public class V3User {
  private String userName;
  private int uid;
  private int type;
  private String password;
  private String fullName;
  private boolean isql;
  private boolean isqlWrite;
  private String restrictionFilter;

  /**
   * @param restrictionFilter the user's restriction filter, or null for none
   */
  public V3User(String userName, int uid, int type, String password, String fullName,
                boolean isql, boolean isqlWrite, String restrictionFilter) {
    this.userName = userName;
    this.uid = uid;
    this.type = type;
    this.password = password;
    this.fullName = fullName;
    this.isql = isql;
    this.isqlWrite = isqlWrite;
    this.restrictionFilter = restrictionFilter;
  }

  public String getUserName() {
    return userName;
  }

  public int getUID() {
    return uid;
  }

  public int getType() {
    return type;
  }

  public String getPassword() {
    return password;
  }

  public String getFullName() {
    return fullName;
  }

  /**
   * True when the user may use the interactive SQL tool.
   */
  public boolean isISQL() {
    return isql;
  }

  public boolean isISQLWrite() {
    return isqlWrite;
  }

  public String getRestrictionFilter() {
    return restrictionFilter;
  }
}
