/*
 * Drives the alert notifier end to end. Each test starts an object server on a free local port,
 * with its data under a fresh temporary root, and launches AenApplicationContext.main against it.
 * It then works the sign-in dialog, the tray indicator's menu and the properties dialog from
 * outside the event thread. Rows and channel commands are written over JDBC by sql, and the
 * notifier's answers are awaited with waitFor, which polls on the event thread for up to 20
 * seconds. Browser and viewer launches go to a shell script that appends its arguments to
 * launched.txt. stopAll shuts the context down and disposes every window, so the next test begins
 * with none.
 */
package com.velvedex.aen;

import static com.velvedex.TestWindows.*;
import static org.junit.Assert.*;

import com.velvedex.TestWindows;
import com.velvedex.stubs.objectserver.ObjectServerStandIn;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.hsqldb.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The alert notifier's jobs, from its main against the object server stand-in, whose channel
 * messages and alerts.status rows the test adds as a user would: sign in, events as pop-ups and in
 * the history, properties kept over a restart, applications and "More..." opened in the chosen
 * browser or viewer, the poller signing in again after the server's restart, sign out and exit.
 */
public class AenTest {
  /**
   * A fresh folder for each test. It becomes velvedex.root, so the notifier's
   * config/aen.properties and the server's data last only as long as the test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private Server server;
  private int port;
  private File launched;
  private File browser;

  @Before public void startObjectServer() throws Exception {
    // Binding port 0 makes the system pick a free port; the socket is closed at once so the object
    // server can bind that port.
    ServerSocket s = new ServerSocket(0);
    port = s.getLocalPort();
    s.close();
    // Set before main runs, so the notifier looks for its config folder under the temporary root,
    // as applicationsAndMoreOpenInTheChosenBrowserOrViewer relies on.
    System.setProperty("velvedex.root", tmp.getRoot().getPath());
    // The server keeps its files in the os folder; thePollerSignsBackInWhenTheServerIsBack
    // restarts it on the same folder and port.
    server = ObjectServerStandIn.start("127.0.0.1", port, tmp.newFolder("os").getPath());
    launched = new File(tmp.getRoot(), "launched.txt");
    browser = new File(tmp.getRoot(), "browser.sh");
    Files.write(browser.toPath(), ("#!/bin/sh\necho \"$@\" >> " + launched + "\n").getBytes("UTF-8"));
    browser.setExecutable(true);
  }

  @After public void stopAll() throws Exception {
    // Shutdown and disposal run on the event thread, where the notifier's windows are made and
    // changed.
    onEdt(() -> {
      if (AenApplicationContext.appContext != null)
        AenApplicationContext.appContext.shutdown();
      for (Window w : Window.getWindows())
        w.dispose();
      return null;
    });
    // Cleared after shutdown so no context is carried from one test into the next.
    AenApplicationContext.appContext = null;
    // Stopped last, after the notifier has shut down.
    server.stop();
  }

  @Test public void signInRefusesAWrongPasswordThenConnects() throws Exception {
    // Started with the server's host:port as its only argument but not yet signed in, so the
    // indicator's tooltip reads Not connected.
    start("127.0.0.1:" + port);
    assertEquals("Not connected", indicator().jLabel2.getToolTipText());
    // A wrong password for root must bring up a message about the refused sign-in; message waits
    // for it and closes it.
    signIn("root", "wrong");
    message("refused the sign in of root");
    assertFalse(context().client.isConnected());

    // later, not click: this item opens the modal sign-in dialog, and a blocking doClick would
    // hold the event thread until that dialog closed.
    later(indicator().jMenuItem5);
    // The empty password is the one the server takes for root, as sql also uses it.
    signIn("root", "");
    waitFor("connected", () -> context().client.isConnected());
    assertEquals("Connected to 127.0.0.1:" + port + " as root", indicator().jLabel2.getToolTipText());
    assertSame(indicator().connectedImage, indicator().jLabel2.getIcon());
    // jMenuItem5 opens the sign-in, so it is off while connected and back on after sign-out (see
    // signOutAndExitFromTheMenu).
    assertFalse(indicator().jMenuItem5.isEnabled());
  }

  @Test public void eventsPopUpColouredBySeverityNewestMarkedAndInTheHistory() throws Exception {
    // Adds a channel Minor whose interest in alerts.status takes rows with Severity below 5, so
    // the severity 3 row inserted below also reaches the user.
    sql("insert into iduc_system.channel (ChannelName, Description, Paused) values ('Minor', 'Below critical', 0)",
        "insert into iduc_system.channel_interest (ChannelName, DatabaseName, TableName, FilterClause, SummaryColumns)"
        + " values ('Minor', 'alerts', 'status', 'Severity < 5', 'Node,Summary,Severity')");
    startAndSignIn();
    sql("insert into alerts.status (Identifier, Serial, Node, Summary, Severity, LastOccurrence) values"
        + " ('host9 link', 9, 'host9', 'Link down', 5, 0)");
    // Each insert is awaited before the next one, so the two pop-ups arrive in a known order.
    waitFor("a pop-up", () -> context().popupPanel.getComponentCount() == 1);
    sql("insert into alerts.status (Identifier, Serial, Node, Summary, Severity, LastOccurrence) values"
        + " ('host9 disk', 10, 'host9', 'Disk filling', 3, 0)");
    waitFor("two pop-ups", () -> context().popupPanel.getComponentCount() == 2);
    onEdt(() -> {
      // The newest pop-up sits at index 0, with the LATEST border; the one pushed below it gets
      // OLDER.
      AenMsgPanel newest = (AenMsgPanel) context().popupPanel.getComponent(0);
      AenMsgPanel older = (AenMsgPanel) context().popupPanel.getComponent(1);
      assertSame(AenMsgPanel.LATEST, newest.getBorder());
      assertSame(AenMsgPanel.OLDER, older.getBorder());
      assertTrue(newest.textLabel.getText().contains("Disk filling"));
      assertEquals(context().getColorForSeverity(3), newest.getBackground());
      // The older pop-up's text holds its node and the word Critical, and each pop-up's background
      // is the colour of its own severity, 5 or 3.
      assertTrue(older.textLabel.getText().contains("host9") && older.textLabel.getText().contains("Critical"));
      assertEquals(context().getColorForSeverity(5), older.getBackground());
      assertEquals(2, context().history.getRowCount());
      // Until the history is opened, the indicator counts unseen notifications and shows
      // messagesImage; jMenuItem3 opens the history and sets the icon back to connectedImage.
      assertEquals("2 new notifications", indicator().jLabel2.getToolTipText());
      assertSame(indicator().messagesImage, indicator().jLabel2.getIcon());
      indicator().jMenuItem3.doClick();
      assertTrue(context().historyFrame.isShowing());
      assertSame(indicator().connectedImage, indicator().jLabel2.getIcon());
      return null;
    });
  }

  @Test public void popUpsWithWrappedLinesShowWholeInTheirWindow() throws Exception {
    startAndSignIn();
    // Twelve copies of the phrase make a summary long enough to wrap onto several lines in a
    // pop-up.
    String summary = String.join(" ", java.util.Collections.nCopies(12, "interface flapping"));
    // Grows the stack from one pop-up to four and checks the layout after each one.
    for (int i = 1; i <= 4; i++) {
      sql("insert into alerts.status (Identifier, Serial, Node, Summary, Severity, LastOccurrence) values"
          + " ('host" + i + "', " + i + ", 'host" + i + "', '" + summary + "', 5, 0)");
      final int count = i;
      // The history's row count tells when the i-th event has been handled.
      waitFor("pop-up " + i, () -> context().history.getRowCount() == count);
      // from the first pop-up, alone, on
      onEdt(() -> {
        int windowHeight = context().popupWindow.getContentPane().getHeight();
        for (Component c : context().popupPanel.getComponents()) {
          javax.swing.JLabel line = ((AenMsgPanel) c).textLabel;
          // A JLabel holding HTML keeps its rendering View in the client property "html"; sizing
          // that view to the label's width gives the height the wrapped text needs.
          javax.swing.text.View html = (javax.swing.text.View) line.getClientProperty("html");
          html.setSize(line.getWidth(), 0);
          // More than two font heights shows the text really wrapped. The label must then be at
          // least that tall and must end inside the window's content pane, so no line is cut off.
          assertTrue(html.getPreferredSpan(javax.swing.text.View.Y_AXIS) > 2 * line.getFont().getSize());
          assertTrue(line.getHeight() >= html.getPreferredSpan(javax.swing.text.View.Y_AXIS));
          assertTrue(c.getY() + c.getHeight() <= windowHeight);
        }
        return null;
      });
    }
  }

  @Test public void propertiesAreSavedAndReadBackAtTheNextStart() throws Exception {
    startAndSignIn();
    // Tab 0 holds the channels, 1 the applications, 2 the messages and 3 the info panel, as the
    // casts in these tests use them.
    final AenPropertiesPanel props = openProperties();
    onEdt(() -> {
      AenFilterManager channels = (AenFilterManager) props.jTabbedPane1.getComponentAt(0);
      assertEquals("Critical", channels.model.getValueAt(0, 0));
      // Column 2 of the Critical row lists the summary columns its pop-ups show; it is saved as
      // popup.Critical.
      channels.model.setValueAt("Summary,Node", 0, 2);
      AenApplicationsPanel apps = (AenApplicationsPanel) props.jTabbedPane1.getComponentAt(1);
      apps.useWebtop.doClick();
      apps.webtopURL.setText("http://%host:9/wt");
      apps.browserPanel.browserName.setText(browser.getPath());
      ((AenMessagesPanel) props.jTabbedPane1.getComponentAt(2)).popupMax.setValue(3);
      // jButton1 accepts the dialog. The browser named is the script, which exists, so the dialog
      // closes.
      props.jButton1.doClick();
      assertFalse(props.getDialog().isShowing());
      return null;
    });
    onEdt(() -> {
      // The first context is shut down before start runs main a second time in the same JVM.
      context().shutdown();
      return null;
    });

    start();
    // No argument this time, so the server address can only come from the saved properties; the
    // sign-in is cancelled, as only the properties are checked.
    cancelSignIn();
    Hashtable p = AenApplicationContext.properties;
    // The address was saved from the first start's command line.
    assertEquals("127.0.0.1:" + port, p.get("system.objectserver"));
    assertEquals("webtop", p.get("system.application.launch"));
    assertEquals("http://%host:9/wt", p.get("system.application.webtop"));
    assertEquals(browser.getPath(), p.get("system.application.browser"));
    assertEquals("3", p.get("popup.max"));
    assertEquals("Summary,Node", p.get("popup.Critical"));
    assertEquals("Critical", p.get("channels"));
  }

  @Test public void propertiesNamingAMissingBrowserAreRefused() throws Exception {
    start("127.0.0.1:" + port);
    cancelSignIn();
    final AenPropertiesPanel props = openProperties();
    onEdt(() -> {
      AenApplicationsPanel apps = (AenApplicationsPanel) props.jTabbedPane1.getComponentAt(1);
      // useTEP is chosen with a browser path that does not exist, so OK must leave the dialog
      // open.
      apps.useTEP.doClick();
      apps.browserPanel.browserName.setText(new File(tmp.getRoot(), "nobrowser").getPath());
      props.jButton1.doClick();
      assertTrue(props.getDialog().isShowing());
      return null;
    });
    // The refusal comes as a message dialog, which is closed here before the properties are
    // cancelled.
    message("Problems locating the specified browser");
    onEdt(() -> {
      props.cancelButton.doClick();
      return null;
    });
  }

  @Test public void applicationsAndMoreOpenInTheChosenBrowserOrViewer() throws Exception {
    // The properties file is written before the first start: launch through webtop, with %host and
    // %port in the URL, and the script as browser.
    Properties p = new Properties();
    p.put("system.application.launch", "webtop");
    p.put("system.application.webtop", "http://%host:%port/webtop");
    p.put("system.application.browser", browser.getPath());
    new File(tmp.getRoot(), "config").mkdirs();
    OutputStream out = Files.newOutputStream(new File(tmp.getRoot(), "config/aen.properties").toPath());
    p.store(out, null);
    out.close();
    startAndSignIn();
    // A message command on the Critical channel gives a pop-up without any alerts.status row.
    sql("insert into iduc_system.channel_commands (ChannelName, Command, Sent, Message) values ('Critical', 'message', 1, 'Look')");
    waitFor("a pop-up", () -> context().popupPanel.getComponentCount() == 1);
    onEdt(() -> {
      AenMsgPanel popup = (AenMsgPanel) context().popupPanel.getComponent(0);
      // A click on the pop-up's text removes the pop-up and opens the webtop, with %host and %port
      // filled from the server's address.
      popup.textLabel.dispatchEvent(new MouseEvent(popup.textLabel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
      assertEquals(0, context().popupPanel.getComponentCount());
      return null;
    });
    // Every waitForLaunch lists all lines written so far, because the file keeps every launch.
    waitForLaunch("http://127.0.0.1:" + port + "/webtop");

    final AenPropertiesPanel props = openProperties();
    onEdt(() -> {
      AenInfoBit info = (AenInfoBit) props.jTabbedPane1.getComponentAt(3);
      // Chooses the info panel's second entry and presses its button, which must open the same
      // webtop URL a second time.
      info.jComboBox1.setSelectedIndex(1);
      info.infoPanel.jButton1.doClick();
      return null;
    });
    waitForLaunch("http://127.0.0.1:" + port + "/webtop", "http://127.0.0.1:" + port + "/webtop");
    onEdt(() -> {
      AenApplicationsPanel apps = (AenApplicationsPanel) props.jTabbedPane1.getComponentAt(1);
      apps.useEventList.doClick();
      apps.jTextField1.setText(browser.getPath() + " -server %host:%port -user %user");
      apps.wtBrowserButton.doClick();
      props.cancelButton.doClick();
      return null;
    });
    // Checked after Cancel, so this launch comes from the button press and not from saving the
    // properties.
    waitForLaunch("http://127.0.0.1:" + port + "/webtop", "http://127.0.0.1:" + port + "/webtop",
                  "-server 127.0.0.1:" + port + " -user root");
  }

  @Test public void thePollerSignsBackInWhenTheServerIsBack() throws Exception {
    startAndSignIn();
    // With the server gone, the poller reports the loss and the indicator shows activeImage.
    server.stop();
    waitFor("the loss shown", () -> indicator().jLabel2.getToolTipText().startsWith("Lost the object server"));
    assertSame(indicator().activeImage, indicator().jLabel2.getIcon());
    // Restarted on the same port and data folder, so the poller's next attempt can sign in again
    // with no user action.
    server = ObjectServerStandIn.start("127.0.0.1", port, new File(tmp.getRoot(), "os").getPath());
    waitFor("signed in again", () -> context().client.isConnected()
            && indicator().jLabel2.getToolTipText().startsWith("Connected"));
    // A new message then shows the renewed session also delivers events.
    sql("insert into iduc_system.channel_commands (ChannelName, Command, Sent, Message) values ('Critical', 'message', 1, 'Back')");
    waitFor("a pop-up", () -> context().popupPanel.getComponentCount() == 1);
  }

  @Test public void signOutAndExitFromTheMenu() throws Exception {
    startAndSignIn();
    onEdt(() -> {
      // jMenuItem4 signs out: the client disconnects, the tooltip goes back to Not connected and
      // the sign-in item is on again.
      indicator().jMenuItem4.doClick();
      assertFalse(context().client.isConnected());
      assertEquals("Not connected", indicator().jLabel2.getToolTipText());
      assertTrue(indicator().jMenuItem5.isEnabled());
      return null;
    });

    // Exit ends the JVM, so it runs in a child process with this class path and root; its output
    // goes to exit.out.
    File out = new File(tmp.getRoot(), "exit.out");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Dvelvedex.root=" + tmp.getRoot().getPath(), "-cp", System.getProperty("java.class.path"),
        ExitDriver.class.getName(), "127.0.0.1:" + port).redirectErrorStream(true).redirectOutput(out).start();
    // Waits up to 30 seconds for the child to end; destroyForcibly has no effect on a process that
    // has already ended.
    boolean ended = p.waitFor(30, TimeUnit.SECONDS);
    p.destroyForcibly();
    String output = new String(Files.readAllBytes(out.toPath()), "UTF-8");
    // Passes only if the child ended in time with status 0 after printing signed in. && stops
    // before exitValue when ended is false.
    assertTrue(output, ended && p.exitValue() == 0 && output.contains("signed in"));
  }

  /** Starts the notifier in a JVM of its own, signs in and picks Exit from the indicator's menu. */
  public static class ExitDriver {
    public static void main(String[] args) throws Exception {
      AenApplicationContext.main(args);
      // signIn, waitFor and later are static so this driver can use them in its own JVM.
      signIn("root", "");
      waitFor("connected", () -> context().client.isConnected());
      System.out.println("signed in");
      // Clicked without waiting, as the item's action ends the JVM.
      later(indicator().jMenuItem1);
      // If Exit does nothing, the driver ends with status 3 after 20 seconds, so status 0 can only
      // come from the notifier's own exit.
      Thread.sleep(20000);
      System.exit(3);
    }
  }

