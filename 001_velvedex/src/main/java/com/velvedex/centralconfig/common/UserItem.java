package com.velvedex.centralconfig.common;

import java.util.Vector;

/**
 * An object server user (security.users) as edited by the user panel. A new item has ID -1, no
 * cached groups (null: they are read from the server) and no restriction filters. The user type
 * codes are 1 super user, 2 administrator, 3 normal user.
 */
public class UserItem {
  private int id = -1;
  private String name = "";
  private String fullName = "";
  private String password = "";
  private boolean enabled = true;
  private boolean pam;
  private int userType = 3;
  private Vector groups;
  private Vector restrictionFilters = new Vector();

  /**
   * Takes every value of rhs; the group and filter vectors are shared, not copied.
   */
  public void copy(UserItem rhs) {
    id = rhs.id;
    name = rhs.name;
    fullName = rhs.fullName;
    password = rhs.password;
    enabled = rhs.enabled;
    pam = rhs.pam;
    userType = rhs.userType;
    groups = rhs.groups;
    restrictionFilters = rhs.restrictionFilters;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * True when the user is authenticated externally (PAM) rather than by password.
   */
  public boolean isPAM() {
    return pam;
  }

  public void setPAM(boolean pam) {
    this.pam = pam;
  }

  public int getUserType() {
    return userType;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }

  /**
   * GroupItems of the user, or null when they have not been read.
   */
  public Vector getGroups() {
    return groups;
  }

  /**
   * Names of the restriction filters the user brings along.
   */
  public Vector getRestrictionFilters() {
    return restrictionFilters;
  }
}
