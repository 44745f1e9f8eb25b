package com.velvedex.centralconfig.common;

/**
 * A tool menu of the object server (tools.menus): its id, name, owner and whether it is enabled.
 */
public class MenuItem {
  private int menuId;
  private String name;
  private int owner;
  private boolean enabled;

  public MenuItem(int menuId, String name, int owner, boolean enabled) {
    this.menuId = menuId;
    this.name = name;
    this.owner = owner;
    this.enabled = enabled;
  }

  public int getMenuId() {
    return menuId;
  }

  public String getName() {
    return name;
  }

  public int getOwner() {
    return owner;
  }

  public boolean getEnabled() {
    return enabled;
  }
}
