/*
 * Drives the configuration client end to end against a repository process that is started once for
 * the whole class. startRepositoryAndClient seeds and starts the repository, adds hosts and an
 * ObjectServer over RMI, then launches the client on a thread of its own and logs on, so every
 * test shares that one session. Tests act through the helpers at the bottom, which find menu
 * items, dialogs, desktop frames and navigator nodes by their visible text and post clicks to the
 * event thread, then poll with waitFor until the expected state shows. closeWindows disposes what
 * a test left open, but repository data is never reset, so entities a test adds stay for later
 * tests.
 */
package com.velvedex.centralconfig;

import static com.velvedex.TestWindows.all;
import static com.velvedex.TestWindows.button;
import static org.junit.Assert.*;

import com.velvedex.centralconfig.actions.ConfigureLocalTool;
import com.velvedex.centralconfig.actions.DoFavouriteEditor;
import com.velvedex.centralconfig.actions.DoTool;
import com.velvedex.centralconfig.editors.AgentSearchEditor;
import com.velvedex.centralconfig.editors.BasicRMAEditor;
import com.velvedex.centralconfig.editors.CRFilesPanel;
import com.velvedex.centralconfig.editors.ExternalToolLocatorPanel;
import com.velvedex.common.repository.BasicDistributionPackage;
import com.velvedex.common.repository.BasicFileContext;
import com.velvedex.common.repository.BasicHost;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.Entity;
import com.velvedex.common.repository.FileRepository;
import com.velvedex.common.repository.Host;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.RMA;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.RepositoryProcess;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's repository jobs. The repository runs in a JVM of its own as the README starts it,
 * holding hosts, an object server, a file repository and a package made here; the client starts
 * from its main in this JVM and logs on through its Log On prompt. Each test works the client's
 * menus, navigator and panels as a user does and reads what the window shows, checking the
 * repository's state over RMI where that is simpler.
 */
public class RepositoryJobsTest {
  /**
   * Holds every file the class writes; as a class rule it is created before
   * startRepositoryAndClient runs and deleted after stopRepository has run.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The repository's JVM, ended in stopRepository; it stays null if startup failed before starting
   * it.
   */
  static Process repository;
  /**
   * RMI handle to the running repository, used to seed data and to check what the client's actions
   * changed without going through the window.
   */
  static RemoteCentralRepository cr;
  /**
   * The address typed into the Log On prompt; also passed to the agent so it reaches the same
   * repository.
   */
  static String url;
  /**
   * Kept for the agent started in agentsObjectServersAndProbesAreLocated.
   */
  static int jmsPort;
  /**
   * root is the directory of the conf file repository, where the versioning tests write files;
   * omniHome is the client's omni.home, under which the help test puts its help server config.
   */
  static File root, omniHome;

  @BeforeClass public static void startRepositoryAndClient() throws Exception {
    root = tmp.newFolder("root");
    File home = tmp.newFolder("home");
    File reposUser = tmp.newFolder("reposuser");
    new File(reposUser, "config").mkdirs();
    // The message of the day that messageOfTheDayAndSystemMessageShowInDialogs expects to find.
    write(new File(reposUser, "config/repository.properties"), "repository.motd=Back at six\n");
    // Seeds the data stored under home before the repository starts: a file repository named conf
    // over root, a file context holding one file, and a package probe_rules on that context, the
    // single row packagesAreListedAndTheViewRefreshes expects.
    RepositoryProcess.store(home, data -> {
      FileRepository files = new FileRepository();
      files.setName("conf");
      files.setFilepath(root.getPath()); // the first is the repository's own, with its scripts
      data.getFileRep().put(files);
      BasicFileContext context = new BasicFileContext();
      context.addFile("probe.props");
      data.getFileContextRep().put(context);
      BasicDistributionPackage rules = new BasicDistributionPackage();
      rules.setName("probe_rules");
      rules.setFileContext(context);
      data.getPackageRep().put(rules);
    });
    // Each port comes from freePort; the third one, passed straight to start, is not kept.
    int rmiPort = RepositoryProcess.freePort();
    jmsPort = RepositoryProcess.freePort();
    File out = new File(tmp.getRoot(), "repository.out");
    repository = RepositoryProcess.start(root, home, reposUser, rmiPort, jmsPort,
        RepositoryProcess.freePort(), out, "-repospassword", "secret");
    // Waits for the started repository and returns its RMI handle; everything after this talks to
    // a live repository.
    cr = RepositoryProcess.waitForOK(rmiPort, repository, out);
    url = "repository://127.0.0.1:" + rmiPort + "/CentralRepository";
    // alpha, beta and the ObjectServer EVENTS on alpha are the fixed data that the navigator,
    // ObjectServer list, session text and search checks rely on.
    cr.addHost(new BasicHost("alpha", "Linux"));
    cr.addHost(new BasicHost("beta", "Solaris"));
    addOS("EVENTS", "alpha");

    omniHome = tmp.newFolder("omni");
    // The properties are set before main starts so the client reads them: a user directory of its
    // own, the omni.home the help test writes under, and the loopback address for objects it
    // exports over RMI.
    System.setProperty("velvedex.root", tmp.newFolder("user").getPath());
    System.setProperty("omni.home", omniHome.getPath());
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    // main runs on a separate thread so this method can go on; the wait ensures the frame exists
    // and shows before item() reads its menu bar.
    new Thread(() -> ConfigurationContext.main(new String[0])).start();
    waitFor(() -> ConfigurationContext.getApplicationFrame() != null
        && ConfigurationContext.getApplicationFrame().isShowing());
    // Every test starts logged on; the log-off test logs on again before it ends.
    logOn();
  }

