/*
 * Starts the configuration client once for the whole class under a temporary velvedex.root.
 * Everything it prints while starting is copied into startLog and still written to the console.
 * The tests then drive its menus, tool bar, tree and desktop as a user would. Most of them go
 * through choose, which opens a menu on the event thread and clicks an enabled item, and then
 * check the windows, desktop frames and item states that follow. The client and its frames outlive
 * each test, so closeWindows closes open menus and disposes every other showing window and every
 * desktop frame titled Test.
 */
package com.velvedex.centralconfig;

import static com.velvedex.TestWindows.*;
import static org.junit.Assert.*;

import com.velvedex.TestWindows;
import com.velvedex.centralconfig.swing.ConfigTree;
import com.velvedex.common.repository.BasicHost;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmDraggableNode;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration client's start and menus, driven from its menu bar as a user drives
 * it. The client starts once, as the README starts it, on a fresh user root; what it prints while
 * starting is kept. (Files dropped on the desktop and tree: ServicesTest.)
 */
public class ClientTest {
  /**
   * A class rule, since the client starts once and keeps the same root for every test.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  static String startLog;
  static boolean fileEditorsOnAtStart;

  @BeforeClass public static void startClient() throws Exception {
    System.setProperty("velvedex.root", tmp.getRoot().getPath());
    // The console streams are kept and put back in finally, so later output goes only to the
    // console even if main throws.
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Autoflush is set, so output printed while starting reaches both the console and the copy as
    // it is written.
    System.setOut(new PrintStream(tee(out, log), true));
    System.setErr(new PrintStream(tee(err, log), true));
    try {
      ConfigurationContext.main(new String[0]);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    startLog = log.toString();
    // Read right after start, before any test can change what the item depends on.
    fileEditorsOnAtStart = onEdt(() -> item("Tools", "File Editors...").isEnabled());
  }

  /** Closes the windows a test opened, and its desktop frames. */
  @After public void closeWindows() throws Exception {
    onEdt(() -> {
      // Closes any menu left open before the windows go.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      // The main frame is kept for the next tests; every other showing window is disposed.
      for (Window w : Window.getWindows())
        if (w != ConfigurationContext.getApplicationFrame() && w.isShowing())
          w.dispose();
      // Only frames opened through show carry a Test title, so the client's own frames stay.
      for (JInternalFrame f : desktop().getAllFrames())
        if (f.getTitle().startsWith("Test "))
          f.dispose();
      return null;
    });
  }

