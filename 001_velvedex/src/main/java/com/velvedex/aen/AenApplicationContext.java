/*
 * Runs the alert notifier. main loads the settings and lets a command-line host:port replace the
 * object server, all on the event thread. It then builds the single context and queues the sign-in
 * dialog. The context answers the indicator's menu and opens client sessions. It receives events
 * and lost connections from the current client and moves each onto the event thread through onEDT
 * before it touches the history table, the unseen count, the indicator or the pop-ups. One static
 * properties table is shared by every part: the defaults go in first, the user's file overwrites
 * them, and saveProperties writes the whole table back.
 */
package com.velvedex.aen;

import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The alert notifier's controller and its start. It keeps the properties (aen.properties under
 * Lib.getUserRoot(), over the defaults), builds the indicator (the native AenIndicator on Windows,
 * the Swing AenUnixIndicator elsewhere) and answers its menu: signs in to the object server of the
 * properties through an AenIDUCClient, shows the events of the subscribed channels as pop-ups and
 * in the history, opens the properties dialog and, when the connection is lost, lets an AenOSPoller
 * sign in again once the server answers.
 *
 * Start: AenApplicationContext [host:port]; the argument stands for the properties' object server
 * in this run. The sign-in dialog opens at once.
 */
public class AenApplicationContext implements AenIndicatorListener {

  /**
   * Loading reads the settings under this name, and saveProperties writes them under this name in
   * Lib.getUserRoot().
   */
  static final String PROPERTIES_FILE = "aen.properties";

  /**
   * Indicator states passed to tray.update: signed out or lost, connected with nothing unseen, and
   * connected with unseen notifications.
   */
  static final int NOT_CONNECTED = 102;
  static final int CONNECTED = 103;
  static final int NOTIFICATIONS = 104;

  /**
   * resetDefaultProperties copies these pairs before the saved file is merged, so a key missing
   * from the file keeps its value here; expand fills %host in the addresses from
   * system.objectserver.
   */
  static final String[][] DEFAULTS = {
      {"system.objectserver", "127.0.0.1:4100"},
      {"system.objectserver.ssl", "false"},
      {"system.objectserver.user", "root"},
      {"system.application.launch", AenApplicationsPanel.EVENT_LIST},
      {"system.application.eventlist", "nco_event"},
      {"system.application.webtop", "http://%host:8080/webtop"},
      {"system.application.tep", "http://%host:1920/"},
      {"system.application.browser", ""},
      {"popup.enabled", "true"},
      {"popup.timeout", "10"},
      {"popup.max", "5"},
      {"popup.topdown", "true"},
      {"history.max", "100"}};

  /** Severity 0 (clear), 1 (indeterminate), 2 (warning), 3 (minor), 4 (major), 5 (critical). */
  static final Color[] SEVERITY_COLORS = {new Color(128, 224, 128), new Color(208, 160, 255),
      new Color(128, 200, 255), Color.yellow, Color.orange, new Color(255, 96, 96)};

  /**
   * Set once by main; the static helpers reach the running notifier through it, and getFrame and
   * getFilterManager return null until it is set.
   */
  static AenApplicationContext appContext;
  /**
   * Shared settings table, passed as it is to the properties panel's setSharedData and read again
   * by every launcher and check.
   */
  static TypedHashtable properties = new TypedHashtable();
  /**
   * Credentials of the last sign-in, kept static so the static signInCore can sign in again
   * without asking; expand also uses user for %user.
   */
  static String user = "";
  static String password = "";

