/*
 * Drives the object server administration editors the way a user would: pressing named buttons on
 * their panels, filling the dialogs that open, and answering the option panes that follow. One
 * server and client are started for the whole class and shared by every test, and windows are
 * closed after each test. Every test then checks its result twice, once in the editor's table or
 * list and once in the server's catalog through SQL. Panels and dialogs are changed on the event
 * dispatch thread through onEdt, while waitFor polls until a table or query shows the expected
 * change.
 */
package com.velvedex.objectserver;

import static com.velvedex.TestWindows.all;
import static com.velvedex.TestWindows.onEdt;
import static com.velvedex.objectserver.ObjectServerTest.*;
import static org.junit.Assert.*;

import com.velvedex.centralconfig.common.MenuItemItem;
import com.velvedex.centralconfig.common.PromptItem;
import com.velvedex.centralconfig.editors.ChannelSummaryEditor;
import com.velvedex.centralconfig.editors.ChannelsEditor;
import com.velvedex.centralconfig.editors.ClassesEditor;
import com.velvedex.centralconfig.editors.NcoAdminPanel;
import com.velvedex.centralconfig.editors.PromptEditorPanel;
import com.velvedex.centralconfig.editors.PromptsEditor;
import com.velvedex.centralconfig.editors.ProceduresEditor;
import com.velvedex.centralconfig.editors.TriggerGroupsEditor;
import com.velvedex.centralconfig.editors.TriggersEditor;
import com.velvedex.centralconfig.editors.UsersPanel;
import com.velvedex.centralconfig.swing.v3.EditDatabaseTriggerPanel;
import com.velvedex.centralconfig.swing.v3.EditExternalProcedurePanel;
import com.velvedex.centralconfig.swing.v3.EditSignalTriggerPanel;
import com.velvedex.centralconfig.swing.v3.EditTemporalTriggerPanel;
import com.velvedex.centralconfig.swing.v3.EditTriggerGroupPanel;
import com.velvedex.centralconfig.swing.v3.EditUserPanel;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.swing.JmNumberSpinner;
import com.velvedex.swing.JmTable;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The object server editors, from the client's start against the object server
 * stand-in, with ObjectServerTest's set-up and dialog helpers: triggers of each kind and a trigger
 * group, SQL and external procedures, prompts, classes, channels and their summary, menus and
 * tools, conversions. Each job makes its own items through the panels' buttons and reads them back
 * in the editor and in the stand-in's catalog.
 */
public class ObjectServerEditorsTest {
  /**
   * A class rule, because the server is started once and keeps its files here for all tests.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Tests share this server and its catalog, so each test deletes what it made, and later checks
   * such as the single remaining trigger or class depend on that.
   */
  @BeforeClass public static void startServerAndClient() throws Exception {
    start(tmp);
  }

  @AfterClass public static void stopServer() {
    server.stop();
  }

  /**
   * A dialog left open would still be showing and could be picked up by form's title search in the
   * next test.
   */
  @After public void closeWindows() throws Exception {
    closeAll();
  }

