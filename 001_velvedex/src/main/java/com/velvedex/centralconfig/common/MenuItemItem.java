package com.velvedex.centralconfig.common;

/**
 * An entry of a tool menu (tools.menu_items). The invoke type says what it does: 0 runs the tool
 * whose id is the invoke id, 1 is a divider, 2 opens a sub menu. Its key in the table is
 * "menu id:menu item id"; an item id of -1 means one is still to be given.
 */
public class MenuItemItem {
  private int menuId;
  private int menuItemId;
  private String title;
  private String description;
  private boolean enabled;
  private int invokeType;
  private int invokeId;
  private int position;
  private String accelerator;

  public MenuItemItem(int menuId, int menuItemId, String title, String description,
                      boolean enabled, int invokeType, int invokeId, String accelerator) {
    this.menuId = menuId;
    this.menuItemId = menuItemId;
    this.title = title;
    this.description = description;
    this.enabled = enabled;
    this.invokeType = invokeType;
    this.invokeId = invokeId;
    this.accelerator = accelerator;
  }

  /**
   * The item's key, as in "1:101".
   */
  public String getId() {
    return menuId + ":" + menuItemId;
  }

  public int getMenuId() {
    return menuId;
  }

  public int getMenuItemId() {
    return menuItemId;
  }

  public void setMenuItemId(int menuItemId) {
    this.menuItemId = menuItemId;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public int getInvokeType() {
    return invokeType;
  }

  public int getInvokeId() {
    return invokeId;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getAccelerator() {
    return accelerator;
  }
}
