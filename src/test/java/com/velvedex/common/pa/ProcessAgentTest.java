package com.velvedex.common.pa;

import static com.velvedex.TestWindows.click;
import static com.velvedex.TestWindows.later;
import static org.junit.Assert.*;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.actions.PasteActionGoNoGo;
import com.velvedex.centralconfig.common.ProcessItem;
import com.velvedex.centralconfig.editors.CurrentServicesEditor;
import com.velvedex.centralconfig.editors.PAAdminPanel;
import com.velvedex.centralconfig.editors.PAStatusInfoPanel;
import com.velvedex.centralconfig.swing.v3.EditPaHostsPanel;
import com.velvedex.centralconfig.util.ThreadPool;
import com.velvedex.centralconfig.util.workers.ConnectionPingWorker;
import com.velvedex.centralconfig.util.workers.PAUpdateWorker;
import com.velvedex.common.repository.BasicHost;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.RepositoryProcess;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.objectserver.ConnectorThread;
import com.velvedex.stubs.pa.ProcessAgentStandIn;
import com.velvedex.swing.JmDraggableNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Process agents: the client starts as its main does (its root in a temp folder) and
 * works with stand-in agents started from their main on free ports, each with a temp copy of the
 * stand-in's configuration. Dialogs are answered as a user would, from the test's thread.
 */
public class ProcessAgentTest {
  /**
   * Used as the user root only when this class starts the client itself.
   */
  @ClassRule public static TemporaryFolder root = new TemporaryFolder();
  /**
   * Per-test folder holding each agent's configuration file, so a Save in one test cannot affect
   * another.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Tab-separated configuration: admin/admin login, debug 2, version 7 71, and one service,
   * Probes, with the single process Mttrapd on localhost.
   */
  static final String PROBES = "user\tadmin\npassword\tadmin\ndebug\t2\nversion\t7\t71\n"
      + "service\tProbes\t0\tfalse\nprocess\tProbes\tMttrapd\tlocalhost\tnco_p_mttrapd\n";

  /** A stand-in agent: its port, its configuration file and the navigator's PA for it. */
  static class Agent {
    int port;
    File conf;
    /**
     * The navigator's PA for the agent; the client's displayed editor is looked up by it.
     */
    BasicPA pa;
  }

  /**
   * Every agent the current test started, so cleanUp can stop each one.
   */
  private final List<Agent> agents = new ArrayList<Agent>();

  @BeforeClass public static void startClient() throws Exception {
    // When another test class has already started a client in this JVM, that client and its root
    // are reused.
    if (ConfigurationContext.getApplicationFrame() == null) {
      System.setProperty("velvedex.root", root.getRoot().getPath());
      ConfigurationContext.main(new String[0]);
    }
  }