  /**
   * The group is made first because settings selects the group nightly in each trigger dialog, and
   * that choice exists only once the group does.
   */
  @Test public void triggersOfEachKindAndATriggerGroupAreMadeCheckedEditedAndDeleted() throws Exception {
    NcoAdminPanel admin = connect();
    Object groups = panel(admin, "Trigger Groups", TriggerGroupsEditor.class);
    press(groups, "addButton");
    EditTriggerGroupPanel newGroup = dialog(EditTriggerGroupPanel.class);
    onEdt(() -> {
      ((JTextField) get(newGroup, "jName")).setText("nightly");
      return ok(newGroup);
    });
    // The new group is looked for in the table's first column.
    waitFor("the new group", () -> row(groups, "groupsTable", "nightly") >= 0);

    Object triggers = panel(admin, "Triggers", TriggersEditor.class);
    press(triggers, "addDatabaseButton");
    EditDatabaseTriggerPanel db = dialog(EditDatabaseTriggerPanel.class);
    onEdt(() -> {
      // Name, group and actions come from the shared helper; the rest of the fields are specific
      // to a database trigger.
      settings(db, "tally_reset", "set new.Tally = 0;");
      ((JComboBox) get(db, "settingsDatabaseName")).setSelectedItem("alerts");
      ((JComboBox) get(db, "settingsTableName")).setSelectedItem("status");
      ((JComboBox) get(db, "settingsOperation")).setSelectedItem("update");
      return null;
    });
    // The generated statement is compared exactly, spaces and line breaks included, so any change
    // to how the panel builds the text breaks this check.
    assertEquals("create or replace trigger tally_reset\ngroup nightly debug false enabled true priority 1\ncomment ''"
        + "\nbefore update  on alerts.status\nfor each row \nbegin\nset new.Tally = 0;\nend\n", checkSql(db));
    // Check SQL's own dialog has been closed inside checkSql before the trigger dialog is
    // confirmed.
    onEdt(() -> ok(db));

    press(triggers, "addSignalButton");
    EditSignalTriggerPanel signal = dialog(EditSignalTriggerPanel.class);
    onEdt(() -> {
      settings(signal, "on_connect", "update alerts.status set Tally = 0;");
      ((JComboBox) get(signal, "jSignal")).setSelectedItem("connect");
      // Choosing the connect signal fills the parameter list with two entries.
      assertEquals(2, ((JList) get(signal, "jParameters")).getModel().getSize());
      return ok(signal);
    });

    press(triggers, "addTemporalButton");
    EditTemporalTriggerPanel temporal = dialog(EditTemporalTriggerPanel.class);
    onEdt(() -> {
      settings(temporal, "sweep", "delete from alerts.status where Severity = 0;");
      ((JmNumberSpinner) get(temporal, "jEvery")).setValue(30);
      ((JComboBox) get(temporal, "jTimeUnit")).setSelectedItem("seconds");
      return ok(temporal);
    });
    // Column 1 of the triggers table holds the trigger name, so each of the three is found by name
    // rather than by position.
    waitFor("the three triggers", () -> rowWith(triggers, "triggersTable", 1, "sweep") >= 0
        && rowWith(triggers, "triggersTable", 1, "on_connect") >= 0 && rowWith(triggers, "triggersTable", 1, "tally_reset") >= 0);
    onEdt(() -> {
      JTable t = ((JmTable) get(triggers, "triggersTable")).getTable();
      int i = rowWith(triggers, "triggersTable", 1, "sweep");
      // Column 0 shows the group and column 2 the kind, here Temporal.
      assertEquals("nightly,Temporal", t.getValueAt(i, 0) + "," + t.getValueAt(i, 2));
      return null;
    });
    // Rows come back sorted by name; worked reading: the database, signal and temporal triggers
    // are kinds 1, 2 and 3, and 30 seconds is stored as frequency 30 with unit 2.
    assertEquals("on_connect,2,nightly,connect,null,null;sweep,3,nightly,null,30,2;tally_reset,1,nightly,null,null,null;",
        rows("select TriggerName, TriggerKind, GroupName, SignalName, Frequency, FrequencyUnit from catalog.triggers"
            + " where GroupName = 'nightly' order by TriggerName"));
    // The before, update and for-each-row choices are stored as codes, 0, 2 and 0.
    assertEquals("alerts,status,0,2,0;", rows("select DatabaseName, TableName, EventOrder, EventOp, ForEach"
        + " from catalog.triggers where TriggerName = 'tally_reset'"));

    // the temporal trigger reads back into its dialog, and is changed there
    clickRow(triggers, "triggersTable", rowWith(triggers, "triggersTable", 1, "sweep"));
    press(triggers, "editButton");
    EditTemporalTriggerPanel edit = dialog(EditTemporalTriggerPanel.class);
    onEdt(() -> {
      // In the edit dialog the name cannot be changed, and every other field reads back what was
      // stored.
      assertFalse(((JTextField) get(edit, "jName")).isEditable());
      assertEquals("nightly", ((JComboBox) get(edit, "jGroup")).getSelectedItem());
      assertEquals(30, ((JmNumberSpinner) get(edit, "jEvery")).getValueAsInt());
      assertEquals("seconds", ((JComboBox) get(edit, "jTimeUnit")).getSelectedItem());
      assertEquals("delete from alerts.status where Severity = 0;", ((JTextArea) get(edit, "jActions")).getText());
      ((JmNumberSpinner) get(edit, "jEvery")).setValue(5);
      ((JComboBox) get(edit, "jTimeUnit")).setSelectedItem("minutes");
      return ok(edit);
    });
    // After the edit, 5 minutes is stored as frequency 5 with unit 1.
    waitFor("the changed trigger", () -> rows("select Frequency, FrequencyUnit from catalog.triggers where TriggerName = 'sweep'")
        .equals("5,1;"));

    // a group that holds triggers is kept
    page(admin, "Trigger Groups", TriggerGroupsEditor.class);
    clickRow(groups, "groupsTable", row(groups, "groupsTable", "nightly"));
    press(groups, "deleteButton");
    answer("delete the selected trigger groups?", JOptionPane.YES_OPTION);
    // Deleting a group is refused while it still holds triggers, and the refusal is shown as a
    // message.
    message("You cannot delete trigger group nightly because it still holds triggers.");

    page(admin, "Triggers", TriggersEditor.class);
    onEdt(() -> {
      JTable t = ((JmTable) get(triggers, "triggersTable")).getTable();
      // The selection is cleared and then exactly the three new triggers are added to it, so the
      // delete leaves the catalog's other trigger alone.
      t.clearSelection();
      for (String name : new String[] {"tally_reset", "on_connect", "sweep"}) {
        int i = rowWith(triggers, "triggersTable", 1, name);
        t.addRowSelectionInterval(i, i);
      }
      return null;
    });
    press(triggers, "deleteButton");
    answer("delete the selected triggers?", JOptionPane.YES_OPTION);
    waitFor("the triggers deleted", () -> rowWith(triggers, "triggersTable", 1, "sweep") < 0);
    // Only the trigger deduplication is left.
    assertEquals("deduplication;", rows("select TriggerName from catalog.triggers"));

    page(admin, "Trigger Groups", TriggerGroupsEditor.class);
    clickRow(groups, "groupsTable", row(groups, "groupsTable", "nightly"));
    press(groups, "editButton");
    EditTriggerGroupPanel editGroup = dialog(EditTriggerGroupPanel.class);
    onEdt(() -> {
      ((JCheckBox) get(editGroup, "jEnabled")).setSelected(false);
      return ok(editGroup);
    });
    // Column 1 of the groups table holds the enabled flag, read here as Boolean false.
    waitFor("the group disabled", () -> Boolean.FALSE.equals(cell(groups, "groupsTable", "nightly", 1)));
    clickRow(groups, "groupsTable", row(groups, "groupsTable", "nightly"));
    press(groups, "deleteButton");
    answer("delete the selected trigger groups?", JOptionPane.YES_OPTION);
    waitFor("the group deleted", () -> row(groups, "groupsTable", "nightly") < 0);
    // With its triggers gone, the group is deleted from the catalog as well.
    assertEquals("", rows("select GroupName from catalog.trigger_groups where GroupName = 'nightly'"));
  }