  /** Closes what a test left open: dialogs, windows and desktop frames. */
  @After public void closeWindows() throws Exception {
    // Runs on the event thread because disposing windows and frames is Swing work; the application
    // frame is kept, so the next test reuses the same session.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w != ConfigurationContext.getApplicationFrame() && w.isShowing()) {
          w.dispose();
        }
      }
      // Desktop frames are disposed too, so frame() in a later test cannot find a leftover frame
      // with the same title.
      for (JInternalFrame f : ConfigurationContext.getActiveDesktop().getAllFrames()) {
        f.dispose();
      }
    });
  }

  @AfterClass public static void stopRepository() throws Exception {
    if (repository != null) {
      // destroy, then waitFor, so the process has ended before the class rule deletes the folders
      // it uses.
      repository.destroy();
      repository.waitFor();
    }
  }

  /** Repository > Log On..., answered as the user does. */
  static void logOn() throws Exception {
    // Waiting for the item to be enabled covers both the first log-on, right after the frame
    // shows, and the log-on again after Log Off.
    JMenuItem logOn = item("Repository", "Log On...");
    waitFor(logOn::isEnabled);
    click(logOn);
    JDialog prompt = dialog("Log On");
    // The prompt's text fields are filled in component order: repository address, user, password.
    List<JTextField> fields = all(prompt, JTextField.class);
    SwingUtilities.invokeAndWait(() -> {
      fields.get(0).setText(url);
      fields.get(1).setText("admin");
      fields.get(2).setText("secret");
    });
    click(button(prompt, "OK"));
    // The log-on counts as done once the navigator holds a node named Hosts.
    waitFor(() -> node("Hosts") != null);
  }

  /**
   * Reads the ObjectServers over RMI and returns the first with the name, or null when none has
   * it; the delete test relies on that null.
   */
  static OS os(String name) throws Exception {
    for (OS os : cr.getOSs()) {
      if (os.getName().equals(name)) {
        return os;
      }
    }
    return null;
  }

  /**
   * Builds the ObjectServer with /opt, a free port and user root, on the named host (left unset if
   * no host has that name), and stores it. Returns the copy read back through os(), so the caller
   * sees what the repository holds.
   */
  static OS addOS(String name, String host) throws Exception {
    BasicOS os = new BasicOS(name, "/opt");
    for (Host h : cr.getHosts()) {
      if (h.getName().equals(host)) {
        os.setHost(h);
      }
    }
    os.setPort(RepositoryProcess.freePort());
    os.setLoginUserName("root");
    assertTrue(cr.updateOS(os));
    return os(name);
  }

  @Test public void logOnShowsTheRepositoryInTheNavigatorAndLogOffEmptiesIt() throws Exception {
    assertFalse(item("Repository", "Log On...").isEnabled());
    assertTrue(item("Repository", "Log Off").isEnabled());
    // The root node's user object is the repository's ident while logged on and the string Not
    // logged on after log off.
    assertEquals(cr.getIdent(), String.valueOf(root().getUserObject()));
    // children() gives names in the navigator's order, so this checks both the two names and their
    // order.
    assertEquals("[alpha, beta]", children("Hosts").subList(0, 2).toString());
    assertEquals("EVENTS", children("ObjectServers").get(0));
    assertEquals("[]", children("Process Agents").toString());

    click(item("Repository", "Log Off"));
    waitFor(() -> "Not logged on".equals(root().getUserObject()));
    assertEquals(0, root().getChildCount());
    // lines() holds each label's text whole, so this needs a label reading exactly offline.
    assertTrue(lines(ConfigurationContext.getApplicationFrame()).contains("offline"));
    assertNull(ConfigurationContext.getCurrentRemoteCentralRepository());
    assertTrue(item("Repository", "Log On...").isEnabled());
    assertFalse(item("Repository", "Log Off").isEnabled());
    // Logs on again so the later tests share a live session.
    logOn();
    assertTrue(lines(ConfigurationContext.getApplicationFrame()).contains("online"));
  }

  @Test public void navigatorReadsTheRepositoryAgainOnADoubleClick() throws Exception {
    cr.addHost(new BasicHost("delta", "Linux"));
    // delta was added over RMI, so it can only show after the double click makes the navigator
    // read the repository again.
    mouse(node("Hosts"), 2);
    waitFor(() -> children("Hosts").contains("delta"));
  }

  @Test public void messageOfTheDayAndSystemMessageShowInDialogs() throws Exception {
    click(item("Help", "Message of the Day"));
    // The dialog is found by its title MOTD, and its text includes the message from
    // repository.properties.
    assertTrue(closeMessage("MOTD").contains("Back at six"));
    click(item("Help", "System Message"));
    assertTrue(closeMessage(null).contains("OK")); // the system message, under the product's title
  }

  @Test public void hostsAreListedInOrder() throws Exception {
    // aardvark sorts before alpha and beta, so the wait passes only when the list is in name order
    // with aardvark first.
    cr.addHost(new BasicHost("aardvark", "Linux"));
    click(item("View", "Hosts"));
    JList hosts = all(frame("Hosts"), JList.class).get(0);
    waitFor(() -> hosts.getModel().getSize() > 0 && "aardvark".equals(((Host) hosts.getModel().getElementAt(0)).getName()));
  }

  @Test public void objectServersAreListedAndThePickedOneOpensInItsEditor() throws Exception {
    // Strings.OBJECTSERVERS is the menu item's label; the list dialog is then found by the title
    // ObjectServers.
    click(item("View", Strings.OBJECTSERVERS));
    JDialog list = dialog("ObjectServers");
    JList servers = all(list, JList.class).get(0);
    assertEquals("EVENTS", ((OS) servers.getModel().getElementAt(0)).getName());
    SwingUtilities.invokeAndWait(() -> servers.setSelectedIndex(0));
    click(button(list, "OK"));
    OS events = os("EVENTS");
    // The expected text is built from the stored port read back through os(); for example, port
    // 40123 gives Session on alpha port [40123] as root.
    waitFor(() -> text(ConfigurationContext.getApplicationFrame()).contains(
        "Session on alpha port [" + events.getPort() + "] as root"));
  }

  @Test public void packagesAreListedAndTheViewRefreshes() throws Exception {
    click(item("Packages", "List Packages"));
    // The command name appears among the frame's label and text area texts once the listing runs.
    waitFor(() -> text(ConfigurationContext.getApplicationFrame()).contains("ListAllPackages"));
    // Double-clicking the Packages node opens the All Distribution Packages frame.
    mouse(node("Packages"), 2);
    JInternalFrame view = frame("All Distribution Packages");
    JmTable table = all(view, JmTable.class).get(0);
    JTable rows = table.getTable();
    // The seeded probe_rules is the only package, so the table settles at one row.
    waitFor(() -> rows.getRowCount() == 1);
    assertEquals("probe_rules", rows.getValueAt(0, 0));
    assertTrue(text(view).contains("package count 1"));
    // a refresh reads the repository again: a row gone from the table comes back
    SwingUtilities.invokeAndWait(() -> table.removeRow(0));
    click(menuItem(table.getPopupMenu(), "Refresh Now"));
    waitFor(() -> rows.getRowCount() == 1);
  }

  @Test public void agentsObjectServersAndProbesAreLocated() throws Exception {
    // an agent on this host, with a probe
    cr.addHost(new BasicHost(Lib.getHostName(), "Linux"));
    File agentHome = tmp.newFolder("agent");
    // This machine is added as a host for the agent, and the empty file under probes is the probe
    // that Locate Probes is expected to find.
    write(new File(agentHome, "probes/nco_p_syslog"), "");
    int port = RepositoryProcess.freePort();
    // The agent gets the shared JMS port and the repository address; the try block ends the agent
    // process even when an assertion fails.
    Process agent = RepositoryProcess.startAgent("3", port, agentHome, tmp.newFolder("agentuser"), jmsPort, url,
        new File(tmp.getRoot(), "agent.out"));
    try {
      // Waits until the repository holds the agent under this host and port, with the type RMA,
      // 001 and the id 3 given at start.
      waitFor(() -> cr.getRMA(Lib.getHostName(), port, "RMA", "001", "3") != null);

      // The pattern :port matches this agent's entry, whose text is host:port, two spaces and the
      // agent's ident.
      JList found = locate("Locate Agents...", ":" + port);
      assertEquals("[" + Lib.getHostName() + ":" + port + "  " + cr.getRMA(Lib.getHostName(), port, "RMA", "001", "3").getIdent() + "]",
          items(found).toString());
      pick(found);
      // Picking a result selects its node; the selection's objectType shows which kind was picked.
      waitFor(() -> "RMA".equals(((JmDraggableNode) ConfigurationContext.getCurrentSelection().get(0)).objectType));

      found = locate("Locate ObjectServers...", "events");
      // The list itself is the assert message, so a failure shows what was found.
      assertTrue(items(found).toString(), items(found).get(0).startsWith("EVENTS  alpha:"));
      pick(found);
      waitFor(() -> "ObjectServer".equals(((JmDraggableNode) ConfigurationContext.getCurrentSelection().get(0)).objectType));

      // An empty pattern lists every probe; the one made above is expected to be the only one.
      found = locate("Locate Probes...", "");
      assertEquals("[nco_p_syslog  on " + Lib.getHostName() + "]", items(found).toString());
      pick(found);
      // Picking a probe opens a message titled with the probe and host, instead of selecting a
      // node.
      assertTrue(closeMessage("nco_p_syslog on " + Lib.getHostName()).contains("nco_p_syslog details"));
    } finally {
      agent.destroy();
      agent.waitFor();
    }
  }

  @Test public void deleteShowsTheDependenciesFirstThenRemovesTheEntity() throws Exception {
    // GAMMA_OS gives gamma a dependent; the double click makes the navigator read Hosts again so
    // the new node shows.
    cr.addHost(new BasicHost("gamma", "Linux"));
    addOS("GAMMA_OS", "gamma");
    mouse(node("Hosts"), 2);
    waitFor(() -> node("gamma") != null);

    // Deleting an entity that others depend on opens a Dependency List frame instead of a
    // confirmation, and the entity stays in the repository.
    delete("gamma");
    JInternalFrame dependencies = frame("Dependency List");
    assertEquals("[ObjectServer: GAMMA_OS]", items(all(dependencies, JList.class).get(0)).toString());
    assertNotNull(os("GAMMA_OS"));

    // The dependent is deleted first, after a confirmation; once it is gone, gamma is deleted the
    // same way.
    delete("GAMMA_OS");
    click(button(dialog("Confirmation Required"), "Yes"));
    waitFor(() -> node("GAMMA_OS") == null);
    assertNull(os("GAMMA_OS"));
    delete("gamma");
    click(button(dialog("Confirmation Required"), "Yes"));
    waitFor(() -> node("gamma") == null);
    // Checks the repository over RMI, not just the navigator.
    for (Host h : cr.getHosts()) {
      assertNotEquals("gamma", h.getName());
    }
  }

  @Test public void configurationFilesAreVersionedFromTheMenus() throws Exception {
    // Written into root, the conf file repository's directory, so openFile can pick it.
    File f = write(new File(root, "menu.props"), "a=1\n");
    openFile("menu.props");
    // The Repository menu's commands act on the file picked in the files panel.
    click(item("Repository", "Add"));
    assertTrue(closeMessage("Add file").contains("Added file " + f + " OK"));
    write(f, "a=2\n");
    click(item("Repository", "Check In..."));
    // Check In asks for a comment through an input dialog titled Comment Tag.
    answer("Comment Tag", "two");
    assertTrue(closeMessage("Check in file").contains("Checked in file " + f + " OK"));
    click(item("Repository", "Check Out..."));
    // Checking out revision 1.1 brings back the content first added, a=1, over the checked-in a=2.
    answer("Version Control", "1.1");
    closeMessage("Check out file");
    assertEquals("a=1\n", read(f));
    click(item("Repository", "Revert"));
    // Revert is only checked to have run, by its command name showing in a label.
    waitFor(() -> lines(ConfigurationContext.getApplicationFrame()).contains("RevertConfigurationFile"));
  }

  @Test public void configurationFilesAreVersionedInTheFilesPanel() throws Exception {
    File f = write(new File(root, "panel.props"), "a=1\nb=2\n");
    // The panel's first text area shows each command's result; every wait below reads it.
    CRFilesPanel files = openFile("panel.props");
    JTextArea output = all(files, JTextArea.class).get(0);
    click(button(files, "Add"));
    // Add asks for a comment, answered with first.
    answer("Add", "first");
    waitFor(() -> output.getText().equals("panel.props added."));
    click(button(files, "Status"));
    waitFor(() -> output.getText().contains("Up-to-date"));

    write(f, "a=1\nb=3\n");
    click(button(files, "Status"));
    waitFor(() -> output.getText().contains("Locally Modified"));
    click(button(files, "Diff"));
    // Diff output shows the old line with - and the new one with +, one after the other.
    waitFor(() -> output.getText().contains("-b=2\n+b=3"));
    click(button(files, "Check In"));
    answer("Check In", "b three");
    waitFor(() -> output.getText().equals("panel.props checked in."));
    click(button(files, "History"));
    // The check-in made revision 1.2 with the comment b three, and History shows both.
    waitFor(() -> output.getText().contains("revision 1.2") && output.getText().contains("b three"));

    // an empty revision checks out the latest, reverting a change
    write(f, "a=1\nb=4\n");
    // The answer given below is empty, so no revision is named.
    click(button(files, "Check Out"));
    answer("Check Out", "");
    waitFor(() -> output.getText().equals("panel.props checked out."));
    // The file holds the checked-in b=3 again, not the local b=4.
    assertEquals("a=1\nb=3\n", read(f));
  }

  @Test public void newAgentIsCreatedInItsEditor() throws Exception {
    // beta is selected first, and the test waits for New Agent... to be enabled before clicking
    // it.
    select("beta");
    JMenuItem newAgent = item("Agents", "New Agent...");
    waitFor(newAgent::isEnabled);
    click(newAgent);
    BasicRMAEditor editor = all(frame("New RMA"), BasicRMAEditor.class).get(0);
    JComboBox hosts = all(editor, JComboBox.class).get(0);
    List<JTextField> fields = all(editor, JTextField.class);
    // The editor's first combo box takes the host, and its text fields in order take the port and
    // the agent's id, as the result beta:2044 with id 5 shows.
    SwingUtilities.invokeAndWait(() -> {
      hosts.setSelectedItem("beta");
      fields.get(0).setText("2044");
      fields.get(1).setText("5");
    });
    click(button(editor, "Create"));
    assertTrue(closeMessage("New Agent").contains("Agent 5 on beta:2044 created."));
    // The new agent is read back over RMI by host, port, type, 001 and id.
    RMA rma = cr.getRMA("beta", 2044, "RMA", "001", "5");
    assertEquals("beta", rma.getHost().getName());
  }

  @Test public void aToolIsDefinedForAHost() throws Exception {
    // Only the first two steps are driven: choosing Host lists the attributes a tool can take,
    // among them Name.
    click(item("Tools", "Define Tool..."));
    JDialog choose = dialog("Choose Object");
    JComboBox targets = all(choose, JComboBox.class).get(0);
    SwingUtilities.invokeAndWait(() -> targets.setSelectedItem("Host"));
    click(button(choose, "OK"));
    JDialog attributes = dialog("Argument Selection");
    assertTrue(items(all(attributes, JList.class).get(0)).toString().contains("Name"));
  }

  @Test public void aToolConfiguredInTheRepositoryRunsInTheProcessRunner() throws Exception {
    File f = write(new File(tmp.getRoot(), "notes.txt"), "tool output\n");
    // the editor tool is asked for the first time it is needed
    SwingUtilities.invokeLater(() -> new DoFavouriteEditor("DoFavouriteEditor").actionPerformed(new ActionEvent(f, 1, "")));
    // The action runs via invokeLater, so this thread can answer the Configure Tool dialog it
    // opens. The program is stored in the repository under this host's local.tool.Text Editor.exe
    // key, and the tool runs in the Text Editor frame.
    configure("Configure Tool", "/bin/cat", DoTool.TOOL_ENV_PROC_VIEWER);
    JInternalFrame runner = frame("Text Editor");
    assertEquals("/bin/cat", cr.getHostLookupStringRMI(Lib.getHostName(), "local.tool.Text Editor.exe"));
    click(button(runner, "Run"));
    JTextArea out = all(runner, JTextArea.class).get(0);
    // /bin/cat prints the file carried by the event, so the runner's output equals the file's
    // content.
    waitFor(() -> out.getText().equals("tool output\n"));
  }

  @Test public void aToolIsConfiguredLocally() throws Exception {
    // A one-element array lets the lambda on the event thread hand back its result for the wait
    // below.
    boolean[] saved = new boolean[1];
    // The call runs via invokeLater, and configure answers its dialog from this thread; saved
    // becomes true once the call returns true.
    SwingUtilities.invokeLater(() -> saved[0] = ConfigureLocalTool.getToolConfig("Ping", "Configure Tool", true, true));
    configure("Configure Tool", "/bin/ping", DoTool.TOOL_ENV_SHELL);
    waitFor(() -> saved[0]);
    // Local tools go to the user's tools.properties under the local prefix, with .exe for the
    // program and .env for where it runs.
    assertEquals("/bin/ping", Lib.getUserAttributeString("tools.properties", DoTool.TOOL_LOCAL_PREFIX + "Ping.exe"));
    assertEquals(DoTool.TOOL_ENV_SHELL, Lib.getUserAttributeString("tools.properties", DoTool.TOOL_LOCAL_PREFIX + "Ping.env"));
  }

  @Test public void helpOpensInTheConfiguredBrowser() throws Exception {
    File opened = new File(tmp.getRoot(), "opened.txt");
    // The browser is a shell script that appends its arguments as one line to opened, so each
    // opening of help can be read back.
    File browser = write(new File(tmp.getRoot(), "browser"), "#!/bin/sh\necho \"$@\" >> " + opened + "\n");
    browser.setExecutable(true);
    // the browser is asked for the first time help is wanted; the help is the local one
    click(item("Help", "Help Contents"));
    // No env is given, so the locator's combo box is left as it is.
    configure("Locate Browser", browser.getPath(), null);
    // Without a help server, the address is a file URL under omniHome's help/config that ends in
    // the page name and ?welcome.htm.
    waitFor(() -> read(opened).startsWith("file://" + omniHome + "/help/config/")
        && read(opened).endsWith("_administrator_online_help.htm?welcome.htm\n"));

    // with a help server (IEHS) configured, the help comes from it
    File iehs = write(new File(omniHome, "etc/nco_IEHS.cfg"), "IEHSMode=1\nIEHSPort=8123\nIEHSHost=127.0.0.1\n");
    // The config file is deleted in finally, so later help requests go to the local help again.
    try {
      click(item("Help", "Help Contents"));
      // The leading newline checks that this is a second line, appended after the first opening.
      waitFor(() -> read(opened).endsWith(
          "\nhttp://127.0.0.1:8123/help/index.jsp?topic=/com.ibm.omnibus.adminhelp.doc/welcome.html\n"));
    } finally {
      iehs.delete();
    }
  }

  // ---- driving the window

  static File write(File f, String text) throws Exception {
    // Missing parent directories, such as probes/ and etc/, are created first; the text is written
    // as UTF-8 and replaces any content.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  static String read(File f) throws Exception {
    // A missing file reads as empty, so waits on a file not yet written keep polling instead of
    // failing.
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
  }

  /** Waits until done holds; on a time-out, tells what the dialogs show. */
  static void waitFor(Callable<Boolean> done) throws Exception {
    // Polls every 50 ms for up to 10 seconds, calling done on this thread; an exception from done
    // ends the wait at once.
    for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(50)) {
      if (System.currentTimeMillis() > end) {
        String dialogs = "";
        for (Window w : Window.getWindows()) {
          if (w instanceof Dialog && w.isShowing()) {
            // Each showing dialog is reported with its title and texts, so a time-out shows, for
            // example, an unexpected error dialog.
            dialogs += ((Dialog) w).getTitle() + ": " + text((Container) w) + "\n";
          }
        }
        Container window = ConfigurationContext.getApplicationFrame();
        fail("timed out; dialogs:\n" + dialogs + "window:\n" + (window == null ? "" : text(window)));
      }
    }
  }

  /**
   * Searches each top menu with that name, submenus included, and returns the first item with the
   * label; throws AssertionError when there is none.
   */
  static JMenuItem item(String menu, String label) {
    JMenuBar bar = ConfigurationContext.getApplicationFrame().getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      if (bar.getMenu(i) != null && bar.getMenu(i).getText().equals(menu)) {
        JMenuItem found = menuItem(bar.getMenu(i).getPopupMenu(), label);
        if (found != null) {
          return found;
        }
      }
    }
    throw new AssertionError("no menu item " + menu + " > " + label);
  }

  static JMenuItem menuItem(Container menu, String label) {
    // Submenus are searched through their popup menus; a JMenu is never returned itself, even when
    // its own text matches.
    for (Component c : menu.getComponents()) {
      JMenuItem found = c instanceof JMenu ? menuItem(((JMenu) c).getPopupMenu(), label)
          : c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()) ? (JMenuItem) c : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static void click(AbstractButton b) {
    // Clicks are queued on the event thread and not waited for, because a click that opens a modal
    // dialog would hold invokeAndWait until the dialog closed; callers wait on the result instead.
    SwingUtilities.invokeLater(b::doClick);
  }

  static List<String> items(JList list) {
    List<String> items = new ArrayList<String>();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      // String.valueOf uses each element's toString, so lists of entities compare by their display
      // text.
      items.add(String.valueOf(list.getModel().getElementAt(i)));
    }
    return items;
  }

  /** The labels' texts under c. */
  static List<String> lines(Container c) {
    List<String> lines = new ArrayList<String>();
    for (JLabel l : all(c, JLabel.class)) {
      lines.add(l.getText());
    }
    return lines;
  }

  /** The labels' and text areas' texts under c. */
  static String text(Container c) {
    StringBuilder s = new StringBuilder();
    for (JLabel l : all(c, JLabel.class)) {
      s.append(l.getText()).append('\n');
    }
    for (JTextArea t : all(c, JTextArea.class)) {
      s.append(t.getText()).append('\n');
    }
    return s.toString();
  }

  static JDialog dialog(String title) throws Exception {
    JDialog[] found = new JDialog[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        // A null title matches any showing JDialog, the first in Window.getWindows() order.
        if (w instanceof JDialog && w.isShowing() && (title == null || title.equals(((Dialog) w).getTitle()))) {
          found[0] = (JDialog) w;
          return true;
        }
      }
      return false;
    });
    // Set inside the wait, so it is not null here, since waitFor fails otherwise.
    return found[0];
  }

  /** Closes the message dialog with the title and returns its text. */
  static String closeMessage(String title) throws Exception {
    JDialog message = dialog(title);
    // The text is read before OK is pressed, and the wait for the dialog to hide keeps a later
    // dialog() call from finding it again.
    String text = text(message);
    click(button(message, "OK"));
    waitFor(() -> !message.isShowing());
    return text;
  }

  /** Answers the input dialog with the title. */
  static void answer(String title, String text) throws Exception {
    JDialog input = dialog(title);
    JTextField field = all(input, JTextField.class).get(0);
    SwingUtilities.invokeAndWait(() -> field.setText(text));
    // The first text field takes the answer; the click is not waited for.
    click(button(input, "OK"));
  }

  /** The desktop frame with the title, once it shows. */
  static JInternalFrame frame(String title) throws Exception {
    JInternalFrame[] found = new JInternalFrame[1];
    waitFor(() -> {
      for (JInternalFrame f : ConfigurationContext.getActiveDesktop().getAllFrames()) {
        // The title is trimmed before comparing, so a title padded with spaces still matches.
        if (title.equals(f.getTitle().trim()) && f.isShowing()) {
          found[0] = f;
          return true;
        }
      }
      return false;
    });
    return found[0];
  }

  /** Answers the tool's configuration dialog with the program and, if given, where it runs. */
  static void configure(String title, String program, String env) throws Exception {
    JDialog dialog = dialog(title);
    // The program is set on the locator panel directly; env, when not null, is chosen in the
    // panel's first combo box, and Save is the panel's own button.
    ExternalToolLocatorPanel tool = all(dialog, ExternalToolLocatorPanel.class).get(0);
    SwingUtilities.invokeAndWait(() -> {
      tool.setCurrentlyAssociatedProgram(program);
      if (env != null) {
        all(tool, JComboBox.class).get(0).setSelectedItem(env);
      }
    });
    click(button(tool, "Save"));
  }

  /** Runs the Agents menu's search with the text and returns the list it fills. */
  static JList locate(String label, String pattern) throws Exception {
    click(item("Agents", label));
    // The search frame's title is the menu label without its dots; for example, Locate Agents...
    // opens Locate Agents.
    AgentSearchEditor search = all(frame(label.replace("...", "")), AgentSearchEditor.class).get(0);
    SwingUtilities.invokeAndWait(() -> all(search, JTextField.class).get(0).setText(pattern));
    click(button(search, "Search"));
    // Waits for at least one result, so a search that finds nothing fails on time-out.
    waitFor(() -> search.getSelectionList().getModel().getSize() > 0);
    return search.getSelectionList();
  }

  static void pick(JList list) throws Exception {
    SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
    // OK is looked for in the search editor that holds the list.
    click(button((Container) SwingUtilities.getAncestorOfClass(AgentSearchEditor.class, list), "OK"));
  }

  /** Opens the file repository from the navigator and picks the file in its files panel. */
  static CRFilesPanel openFile(String name) throws Exception {
    mouse(node("File Repositories"), 2);
    JInternalFrame editor = frame("File Repositories");
    CRFilesPanel files = all(editor, CRFilesPanel.class).get(0);
    // The files panel's list is taken out of the frame's lists, so the first one left is the list
    // of file repositories.
    JList list = all(files, JList.class).get(0);
    List<JList> lists = all(editor, JList.class);
    lists.remove(list);
    JList repositories = lists.get(0);
    waitFor(() -> items(repositories).contains("conf"));
    // Selects conf by its position in the list; Open then fills the files panel.
    SwingUtilities.invokeAndWait(() -> repositories.setSelectedIndex(items(repositories).indexOf("conf")));
    click(button(editor, "Open"));
    waitFor(() -> items(list).contains(name));
    SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(items(list).indexOf(name)));
    return files;
  }

  // ---- the navigator

  static JmDraggableNode root() {
    return ConfigurationContext.getConfigTree().getRootNode();
  }

  static String name(JmDraggableNode n) {
    // Entities are named by getName and other nodes by their user object's string, such as the
    // group label Hosts.
    return n.getUserObject() instanceof Entity ? ((Entity) n.getUserObject()).getName()
        : String.valueOf(n.getUserObject());
  }

  static JmDraggableNode node(String label) {
    // The whole tree is walked in depthFirstEnumeration order, and the first node with the name is
    // returned.
    Enumeration nodes = root().depthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      JmDraggableNode n = (JmDraggableNode) nodes.nextElement();
      if (label.equals(name(n))) {
        return n;
      }
    }
    return null;
  }

  static List<String> children(String group) {
    List<String> names = new ArrayList<String>();
    JmDraggableNode g = node(group);
    // A missing group gives an empty list rather than an error.
    for (int i = 0; g != null && i < g.getChildCount(); i++) {
      names.add(name((JmDraggableNode) g.getChildAt(i)));
    }
    return names;
  }

  /** Clicks the node as the mouse does: a press, release and click per count. */
  static void mouse(JmDraggableNode node, int count) throws Exception {
    JTree tree = ConfigurationContext.getConfigTree();
    Rectangle[] r = new Rectangle[1];
    SwingUtilities.invokeAndWait(() -> {
      TreePath path = new TreePath(node.getPath());
      // Scrolling makes the node's row visible before its bounds are read, both on the event
      // thread.
      tree.scrollPathToVisible(path);
      r[0] = tree.getPathBounds(path);
    });
    // The point is 5 pixels into the row at half its height; for example, bounds at x 20, y 40 and
    // height 16 give 25, 48.
    int x = r[0].x + 5;
    int y = r[0].y + r[0].height / 2;
    long now = System.currentTimeMillis();
    SwingUtilities.invokeLater(() -> {
      for (int i = 1; i <= count; i++) {
        // Each round carries the click count i, so a count of 2 sends a single-click round and
        // then a double-click round, as a real double click does; all events share one timestamp.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, i, false, MouseEvent.BUTTON1));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now, 0, x, y, i, false, MouseEvent.BUTTON1));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, now, 0, x, y, i, false, MouseEvent.BUTTON1));
      }
    });
  }

  /** Selects the entity's node in the navigator; the menus follow. */
  static void select(String label) throws Exception {
    mouse(node(label), 1);
    // Waits until the client's selection begins with the node, so the menus have followed it.
    waitFor(() -> ConfigurationContext.getCurrentSelection() != null
        && label.equals(name((JmDraggableNode) ConfigurationContext.getCurrentSelection().get(0))));
  }

  /** Selects the entity's node and chooses Edit > Delete. */
  static void delete(String label) throws Exception {
    select(label);
    JMenuItem delete = item("Edit", "Delete");
    // Waits for Delete to be enabled before clicking; the click is not waited for, so callers wait
    // on what follows.
    waitFor(delete::isEnabled);
    click(delete);
  }
}