  @After public void cleanUp() throws Exception {
    // Every showing dialog is disposed first, so one left open by a failed test cannot block the
    // steps below or the next test.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (Window w : Window.getWindows())
          if (w instanceof Dialog && w.isShowing())
            w.dispose();
      }
    });
    for (Agent a : agents) {
      // An editor left open is disconnected and its parent disposed on the Swing thread before its
      // agent is stopped.
      final PAAdminPanel p = ConfigurationContext.getDisplayedEditor(a.pa);
      if (p != null) {
        p.closeConnection();
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            ConfigurationContext.panelDisposeParent(p);
          }
        });
      }
      try {
        // An IOException here means the agent is already down, for example after the info test
        // stopped it.
        client().stopProcessAgent("127.0.0.1", "" + a.port, "admin", "admin", 1);
      } catch (IOException e) {
        // already stopped
      }
    }
  }

  /** Starts a stand-in as its README does, with a copy of its configuration or the one given. */
  private Agent agent(String name, String conf) throws Exception {
    final Agent a = new Agent();
    a.conf = tmp.newFile(name + ".conf");
    if (conf == null) {
      try (InputStream in = ProcessAgentStandIn.class.getResourceAsStream("/pa/standin.conf")) {
        Files.copy(in, a.conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    } else {
      Files.write(a.conf.toPath(), conf.getBytes("UTF-8"));
    }
    a.port = RepositoryProcess.freePort();
    Thread t = new Thread("pa " + name) {
      public void run() {
        try {
          ProcessAgentStandIn.main(new String[] {"" + a.port, a.conf.getPath()});
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    };
    t.setDaemon(true);
    t.start();
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        try {
          return client().openConnection("127.0.0.1", "" + a.port, "admin", "admin", false);
        } catch (Exception e) {
          return false;
        }
      }
    });
    // The name set here appears in dialog titles and messages such as "Paste services of PA_A onto
    // PA_B".
    a.pa = new BasicPA(new BasicHost("127.0.0.1", "Linux"), a.port);
    a.pa.setName(name);
    agents.add(a);
    return a;
  }

  private static paConnect client() {
    // A new paConnect for each call, so no connection state carries over between calls.
    return new paConnect();
  }

  private static Vector processes(Agent a, String service) throws Exception {
    return client().getProcessesFromService("127.0.0.1", "" + a.port, "admin", "admin", service);
  }

  /** Opens the agent's editor from the navigator as the EditObject action does. */
  private static Thread connect(PA pa, String password) throws Exception {
    // The thread shows the login dialog titled Strings.PA_SECURITY and waits for it. The test
    // answers that dialog and returns the thread so callers can join it.
    Thread t = new ConnectorThread(0, pa);
    t.start();
    JOptionPane login = dialog(Strings.PA_SECURITY);
    logIn(login, "admin", password);
    return t;
  }

  private static PAAdminPanel open(Agent a) throws Exception {
    // join returns silently after 10000 ms, so the assertNotNull below is what fails if the editor
    // never appeared.
    connect(a.pa, "admin").join(10000);
    PAAdminPanel p = ConfigurationContext.getDisplayedEditor(a.pa);
    assertNotNull(p);
    return p;
  }

  // ---- the jobs

  @Test public void connectsFromTheNavigatorAndRefusesAWrongPassword() throws Exception {
    Agent a = agent("PA_A", null);
    // With a wrong password the thread shows "Login failure" instead of opening an editor. Once it
    // is answered the thread ends and no editor is displayed.
    Thread t = connect(a.pa, "wrong");
    JOptionPane refused = dialog("Login failure");
    assertEquals("Unable to log into the given Process Agent with the supplied username and password", refused.getMessage());
    answer(refused, JOptionPane.OK_OPTION);
    t.join(10000);
    assertNull(ConfigurationContext.getDisplayedEditor(a.pa));

    final PAAdminPanel p = open(a);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return p.isShowing();
      }
    });
  }

  @Test public void statusCardListsServicesAndTheirStatesRefreshesAndSaves() throws Exception {
    Agent a = agent("PA_A", null);
    PAAdminPanel p = open(a);
    click(button(p, "Status"));
    CurrentServicesEditor status = find(p, CurrentServicesEditor.class);
    JTable table = find(status, JTable.class);
    // Cells are joined with |. A service's name and its second column appear only on its first
    // process row, which is why the SyslogProbe row starts with "||".
    rows(table, "Core|Yes|ObjectServer|localhost|objserv -name MAIN|Running",
        "||SyslogProbe|localhost|syslog_probe|Running",
        "Gateways|No|SocketGateway|localhost|socket_gateway|Stopped");

    // another client adds a service; a refresh shows it
    client().addServiceWithProcesses("127.0.0.1", "" + a.port, "admin", "admin", "Probes", 0, false,
        new Vector(Arrays.asList(new ProcessItem("Mttrapd", "localhost", "nco_p_mttrapd", false))));
    click(button(status.getUplinkToolBar(), "Refresh"));
    rows(table, "Core|Yes|ObjectServer|localhost|objserv -name MAIN|Running",
        "||SyslogProbe|localhost|syslog_probe|Running",
        "Gateways|No|SocketGateway|localhost|socket_gateway|Stopped",
        "Probes|No|Mttrapd|localhost|nco_p_mttrapd|Stopped");

    // Save is pressed with later because it shows the "Success" dialog that the test then answers.
    later(button(status.getUplinkToolBar(), "Save"));
    JOptionPane saved = dialog("Success");
    assertEquals("Configuration file successfully written", saved.getMessage());
    answer(saved, JOptionPane.OK_OPTION);
    // The agent rewrites its configuration file with the new service in the same tab-separated
    // form as PROBES.
    assertTrue(read(a.conf).contains("service\tProbes\t0\tfalse\nprocess\tProbes\tMttrapd\tlocalhost\tnco_p_mttrapd\n"));
  }

  @Test public void infoCardShowsVersionChangesDebugLevelAndHostsWritesAndStops() throws Exception {
    Agent a = agent("PA_A", null);
    PAAdminPanel p = open(a);
    click(button(p, "Info"));
    PAStatusInfoPanel info = find(p, PAStatusInfoPanel.class);
    List<String> labels = new ArrayList<String>();
    for (JLabel l : all(info, JLabel.class))
      labels.add(l.getText());
    assertTrue(labels.toString(), labels.contains("V7 (71)"));

    // The first combo box on the info card is the debug level. It starts at INFO, and after ERROR
    // is set and sent, the agent reports a level of 4.
    final JComboBox level = find(info, JComboBox.class);
    assertEquals("INFO", level.getSelectedItem());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        level.setSelectedItem("ERROR");
      }
    });
    click(button(info, "Set debug level on the Process Agent"));
    assertEquals(4, client().getServerDebugLevel("127.0.0.1", "" + a.port, "admin", "admin"));

    final JList hosts = find(find(info, EditPaHostsPanel.class), JList.class);
    assertEquals("localhost : PA_LOCAL", hosts.getModel().getElementAt(0));
    // Add... brings up two "Add Host" input dialogs in turn, the first for the host and the second
    // for its name. The list then shows "host : name", and the agent's host list gives the pairs
    // flattened.
    later(button(info, "Add..."));
    input(dialog("Add Host"), "backup");
    input(dialog("Add Host"), "PA_BACKUP");
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return hosts.getModel().getSize() == 2 && "backup : PA_BACKUP".equals(hosts.getModel().getElementAt(1));
      }
    });
    assertEquals(Arrays.asList("localhost", "PA_LOCAL", "backup", "PA_BACKUP"),
        client().getHostList("127.0.0.1", "" + a.port, "admin", "admin", 0));

    later(button(info.getUplinkToolBar(), "Save the Process Agent configuration"));
    answer(dialog("Success"), JOptionPane.OK_OPTION);
    String conf = read(a.conf);
    assertTrue(conf, conf.contains("debug\t4\n") && conf.contains("host\tbackup\tPA_BACKUP\n"));

    // stopped leaving its processes running: the stand-in says how it stops
    PrintStream out = System.out;
    final ByteArrayOutputStream said = new ByteArrayOutputStream();
    System.setOut(new PrintStream(new FilterOutputStream(out) {
      public void write(int b) throws IOException {
        super.write(b);
        said.write(b);
      }
    }, true));
    try {
      later(button(info.getUplinkToolBar(), "Stops the Process Agent"));
      input(dialog("Please select an option for stopping the Process Agent"), "Stop PA and leave processes running");
      waitFor(new Callable<Boolean>() {
        public Boolean call() {
          return said.toString().contains("Stopping, leaving the processes running");
        }
      });
    } finally {
      System.setOut(out);
    }
    // The agent must be gone: any return from openConnection, true or false, fails the test, and
    // only an IOException passes.
    try {
      client().openConnection("127.0.0.1", "" + a.port, "admin", "admin", false);
      fail("the agent still answers");
    } catch (IOException e) {
      // stopped
    }
  }

  @Test public void pastesOneAgentsServicesOntoAnotherButNotOntoItself() throws Exception {
    Agent a = agent("PA_A", null);
    Agent b = agent("PA_B", PROBES);
    PAAdminPanel p = open(a);
    click(button(p, "Status"));
    // Copies A's services from its status toolbar; the checks below then paste them.
    click(button(find(p, CurrentServicesEditor.class).getUplinkToolBar(), "Copy"));

    // with A's editor the selected frame, Paste is refused onto A and allowed onto B
    ConfigurationContext.setCurrentSelection(new Vector(Arrays.asList(new JmDraggableNode(a.pa))));
    // With A's editor as the selected frame, the paste check refuses A as the target and allows B.
    assertFalse(new PasteActionGoNoGo().isGo());
    ConfigurationContext.setCurrentSelection(new Vector(Arrays.asList(new JmDraggableNode(b.pa))));
    assertTrue(new PasteActionGoNoGo().isGo());

    // with the focus in the navigator, Edit > Paste pastes onto the agent selected there
    SwingUtilities.invokeAndWait(() -> ConfigurationContext.getConfigTree().requestFocusInWindow());
    // Waits until the tree is the permanent focus owner before the menu at index 1 is selected and
    // PasteAction is checked for being enabled.
    waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == ConfigurationContext.getConfigTree());
    SwingUtilities.invokeAndWait(() -> ConfigurationContext.getApplicationFrame().getJMenuBar().getMenu(1).setSelected(true));
    assertTrue(ConfigurationContext.getMenuProvider().getMenuItem("PasteAction").isEnabled());
    // Pressed with later because the paste shows the choice dialog, then B's login, then the
    // result dialog, each answered below.
    later(ConfigurationContext.getMenuProvider().getMenuItem("PasteAction"));
    // Core is pasted as Events, Gateways is left out
    final JOptionPane choose = dialog("Paste services of PA_A onto PA_B");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        List<JCheckBox> include = new ArrayList<JCheckBox>();
        for (JCheckBox box : all(choose, JCheckBox.class))
          if (box.getText().equals("Paste this service as"))
            include.add(box);
        // The second "Paste this service as" box (Gateways) is cleared, and the first text field
        // renames the first service (Core) to Events.
        include.get(1).setSelected(false);
        all(choose, JTextField.class).get(0).setText("Events");
      }
    });
    answer(choose, JOptionPane.OK_OPTION);
    logIn(dialog(Strings.PA_SECURITY), "admin", "admin");
    JOptionPane pasted = dialog("Paste");
    assertEquals("The services were pasted onto PA_B. Save its configuration to keep them.", pasted.getMessage());
    answer(pasted, JOptionPane.OK_OPTION);

    // Compared as sorted sets, so the order of the map's keys does not matter. Probes comes from
    // B's own configuration and Gateways is absent.
    assertEquals(new TreeSet<Object>(Arrays.asList("Events", "Probes")),
        new TreeSet<Object>(client().getServiceListHashMap("127.0.0.1", "" + b.port, "admin", "admin").keySet()));
    Vector events = processes(b, "Events");
    // Events holds both of Core's processes: ObjectServer first, and the second running, as
    // SyslogProbe was on A.
    assertEquals(2, events.size());
    assertEquals("ObjectServer", ((ProcessItem) events.get(0)).getProcessName());
    assertTrue(((ProcessItem) events.get(1)).isRunning());
  }

  /**
   * The repository's PA monitor (each agent's PAStatus handed to PAUpdateWorkers) and status check
   * (each PA handed to ConnectionPingWorkers), run in this JVM: a repository in a JVM of its own
   * checks once a minute, and its RMI interface has no PA status calls.
   */
  @Test public void repositoryFollowsEachAgentsStatusAsItChanges() throws Exception {
    final Agent a = agent("PA_A", null);
    // A wrong password fails the login, so the assertions below use a PAStatus logged in with the
    // right one.
    assertFalse(new PAStatus().login("127.0.0.1", "" + a.port, "admin", "wrong", false));
    final PAStatus status = new PAStatus();
    assertTrue(status.login("127.0.0.1", "" + a.port, "admin", "admin", false));
    assertArrayEquals(new int[] {2, 3}, status.getOverallStatus());
    ThreadPool monitor = new ThreadPool(40, PAUpdateWorker.class);
    ThreadPool check = new ThreadPool(20, ConnectionPingWorker.class);
    // One ping of the PA through the check pool; the test then waits for its status to become 2.
    check.performWork(a.pa);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return a.pa.getStatus() == 2;
      }
    });

    client().addServiceWithProcesses("127.0.0.1", "" + a.port, "admin", "admin", "Probes", 0, false,
        new Vector(Arrays.asList(new ProcessItem("Mttrapd", "localhost", "nco_p_mttrapd", false))));
    // After one service with one process is added, a single monitor pass changes the overall
    // status from {2, 3} to {3, 4}. The third entry of the table data is then Probes.
    monitor.performWork(status);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return Arrays.equals(new int[] {3, 4}, status.getOverallStatus());
      }
    });
    assertEquals("Probes", ((Object[]) status.getTableData()[2])[0]);

    // After the agent stops, one pass of each pool must give connection state 4 and PA status 3.
    client().stopProcessAgent("127.0.0.1", "" + a.port, "admin", "admin", 1);
    monitor.performWork(status);
    check.performWork(a.pa);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return status.getConnectionState() == 4 && a.pa.getStatus() == 3;
      }
    });
  }

  // ---- a user's hands

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    // Polls every 50 ms and fails after 10000 ms. The condition runs on the test thread.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end)
        fail("timed out");
      Thread.sleep(50);
    }
  }

  /** The option pane of the dialog with this title, once it shows. */
  private static JOptionPane dialog(final String title) throws Exception {
    // Each poll searches the open windows on the Swing thread. The pane found is the first
    // JOptionPane in the dialog; if several dialogs share the title, the last one seen wins.
    final JOptionPane[] pane = new JOptionPane[1];
    waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            for (Window w : Window.getWindows())
              if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
                pane[0] = find(w, JOptionPane.class);
          }
        });
        return pane[0] != null;
      }
    });
    return pane[0];
  }

  /** Chooses the option, and waits for the dialog to go. */
  private static void answer(final JOptionPane pane, final Object value) throws Exception {
    // The window is looked up before the value is set, because setting the value makes a
    // JOptionPane's dialog close itself. The wait then confirms it has gone.
    final Window w = SwingUtilities.getWindowAncestor(pane);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.setValue(value);
      }
    });
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return !w.isShowing();
      }
    });
  }

  private static void input(final JOptionPane pane, final Object value) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Sets the input value, which is what an input dialog returns, then answers OK as a user
        // would.
        pane.setInputValue(value);
      }
    });
    answer(pane, JOptionPane.OK_OPTION);
  }

  private static void logIn(final JOptionPane pane, final String user, final String password) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // JPasswordField extends JTextField, so every text field is reached here. Password fields
        // get the password and all others the user name.
        for (JTextField f : all(pane, JTextField.class))
          f.setText(f instanceof JPasswordField ? password : user);
      }
    });
    answer(pane, JOptionPane.OK_OPTION);
  }

  /** The button with this text or tool tip. */
  private static AbstractButton button(Container c, String name) {
    // Returns the first match in depth-first order, checking text or tool tip. It throws if none
    // matches, so a missing button fails the test at once.
    for (AbstractButton b : all(c, AbstractButton.class))
      if (name.equals(b.getText()) || name.equals(b.getToolTipText()))
        return b;
    throw new AssertionError("no button " + name);
  }

  private static <T> T find(Component c, Class<T> type) {
    List<T> found = all(c, type);
    // Returns the first match in depth-first order, checking the component itself first, or null
    // if there is none.
    return found.isEmpty() ? null : found.get(0);
  }

  private static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Walks getComponents recursively and collects every instance of the type, starting with c
    // itself.
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        found.addAll(all(child, type));
    return found;
  }

  /** Waits for the table to hold these rows, cells separated by |. */
  private static void rows(final JTable table, String... rows) throws Exception {
    final List<String> expected = Arrays.asList(rows);
    final List<String> shown = new ArrayList<String>();
    try {
      // Polls until the shown rows equal the expected ones. A null cell is appended as the text
      // "null", so a blank cell has to hold "" to match "||".
      waitFor(new Callable<Boolean>() {
        public Boolean call() throws Exception {
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              shown.clear();
              for (int r = 0; r < table.getRowCount(); r++) {
                StringBuilder row = new StringBuilder();
                for (int c = 0; c < table.getColumnCount(); c++)
                  row.append(c > 0 ? "|" : "").append(table.getValueAt(r, c));
                shown.add(row.toString());
              }
            }
          });
          return shown.equals(expected);
        }
      });
    } catch (AssertionError e) {
      // On timeout, the fail from waitFor is replaced by an assertEquals, whose message lists the
      // expected rows next to those last shown.
      assertEquals(expected, shown);
    }
  }

  private static String read(File f) throws IOException {
    // Read as UTF-8, the same charset the test used to write the agents' configuration files.
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }
}