  @Test public void anSqlAndAnExternalProcedureAreMadeEditedAndDeleted() throws Exception {
    Object procedures = panel(connect(), "Procedures", ProceduresEditor.class);
    press(procedures, "addButton");
    // The add button first asks for a template, and SQL is chosen.
    answer("Procedure Template", "SQL");
    // The form must show the template text, which is then replaced by a full statement.
    sqlForm("New Procedure", "PROCEDURE procedureName",
        "create or replace procedure clear_node (in node char(64))\nbegin\ndelete from alerts.status where Node = node;\nend;");
    // Column 2 of the procedures table shows the parameter list taken from the statement.
    waitFor("the SQL procedure", () -> "in node char(64)".equals(cell(procedures, "proceduresTable", "clear_node", 2)));

    clickRow(procedures, "proceduresTable", row(procedures, "proceduresTable", "clear_node"));
    press(procedures, "editButton");
    // The edit form shows the statement as the server gives it back, for example clear_node(in
    // with no space before the parenthesis, even though it was typed with one.
    sqlForm("Edit Procedure clear_node", "create or replace procedure clear_node(in node char(64))\nbegin\n"
        + "delete from alerts.status where Node = node;\nend;\n",
        "create or replace procedure clear_node (in node char(64), in sev integer)\nbegin\n"
        + "delete from alerts.status where Node = node and Severity = sev;\nend;");
    waitFor("the changed procedure", () -> "in node char(64), in sev integer".equals(
        cell(procedures, "proceduresTable", "clear_node", 2)));

    // The second set of buttons, with suffix 1, works on external procedures.
    press(procedures, "addButton1");
    EditExternalProcedurePanel external = dialog(EditExternalProcedurePanel.class);
    onEdt(() -> {
      ((JTextField) get(external, "jName")).setText("page_oncall");
      ((JTextField) get(external, "jParameters")).setText("in node char(64)");
      ((JTextField) get(external, "jExecutable")).setText("/usr/bin/pager");
      ((JTextField) get(external, "jHost")).setText("node");
      ((JTextField) get(external, "jArguments")).setText("node");
      return null;
    });
    // The statement contains user 0 and group 0 although neither was set in the dialog.
    assertEquals("create or replace procedure page_oncall (in node char(64)) \nexecutable '/usr/bin/pager' \nhost node\n"
        + "user 0\n group 0\n arguments node\n", checkSql(external));
    onEdt(() -> ok(external));
    // Column 1 of the procedures table holds the kind, here External.
    waitFor("the external procedure", () -> "External".equals(cell(procedures, "proceduresTable", "page_oncall", 1)));

    clickRow(procedures, "proceduresTable", row(procedures, "proceduresTable", "page_oncall"));
    press(procedures, "editButton1");
    EditExternalProcedurePanel edit = dialog(EditExternalProcedurePanel.class);
    onEdt(() -> {
      assertFalse(((JTextField) get(edit, "jName")).isEditable());
      assertEquals("node", ((JTextField) get(edit, "jHost")).getText());
      ((JTextField) get(edit, "jExecutable")).setText("/opt/bin/pager");
      ((JTextField) get(edit, "jHost")).setText("pagerhost");
      return ok(edit);
    });
    waitFor("the changed external procedure", () -> rows("select Executable, Host, Arguments from catalog.procedures"
        + " where ProcedureName = 'page_oncall'").equals("/opt/bin/pager,pagerhost,node;"));

    onEdt(() -> {
      ((JmTable) get(procedures, "proceduresTable")).getTable().selectAll();
      return null;
    });
    press(procedures, "deleteButton");
    answer("delete the selected procedures?", JOptionPane.YES_OPTION);
    // The table becoming empty and the catalog holding no procedures together show both were
    // removed.
    waitFor("the procedures deleted", () -> ((JmTable) get(procedures, "proceduresTable")).getTable().getRowCount() == 0);
    assertEquals("", rows("select ProcedureName from catalog.procedures"));
  }

