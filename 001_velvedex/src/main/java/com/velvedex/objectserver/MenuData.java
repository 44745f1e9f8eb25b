/*
 * Reads and writes menus in tools.menus and their items in tools.menu_items, and validates an item
 * before it is added or updated. An item row is keyed by a KeyField string of the form
 * "menuId:menuItemId". New menu ids and new item ids both come from getNewMenuItemId, which takes
 * the maximum over both tables, so the two kinds of id share one number range. validateAdd and
 * validateUpdate go through validate, which calls validateTitle (and through it
 * validateTitleDuplication and hasOverlappingPlatforms) and validateTool; each returns a message
 * or null. Successful writes record an audit message. main exercises the menu calls against a live
 * connection.
 */
package com.velvedex.objectserver;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.MenuItem;
import com.velvedex.centralconfig.common.MenuItemItem;
import com.velvedex.centralconfig.common.ToolItem;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.util.MuseResultSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MenuData
   extends ObjectServerData
{
   public final static String MENU_TABLE = "tools.menus";
   public final static String MENU_TABLE_MENU_ID = "MenuID";
   public final static String MENU_TABLE_NAME = "Name";
   public final static String MENU_TABLE_OWNER = "Owner";
   public final static String MENU_TABLE_ENABLED = "Enabled";

   /**
    * The order must match insertValues in addMenu, because insertRow pairs columns and values by
    * position.
    */
   public final static String[] MENU_COLUMNS =
      {MENU_TABLE_MENU_ID,
      MENU_TABLE_NAME,
      MENU_TABLE_OWNER,
      MENU_TABLE_ENABLED};

   /**
    * Paired by position with updateValues in updateMenu.
    */
   public final static String[] UPDATE_MENU_COLUMNS =
      {MENU_TABLE_NAME};

   public final static String DATABASE = "tools";
   public final static String TABLE = "menu_items";

   public final static String MENU_ITEMS_TABLE = "tools.menu_items";
   public final static String MENU_ITEMS_TABLE_KEYFIELD = "KeyField";
   public final static String MENU_ITEMS_TABLE_MENU_ID = "MenuID";
   public final static String MENU_ITEMS_TABLE_MENU_ITEM_ID = "MenuItemID";
   public final static String MENU_ITEMS_TABLE_TITLE = "Title";
   public final static String MENU_ITEMS_TABLE_DESCRIPTION = "Description";
   public final static String MENU_ITEMS_TABLE_ENABLED = "Enabled";
   public final static String MENU_ITEMS_TABLE_INVOKE_TYPE = "InvokeType";
   public final static String MENU_ITEMS_TABLE_INVOKE_ID = "InvokeID";
   public final static String MENU_ITEMS_TABLE_POSITION = "Position";
   public final static String MENU_ITEMS_TABLE_ACCELERATOR = "Accelerator";

   /**
    * Paired by position with insertValues in addMenuItem; KeyField comes first.
    */
   public final static String[] MENU_ITEMS_COLUMNS =
      {MENU_ITEMS_TABLE_KEYFIELD,
      MENU_ITEMS_TABLE_MENU_ID,
      MENU_ITEMS_TABLE_MENU_ITEM_ID,
      MENU_ITEMS_TABLE_TITLE,
      MENU_ITEMS_TABLE_DESCRIPTION,
      MENU_ITEMS_TABLE_ENABLED,
      MENU_ITEMS_TABLE_INVOKE_TYPE,
      MENU_ITEMS_TABLE_INVOKE_ID,
      MENU_ITEMS_TABLE_POSITION,
      MENU_ITEMS_TABLE_ACCELERATOR};

   /**
    * Paired by position with updateValues in updateMenuItem: title, invoke id, position.
    */
   public final static String[] UPDATE_MENU_ITEMS_COLUMNS =
      {MENU_ITEMS_TABLE_TITLE,
      MENU_ITEMS_TABLE_INVOKE_ID,
      MENU_ITEMS_TABLE_POSITION};

   private static String[] MENU_ITEMS_TITLE_COLUMNS =
      {MENU_ITEMS_TABLE_TITLE};

   /**
    * InvokeID is included because validateTitleDuplication reads it from each clashing row to
    * compare tool platforms.
    */
   private static String[] MENU_ITEMS_DUPLICATION_TEST_COLUMNS =
      {MENU_ITEMS_TABLE_TITLE,
      MENU_ITEMS_TABLE_INVOKE_ID};

   public MenuData()
   {
      super();
   }

   public MenuData(ObjectServerConnect osc, Connection dbConn) throws Exception
   {
      super(osc, dbConn);
   }

   public ResultSet getAllMenus()
      throws SQLException
   {
      // Obtain result set from table.
      ResultSet rs = null;
      rs =
         DBInteractor.querySingleTable(dbConn, MENU_TABLE, MENU_COLUMNS, "");

      return new MuseResultSet(rs);
   }

   public ResultSet getAllMenuItems()
      throws SQLException
   {
      // Obtain result set from table.
	  ResultSet rs = null;
	 
      // Sorted by MenuID and then Position, so each menu's items arrive together in display order.
      rs =
         DBInteractor.querySingleTable(dbConn, MENU_ITEMS_TABLE, MENU_ITEMS_COLUMNS, "", "MenuID,Position");
      return new MuseResultSet(rs);
   }

   public ResultSet getMenu(int menuId)
      throws SQLException
   {
      ResultSet rs = null;

      String whereClause = MENU_TABLE_MENU_ID + " = " + menuId;

      rs = DBInteractor.querySingleTable(dbConn, MENU_TABLE, MENU_COLUMNS,
         whereClause);
      return new MuseResultSet(rs);
   }

   public ResultSet getMenuItem(int menuId, int menuItemId)
      throws SQLException
   {
      // Obtain result set from table.
      ResultSet rs = null;
      // where clause
      String whereClause =
         MENU_ITEMS_TABLE_KEYFIELD + " = '" + menuId + ":" + menuItemId + "'";
      // call DBInteractor to do the work
      rs =
         DBInteractor.querySingleTable(dbConn,
                                       MENU_ITEMS_TABLE, MENU_ITEMS_COLUMNS,
                                       whereClause);
      return new MuseResultSet(rs);
   }

   public int addMenu(MenuItem menuItem)
      throws SQLException
   {
      // Passing -1 from getMenuId makes the other addMenu generate a new id.
      return addMenu(menuItem.getMenuId(), menuItem.getName(),
         menuItem.getOwner(), menuItem.getEnabled());
   }

   public boolean updateMenu(int menuId, String name)
      throws SQLException
   {
      // The name is escaped and quoted as a string literal; the numeric id in the where clause is
      // not quoted.
      String[] updateValues =
         {"'" + DBInteractor.escapeForOS(name) + "'" };

      String whereClause = MENU_TABLE_MENU_ID + " = " + menuId;

      if (DBInteractor.updateRow(dbConn, MENU_TABLE, UPDATE_MENU_COLUMNS,
         updateValues, whereClause))
      {
         logAuditMessage("Updated menu id: " + menuId);
         return true;
      }
      else
      {
         return false;
      }
   }

   public boolean updateMenuItemPositions(int[] menuItemIds,
                                          int[] positions)
      throws SQLException
   {
      // A length mismatch is logged and rejected before any SQL is built.
      if (menuItemIds.length != positions.length)
      {
         ConfigurationContext.getLogger().logSystem(40000,
            "MenuData", "updateMenuItemPosition: " +
            "supplied list of ids and list of positions differ in length.");
         return false;
      }
      String sql = "";
      for (int i = 0; i < menuItemIds.length; i++)
      {
         // All updates go into one semicolon-separated batch sent in a single executeUpdate.
         // Example: ids {101,102} and positions {1,2} give two statements, setting Position 1 on
         // item 101 and Position 2 on item 102.
         sql = sql + "update " + MENU_ITEMS_TABLE + " set " +
            MENU_ITEMS_TABLE_POSITION + " = " + positions[i] +
            " where " + MENU_ITEMS_TABLE_MENU_ITEM_ID + " = " + menuItemIds[i] +
            "; ";
      }

      int result = DBInteractor.executeUpdate(dbConn, sql);

      // Only a positive result counts as success here.
      if (result > 0)
         return true;
      else
      {
         ConfigurationContext.getLogger().logSystem(
            40000,
            "MenuData",
            "updateMenuItemPosition: call to ObjectServer failed.");
         return false;
      }
   }

   public boolean updateMenuItem(MenuItemItem menuItem)
      throws SQLException
   {
      String[] updateValues =
         {"'" + DBInteractor.escapeForOS(menuItem.getTitle()) + "'",
         Integer.toString(menuItem.getInvokeId()),
         Integer.toString(menuItem.getPosition())
          };

      // Matches on MenuItemID alone, not on KeyField, so the menu id stored in the item is not
      // changed.
      String whereClause = MENU_ITEMS_TABLE_MENU_ITEM_ID + " = " +
         menuItem.getMenuItemId();

      if (DBInteractor.updateRow(dbConn, MENU_ITEMS_TABLE,
                                 UPDATE_MENU_ITEMS_COLUMNS, updateValues,
                                 whereClause))
      {
         logAuditMessage("Updated menu item id: " + menuItem.getMenuItemId());
         return true;
      }
      else
      {
         return false;
      }
   }

   public int addMenu(int menuId, String name,
                      int owner, boolean enabled)
      throws SQLException
   {
      int result = 0;
      boolean success;
      try
      {
         // -1 is the sentinel for "allocate an id", and the shared generator keeps a new menu id
         // clear of existing item ids.
         if (menuId == -1)
         {
            menuId = getNewMenuItemId();
         }

         String[] insertValues = {Integer.toString(menuId),
            "'" + DBInteractor.escapeForOS(name) + "'",
            Integer.toString(owner),
            Integer.toString(enabled ? 1 : 0)};

         success = DBInteractor.insertRow(dbConn, MENU_TABLE, MENU_COLUMNS,
            insertValues);
      }
      catch (SQLException se)
      {
         throw se;
      }
      catch (Exception e)
      {
         return -1;
      }

      if (success)
      {
         logAuditMessage("Added menu: " + name);
         // Returns the id that was actually written, which is the generated one when -1 was passed
         // in.
         result = menuId;
      }
      else
      {
         result = -1;
      }

      return result;
   }

   public int addMenuItem(MenuItemItem menuItem)
      throws SQLException
   {
      try
      {
         if (menuItem.getMenuItemId() == -1)
         {
            menuItem.setMenuItemId(getNewMenuItemId());
         }
         // The position is overwritten on every add, so a new item always goes after the current
         // last item of its menu.
         menuItem.setPosition(getNextPosition(menuItem.getMenuId()));
      }
      catch (Exception e)
      {
         ConfigurationContext.getLogger().logSystem(
            40000,
            "MenuData",
            "addMenuItem: " +
            e.toString());
         return -1;
      }

      // The KeyField literal is built from the same two ids stored in the MenuID and MenuItemID
      // columns.
      String[] insertValues =
         {"'" + menuItem.getMenuId() + ":" + menuItem.getMenuItemId() + "'",
         Integer.toString(menuItem.getMenuId()),
         Integer.toString(menuItem.getMenuItemId()),
         "'" + DBInteractor.escapeForOS(menuItem.getTitle()) + "'",
         "'" + DBInteractor.escapeForOS(menuItem.getDescription()) + "'",
         Integer.toString(menuItem.getEnabled() ? 1 : 0),
         Integer.toString(menuItem.getInvokeType()),
         Integer.toString(menuItem.getInvokeId()),
         Integer.toString(menuItem.getPosition()),
         "'" + DBInteractor.escapeForOS(menuItem.getAccelerator()) + "'"};

      if (DBInteractor.insertRow(dbConn, MENU_ITEMS_TABLE, MENU_ITEMS_COLUMNS,
         insertValues))
      {
         logAuditMessage("Added menu item: " + menuItem.getTitle() +
            "(id = " + menuItem.getId() + ")");
         return menuItem.getMenuItemId();
      }
      else  // Insert failed
      {
         return -1;
      }
   }

   /**
    * Returns the column maximum, or -1 when the query yields no row. If the row holds SQL NULL,
    * getInt reads it as 0.
    */
   private int getMaxInColumn(String table, String column)
      throws SQLException
   {
      ResultSet rs = null;
      int result;

      String qry = "select MAX(" + column + ") from " + table;
      rs = DBInteractor.executeQuery(dbConn, qry);
      if (rs.next())
      {
         result = rs.getInt(1);
         DBInteractor.closeResultSet(rs);
      }
      else
      {
         return -1;
      }
      return result;
   }

   /**
    * Example: an item maximum of 120 and a menu maximum of 95 (raised to the floor of 100) give
    * 120, so the new id is 121. With both tables empty, the result is 101.
    */
   public int getNewMenuItemId()
      throws Exception
   {
      int result;
      result = getMaxInColumn(MENU_ITEMS_TABLE, MENU_ITEMS_TABLE_MENU_ITEM_ID);
      if (result < 100)
         result = 100;
      int tmp = getMaxInColumn(MENU_TABLE, MENU_TABLE_MENU_ID);
      if (tmp < 100)
         tmp = 100;
      if (tmp > result)
         result = tmp;
      result++;
      return result;
   }

   /**
    * The next position is one past the menu's highest position. A menu with no items reads NULL as
    * 0, so its first item gets position 1.
    */
   public int getNextPosition(int menuId)
      throws SQLException
   {
      ResultSet rs = null;
      int result;

      String qry = "select MAX(" + MENU_ITEMS_TABLE_POSITION + ") from " +
         MENU_ITEMS_TABLE + " where " + MENU_ITEMS_TABLE_MENU_ID + " = " + menuId;
      rs = DBInteractor.executeQuery(dbConn, qry);
      if (rs.next())
      {
         result = rs.getInt(1) + 1;
         DBInteractor.closeResultSet(rs);
      }
      else
      {
         return -1;
      }
      return result;
   }

   /**
    * Deletes only the tools.menus row; the menu's items stay until removeMenuItemsFromMenu is
    * called.
    */
   public boolean removeMenu(int menuId)
      throws SQLException
   {
      boolean success;

      String whereClause = MENU_TABLE_MENU_ID + " = " + menuId;

      success = DBInteractor.deleteRows(dbConn, MENU_TABLE, whereClause);

      if (success)
      {
         logAuditMessage("Removed menu id: " + menuId);
      }
      return success;
   }

   public boolean removeMenuItem(int menuItemId)
      throws SQLException
   {
      boolean success;

      String whereClause = MENU_ITEMS_TABLE_MENU_ITEM_ID + " = " + menuItemId;

      success = DBInteractor.deleteRows(dbConn, MENU_ITEMS_TABLE, whereClause);

      if (success)
      {
         logAuditMessage("Removed menu item id: " + menuItemId);
      }
      return success;
   }

   public boolean removeMenuItemsFromMenu(int menuId)
      throws SQLException
   {
      boolean success;

      String whereClause = MENU_ITEMS_TABLE_MENU_ID + " = " + menuId;

      success = DBInteractor.deleteRows(dbConn, MENU_ITEMS_TABLE, whereClause);

      if (success)
      {
         logAuditMessage("Removed all menu items from menu id: " + menuId);
      }
      return success;
   }

   /**
    * The title may be at most the column width minus one, so a width of 64 allows 63 characters. A
    * null title throws inside the try, is logged, and comes back as the generic error message.
    */
   private String validateTitle(MetaData md, MenuItemItem menuItem,
      boolean editing)
      throws SQLException
   {
      try
      {
         // Make sure there's a title
         if (menuItem.getTitle().length() == 0)
         {
            return "A title must be entered.";
         }
         // Make sure title isn't too long
         int maxTitleLength = md.getColumnWidth("tools", "menu_items", "Title");
         if (menuItem.getTitle().length() > (maxTitleLength - 1))
         {
            return "The title entered is too long.  The maximum length " +
               "is " + (maxTitleLength - 1) + " characters.";
         }
         // Make sure title does not duplicate another title in this menu
         String validateResult = validateTitleDuplication(md, menuItem, editing);
         if (validateResult != null)
         {
            return validateResult;
         }
         return null;
      }
      catch (SQLException se)
      {
         throw se;
      }
      catch (Exception e)
      {
         ConfigurationContext.getLogger().logSystem(
            40000,
            "MenuData",
            "validateTitle: " +
            e.toString());
         return "An error occurred while trying to validate the tool" +
            " definition.";
      }
   }

   /**
    * Finds items in the same menu with the same title, leaving the item itself out when editing.
    * For a sub menu (type 2), any match is an error. For a tool (type 0), a match is an error only
    * when the two tools' platforms overlap. Other types pass.
    */
   private String validateTitleDuplication(MetaData md, MenuItemItem menuItem,
      boolean editing)
      throws SQLException
   {
      ResultSet localRs = null;
      try
      {
         // Make sure title does not duplicate another title in this menu
         String qryHint = MENU_ITEMS_TABLE_TITLE +
            " = '" + DBInteractor.escapeForOS(menuItem.getTitle()) + "'" +
            " and " +
            MENU_ITEMS_TABLE_MENU_ID + " = " + menuItem.getMenuId();
         // Filter out self if editing
         if (editing)
         {
            qryHint += (" and " + MENU_ITEMS_TABLE_MENU_ITEM_ID + " != " +
               menuItem.getMenuItemId());
         }

         // Obtain result set from table.
         localRs =
            DBInteractor.querySingleTable(dbConn, MENU_ITEMS_TABLE,
            MENU_ITEMS_DUPLICATION_TEST_COLUMNS, qryHint);

         if (localRs == null)
         {
            return "Failed to contact the ObjectServer.";
         }

         while (localRs.next())
         {
            // invoke type 2: sub menu
            if (menuItem.getInvokeType() == 2)
            {
               return "A sub menu with the title '" + menuItem.getTitle() +
                  "' already exists in the selected menu.";
            }
            // invoke type 0: tool
            else if (menuItem.getInvokeType() == 0)
            {
               if (hasOverlappingPlatforms(
                  localRs.getInt(MENU_ITEMS_TABLE_INVOKE_ID),
                  menuItem.getInvokeId()))
               {
                  return "A menu item with the title '" + menuItem.getTitle() +
                     "' and a tool that supports the same platform already " +
                     "exists in the selected menu.";
               }
            }
         }

         return null;
      }
      catch (SQLException se)
      {
         throw se;
      }
      finally
      {
         DBInteractor.closeResultSet(localRs);
      }
   }

   /**
    * Reads the Platform lists of both actions. If fewer than two rows come back, as when both ids
    * are equal, it reports no overlap.
    */
   private boolean hasOverlappingPlatforms(int invokeId1, int invokeId2)
      throws SQLException
   {
      ResultSet localRs = null;
      MuseResultSet rs = null;
      try
      {
         String qryHint = "ActionID in (" + invokeId1 + ", " + invokeId2 + ")";

         String[] columns =
            {"Platform"};
         // Obtain result set from table.
         localRs = DBInteractor.querySingleTable(dbConn,
                                                 "tools.actions",
                                                 columns, qryHint);

         if (localRs == null)
         {
            return false;
         }

         rs = new MuseResultSet(localRs);

         // Make sure we got two rows
         if (!rs.next())
         {
            return false;
         }
         String platform1 = rs.getString("Platform");
         if (!rs.next())
         {
            return false;
         }
         String platform2 = rs.getString("Platform");

         // Lists are comma separated and compared case-insensitively. A literal "UNIX" entry sets
         // the anyUserDefinedPlatform flags.
         String[] platforms1 = platform1.split(",");
         String[] platforms2 = platform2.split(",");
         boolean anyUserDefinedPlatform = false;
         boolean anyUnixPlatform = false;
         boolean anyWindowsPlatform = false;
         boolean anyUserDefinedPlatform2 = false;
         boolean anyUnixPlatform2 = false;
         boolean anyWindowsPlatform2 = false;
         for (int i = 0; i < platforms1.length; i++)
         {
            if (platforms1[i].compareToIgnoreCase("UNIX") == 0)
            {
               anyUserDefinedPlatform = true;
            }
            else if (ToolItem.isUnixPlatform(platforms1[i]))
            {
               anyUnixPlatform = true;
            }
            else if (ToolItem.isWindowsPlatform(platforms1[i]))
            {
               anyWindowsPlatform = true;
            }
            // Any exact match returns true. Otherwise, a "UNIX" entry on one side overlaps a
            // "UNIX" or UNIX-family entry on the other, and Windows entries on both sides overlap.
            // The flags build up as entries are scanned, so later comparisons see what earlier
            // entries set.
            for (int j = 0; j < platforms2.length; j++)
            {
               if (platforms1[i].compareToIgnoreCase(platforms2[j]) == 0)
               {
                  return true;
               }
               else if (platforms2[j].compareToIgnoreCase("UNIX") == 0)
               {
                  anyUserDefinedPlatform2 = true;
               }
               else if (ToolItem.isUnixPlatform(platforms2[j]))
               {
                  anyUnixPlatform2 = true;
               }
               else if (ToolItem.isWindowsPlatform(platforms2[j]))
               {
                  anyWindowsPlatform2 = true;
               }
               if ((anyUserDefinedPlatform) &&
                  (anyUnixPlatform2 || anyUserDefinedPlatform2))
               {
                  return true;
               }
               else if ((anyUserDefinedPlatform2) &&
                  (anyUnixPlatform || anyUserDefinedPlatform))
               {
                  return true;
               }
               else if (anyWindowsPlatform && anyWindowsPlatform2)
               {
                  return true;
               }
            }
         }

         return false;
      }
      catch (SQLException se)
      {
         throw se;
      }
      finally
      {
         DBInteractor.closeResultSet(localRs);
      }
   }

   private String validateTool(MetaData md, MenuItemItem menuItem,
      boolean editing)
      throws SQLException
   {
      ResultSet localRs = null;
      try
      {
         // Make sure a tool is selected
         if (menuItem.getInvokeId() == -1)
         {
            return "A tool must be selected.";
         }
         // Make sure the tool is not already represented
         // in this menu
         String qryHint = MENU_ITEMS_TABLE_INVOKE_ID +
            " = " + menuItem.getInvokeId() +
            " and " + MENU_ITEMS_TABLE_MENU_ID + " = " +
            menuItem.getMenuId();
         // Filter out self if editing
         if (editing)
         {
            qryHint += (" and " + MENU_ITEMS_TABLE_MENU_ITEM_ID + " != " +
               menuItem.getMenuItemId());
         }

         // Obtain result set from table.
         localRs =
            DBInteractor.querySingleTable(dbConn, MENU_ITEMS_TABLE,
            MENU_ITEMS_TITLE_COLUMNS, qryHint);

         if (localRs == null)
         {
            return "Failed to contact the ObjectServer.";
         }

         if (localRs.next())
         {
            return "A menu item that invokes this tool already exists " +
               "in the menu.";
         }
         return null;
      }
      catch (SQLException se)
      {
         throw se;
      }
      catch (Exception e)
      {
         ConfigurationContext.getLogger().logSystem(
            40000,
            "MenuData",
            "validateTitle: " +
            e.toString());
         return "An error occurred while trying to validate the tool" +
            " definition.";
      }
      finally
      {
         DBInteractor.closeResultSet(localRs);
      }
   }

   private String validate(MenuItemItem menuItem, boolean editing)
      throws SQLException
   {
      ResultSet localRs = null;
      String result = null;
      try
      {
         // A new MetaData is built on each validation; validateTitle uses it to look up the Title
         // column width.
         MetaData md = new MetaData(osc, dbConn);

         // If this isn't a divider (invoke type 1), check for other errors
         if (menuItem.getInvokeType() != 1)
         {
            // Verify title
            result = validateTitle(md, menuItem, editing);
            if (result != null)
            {
               return result;
            }
         }

         // Invoke type 0: tool
         if (menuItem.getInvokeType() == 0)
         {
            // Verify tool
            result = validateTool(md, menuItem, editing);
            if (result != null)
            {
               return result;
            }
         }
         return null;
      }
      catch (SQLException se)
      {
         throw se;
      }
      catch (Exception e)
      {
         ConfigurationContext.getLogger().logSystem(
            40000,
            "MenuData",
            "validateUpdate: " +
            e.toString());
         return "An error occurred while trying to validate the tool" +
            " definition.";
      }
      finally
      {
         DBInteractor.closeResultSet(localRs);
      }
   }

   public String validateUpdate(MenuItemItem menuItem)
      throws SQLException
   {
      return validate(menuItem, true);
   }

   public String validateAdd(MenuItemItem menuItem)
      throws SQLException
   {
      return validate(menuItem, false);
   }

   /**
    * Opens a connection from the command-line arguments, removes any menu 9999 left from an
    * earlier run, lists menus, then adds, shows and removes menu 9999. It exits with status 1 on
    * every path.
    */
   public static void main(String[] args)
   {
      try
      {
         ObjectServerConnect osc =
            new ObjectServerConnect();
         Connection dbConn = ObjectServerData.testConnectionSetup(args, osc);

         if (dbConn == null)
         {
            System.out.println("Failed to connect to the object server");
            System.exit(1);
         }

         MenuData pd = new MenuData(osc, dbConn);
         pd.removeMenu(9999);  // in case previous run failed

         ResultSet rs = pd.getAllMenus();
         if (rs == null)
         {
            System.out.println("Error: failed getAllPrompts");
         }
         printResultSet(rs);

         rs = pd.getMenu(0);
         System.out.println("Single selection: ");
         printResultSet(rs);

         int id = pd.addMenu(9999, "my test", 1, true);
         if (id == -1)
         {
            System.out.println("Error: failed addPrompt");
         }

         rs = pd.getMenu(9999);
         System.out.println("Added prompt visual: ");
         printResultSet(rs);

         boolean ok = pd.removeMenu(9999);
         if (!ok)
         {
            System.out.println("Error: failed removePrompt");
         }
      }
      catch (Exception ee)
      {
         System.out.println(ee.toString());
         ee.printStackTrace();
      }

      System.exit(1);
   }
}