  AenTray tray;
  JFrame frame = new JFrame("Alert Notifier");
  /**
   * Current session; signInCore replaces it only after a connect and subscribe succeed, and
   * eventArrived and connectionLost drop messages from any other client.
   */
  AenIDUCClient client = new AenIDUCClient();
  AenFilterManager filterManager = new AenFilterManager();
  /**
   * Null until the first lost connection; a new one is made for each loss, and it is stopped on
   * sign-out and on shutdown.
   */
  AenOSPoller poller;
  /**
   * Notifications since the history was last opened; shown in the indicator text and reset by
   * showHistory and forcedSignOut.
   */
  int unseen = 0;
  JWindow popupWindow = new JWindow();
  JPanel popupPanel = new JPanel();
  /**
   * Lays out the pop-up stack; the newest pop-up is component 0, so the oldest is always the last
   * component.
   */
  AenDelayedVerticalLayout popupLayout = new AenDelayedVerticalLayout(2);
  /**
   * One column of AenTimedEvent values, newest in row 0; it is read-only, so a double-click opens
   * the application instead of starting an edit.
   */
  DefaultTableModel history = new DefaultTableModel(new String[] {"Notifications"}, 0) {
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  JTable historyTable = new JTable(history);
  JFrame historyFrame = new JFrame("Alert Notifier History");

  /**
   * Runs the event list command after expand fills %host, %port and %user; a failure is shown in a
   * non-blocking dialog and returned as LAUNCH_FAILED.
   */
  static final AenApplicationLauncher EVENT_LIST_LAUNCHER = new AenDefaultLauncher() {
    public int launch(Hashtable config) {
      String command = expand((String) config.get("system.application.eventlist"), config);
      try {
        OpSys.openDocument(command, "", false);
        return LAUNCH_OK;
      } catch (Exception e) {
        showError("Runtime Error", "Could not launch \n\n" + command);
        return LAUNCH_FAILED;
      }
    }
  };

  /**
   * Opens the address under system.application plus the launch value, e.g. launch "tep" reads
   * system.application.tep, in the configured browser; an empty browser setting fails before
   * anything starts.
   */
  static final AenApplicationLauncher BROWSER_LAUNCHER = new AenDefaultLauncher() {
    public int launch(Hashtable config) {
      String browser = (String) config.get("system.application.browser");
      if (browser.trim().equals("")) {
        showError("system.application.browser", " Browser not specified\n");
        return LAUNCH_FAILED;
      }
      String url = (String) config.get("system.application." + config.get("system.application.launch"));
      return spawnBrowser(browser, expand(url, config)) ? LAUNCH_OK : LAUNCH_FAILED;
    }
  };

  /**
   * invokeAndWait makes the properties and appContext ready before the sign-in is queued, so
   * signIn never sees a null context; both run on the event thread because they build Swing
   * components.
   */
  public static void main(final String[] args) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        loadProperties();
        // The override lasts for this run, but a successful sign-in saves the whole table and so
        // writes it into the file.
        if (args.length > 0)
          properties.put("system.objectserver", args[0]);
        appContext = new AenApplicationContext();
      }
    });
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        appContext.signIn();
      }
    });
  }

  AenApplicationContext() {
    // Windows gets the native indicator and other systems the Swing one; showSignedOut then puts
    // it in the signed-out state with Sign in enabled.
    tray = OpSys.isWindows() ? (AenTray) new AenIndicator(NOT_CONNECTED, "Not connected")
                             : new AenUnixIndicator(NOT_CONNECTED, "Not connected");
    tray.addAenIndicatorListener(this);
    showSignedOut("Not connected");
    tray.enableHistory();
    tray.enableProperties();
    tray.show();
    popupPanel.setLayout(popupLayout);
    popupPanel.setBackground(Color.white);
    popupWindow.getContentPane().add(popupPanel);
    popupWindow.setAlwaysOnTop(true);
    // made displayable, so that its layout runs before it is first shown
    popupWindow.pack();
    historyTable.setDefaultRenderer(Object.class, new AenTableRenderer());
    historyTable.setRowHeight(22);
    // A double-click anywhere in the history opens the application chosen in the saved properties,
    // not one tied to the clicked event.
    historyTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
          launchApplication(properties);
      }
    });
    historyFrame.getContentPane().add(new JScrollPane(historyTable));
    historyFrame.setSize(640, 320);
  }

  public static AenApplicationContext getContext() {
    return appContext;
  }

  public AenIDUCClient getCurrentClient() {
    return client;
  }

  // ---- the indicator's menu

  public void onAenIndicatorMouseLocation(int x, int y) {
  }

  /**
   * A plain click opens the history, which also clears the unseen count.
   */
  public void onAenIndicatorClicked(AenTray tray) {
    showHistory();
  }

  public void onAenIndicatorSignIn(AenTray tray) {
    signIn();
  }

  public void onAenIndicatorSignOut(AenTray tray) {
    // Stops any polling left from a lost connection before the session is closed.
    if (poller != null)
      poller.stopPolling();
    forcedSignOut();
  }

  public void onAenIndicatorHistory(AenTray tray) {
    showHistory();
  }

  public void onAenIndicatorProperties(AenTray tray) {
    showProperties();
  }

  public void onAenIndicatorExit(AenTray tray) {
    // Releases the client, windows and indicator before the VM exits.
    shutdown();
    System.exit(0);
  }

  // ---- session

  /** Asks for the user and password, then signs in; a refusal is shown. */
  void signIn() {
    AenSignInDialog dlg = new AenSignInDialog(frame, "Sign in", true, null);
    dlg.setUserName(properties.getString("system.objectserver.user"));
    dlg.validateSettings();
    dlg.getDialog().setTitle("Sign in to " + properties.getString("system.objectserver"));
    dlg.getDialog().setModal(true);
    dlg.getDialog().setVisible(true);
    // The dialog is modal, so this check runs only after the user has closed it.
    if (dlg.wasCanceled())
      return;
    // The credentials are stored before trying, so signInCore and later sign-ins use them even
    // when this attempt fails.
    user = dlg.getUserName();
    password = dlg.getPassword();
    try {
      signInCore();
      // The user name is saved only after a successful sign-in; the save also writes every other
      // setting in the table.
      properties.put("system.objectserver.user", user);
      saveProperties();
    } catch (Exception e) {
      showError("Sign in", e.getMessage());
    }
  }

  /** Signs in with the user and password given last and subscribes to the chosen channels. */
  public static void signInCore() throws Exception {
    final AenApplicationContext ctx = getContext();
    String[] server = server();
    // A fresh client is built so the current one stays in place until the new session is connected
    // and subscribed; if connect throws, nothing changes.
    AenIDUCClient c = new AenIDUCClient();
    c.connect(server[0], server[1], properties.isTrue("system.objectserver.ssl"), user, password);
    try {
      c.subscribe(ctx.filterManager.getSubscribedChannels(c.getChannels()));
    } catch (Exception e) {
      c.close();
      throw e;
    }
    // Assigned only after both steps succeed; from here eventArrived and connectionLost accept
    // messages from c.
    ctx.client = c;
    // signInCore is public and static and may be called from any thread, so the indicator is
    // updated through onEDT.
    onEDT(new Runnable() {
      public void run() {
        ctx.showSignedIn();
      }
    });
  }

  /** Closes the session without asking; the menu offers Sign in again. */
  public void forcedSignOut() {
    // The client is closed on the calling thread; only the Swing state moves to the event thread.
    client.close();
    onEDT(new Runnable() {
      public void run() {
        unseen = 0;
        showSignedOut("Not connected");
      }
    });
  }

  /** The client's connection failed: shows it and polls the server to sign in again. */
  void connectionLost(AenIDUCClient lost, String reason) {
    // Ignores failures of a client that is no longer current, such as one replaced by a newer
    // sign-in.
    if (lost != client)
      return;
    final String text = "Lost the object server " + properties.getString("system.objectserver");
    logError(20, text + ": " + reason);
    onEDT(new Runnable() {
      public void run() {
        showSignedOut(text + ", waiting for it");
      }
    });
    String[] server = server();
    // Each loss gets a poller built from the server as it stands in the properties; as a daemon
    // thread it does not keep the VM running.
    poller = new AenOSPoller(server[0], server[1], properties.isTrue("system.objectserver.ssl"));
    poller.setDaemon(true);
    poller.startPolling();
  }

  void showSignedIn() {
    tray.update(CONNECTED, "Connected to " + properties.getString("system.objectserver") + " as " + user);
    tray.disableSignIn();
    tray.enableSignOut();
  }

  void showSignedOut(String text) {
    tray.update(NOT_CONNECTED, text);
    tray.enableSignIn();
    tray.disableSignOut();
  }

  /** host and port of the properties' object server (host:port). */
  static String[] server() {
    String s = properties.getString("system.objectserver");
    int colon = s.lastIndexOf(':');
    return new String[] {s.substring(0, Math.max(colon, 0)), s.substring(colon + 1)};
  }

  // ---- events

  /** An event of a subscribed channel: into the history, the indicator and a pop-up. */
  void eventArrived(final AenIDUCClient from, final AenTimedEvent event) {
    // The history model and pop-ups are Swing state, so the work runs on the event thread; the
    // client check there drops events from a session replaced in between.
    onEDT(new Runnable() {
      public void run() {
        if (from != client)
          return;
        // Learning first lets the Channels tab and the pop-up map know this event's summary
        // columns.
        filterManager.learn(event.getEvent());
        history.insertRow(0, new Object[] {event});
        trimHistory();
        unseen++;
        tray.update(NOTIFICATIONS, unseen + " new notification" + (unseen == 1 ? "" : "s"));
        if (properties.isTrue("popup.enabled")) {
          // Added at index 0 so the newest pop-up is first and layoutPopups drops from the end;
          // popup.timeout is parsed as an integer for each pop-up.
          popupPanel.add(new AenMsgPanel(event, Integer.parseInt(properties.getString("popup.timeout"))), 0);
          layoutPopups();
        }
      }
    });
  }

  /**
   * Removes the last row, the oldest, until at most history.max remain, e.g. 101 rows with a
   * maximum of 100 loses one row; the limit is read on each pass.
   */
  void trimHistory() {
    while (history.getRowCount() > Integer.parseInt(properties.getString("history.max")))
      history.removeRow(history.getRowCount() - 1);
  }

  void removePopup(AenMsgPanel panel) {
    // The timer is stopped before the panel is removed, so it cannot fire for a panel that is no
    // longer shown.
    if (panel.timer != null)
      panel.timer.stop();
    popupPanel.remove(panel);
    layoutPopups();
  }

  /** Keeps at most popup.max pop-ups and fits their window, at the top right, to them. */
  void layoutPopups() {
    int max = Integer.parseInt(properties.getString("popup.max"));
    // Drops the last components, the oldest, until popup.max remain, and stops each one's timer.
    while (popupPanel.getComponentCount() > max) {
      AenMsgPanel oldest = (AenMsgPanel) popupPanel.getComponent(popupPanel.getComponentCount() - 1);
      if (oldest.timer != null)
        oldest.timer.stop();
      popupPanel.remove(oldest);
    }
    // With no pop-ups left the window is hidden rather than sized to nothing.
    if (popupPanel.getComponentCount() == 0) {
      popupWindow.setVisible(false);
      return;
    }
    popupLayout.setTopDown(properties.isTrue("popup.topdown"));
    int width = popupLayout.getMaxComponentWidth();
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // the pop-ups' lines wrap at the width they are laid out at, so that comes before the height
    popupWindow.setSize(width, popupWindow.getHeight());
    popupWindow.validate();
    // Placed 8 pixels from the right edge and 40 from the top, e.g. a 1920-pixel screen and width
    // 300 give x 1612.
    popupWindow.setBounds(screen.width - width - 8, 40, width,
                          popupLayout.preferredLayoutSize(popupPanel).height);
    popupWindow.validate();
    popupWindow.repaint();
    popupWindow.setVisible(true);
  }

  void showHistory() {
    // Opening the history counts everything as seen; the indicator returns to Connected only while
    // the client is connected, so a lost or signed-out text stays.
    unseen = 0;
    if (client.isConnected())
      showSignedIn();
    historyFrame.setVisible(true);
    historyFrame.toFront();
  }

  public Color getColorForSeverity(int severity) {
    // Severities outside 0 to 5, e.g. -1 or 6, give null.
    return severity >= 0 && severity < SEVERITY_COLORS.length ? SEVERITY_COLORS[severity] : null;
  }

  // ---- properties

  void showProperties() {
    // A new panel is built each time; all tabs get the one properties table through setSharedData,
    // and doRefresh fills them before the dialog is shown.
    AenPropertiesPanel panel = new AenPropertiesPanel(frame, "Alert Notifier Properties", false);
    panel.addTab(filterManager, AenPropertiesPanel.CHANNELS_TAB);
    panel.addTab(new AenApplicationsPanel(), AenPropertiesPanel.APPLICATIONS_TAB);
    panel.addTab(new AenMessagesPanel(), AenPropertiesPanel.MESSAGES_TAB);
    panel.addTab(new AenInfoBit(), AenPropertiesPanel.INFO_TAB);
    AenInfoPanel about = new AenInfoPanel();
    about.setFixedText("Alert Notifier\nVersion 8.1.0\nJava " + System.getProperty("java.version"));
    about.setVariableText(client.isConnected() ? "Signed in to " + properties.getString("system.objectserver")
                          + " as " + user : "Not signed in");
    about.setURL("");
    panel.addTab(about, AenPropertiesPanel.ABOUT_TAB);
    panel.setSharedData(properties);
    panel.doRefresh();
    AenDialog dialog = panel.getDialog();
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
  }

  static void loadProperties() {
    // Defaults go in first and the file goes on top, so a key absent from the file falls back to
    // its default.
    resetDefaultProperties();
    properties.putAll(Lib.openPropertiesForRead(PROPERTIES_FILE));
  }

  public static void saveProperties() {
    // The whole table, defaults included, is copied into java.util.Properties for its store
    // format.
    Properties p = new Properties();
    p.putAll(properties);
    File file = new File(Lib.getUserRoot(), PROPERTIES_FILE);
    // Creates the user root when it is missing so that the first save can succeed.
    file.getParentFile().mkdirs();
    try {
      OutputStream out = new FileOutputStream(file);
      try {
        p.store(out, "Alert notifier");
      } finally {
        // Closed in finally so a failing store does not leave the stream open.
        out.close();
      }
    } catch (Exception e) {
      // The error is logged and shown but not thrown, so callers such as signIn go on as usual.
      logError(30, e.getMessage());
      showError("Configuration Setting", "Could not save the properties in " + file);
    }
  }

  public static void resetDefaultProperties() {
    // Clearing first drops every key outside DEFAULTS, such as channels and the popup filters.
    properties.clear();
    for (int i = 0; i < DEFAULTS.length; i++)
      properties.put(DEFAULTS[i][0], DEFAULTS[i][1]);
  }

  /** Applies the properties: subscriptions, pop-ups and history. */
  public static void postProcessProperties() {
    AenApplicationContext ctx = getContext();
    // Called after the properties change: the pop-up and history limits apply at once to what is
    // shown, and a connected session subscribes again to the channel choice.
    ctx.layoutPopups();
    ctx.trimHistory();
    if (ctx.client.isConnected()) {
      try {
        ctx.client.subscribe(ctx.filterManager.getSubscribedChannels(ctx.client.getChannels()));
      } catch (Exception e) {
        logError(31, e.getMessage());
        showError("Channels", "Could not subscribe to the chosen channels\n\n" + e.getMessage());
      }
    }
  }

  /** True when the object server and the chosen application are set up; else shows why if asked. */
  public static boolean checkApplicationProperties(boolean showErrors) {
    // Checks stop at the first problem, in this order: server format, then the chosen program or
    // address, then the browser for the address choices.
    String problem = null;
    String launch = properties.getString("system.application.launch");
    String browser = getBrowser().trim();
    if (!properties.getString("system.objectserver").matches("[^:\\s]+:\\d+"))
      problem = " Give the object server as host:port\n";
    else if (AenApplicationsPanel.EVENT_LIST.equals(launch)) {
      if (properties.getString("system.application.eventlist").length() == 0)
        problem = " Event list program not specified\n";
    } else if (properties.getString("system.application." + launch).length() == 0)
      problem = " Address not specified\n";
    else if (browser.equals(""))
      problem = " Browser not specified\n";
    else if (!Lib.fileExists(browser))
      problem = " Problems locating the specified browser\n";
    if (problem != null && showErrors)
      showError("Configuration Setting", problem);
    return problem == null;
  }

  static AenFilterManager getFilterManager() {
    return appContext == null ? null : appContext.filterManager;
  }

  // ---- applications and browser

  /** Opens the application that config chooses; the launcher shows a failure. */
  static int launchApplication(Hashtable config) {
    // Any launch value other than the event list goes to the browser launcher, which finds the
    // address at system.application plus that value.
    if (AenApplicationsPanel.EVENT_LIST.equals(config.get("system.application.launch")))
      return EVENT_LIST_LAUNCHER.launch(config);
    return BROWSER_LAUNCHER.launch(config);
  }

  /** Replaces %host, %port and %user with the object server of config and the signed-in user. */
  static String expand(String text, Hashtable config) {
    String s = (String) config.get("system.objectserver");
    int colon = s.lastIndexOf(':');
    return text.replace("%host", s.substring(0, Math.max(colon, 0)))
        .replace("%port", s.substring(colon + 1)).replace("%user", user);
  }

  public static String getBrowser() {
    return properties.getString("system.application.browser");
  }

  public static boolean spawnBrowser(String browser, String url) {
    // A failure is logged, shown without blocking and returned as false instead of being thrown.
    try {
      OpSys.openDocument(browser, url, false);
      return true;
    } catch (Exception e) {
      logError(12, e.getMessage());
      showError("Runtime Error", "Could not launch \n\n" + browser + " " + url);
      return false;
    }
  }

  // ---- shared helpers

  public static JFrame getFrame() {
    return appContext == null ? null : appContext.frame;
  }

  public static boolean hasConversion(String column) {
    // Looks in the current client's conversions, keyed by column name and then by integer value.
    return appContext.client.conversions.containsKey(column);
  }

  public static String getConversionFor(String column, int value) {
    // Expects the column to be present, as hasConversion checks; a value with no entry comes back
    // as its number, e.g. 5 gives "5".
    Object text = ((Hashtable) appContext.client.conversions.get(column)).get(new Integer(value));
    return text == null ? String.valueOf(value) : text.toString();
  }

  public static boolean isDebugMode() {
    // True only when the aen.debug system property is "true", ignoring case.
    return Boolean.getBoolean("aen.debug");
  }

  public static void logError(int code, String message) {
    Lib.log(200, "Alert notifier error " + code + ": " + message);
  }

  public static void showError(String title, String message) {
    showMessage(title, message, JOptionPane.ERROR_MESSAGE);
  }

  public static void showWarning(String title, String message) {
    showMessage(title, message, JOptionPane.WARNING_MESSAGE);
  }

  /** Messages do not block: the notifier goes on with its events while one is shown. */
  static void showMessage(final String title, final String message, final int type) {
    onEDT(new Runnable() {
      public void run() {
        // The message is trimmed, so the leading space and trailing newline that callers add are
        // dropped; the parent frame is null before the context exists.
        JDialog dialog = new JOptionPane(message.trim(), type).createDialog(getFrame(), title);
        dialog.setModal(false);
        dialog.setVisible(true);
      }
    });
  }

  public static boolean getConfirmation(String title, String message) {
    // Waits for the answer, unlike showMessage; only Yes returns true, and closing the dialog
    // counts as No.
    return JOptionPane.showConfirmDialog(getFrame(), message, title, JOptionPane.YES_NO_OPTION)
        == JOptionPane.YES_OPTION;
  }

  public static Font enBoldenFont(Font font, int size) {
    return font.deriveFont(Font.BOLD, (float) size);
  }

  static void onEDT(Runnable r) {
    // Runs at once when already on the event thread, keeping order with the caller; from any other
    // thread the runnable is queued.
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }

  /** Signs out and closes the notifier's windows and indicator, as Exit does before it ends. */
  void shutdown() {
    // Same order as sign-out: polling stops, then the session closes, then the windows and
    // indicator are released.
    if (poller != null)
      poller.stopPolling();
    client.close();
    popupWindow.dispose();
    historyFrame.dispose();
    tray.removeAenIndicatorListener(this);
    tray.hide();
    frame.dispose();
  }
}