  // ---- helpers

  private void start(String... args) throws Exception {
    // The tests pass either the server's host:port or no argument at all.
    AenApplicationContext.main(args);
  }

  private void startAndSignIn() throws Exception {
    // Starts, signs in as root with the empty password, and waits until the client reports a
    // connection.
    start("127.0.0.1:" + port);
    signIn("root", "");
    waitFor("connected", () -> context().client.isConnected());
  }

  static AenApplicationContext context() {
    return AenApplicationContext.getContext();
  }

  static AenUnixIndicator indicator() {
    // Casts the tray to AenUnixIndicator, whose label, images and menu items the tests read.
    return (AenUnixIndicator) context().tray;
  }

  /** Fills in the sign-in dialog when it shows and presses Log In. */
  static void signIn(final String user, final String password) throws Exception {
    // The dialog may show a little after main or a menu click returns, so it is polled for first.
    waitFor("the sign-in dialog", () -> signInPanel() != null);
    onEdt(() -> {
      AenSignInDialog panel = signInPanel();
      panel.userIdTextField.setText(user);
      panel.passwordField.setText(password);
      panel.validateSettings();
      panel.okButton.doClick();
      return null;
    });
  }

  private void cancelSignIn() throws Exception {
    waitFor("the sign-in dialog", () -> signInPanel() != null);
    onEdt(() -> {
      signInPanel().cancelButton.doClick();
      return null;
    });
  }