  @Test public void aFixedChoicePromptIsMadeEditedAndDeleted() throws Exception {
    Object prompts = panel(connect(), "Prompts", PromptsEditor.class);
    press(prompts, "addButton");
    PromptEditorPanel prompt = dialog(PromptEditorPanel.class);
    onEdt(() -> {
      ((JTextField) get(prompt, "jName")).setText("Sev");
      ((JTextField) get(prompt, "jPrompt")).setText("Pick a severity");
      ((JComboBox) get(prompt, "typeComboBox")).setSelectedIndex(PromptItem.FIXED_CHOICE);
      return null;
    });
    // Each option is added by pressing the button and answering the input pane it opens.
    for (String option : new String[] {"Critical", "Major"}) {
      press(prompt, "newOptionButton");
      answer("Enter the option:", option);
    }
    waitFor("two options", () -> ((JList) get(prompt, "optionsList")).getModel().getSize() == 2);
    onEdt(() -> ok(prompt));
    waitFor("the new prompt", () -> promptIndex(prompts, "Sev") >= 0);
    // The options are stored as one value, one option per line in the order they were entered.
    assertEquals("Pick a severity,5,Critical\nMajor;", rows("select Prompt, PromptType, Options from tools.prompt_defs"
        + " where PromptName = 'Sev'"));

    // The list holds PromptItem objects, so the prompt is selected by its index as found by name.
    onEdt(() -> {
      ((JList) get(prompts, "promptsList")).setSelectedIndex(promptIndex(prompts, "Sev"));
      return null;
    });
    press(prompts, "editButton");
    PromptEditorPanel edit = dialog(PromptEditorPanel.class);
    onEdt(() -> {
      assertFalse(((JTextField) get(edit, "jName")).isEditable());
      JList options = get(edit, "optionsList");
      assertEquals("Major", options.getModel().getElementAt(1));
      ((JTextField) get(edit, "jPrompt")).setText("Severity");
      // The second option, Major, is deleted, which leaves Critical alone.
      options.setSelectedIndex(1);
      ((AbstractButton) get(edit, "deleteOptionButton")).doClick();
      return ok(edit);
    });
    waitFor("the changed prompt", () -> rows("select Prompt, Options from tools.prompt_defs where PromptName = 'Sev'")
        .equals("Severity,Critical;"));

    onEdt(() -> {
      ((JList) get(prompts, "promptsList")).setSelectedIndex(promptIndex(prompts, "Sev"));
      return null;
    });
    press(prompts, "deleteButton");
    answer("delete the selected prompts?", JOptionPane.YES_OPTION);
    waitFor("the prompt deleted", () -> promptIndex(prompts, "Sev") < 0);
    assertEquals("", rows("select PromptName from tools.prompt_defs where PromptName = 'Sev'"));
  }

