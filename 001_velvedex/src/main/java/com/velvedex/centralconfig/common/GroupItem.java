package com.velvedex.centralconfig.common;

/**
 * A group of object server users (security.groups): ID, name, description and whether it is one
 * of the server's own groups, which may not be deleted.
 */
public class GroupItem {
  private int groupID = -1;
  private String groupName = "";
  private String description = "";
  private boolean systemGroup;

  public int getGroupID() {
    return groupID;
  }

  public void setGroupID(int groupID) {
    this.groupID = groupID;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  /**
   * The same as getGroupName.
   */
  public String getName() {
    return groupName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isSystemGroup() {
    return systemGroup;
  }

  public void setSystemGroup(boolean systemGroup) {
    this.systemGroup = systemGroup;
  }
}