  static AenSignInDialog signInPanel() {
    // The sign-in panel is found as the content of a showing dialog, or null if none shows.
    return (AenSignInDialog) shown(AenSignInDialog.class);
  }

  /** Picks Properties from the menu and returns the panel once its dialog shows. */
  private AenPropertiesPanel openProperties() throws Exception {
    // later, not click: Properties opens a modal dialog, and a blocking doClick would wait on the
    // event thread until that dialog closed.
    later(indicator().jMenuItem2);
    waitFor("the properties", () -> shown(AenPropertiesPanel.class) != null);
    return (AenPropertiesPanel) shown(AenPropertiesPanel.class);
  }

  /** Waits for a message dialog holding the text and closes it. */
  private void message(final String text) throws Exception {
    // A JOptionPane's dialog holds the pane as the first component of its content pane; disposing
    // the dialog ends its modal wait.
    waitFor("a message with " + text, () -> {
      for (Window w : Window.getWindows()) {
        Component c = w.isShowing() && w instanceof JDialog ? ((JDialog) w).getContentPane().getComponent(0) : null;
        // toString on the message covers messages given as text or as another object.
        if (c instanceof JOptionPane && ((JOptionPane) c).getMessage().toString().contains(text)) {
          w.dispose();
          return true;
        }
      }
      return false;
    });
  }