  @Test public void aClassIsAddedRenamedAndDeleted() throws Exception {
    Object classes = panel(connect(), "Classes", ClassesEditor.class);
    press(classes, "addButton");
    JDialog form = form("New Class");
    onEdt(() -> {
      // The form holds a number spinner and a plain text field; the filter skips any text field
      // inside the spinner so the name goes into the form's own field.
      find(form, JmNumberSpinner.class, x -> true).setValue(12);
      find(form, JTextField.class, x -> SwingUtilities.getAncestorOfClass(JmNumberSpinner.class, x) == null)
          .setText("Network");
      return okForm(form);
    });
    // The key 12 is an Integer, and rows are matched with equals, so the table's column 0 must
    // hold the tag as an Integer too.
    waitFor("the new class", () -> "Network".equals(cell(classes, "classesTable", 12, 1)));

    clickRow(classes, "classesTable", rowWith(classes, "classesTable", 0, 12));
    press(classes, "editButton");
    // Renaming asks for the new name in an input pane, not in a form.
    answer("Enter the name of class 12:", "Routers");
    waitFor("the renamed class", () -> "Routers".equals(cell(classes, "classesTable", 12, 1)));
    assertEquals("Routers;", rows("select Name from alerts.classes where Tag = 12"));

    clickRow(classes, "classesTable", rowWith(classes, "classesTable", 0, 12));
    press(classes, "deleteButton");
    answer("delete the selected classes?", JOptionPane.YES_OPTION);
    waitFor("the class deleted", () -> rowWith(classes, "classesTable", 0, 12) < 0);
    // After the delete only class tag 0 is left.
    assertEquals("0;", rows("select Tag from alerts.classes"));
  }

