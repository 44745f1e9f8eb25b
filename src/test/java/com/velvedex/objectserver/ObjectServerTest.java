/*
 * Drives the configuration client's object server screens end to end: the class starts one local
 * object server on a free port and the client once, then each test opens an administration panel,
 * works its pages and dialogs through private Swing fields reached by reflection, and checks the
 * server's catalog over JDBC as root. The static port is shared state: objectServer and root, and
 * so sql and rows, read it, and on swaps it for a second server for the length of one call.
 * Actions that may open a modal dialog are queued with later, so the test thread stays free to
 * answer the dialog. waitFor then polls a condition through onEdt until it holds or 15 seconds
 * pass. Prompts are found by their message text and answered through answer, message and logIn,
 * and closeAll clears the dialogs and panels each test leaves open.
 */
package com.velvedex.objectserver;

import static com.velvedex.TestWindows.onEdt;
import static org.junit.Assert.*;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.actions.EditObject;
import com.velvedex.centralconfig.actions.ListAllOSs;
import com.velvedex.centralconfig.editors.DatabasesEditorPanel;
import com.velvedex.centralconfig.editors.GroupsPanel;
import com.velvedex.centralconfig.editors.NcoAdminPanel;
import com.velvedex.centralconfig.editors.NewDatabasePanel;
import com.velvedex.centralconfig.editors.NewTablePanel;
import com.velvedex.centralconfig.editors.ServiceAccessPanel;
import com.velvedex.centralconfig.editors.TemplatesInsertPanel;
import com.velvedex.centralconfig.editors.TemplatesSelectionPanel;
import com.velvedex.centralconfig.editors.TemplatesServicePanel;
import com.velvedex.centralconfig.editors.UsersPanel;
import com.velvedex.centralconfig.swing.v3.EditColumnPanel;
import com.velvedex.centralconfig.swing.v3.EditGroupPanel;
import com.velvedex.centralconfig.swing.v3.EditUserPanel;
import com.velvedex.common.repository.BasicHost;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.ui.TwinListPanel;
import com.velvedex.stubs.objectserver.ObjectServerStandIn;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmJList;
import com.velvedex.swing.JmNumberSpinner;
import com.velvedex.swing.JmTabbedBrowser;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import org.hsqldb.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The object server jobs, from the client's start against the object server stand-in:
 * connect from the navigator and from the list of object servers (a wrong password refused),
 * databases, tables, columns, rows, indexes, copy and paste, users, groups and service access, SQL
 * templates. Dialogs are answered by setting their fields and pressing their buttons, as a user
 * would. The SSL job has no test: FIPSSSLSocketFactory can't make a connection on this JDK.
 */
public class ObjectServerTest {
  /**
   * JUnit creates this folder before the BeforeClass method runs and deletes it after the class,
   * so the client's root folder and every server's files go with it.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The first object server; stopped once, after all tests, while a second server is stopped by
   * the test that starts it.
   */
  static Server server;
  /**
   * The first server's port, fixed at start; objectServer and root read it, and on replaces it
   * only while its call runs.
   */
  static int port;

  @BeforeClass public static void startServerAndClient() throws Exception {
    // Passes the class-rule folder, so the files made by start are removed with it.
    start(tmp);
  }

  /** Starts the stand-in on a free port and the client, with their files in the folder. */
  static void start(TemporaryFolder tmp) throws Exception {
    // Binding port 0 lets the system pick a free port; the socket is closed at once so the server
    // can bind that port itself.
    ServerSocket s = new ServerSocket(0);
    port = s.getLocalPort();
    s.close();
    // Set before the client's main is called, so the property is already in place when the client
    // starts.
    System.setProperty("velvedex.root", tmp.newFolder("root").getPath());
    server = ObjectServerStandIn.start("127.0.0.1", port, tmp.newFolder("os").getPath());
    // The client starts in this JVM with no arguments; the tests reach its frame and desktop
    // through ConfigurationContext's static methods.
    ConfigurationContext.main(new String[0]);
    // Loading the Sybase driver class registers it with DriverManager, which root needs to open
    // the jdbc:sybase URLs.
    Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
  }

  @AfterClass public static void stopServer() {
    // Only the first server is stopped here; each test that starts another stops it in its own
    // finally block.
    server.stop();
  }

  /** Closes the dialogs left open and ends each administration session as its window's close does. */
  @After public void closeWindows() throws Exception {
    closeAll();
  }