  /** The first component of that type in the content of a showing dialog. */
  static Component shown(Class<?> type) {
    for (Window w : Window.getWindows()) {
      // Only the first component of each showing JDialog's content pane is checked, and dialogs
      // with an empty content pane are skipped.
      if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0) {
        Component c = ((JDialog) w).getContentPane().getComponent(0);
        if (type.isInstance(c))
          return c;
      }
    }
    return null;
  }

  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    // Allows 20 seconds for each wait, enough for the notifier's polling and the server's restart.
    TestWindows.waitFor(what, 20000, condition);
  }

  /** Waits until the browser or viewer has been started with these arguments, one start a line. */
  private void waitForLaunch(String... lines) throws Exception {
    // The lines are joined with newlines and the file is trimmed, so the last echo's trailing
    // newline does not count; the file must hold exactly these launches.
    final String expected = String.join("\n", lines);
    waitFor("the launch of " + expected, () -> launched.exists()
            && new String(Files.readAllBytes(launched.toPath()), "UTF-8").trim().equals(expected));
  }

  /** Runs the statements on the object server as root, as a user would. */
  private void sql(String... statements) throws Exception {
    // Loads the JDBC driver by class name, then connects as the same root user with the empty
    // password the tests sign in with.
    Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
    Properties p = new Properties();
    p.put("USER", "root");
    p.put("PASSWORD", "");
    Connection conn = DriverManager.getConnection("jdbc:sybase:Tds:127.0.0.1:" + port, p);
    try {
      // Each statement gets its own Statement, which closes with the connection.
      for (String s : statements)
        conn.createStatement().executeUpdate(s);
    } finally {
      // The connection is closed even when a statement fails, and the failure still reaches the
      // test.
      conn.close();
    }
  }
}