  @Test public void aChannelIsMadeEditedPausedResumedSentCommandsSummarisedAndDeleted() throws Exception {
    NcoAdminPanel admin = connect();
    Object channels = panel(admin, "Channels", ChannelsEditor.class);
    press(channels, "addButton");
    JDialog form = form("New Channel");
    onEdt(() -> {
      // The fields are taken in their order in the form; the first is the name, which the edit
      // form later shows as read-only.
      List<JTextField> fields = all(form, JTextField.class);
      fields.get(0).setText("Ops");
      fields.get(1).setText("Operators");
      // Each line of the text area is one interest.
      find(form, JTextArea.class, x -> true).setText("alerts.status where Severity >= 4\n");
      return okForm(form);
    });
    // Column 3 shows the interests as a bracketed, comma-separated list.
    waitFor("the new channel", () -> "[alerts.status where Severity >= 4]".equals(cell(channels, "channelsTable", "Ops", 3)));

    clickRow(channels, "channelsTable", row(channels, "channelsTable", "Ops"));
    press(channels, "editButton");
    JDialog edit = form("Edit Channel");
    onEdt(() -> {
      assertFalse(all(edit, JTextField.class).get(0).isEditable());
      JTextArea interests = find(edit, JTextArea.class, x -> true);
      assertEquals("alerts.status where Severity >= 4\n", interests.getText());
      interests.setText("alerts.status where Severity = 5\nalerts.conversions\n");
      return okForm(edit);
    });
    // The shown order differs from the typed one: conversions was typed second but is listed
    // first.
    waitFor("the changed interests", () -> "[alerts.conversions, alerts.status where Severity = 5]"
        .equals(cell(channels, "channelsTable", "Ops", 3)));

    // Each command works on the selected channels, so the row is selected again before every
    // button press.
    clickRow(channels, "channelsTable", row(channels, "channelsTable", "Ops"));
    press(channels, "pause");
    waitFor("the channel paused", () -> "Paused".equals(cell(channels, "channelsTable", "Ops", 2)));
    // The paused state is stored as 1 in the channel table.
    assertEquals("1;", rows("select Paused from iduc_system.channel where ChannelName = 'Ops'"));
    clickRow(channels, "channelsTable", row(channels, "channelsTable", "Ops"));
    press(channels, "resume");
    waitFor("the channel resumed", () -> "Active".equals(cell(channels, "channelsTable", "Ops", 2)));

    clickRow(channels, "channelsTable", row(channels, "channelsTable", "Ops"));
    press(channels, "sndMsg");
    answer("Enter the message for the clients of the selected channels:", "Back at noon");
    clickRow(channels, "channelsTable", row(channels, "channelsTable", "Ops"));
    press(channels, "dCnx");
    answer("Disconnect the clients of the selected channels?", JOptionPane.YES_OPTION);
    clickRow(channels, "channelsTable", row(channels, "channelsTable", "Ops"));
    press(channels, "sDwn");
    answer("Tell the clients of the selected channels to shut down?", JOptionPane.YES_OPTION);
    // The three commands are counted first, then read in Command order; disconnect and shutdown
    // carry an empty message.
    waitFor("the three commands", () -> rows("select count(*) from iduc_system.channel_commands where ChannelName = 'Ops'")
        .equals("3;"));
    assertEquals("disconnect,;message,Back at noon;shutdown,;", rows("select Command, Message from iduc_system.channel_commands"
        + " where ChannelName = 'Ops' order by Command"));

    Object summary = panel(admin, "Channel Summary", ChannelSummaryEditor.class);
    // The summary row for table status of channel Ops is found on the event thread, with -1 if
    // there is none.
    int status = onEdt(() -> {
      JTable t = ((JmTable) get(summary, "summaryTable")).getTable();
      for (int i = 0; i < t.getRowCount(); i++)
        if ("Ops".equals(t.getValueAt(i, 0)) && "status".equals(t.getValueAt(i, 2)))
          return i;
      return -1;
    });
    clickRow(summary, "summaryTable", status);
    press(summary, "editButton");
    JDialog columns = form("Summary of Ops on alerts.status");
    onEdt(() -> {
      JList list = find(columns, JList.class, x -> true);
      list.clearSelection();
      // Severity and Node are selected by matching the list's entries; the catalog stores them as
      // Node,Severity.
      for (String c : new String[] {"Severity", "Node"})
        for (int i = 0; i < list.getModel().getSize(); i++)
          if (c.equals(list.getModel().getElementAt(i)))
            list.addSelectionInterval(i, i);
      return okForm(columns);
    });
    waitFor("the summary columns", () -> rows("select SummaryColumns from iduc_system.channel_interest"
        + " where ChannelName = 'Ops' and TableName = 'status'").equals("Node,Severity;"));

    page(admin, "Channels", ChannelsEditor.class);
    clickRow(channels, "channelsTable", row(channels, "channelsTable", "Ops"));
    press(channels, "deleteButton");
    answer("delete the selected channels?", JOptionPane.YES_OPTION);
    waitFor("the channel deleted", () -> row(channels, "channelsTable", "Ops") < 0);
    // Deleting the channel also removes its interest rows.
    assertEquals("", rows("select ChannelName from iduc_system.channel_interest where ChannelName = 'Ops'"));
  }