  @Test public void startOpensTheMainWindowWithItsPartsAndNoException() throws Exception {
    // The whole start log is the failure message, so a failure shows what was printed.
    assertFalse(startLog, startLog.contains("Exception"));
    // its GoNoGo saw the file editor service, installed after the menus were made
    assertTrue(fileEditorsOnAtStart);
    JFrame frame = ConfigurationContext.getApplicationFrame();
    assertTrue(onEdt(() -> frame.isShowing()));

    // (the hidden items' holder has no label)
    List<String> menus = new ArrayList<String>();
    JMenuBar bar = frame.getJMenuBar();
    // Menus with empty text are skipped; the others must appear in exactly this order.
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i).getText().length() > 0)
        menus.add(bar.getMenu(i).getText());
    assertEquals(Arrays.asList("File", "Edit", "View", "Repository", "Agents", "Packages", "Tools",
        "Actions", "Window", "Help"), menus);

    // the tool bar's buttons have no images: each tells what it does in its tooltip
    JToolBar toolBar = ConfigurationContext.getMenuProvider().getToolbar();
    assertTrue(onEdt(() -> toolBar.isShowing()));
    List<AbstractButton> buttons = all(toolBar, AbstractButton.class);
    assertFalse(buttons.isEmpty());
    // Every button needs a tooltip, and a failure names the button by its action command.
    for (AbstractButton b : buttons)
      assertNotNull(b.getActionCommand(), b.getToolTipText());

    ConfigTree tree = ConfigurationContext.getConfigTree();
    assertTrue(onEdt(() -> tree.isShowing()));
    // Until someone logs on, the tree's root holds the text Not logged on.
    assertEquals("Not logged on", tree.getRootNode().getUserObject());
    // The tree's scroll pane must be wider than 100 pixels.
    assertTrue(onEdt(() -> SwingUtilities.getAncestorOfClass(JScrollPane.class, tree).getWidth()) > 100);
    assertTrue(onEdt(() -> desktop().isShowing()));
  }

  @Test public void windowMenuTilesResetsAndClosesTheFrames() throws Exception {
    JInternalFrame first = show("Test 1");
    JInternalFrame second = show("Test 2");

    choose("Window", "Tile");
    // After Tile, no two frames may overlap. Each pair is checked both ways, and a frame is never
    // checked against itself.
    JInternalFrame[] frames = onEdt(() -> desktop().getAllFrames());
    for (JInternalFrame a : frames)
      for (JInternalFrame b : frames)
        assertTrue(a == b || !a.getBounds().intersects(b.getBounds()));

    choose("Window", "Reset Window Positions");
    // Reset places the frames in steps from the visible part of the desktop, in getAllFrames
    // order: the first at (x+20, y+20), the second at (x+40, y+40).
    Rectangle view = onEdt(() -> desktop().getVisibleRect());
    for (int i = 0; i < frames.length; i++)
      assertEquals(new Point(view.x + 20 * (i + 1), view.y + 20 * (i + 1)), frames[i].getLocation());

    // the frame shown last is the current one
    choose("Window", "Close");
    // Only the current frame closes; the first stays open.
    assertTrue(second.isClosed());
    assertFalse(first.isClosed());
  }

  @Test public void viewMenuSwitchesThePanningDesktopAndTheNavigator() throws Exception {
    ConfigTree tree = ConfigurationContext.getConfigTree();
    // Each of these items toggles, so choosing it twice returns to the starting state.
    choose("View", "Panning Desktop");
    assertTrue(desktop().isVirtual());
    choose("View", "Panning Desktop");
    assertFalse(desktop().isVirtual());

    choose("View", "Navigator");
    assertFalse(onEdt(() -> tree.isShowing()));
    choose("View", "Navigator");
    assertTrue(onEdt(() -> tree.isShowing()));

    // logged off, Hosts opens its editor with an empty list
    choose("View", "Hosts");
    // The editor may show after choose returns, so it is waited for.
    waitFor("the Hosts editor", () -> frame("Hosts") != null);
    JInternalFrame hosts = frame("Hosts");
    onEdt(() -> {
      // Disposed here, since closeWindows only disposes frames titled Test.
      hosts.dispose();
      return null;
    });
  }

  @Test public void helpToolsAndPrintItemsOpenTheirWindows() throws Exception {
    // Tip of the Day is modal: it is chosen without waiting for it to close
    JMenuItem tip = onEdt(() -> item("Help", "Tip of the Day"));
    SwingUtilities.invokeLater(() -> tip.doClick());
    waitFor("the tip of the day", () -> window("Tip Of The Day") != null);

    choose("Tools", "Preferences...");
    // These windows are already showing when choose returns, so they are checked at once.
    assertNotNull(window("Preferences"));
    choose("Tools", "File Manager");
    assertNotNull(window("File Manager"));
    choose("Tools", "File Editors...");
    assertNotNull(frame("File Editors"));

    // with a printable registered, a click in the navigator brings the print items up to date
    ConfigurationContext.registerPrintable((g, format, page) ->
        page == 0 ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE);
    ConfigTree tree = ConfigurationContext.getConfigTree();
    onEdt(() -> {
      // A mouse release on the first row, the root, makes the navigator bring the print items up
      // to date.
      Rectangle root = tree.getRowBounds(0);
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
          0, root.x + 5, root.y + 5, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    choose("File", "Print Preview");
    assertNotNull(window("Print Preview - 1 page(s)"));
    // Called here too, so the first preview is gone before the tool bar's button must open a new
    // one.
    closeWindows();

    // the tool bar's buttons act when the mouse is let go on them
    AbstractButton preview = onEdt(() -> {
      // Found by action command, since these buttons show no image.
      for (AbstractButton b : all(ConfigurationContext.getMenuProvider().getToolbar(), AbstractButton.class))
        if (b.getActionCommand().endsWith(".PrintPreviewAction"))
          return b;
      return null;
    });
    onEdt(() -> {
      // Only a MOUSE_RELEASED is sent, with no press or click before it.
      preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_RELEASED,
          System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    assertNotNull(window("Print Preview - 1 page(s)"));
  }

  @Test public void placeholderShowsItsNameOnTheStatusLine() throws Exception {
    // Choosing Synchronise must put the text SynchroniseConfigurationFile in a showing label of
    // the main frame, the status line.
    choose("Repository", "Synchronise");
    JFrame frame = ConfigurationContext.getApplicationFrame();
    assertTrue(onEdt(() -> {
      for (JLabel l : all(frame, JLabel.class))
        if ("SynchroniseConfigurationFile".equals(l.getText()) && l.isShowing())
          return true;
      return false;
    }));
  }

  @Test public void editOpensTheLogInOfASelectedObjectServerAndIsOffForAHost() throws Exception {
    BasicOS os = new BasicOS("EVENTS", "/opt");
    os.setHost(new BasicHost("127.0.0.1", "Linux"));
    select(ConfigurationContext.getConfigTree().generateNode("ObjectServer", os));
    choose("Edit", "Edit...");
    waitFor("the log-in of EVENTS", () -> window("ObjectServer Security") != null);

    // With a host node selected, the same item must be off.
    select(ConfigurationContext.getConfigTree().generateNode("Host", new BasicHost("alpha")));
    assertFalse(onEdt(() -> item("Edit", "Edit...").isEnabled()));
  }

  @Test public void aPressOnTheEmptyDesktopClearsTheSelectionAndItsItems() throws Exception {
    JInternalFrame frame = show("Test 3");
    // selected as the host navigator selects it
    Callable<Object> selectHost = () -> {
      ConfigurationContext.selectObject(new BasicHost("alpha"), "Host");
      return null;
    };
    // Selecting a host turns Check List on.
    onEdt(selectHost);
    assertTrue(onEdt(() -> item("Edit", "Check List").isEnabled()));
    onEdt(() -> {
      // The frame is selected first, then a press is sent to the desktop itself; that press must
      // clear the selection and turn Check List off.
      frame.setSelected(true);
      desktop().dispatchEvent(new MouseEvent(desktop(), MouseEvent.MOUSE_PRESSED,
          System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    assertFalse(onEdt(() -> item("Edit", "Check List").isEnabled()));
    // Selecting again turns the item back on.
    onEdt(selectHost);
    assertTrue(onEdt(() -> item("Edit", "Check List").isEnabled()));
  }

  // ---- helpers

  static JmDesktop desktop() {
    // Whichever desktop the client reports as active.
    return ConfigurationContext.getActiveDesktop();
  }

  static JInternalFrame show(String title) throws Exception {
    return onEdt(() -> {
      JPanel panel = new JPanel();
      panel.setPreferredSize(new Dimension(200, 100));
      // Returns the internal frame that showTheUser placed the panel in, found as the panel's
      // JInternalFrame ancestor.
      ConfigurationContext.showTheUser(panel, title, 2);
      return (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel);
    });
  }

  /** The node becomes the selection, and the menus follow it as a table's selection makes them. */
  static void select(JmDraggableNode node) throws Exception {
    onEdt(() -> {
      Vector selection = new Vector();
      selection.add(node);
      // The selection is set before syncMenus runs, and the item states follow the same Vector.
      ConfigurationContext.setCurrentSelection(selection);
      ConfigurationContext.getMenuProvider().syncMenus(selection);
      return null;
    });
  }

  /** Opens the menu, as its window list and items are brought up to date then, and clicks the item. */
  static void choose(String menu, String label) throws Exception {
    onEdt(() -> {
      // doClick(0) presses without the usual pause. The item must be enabled, and the assert
      // message names it if not.
      menu(menu).doClick(0);
      JMenuItem item = item(menu, label);
      assertTrue(label, item.isEnabled());
      item.doClick(0);
      // Leaves no menu open for the next choose or test.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      return null;
    });
  }

  static JMenu menu(String text) {
    JMenuBar bar = ConfigurationContext.getApplicationFrame().getJMenuBar();
    // The first menu whose text matches exactly is returned.
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (text.equals(bar.getMenu(i).getText()))
        return bar.getMenu(i);
    throw new AssertionError("no menu " + text);
  }

  /** The item of this label in the menu or its submenus. */
  static JMenuItem item(String menu, String label) {
    JMenuItem found = find(menu(menu), label);
    if (found == null)
      throw new AssertionError("no item " + label + " in " + menu);
    return found;
  }

  /**
   * Searches depth first: a submenu is searched where it stands, so a match in an earlier submenu
   * wins over a later item with the same label.
   */
  static JMenuItem find(JMenu menu, String label) {
    for (Component c : menu.getMenuComponents()) {
      if (c instanceof JMenu) {
        JMenuItem found = find((JMenu) c, label);
        if (found != null)
          return found;
      } else if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
        return (JMenuItem) c;
      }
    }
    return null;
  }

  /** The showing window or dialog with this title, or null. */
  static Window window(String title) {
    // Only dialogs and JFrames are compared by title; other windows are skipped.
    for (Window w : Window.getWindows())
      if (w.isShowing() && (w instanceof Dialog && title.equals(((Dialog) w).getTitle())
          || w instanceof JFrame && title.equals(((JFrame) w).getTitle())))
        return w;
    return null;
  }

  static JInternalFrame frame(String title) throws Exception {
    return onEdt(() -> {
      // Titles are trimmed before comparing, so padding around a title does not stop a match.
      for (JInternalFrame f : desktop().getAllFrames())
        if (f.getTitle().trim().equals(title) && f.isShowing())
          return f;
      return null;
    });
  }

  /** Writes to the console and keeps a copy. */
  static OutputStream tee(PrintStream console, ByteArrayOutputStream copy) {
    return new OutputStream() {
      // Only write(int) is overridden, so each byte goes first to the console and then to the
      // copy.
      public void write(int c) {
        console.write(c);
        copy.write(c);
      }
    };
  }

  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    // Allows 10 seconds for each wait in these tests.
    TestWindows.waitFor(what, 10000, condition);
  }
}