  static void closeAll() throws Exception {
    // Dialogs are disposed first; the loop then terminates one panel at a time and calls frameWith
    // again on each pass, which ends once no showing panel remains, as the check after terminate
    // in the first test expects.
    onEdt(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog)
          w.dispose();
      for (NcoAdminPanel admin; (admin = frameWith(NcoAdminPanel.class)) != null; )
        admin.terminate(true);
      return null;
    });
  }

  @Test public void connectRefusesAWrongPasswordThenOpensTheAdministrationPanel() throws Exception {
    // The navigator entry carries no stored login, so logIn answers the prompt, first with a wrong
    // password whose refusal message must be closed before the retry.
    BasicOS os = objectServer("", "");
    edit(os);
    logIn("root", "wrong");
    message("Failed to login to the ObjectServer using the user name and password supplied.");

    // The same entry is edited a second time, now with root and the empty password that root()
    // also uses.
    edit(os);
    logIn("root", "");
    NcoAdminPanel admin = adminPanel();
    onEdt(() -> {
      JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, admin);
      // The title and the status bar both carry the port picked at start, so they are compared
      // against the static port.
      assertEquals("Configuration of OBJSERV on 127.0.0.1:" + port, frame.getTitle().trim());
      assertEquals("Session on 127.0.0.1 port [" + port + "] as root", this.<JLabel>get(admin, "statusBar").getText());
      // Terminated inside the same onEdt call, so the null check that follows sees the panel gone
      // at once.
      admin.terminate(true);
      assertNull(frameWith(NcoAdminPanel.class));

      // the list of the repository's object servers opens the chosen one with its stored login
      new ListAllOSs().editorEventFired(new JmEditorEvent(this, 1, objectServer("root", "")));
      return null;
    });
    // adminPanel waits for the reopened panel; its Databases page must then list alerts.status
    // from the server.
    DatabasesEditorPanel db = page(adminPanel(), "Databases", DatabasesEditorPanel.class);
    waitFor("the server's databases", () -> node(db, "alerts", "status") != null);
  }

  @Test public void databasesTablesAndColumnsAreCreatedChangedAndDropped() throws Exception {
    DatabasesEditorPanel db = page(connect(), "Databases", DatabasesEditorPanel.class);
    press(db, "addDatabaseButton");
    NewDatabasePanel newDb = dialog(NewDatabasePanel.class);
    onEdt(() -> {
      // The dialog's private fields are set directly; ok then queues the OK press so any message
      // it shows cannot block this call.
      this.<JTextField>get(newDb, "nameField").setText("sales");
      return ok(newDb);
    });
    // Waited for, because OK was only queued and the tree changes after the server has answered.
    waitFor("the new database", () -> node(db, "sales", null) != null);
    clickNode(db, "sales", null);

    press(db, "addTableButton");
    NewTablePanel newTable = dialog(NewTablePanel.class);
    onEdt(() -> {
      this.<JTextField>get(newTable, "nameField").setText("orders");
      DefaultTableModel columns = get(newTable, "columnsModel");
      // Each row is added in the order of the model's columns: name, type, length and the fourth
      // value.
      columns.addRow(new Object[] {"Id", "integer", 0, true});
      columns.addRow(new Object[] {"Customer", "varchar", 32, false});
      return ok(newTable);
    });
    waitFor("the new table", () -> node(db, "sales", "orders") != null);
    clickNode(db, "sales", "orders");
    // Tab 0 shows the definitions table, which definition and clickRow read.
    tab(db, 0);

    press(db, "addColumnButton");
    EditColumnPanel newColumn = dialog(EditColumnPanel.class);
    onEdt(() -> {
      this.<JTextField>get(newColumn, "nameField").setText("Amount");
      return ok(newColumn);
    });
    // definition returns -1 until the new column is listed, so the condition turns true only once
    // Amount appears.
    waitFor("the new column", () -> definition(db, "Amount") >= 0);

    clickRow(db, "definitionsTable", definition(db, "Customer"));
    press(db, "editColumnButton");
    EditColumnPanel editColumn = dialog(EditColumnPanel.class);
    onEdt(() -> {
      this.<JmNumberSpinner>get(editColumn, "lengthSpinner").setValue(64);
      this.<JCheckBox>get(editColumn, "hiddenCheckBox").setSelected(true);
      return ok(editColumn);
    });
    // rows joins one result row as "64,1;": Length 64 and Hidden 1, from the spinner and the check
    // box set above.
    waitFor("the changed column", () -> rows("select Length, Hidden from catalog.columns where DatabaseName = 'sales'"
        + " and TableName = 'orders' and ColumnName = 'Customer'").equals("64,1;"));

    clickRow(db, "definitionsTable", definition(db, "Amount"));
    press(db, "deleteColumnButton");
    // The confirm pane's value is set to YES_OPTION, which closes it with that answer.
    answer("remove column Amount", JOptionPane.YES_OPTION);
    waitFor("the column dropped", () -> definition(db, "Amount") < 0);
    // The expected list starts with RowID, although the table was created with Id and Customer
    // only, and Amount no longer appears.
    assertEquals("RowID;Id;Customer;", rows("select ColumnName from catalog.columns where DatabaseName = 'sales'"
        + " and TableName = 'orders' order by OrdinalPosition"));

    press(db, "deleteTableButton");
    answer("remove table sales.orders", JOptionPane.YES_OPTION);
    waitFor("the table dropped", () -> node(db, "sales", "orders") == null);
    clickNode(db, "sales", null);
    press(db, "deleteDatabaseButton");
    answer("remove the database sales", JOptionPane.YES_OPTION);
    waitFor("the database dropped", () -> node(db, "sales", null) == null);
    // An empty string from rows means the query returned no rows.
    assertEquals("", rows("select DatabaseName from catalog.databases where DatabaseName = 'sales'"));
  }

  @Test public void rowsAreInsertedUpdatedDeletedAndTheTableEmptied() throws Exception {
    // Created over JDBC before connecting, so the panel already lists shop.items when it opens.
    sql("create database shop", "create table shop.items persistent (Id integer primary key, Name varchar(32), Price integer)");
    DatabasesEditorPanel db = page(connect(), "Databases", DatabasesEditorPanel.class);
    clickNode(db, "shop", "items");
    tab(db, 1);
    // Each insert opens a new TemplatesInsertPanel; fill types the values into rows 0, 1 and 2 of
    // its column 1.
    for (String[] row : new String[][] {{"1", "bolt", "5"}, {"2", "nut", "3"}}) {
      press(db, "insertRowButton");
      fill(dialog(TemplatesInsertPanel.class), row);
    }
    waitFor("two rows", () -> dataRows(db) == 2);

    clickRow(db, "dataTable", 0);
    press(db, "updateRowButton");
    // Only two values are typed for the update; the check that follows expects Price of the row
    // with Id 1 to become 7.
    fill(dialog(TemplatesInsertPanel.class), "bolt", "7");
    waitFor("the row updated", () -> rows("select Price from shop.items where Id = 1").equals("7;"));

    clickRow(db, "dataTable", 1);
    press(db, "deleteRowButton");
    answer("delete the selected row(s) from shop.items", JOptionPane.YES_OPTION);
    waitFor("the row deleted", () -> dataRows(db) == 1);
    // Row 1, nut, was deleted, so only "1,bolt,7;" remains.
    assertEquals("1,bolt,7;", rows("select Id, Name, Price from shop.items"));

    press(db, "emptyTableButton");
    answer("delete all the data in the table shop.items", JOptionPane.YES_OPTION);
    waitFor("the table emptied", () -> dataRows(db) == 0);
    assertEquals("", rows("select Id from shop.items"));
  }

  @Test public void anIndexIsCreatedOnAColumnShowingItsSelectivityAndDropped() throws Exception {
    // Bin holds two equal values and Id three distinct ones; the prompts below expect Medium for
    // Bin and High for Id.
    sql("create database stock", "create table stock.parts persistent (Id integer primary key, Bin varchar(8))",
        "insert into stock.parts (Id, Bin) values (1, 'A')", "insert into stock.parts (Id, Bin) values (2, 'A')",
        "insert into stock.parts (Id, Bin) values (3, 'B')");
    DatabasesEditorPanel db = page(connect(), "Databases", DatabasesEditorPanel.class);
    clickNode(db, "stock", "parts");
    tab(db, 0);
    clickRow(db, "definitionsTable", definition(db, "Bin"));
    press(db, "addColumnIndexButton");
    // Two prompts come in order: a confirm answered YES, then an input that answer fills with the
    // name and closes with OK.
    answer("Selectivity rating for column Bin is: Medium Create the index ?", JOptionPane.YES_OPTION);
    answer("Index name :", "BinIdx");
    waitFor("the index", () -> rows("select IndexName, ColumnName, IndexKind from catalog.indexes where TableName = 'parts'")
        .equals("BinIdx,Bin,hash;"));

    tab(db, 1);
    // the data table's column menu asks for the selectivity as index event 2
    JmTable data = get(db, "dataTable");
    // Fired through later, because it shows a message dialog that message must then close.
    later(() -> data.fireIndexEvent("Id", 2));
    message("The current Selectivity rating for column Id is: High");

    clickNode(db, "stock", "parts");
    tab(db, 0);
    clickRow(db, "definitionsTable", definition(db, "Bin"));
    press(db, "deleteColumnIndexButton");
    answer("Delete Index BinIdx on column Bin ?", JOptionPane.YES_OPTION);
    waitFor("the index dropped", () -> rows("select IndexName from catalog.indexes where TableName = 'parts'").isEmpty());
  }

  @Test public void aTableIsCopiedFromTheEditMenuIntoAnotherDatabaseAndOntoAnotherServer() throws Exception {
    sql("create database north", "create database south",
        "create table north.sites persistent (Code varchar(8) primary key, Rack integer hidden)",
        "insert into north.sites (Code, Rack) values ('a1', 1)");
    // Stopped in the finally block, so a failed step does not leave it running for later tests.
    Server other = otherServer();
    try {
      DatabasesEditorPanel db = page(connect(), "Databases", DatabasesEditorPanel.class);
      DatabasesEditorPanel otherDb = page(connect(other), "Databases", DatabasesEditorPanel.class);
      // The other server's alerts node is selected first, so a later paste there has a database to
      // go into.
      clickNode(otherDb, "alerts", null);
      // Both frames are maximised and the first is brought to the front; the check below shows
      // that the Edit menu acts only on the frame in front.
      maximise(otherDb);
      maximise(db);
      front(db);
      clickNode(db, "north", "sites");
      choose("Copy");
      clickNode(db, "south", null);
      choose("Paste");
      // The paste asks for a name; "places" makes the copy south.places rather than south.sites.
      answer("Name:", "places");
      waitFor("the pasted table", () -> node(db, "south", "places") != null);
      // the maximised server behind it takes no paste
      assertNull(onEdt(() -> showing("Name:")));
      // "Rack,1" shows the hidden flag carried over with the copied column.
      assertEquals("RowID,0;Code,0;Rack,1;", rows("select ColumnName, Hidden from catalog.columns where DatabaseName = 'south'"
          + " and TableName = 'places' order by OrdinalPosition"));

      front(otherDb);
      clickNode(otherDb, "alerts", null);
      // With the other server in front, the same copied table is pasted onto it, keeping the name
      // sites.
      choose("Paste");
      answer("Name:", "sites");
      waitFor("the table on the other server", () -> node(otherDb, "alerts", "sites") != null);
      // on points rows at the other server's port for this one query.
      assertEquals("RowID;Code;Rack;", on(other, () -> rows("select ColumnName from catalog.columns"
          + " where DatabaseName = 'alerts' and TableName = 'sites' order by OrdinalPosition")));
    } finally {
      other.stop();
    }
  }

  @Test public void aColumnIsCopiedFromTheEditMenuIntoAnotherTable() throws Exception {
    sql("create database west", "create table west.racks persistent (Id integer primary key, Floor varchar(16))",
        "create table west.rooms persistent (Id integer primary key, Floor varchar(8))");
    DatabasesEditorPanel db = page(connect(), "Databases", DatabasesEditorPanel.class);
    clickNode(db, "west", "racks");
    tab(db, 0);
    // The Floor column of racks, varchar(16), is copied.
    clickRow(db, "definitionsTable", definition(db, "Floor"));
    choose("Copy");
    clickNode(db, "west", "rooms");
    choose("Paste");
    // rooms has a Floor already: the column is pasted under a new name
    answer("Name:", "Floor");
    // Matched as a substring of the refusal message, then the name prompt shows again.
    message("already exists");
    answer("Name:", "Level");
    // A Length of 16 shows the definition came from racks, since rooms' own Floor is 8.
    waitFor("the pasted column", () -> rows("select ColumnName, Length from catalog.columns where DatabaseName = 'west'"
        + " and TableName = 'rooms' and ColumnName = 'Level'").equals("Level,16;"));
    waitFor("the pasted column shown", () -> definition(db, "Level") >= 0);
  }

  @Test public void aTableAndADatabaseAreDeletedFromTheEditMenuOnlyOnTheServerInFront() throws Exception {
    sql("create database east", "create table east.halls persistent (Id integer primary key)");
    Server other = otherServer();
    try {
      // on takes a Callable, so the lambda returns null after running sql against the other
      // server.
      on(other, () -> {
        sql("create table alerts.halls persistent (Id integer primary key)");
        return null;
      });
      DatabasesEditorPanel db = page(connect(), "Databases", DatabasesEditorPanel.class);
      DatabasesEditorPanel otherDb = page(connect(other), "Databases", DatabasesEditorPanel.class);
      clickNode(otherDb, "alerts", "halls");
      maximise(otherDb);
      maximise(db);
      front(db);
      clickNode(db, "east", "halls");
      choose("Delete");
      answer("remove table east.halls", JOptionPane.YES_OPTION);
      waitFor("the table dropped", () -> node(db, "east", "halls") == null);
      // the maximised server behind it is not asked
      assertNull(onEdt(() -> showing("alerts.halls")));
      clickNode(db, "east", null);
      choose("Delete");
      answer("remove the database east", JOptionPane.YES_OPTION);
      waitFor("the database dropped", () -> node(db, "east", null) == null);
      assertEquals("", rows("select DatabaseName from catalog.databases where DatabaseName = 'east'"));
      // The other server's table of the same name is still there after both deletes.
      assertEquals("halls;", on(other, () -> rows("select TableName from catalog.tables where TableName = 'halls'")));
    } finally {
      other.stop();
    }
  }

  @Test public void usersAreCreatedEditedAndDeleted() throws Exception {
    UsersPanel users = page(connect(), "Users", UsersPanel.class);
    press(users, "addButton");
    EditUserPanel newUser = dialog(EditUserPanel.class);
    onEdt(() -> {
      // These fields are filled through EditUserPanel's setters rather than by reflection.
      newUser.setUserName("ann");
      newUser.setFullName("Ann Smith");
      newUser.setPassword("secret");
      TwinListPanel groups = get(newUser, "groupSelectPanel");
      // The check on group_members below expects Administrator among ann's groups after the ">"
      // button is pressed.
      groups.getSrcList().setSelectedValue("Administrator", false);
      find(groups, AbstractButton.class, b -> ">".equals(b.getText())).doClick();
      return ok(newUser);
    });
    waitFor("the new user", () -> row(users, "usersTable", "ann") >= 0);
    // The user is enabled (1) and Passwd holds the password as typed.
    assertEquals("Ann Smith,secret,1;", rows("select FullName, Passwd, Enabled from security.users where UserName = 'ann'"));
    assertEquals("Administrator;", rows("select G.GroupName from security.group_members M, security.groups G, security.users U"
        + " where M.GroupID = G.GroupID and M.UserID = U.UserID and U.UserName = 'ann'"));

    clickRow(users, "usersTable", row(users, "usersTable", "ann"));
    press(users, "editButton");
    EditUserPanel editUser = dialog(EditUserPanel.class);
    onEdt(() -> {
      editUser.setFullName("Ann Jones");
      return ok(editUser);
    });
    // Changing the full name asks about the existing conversion; YES leads to the conversion row
    // checked below holding "Ann Jones" for ann's UserID.
    answer("A conversion for this user already exists.  Do you wish to overwrite it?", JOptionPane.YES_OPTION);
    waitFor("the user changed", () -> rows("select FullName from security.users where UserName = 'ann'").equals("Ann Jones;"));
    assertEquals("Ann Jones;", rows("select Conversion from alerts.conversions where Colname = 'OwnerUID'"
        + " and Value = (select UserID from security.users where UserName = 'ann')"));

    clickRow(users, "usersTable", row(users, "usersTable", "ann"));
    // The user is deleted from the Edit menu, not from a panel button.
    choose("Delete");
    answer("delete the selected user?", JOptionPane.YES_OPTION);
    waitFor("the user deleted", () -> row(users, "usersTable", "ann") < 0);
    assertEquals("", rows("select UserID from security.users where UserName = 'ann'"));
  }

  @Test public void groupsAreCreatedEditedAndDeletedAndListedForServiceAccess() throws Exception {
    NcoAdminPanel admin = connect();
    GroupsPanel groups = page(admin, "Groups", GroupsPanel.class);
    press(groups, "addButton");
    EditGroupPanel newGroup = dialog(EditGroupPanel.class);
    onEdt(() -> {
      this.<JTextField>get(newGroup, "jGroupName").setText("Ops");
      this.<JTextField>get(newGroup, "jDescription").setText("Operators");
      return ok(newGroup);
    });
    waitFor("the new group", () -> row(groups, "groupsTable", "Ops") >= 0);
    clickRow(groups, "groupsTable", row(groups, "groupsTable", "Ops"));
    press(groups, "editButton");
    EditGroupPanel editGroup = dialog(EditGroupPanel.class);
    onEdt(() -> {
      this.<JTextField>get(editGroup, "jDescription").setText("Night operators");
      return ok(editGroup);
    });
    waitFor("the group changed", () -> rows("select Description from security.groups where GroupName = 'Ops'")
        .equals("Night operators;"));

    ServiceAccessPanel access = page(admin, "Service Access", ServiceAccessPanel.class);
    // ServiceAccessPanel's groups table lives in its jPanel1 field, so get is applied twice.
    waitFor("the groups for service access", () -> row(get(access, "jPanel1"), "groupsTable", "Ops") >= 0);

    // rows gives the single id as "5;" for an id of 5; removing the semicolon leaves "5".
    String id = rows("select GroupID from security.groups where GroupName = 'Ops'").replace(";", "");
    // An access row is added for the group, so the delete must also remove it; both queries are
    // concatenated and must be empty together.
    sql("insert into tools.action_access (ActionID, GID) values (1, " + id + ")");
    // The page is switched back; the groups reference taken earlier is used again.
    page(admin, "Groups", GroupsPanel.class);
    clickRow(groups, "groupsTable", row(groups, "groupsTable", "Ops"));
    choose("Delete");
    answer("delete group Ops?", JOptionPane.YES_OPTION);
    waitFor("the group deleted", () -> row(groups, "groupsTable", "Ops") < 0);
    assertEquals("", rows("select GroupID from security.groups where GroupName = 'Ops'")
        + rows("select ActionID from tools.action_access where GID = " + id));
  }

  @Test public void templatesBuildASelectAndAServiceUpdateThatRunOnTheServerOrAreCopied() throws Exception {
    NcoAdminPanel admin = connect();
    press(admin, "selectTemplateButton");
    TemplatesSelectionPanel select = dialog(TemplatesSelectionPanel.class);
    onEdt(() -> {
      this.<JComboBox>get(select, "databaseComboBox").setSelectedItem("alerts");
      this.<JComboBox>get(select, "tableComboBox").setSelectedItem("conversions");
      JmJList columns = get(select, "columnHeadings");
      // Three headings are clicked, index 0 and the last two, each with a click event sent 2
      // pixels inside its cell; the query expected below names Value and Conversion.
      for (int i : new int[] {0, columns.getModel().getSize() - 2, columns.getModel().getSize() - 1}) {
        Rectangle r = columns.getCellBounds(i, i);
        columns.dispatchEvent(new MouseEvent(columns, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
      }
      // Pressed before OK; the clipboard text is checked against the query afterwards.
      find(select, AbstractButton.class, b -> "To Clipboard".equals(b.getText())).doClick();
      return ok(select);
    });
    String sql = "select Value,Conversion from alerts.conversions";
    // The query's result opens in an internal frame titled with the SQL text.
    waitFor("the query's rows", () -> frameTitled(sql) != null);
    onEdt(() -> {
      assertEquals(sql, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
      JInternalFrame frame = frameTitled(sql);
      // The row count is given a ";" so it compares with the "n;" form that rows returns.
      assertEquals(rows("select count(*) from alerts.conversions"),
                   find(frame.getContentPane(), JmTable.class, t -> true).getTable().getRowCount() + ";");
      // Disposed here, since closeAll only disposes dialogs and terminates administration panels.
      frame.dispose();
      return null;
    });

    press(admin, "serviceTemplateButton");
    TemplatesServicePanel service = dialog(TemplatesServicePanel.class);
    onEdt(() -> {
      this.<JComboBox>get(service, "serviceComboBox").setSelectedItem("Mail");
      // Index 2 is chosen, and the check below expects CurrentState 2 for Mail.
      this.<JComboBox>get(service, "statusComboBox").setSelectedIndex(2);
      return ok(service);
    });
    message("The statement ran on the ObjectServer.");
    assertEquals("2;", rows("select CurrentState from service.status where Name = 'Mail'"));
  }

  // ---- the client and its dialogs

  /** Opens the object server from the navigator with root's stored login; its administration panel. */
  static NcoAdminPanel connect() throws Exception {
    // Uses the current port, so it opens the first server.
    edit(objectServer("root", ""));
    return adminPanel();
  }

  /** A second object server stand-in, on a port of its own. */
  static Server otherServer() throws Exception {
    // Same free-port step as start; newFolder with no name gives each extra server a fresh folder.
    ServerSocket s = new ServerSocket(0);
    int otherPort = s.getLocalPort();
    s.close();
    return ObjectServerStandIn.start("127.0.0.1", otherPort, tmp.newFolder().getPath());
  }

  /** Opens the administration panel of the other object server, in front of the first. */
  static NcoAdminPanel connect(Server other) throws Exception {
    BasicOS os = objectServer("root", "");
    // Renamed so its frame title differs from the first server's and frameTitled can tell them
    // apart.
    os.setName("OTHER");
    os.setPort(other.getPort());
    edit(os);
    String title = "Configuration of OTHER on 127.0.0.1:" + other.getPort();
    waitFor("the other administration panel", () -> frameTitled(title) != null);
    // Searched inside that frame, because frameWith would return whichever showing panel it
    // reaches first.
    return onEdt(() -> find(frameTitled(title).getContentPane(), NcoAdminPanel.class, x -> true));
  }

  /** Brings the frame of the panel to the front, as a click on its title bar does. */
  static void front(Component panel) throws Exception {
    onEdt(() -> {
      ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel)).setSelected(true);
      return null;
    });
  }

  /** Maximises the panel's frame with the maximise button on its title bar. */
  static void maximise(Component panel) throws Exception {
    onEdt(() -> {
      JInternalFrame f = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel);
      // The north pane is the frame's title bar; its maximise button is found by accessible name.
      find(((BasicInternalFrameUI) f.getUI()).getNorthPane(), AbstractButton.class,
          b -> "Maximize".equals(b.getAccessibleContext().getAccessibleName())).doClick();
      return null;
    });
  }

  /** Chooses the item of the client's Edit menu once it is enabled, without waiting, as it may ask for more. */
  static void choose(String label) throws Exception {
    // Menu index 1 of the client's menu bar is taken as Edit.
    JMenu edit = ConfigurationContext.getApplicationFrame().getJMenuBar().getMenu(1);
    JMenuItem item = onEdt(() -> find(edit.getPopupMenu(), JMenuItem.class, x -> label.equals(x.getText())));
    waitFor(label + " enabled", () -> {
      // The menu is selected and deselected on each poll before the item is read, as opening the
      // menu would.
      edit.setSelected(true);
      edit.setSelected(false);
      return item.isEnabled();
    });
    // Clicked through later, so a prompt the item opens does not block the test thread.
    later(item::doClick);
  }

  /** Selects the object server's node in the navigator and picks Edit. */
  static void edit(BasicOS os) throws Exception {
    onEdt(() -> {
      // The raw Vector holds one navigator node for the server; EditObject is fired after it is
      // set, with no event object.
      Vector selection = new Vector();
      selection.add(new JmDraggableNode(os));
      ConfigurationContext.setCurrentSelection(selection);
      new EditObject().actionPerformed(null);
      return null;
    });
  }

  /** Chooses the page with this label in the administration panel's browser. */
  static <T> T page(NcoAdminPanel admin, String label, Class<T> type) throws Exception {
    return onEdt(() -> {
      JmTabbedBrowser browser = get(admin, "tabbedBrowser");
      // Every button whose text equals the label is clicked; if none matches, currentPage stays as
      // it was and type.cast may throw ClassCastException.
      for (Enumeration e = browser.getButtons(); e.hasMoreElements(); ) {
        AbstractButton b = (AbstractButton) e.nextElement();
        if (b.getText().equals(label))
          b.doClick();
      }
      return type.cast(get(admin, "currentPage"));
    });
  }

  /** Presses the panel's button on the event thread without waiting, as it may open a modal dialog. */
  static void press(Object panel, String button) throws Exception {
    // The button is read from its field once and then polled until enabled.
    AbstractButton b = get(panel, button);
    waitFor(button + " enabled", () -> b.isEnabled());
    later(() -> b.doClick());
  }

  /** Presses the OK button of a dialog's panel, without waiting as it may show a message. */
  static Object ok(Container panel) {
    // Returns null so it can end the Callables given to onEdt.
    AbstractButton b = find(panel, AbstractButton.class, x -> "OK".equals(x.getText()));
    later(() -> b.doClick());
    return null;
  }

  /** The panel of that type shown in a dialog. */
  static <T extends Component> T dialog(Class<T> type) throws Exception {
    // Found once in the poll, then looked up again through onEdt to hand back the component.
    waitFor("a dialog with " + type.getSimpleName(), () -> shownInDialog(type) != null);
    return onEdt(() -> shownInDialog(type));
  }

  static <T extends Component> T shownInDialog(Class<T> type) {
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof JDialog) {
        // The first component of the type in any showing dialog wins, in the order
        // Window.getWindows returns.
        T c = find((JDialog) w, type, x -> true);
        if (c != null)
          return c;
      }
    return null;
  }

  /** Gives the answer to the option pane whose message holds the text. */
  static void answer(String text, Object value) throws Exception {
    JDialog d = waitForDialog(text);
    onEdt(() -> {
      JOptionPane p = find(d, JOptionPane.class, x -> true);
      // An input pane takes the value as its input and is closed with OK_OPTION, as
      // answer("Name:", "places") does; a confirm pane takes the value itself as the chosen
      // option.
      if (p.getWantsInput())
        p.setInputValue(value);
      p.setValue(p.getWantsInput() ? JOptionPane.OK_OPTION : value);
      return null;
    });
  }

  /** The databases tree's node of the database, or of its table when one is named. */
  static JmDraggableNode node(DatabasesEditorPanel db, String database, String table) throws Exception {
    // findNode is private, so it is reached by reflection; a null table gives the database's own
    // node.
    Method find = DatabasesEditorPanel.class.getDeclaredMethod("findNode", String.class, String.class);
    find.setAccessible(true);
    return (JmDraggableNode) find.invoke(db, database, table);
  }

  /** Clicks the node in the databases tree, as the user picks a database or table. */
  static void clickNode(DatabasesEditorPanel db, String database, String table) throws Exception {
    onEdt(() -> {
      JTree tree = get(db, "databaseTree");
      // The path is scrolled into view first, because getPathBounds returns null for a row that is
      // not viewable.
      TreePath path = new TreePath(node(db, database, table).getPath());
      tree.scrollPathToVisible(path);
      Rectangle r = tree.getPathBounds(path);
      // Four pixels in from the left and halfway down lands inside the row's label.
      click(tree, r.x + 4, r.y + r.height / 2);
      return null;
    });
  }

  /** Clicks the row of the panel's JmTable. */
  static void clickRow(Object panel, String table, int row) throws Exception {
    onEdt(() -> {
      JTable t = ((JmTable) get(panel, table)).getTable();
      Rectangle r = t.getCellRect(row, 0, true);
      click(t, r.x + 4, r.y + r.height / 2);
      return null;
    });
  }

  static void click(Component c, int x, int y) {
    // Only a press and a release are sent, with button 1 and the same time; the tree and table
    // selections come from these events.
    long now = System.currentTimeMillis();
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                                   MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  /** Shows the column definitions (0) or the data (1) of the chosen table. */
  static void tab(DatabasesEditorPanel db, int index) throws Exception {
    onEdt(() -> {
      ((JTabbedPane) get(db, "jTabbedPane1")).setSelectedIndex(index);
      return null;
    });
  }

  /** Types the values against the insert or update panel's columns in order and presses OK. */
  static void fill(TemplatesInsertPanel panel, String... values) throws Exception {
    onEdt(() -> {
      DefaultTableModel model = get(panel, "valuesModel");
      // Column 1 of the model holds the values, so value i goes to the i-th listed column.
      for (int i = 0; i < values.length; i++)
        model.setValueAt(values[i], i, 1);
      return ok(panel);
    });
  }

  /** The row of the panel's table whose first cell is the value, or -1. */
  static int row(Object panel, String table, String value) throws Exception {
    JTable t = ((JmTable) get(panel, table)).getTable();
    // The first cell is compared with equals, so only a String cell can match.
    for (int i = 0; i < t.getRowCount(); i++)
      if (value.equals(t.getValueAt(i, 0)))
        return i;
    return -1;
  }

  static int dataRows(DatabasesEditorPanel db) throws Exception {
    // The data table's row count, polled after inserts and deletes.
    return ((JmTable) get(db, "dataTable")).getTable().getRowCount();
  }

  /** The row of the column in the definitions table, or -1. */
  static int definition(DatabasesEditorPanel db, String column) throws Exception {
    JmTable t = get(db, "definitionsTable");
    for (int i = 0; i < t.getTable().getRowCount(); i++)
      if (t.getObjectAtRow(i) instanceof ColumnMetaItem && ((ColumnMetaItem) t.getObjectAtRow(i)).getName().equals(column))
        return i;
    return -1;
  }

  static BasicOS objectServer(String user, String password) {
    // OBJSERV appears in the frame title checked by the first test.
    BasicOS os = new BasicOS("OBJSERV", "/opt");
    os.setHost(new BasicHost("127.0.0.1", "Linux"));
    // Reads the current port, so inside on it would point at the other server; connect(other) sets
    // the port itself instead.
    os.setPort(port);
    os.setLoginUserName(user);
    os.setLoginPassword(password);
    return os;
  }

  /** Answers the log-in prompt that ConnectorThread shows. */
  static void logIn(String user, String password) throws Exception {
    JDialog d = waitForDialog("Log in to");
    onEdt(() -> {
      // JPasswordField extends JTextField, so it is excluded to reach the user name field.
      find(d, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
      find(d, JPasswordField.class, f -> true).setText(password);
      ((JOptionPane) d.getContentPane()).setValue(JOptionPane.OK_OPTION);
      return null;
    });
  }

  /** The administration panel shown on the desktop. */
  static NcoAdminPanel adminPanel() throws Exception {
    waitFor("the administration panel", () -> frameWith(NcoAdminPanel.class) != null);
    // Read again through onEdt once the wait has seen the panel.
    return onEdt(() -> frameWith(NcoAdminPanel.class));
  }

  static JInternalFrame frameTitled(String title) {
    // Titles are compared trimmed, as the first test's own title check is.
    for (JInternalFrame f : ConfigurationContext.getActiveDesktop().getAllFrames())
      if (f.isVisible() && f.getTitle().trim().equals(title))
        return f;
    return null;
  }

  static <T extends Component> T frameWith(Class<T> type) {
    for (JInternalFrame f : ConfigurationContext.getActiveDesktop().getAllFrames())
      if (f.isVisible()) {
        // Only showing components count, so a panel in a hidden part of a frame is skipped.
        T c = find(f.getContentPane(), type, x -> x.isShowing());
        if (c != null)
          return c;
      }
    return null;
  }

  /** Waits for a message dialog holding the text and closes it. */
  static void message(String text) throws Exception {
    JDialog d = waitForDialog(text);
    onEdt(() -> {
      d.dispose();
      return null;
    });
  }

  /** A showing dialog whose option pane's message holds the text (line breaks read as blanks). */
  static JDialog waitForDialog(String text) throws Exception {
    // The text is matched as a substring, so a short part of the message is enough.
    waitFor("a dialog with " + text, () -> showing(text) != null);
    return onEdt(() -> showing(text));
  }

  /** The showing dialog whose option pane's message holds the text, or null. */
  static JDialog showing(String text) {
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof JDialog) {
        JOptionPane p = find((JDialog) w, JOptionPane.class, x -> true);
        if (p != null && text(p.getMessage()).contains(text))
          return (JDialog) w;
      }
    return null;
  }

  static String text(Object message) {
    // Array messages are flattened part by part with a space after each, and line breaks become
    // spaces; "Name:\nnew" reads "Name: new".
    if (message instanceof Object[]) {
      StringBuilder b = new StringBuilder();
      for (Object o : (Object[]) message)
        b.append(text(o)).append(' ');
      return b.toString();
    }
    return String.valueOf(message).replace('\n', ' ');
  }

  static <T extends Component> T find(Container c, Class<T> type, java.util.function.Predicate<T> test) {
    // Depth first: a child's subtree is searched before its next sibling, and the first match is
    // returned.
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && test.test(type.cast(child)))
        return type.cast(child);
      if (child instanceof Container) {
        T t = find((Container) child, type, test);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /** Fails after 15 seconds, naming the messages on show then. */
  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    // Deadline of 15000 ms; the condition is checked through onEdt every 50 ms.
    long end = System.currentTimeMillis() + 15000;
    while (!onEdt(condition)) {
      if (System.currentTimeMillis() > end)
        fail("waiting for " + what + onEdt(() -> {
          String shown = "";
          for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class, x -> true) != null)
              shown += "; shown: " + text(find((JDialog) w, JOptionPane.class, x -> true).getMessage());
          return shown;
        }));
      Thread.sleep(50);
    }
  }

  @SuppressWarnings("unchecked")
  static <T> T get(Object o, String name) throws Exception {
    // Superclasses are searched too, so inherited private fields are found; the most derived
    // class's field wins.
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    // Reached only when no class in the chain declares the field.
    throw new NoSuchFieldException(name);
  }

  /** Runs the statements on the object server as root, as another client would. */
  static void sql(String... statements) throws Exception {
    try (Connection conn = root()) {
      for (String s : statements)
        conn.createStatement().executeUpdate(s);
    }
  }

  /** The rows the query gives on the object server as root, "a,b;c,d;". */
  static String rows(String sql) throws Exception {
    try (Connection conn = root()) {
      ResultSet rs = conn.createStatement().executeQuery(sql);
      StringBuilder b = new StringBuilder();
      while (rs.next()) {
        // Columns are joined with commas and each row ends with ";", as "1,bolt;2,nut;"; a null
        // cell appends "null".
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
          b.append(i > 1 ? "," : "").append(rs.getString(i));
        b.append(';');
      }
      return b.toString();
    }
  }

  /** Runs the call with sql and rows going to the other object server. */
  static <T> T on(Server other, Callable<T> call) throws Exception {
    // The old port is restored in finally, so a failing call does not leave later queries on the
    // other server.
    int first = port;
    port = other.getPort();
    try {
      return call.call();
    } finally {
      port = first;
    }
  }

  static Connection root() throws Exception {
    Properties p = new Properties();
    p.put("USER", "root");
    p.put("PASSWORD", "");
    // Opens a new connection on each call, to whichever server the static port names at that
    // moment.
    return DriverManager.getConnection("jdbc:sybase:Tds:127.0.0.1:" + port, p);
  }
}