  /** No editor of the tree shows menus; MenuData works on the session the administration panel opened. */
  @Test public void aMenuAndItsToolItemsAreAddedCheckedChangedAndRemoved() throws Exception {
    // The administration panel's os field gives the session MenuData works on.
    BasicOS os = get(connect(), "os");
    // A second tool, ID 2, is inserted so a menu item can call a tool other than the first item's
    // tool 1.
    sql("insert into tools.actions (ActionID, Name, Owner, Enabled, Description, Platform) values (2, 'Trace', 0, 1,"
        + " 'Traces the route', 'Linux')");
    MenuData menus = new MenuData(os.getObjectServerConnect(), os.getConnection());
    int menu = menus.addMenu(-1, "Ops", 0, true);
    // Worked IDs: the menu gets 101 and its two items get 102 and 103, as the asserts expect.
    assertEquals(101, menu);
    MenuItemItem ping = new MenuItemItem(menu, -1, "Ping", "Pings the node", true, 0, 1, "");
    assertNull(menus.validateAdd(ping));
    assertEquals(102, menus.addMenuItem(ping));

    // A second item calling tool 1 in the same menu is refused.
    assertEquals("A menu item that invokes this tool already exists in the menu.",
        menus.validateAdd(new MenuItemItem(menu, -1, "Ping again", "", true, 0, 1, "")));
    // The same title Ping with the other tool 2 is refused as well.
    assertEquals("A menu item with the title 'Ping' and a tool that supports the same platform already exists in the selected menu.",
        menus.validateAdd(new MenuItemItem(menu, -1, "Ping", "", true, 0, 2, "")));
    // Sixty-four characters is one more than the limit of 63.
    assertEquals("The title entered is too long.  The maximum length is 63 characters.",
        menus.validateAdd(new MenuItemItem(menu, -1, new String(new char[64]).replace('\0', 'x'), "", true, 0, 2, "")));
    MenuItemItem trace = new MenuItemItem(menu, -1, "Trace", "", true, 0, 2, "");
    assertNull(menus.validateAdd(trace));
    assertEquals(103, menus.addMenuItem(trace));

    assertTrue(menus.updateMenu(menu, "Operations"));
    // Items 102 and 103 trade places: 103 moves to position 1 and 102 to position 2.
    assertTrue(menus.updateMenuItemPositions(new int[] {102, 103}, new int[] {2, 1}));
    MenuItemItem renamed = new MenuItemItem(menu, 103, "Trace route", "", true, 0, 2, "");
    // The position is set because the update writes it; 1 keeps the item first.
    renamed.setPosition(1);
    assertNull(menus.validateUpdate(renamed));
    assertTrue(menus.updateMenuItem(renamed));
    // KeyField joins menu and item IDs with a colon, as in 101:103.
    assertEquals("101:103,Trace route,1;101:102,Ping,2;", rows("select KeyField, Title, Position from tools.menu_items"
        + " where MenuID = 101 order by Position"));
    java.sql.ResultSet rs = menus.getMenu(menu);
    assertTrue(rs.next());
    assertEquals("Operations", rs.getString("Name"));

    // The menu's items are removed before the menu itself.
    assertTrue(menus.removeMenuItemsFromMenu(menu));
    assertTrue(menus.removeMenu(menu));
    assertEquals("", rows("select MenuID from tools.menus where MenuID = 101")
        + rows("select KeyField from tools.menu_items where MenuID = 101"));
  }

  @Test public void aUsersConversionIsMadeWhenAskedForAndKeptWhenNotOverwritten() throws Exception {
    NcoAdminPanel admin = connect();
    UsersPanel users = page(admin, "Users", UsersPanel.class);
    press(users, "addButton");
    EditUserPanel newUser = dialog(EditUserPanel.class);
    onEdt(() -> {
      newUser.setUserName("dan");
      newUser.setFullName("Dan Brown");
      newUser.setPassword("secret");
      ((JCheckBox) get(newUser, "createConversionCB")).setSelected(false);
      return ok(newUser);
    });
    waitFor("the new user", () -> row(users, "usersTable", "dan") >= 0);
    // The single row comes back as the ID followed by a semicolon, which is stripped so the ID can
    // go into queries.
    String id = rows("select UserID from security.users where UserName = 'dan'").replace(";", "");
    assertEquals("", rows("select Conversion from alerts.conversions where Colname = 'OwnerUID' and Value = " + id));

    // asked for on an edit, the conversion is made without a question, as there is none yet
    clickRow(users, "usersTable", row(users, "usersTable", "dan"));
    press(users, "editButton");
    EditUserPanel edit = dialog(EditUserPanel.class);
    onEdt(() -> ok(edit));
    waitFor("the conversion", () -> rows("select Conversion from alerts.conversions where Colname = 'OwnerUID'"
        + " and Value = " + id).equals("Dan Brown;"));
    BasicOS os = get(admin, "os");
    // The session's metadata cache returns the same conversion for the user's ID.
    assertEquals("Dan Brown", os.getMetaData().getCachedConversion("OwnerUID", Integer.parseInt(id)));

    clickRow(users, "usersTable", row(users, "usersTable", "dan"));
    press(users, "editButton");
    EditUserPanel again = dialog(EditUserPanel.class);
    onEdt(() -> {
      again.setFullName("Daniel Brown");
      return ok(again);
    });
    // Answering No keeps the old conversion, Dan Brown, while the full name change is still saved.
    answer("A conversion for this user already exists.  Do you wish to overwrite it?", JOptionPane.NO_OPTION);
    waitFor("the user changed", () -> rows("select FullName from security.users where UserName = 'dan'").equals("Daniel Brown;"));
    assertEquals("Dan Brown;", rows("select Conversion from alerts.conversions where Colname = 'OwnerUID' and Value = " + id));
  }

  // ---- helpers

  /** The panel an editor of the administration panel hosts, after choosing its page. */
  static Object panel(NcoAdminPanel admin, String label, Class<?> editor) throws Exception {
    // The editor panel is the page's jPanel1 field.
    return get(page(admin, label, editor), "jPanel1");
  }

  /** Fills a trigger dialog's shared settings: its name, the group nightly and its actions. */
  static void settings(Object dialog, String name, String actions) throws Exception {
    ((JTextField) get(dialog, "jName")).setText(name);
    ((JComboBox) get(dialog, "jGroup")).setSelectedItem("nightly");
    ((JTextArea) get(dialog, "jActions")).setText(actions);
  }

  /** Presses the dialog's Check SQL and gives the statement it shows, closing it. */
  static String checkSql(Object dialog) throws Exception {
    // The dialog's checkSql button opens a form titled Check SQL; its text is read and the form
    // closed in one step on the event thread.
    press(dialog, "checkSql");
    JDialog d = form("Check SQL");
    return onEdt(() -> {
      String sql = find(d, JTextArea.class, x -> true).getText();
      okForm(d);
      return sql;
    });
  }

  /** Checks the SQL text that a procedure's form shows starts with the text given, replaces it and presses OK. */
  static void sqlForm(String title, String shown, String sql) throws Exception {
    JDialog d = form(title);
    onEdt(() -> {
      JTextArea area = find(d, JTextArea.class, x -> true);
      // The shown text is the assert's message, so a failure prints what the form held.
      assertTrue(area.getText(), area.getText().contains(shown));
      area.setText(sql);
      return okForm(d);
    });
  }

  /** A showing option pane dialog with the title. */
  static JDialog form(String title) throws Exception {
    // A one-element array carries the match out of the lambda, whose locals must be effectively
    // final.
    JDialog[] found = new JDialog[1];
    waitFor("a dialog titled " + title, () -> {
      // Only showing JDialogs count, so a hidden dialog with the same title is never returned.
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
          found[0] = (JDialog) w;
          return true;
        }
      return false;
    });
    return found[0];
  }

  /** Answers the option pane of the dialog with OK. */
  static Object okForm(JDialog d) {
    // Setting the pane's value to OK is what a click on its OK button does; null is returned so
    // the call can end an onEdt lambda.
    find(d, JOptionPane.class, x -> true).setValue(JOptionPane.OK_OPTION);
    return null;
  }

  /** The row of the panel's table whose cell in the column is the value, or -1. */
  static int rowWith(Object panel, String table, int column, Object value) throws Exception {
    // The first matching row wins, and a null value would fail on equals.
    JTable t = ((JmTable) get(panel, table)).getTable();
    for (int i = 0; i < t.getRowCount(); i++)
      if (value.equals(t.getValueAt(i, column)))
        return i;
    return -1;
  }

  /** The cell in the column of the row whose first cell is the key, or null. */
  static Object cell(Object panel, String table, Object key, int column) throws Exception {
    // The key is matched in column 0, and null comes back when no row matches.
    int row = rowWith(panel, table, 0, key);
    return row < 0 ? null : ((JmTable) get(panel, table)).getTable().getValueAt(row, column);
  }

  static int promptIndex(Object prompts, String name) throws Exception {
    // Entries are compared by prompt name; -1 means no prompt has that name.
    JList list = get(prompts, "promptsList");
    for (int i = 0; i < list.getModel().getSize(); i++)
      if (name.equals(((PromptItem) list.getModel().getElementAt(i)).getPromptName()))
        return i;
    return -1;
  }
}
