/*
 * Starts the configuration client once under a temporary user root and drives its services from
 * the test thread, checking each through the Swing component tree, the files written under the
 * user root, or UIManager values. startClient must run first. It points velvedex.root at the class
 * folder, installs the property files and replaces scheduler.properties with a one-task setup. It
 * then copies everything printed while ConfigurationContext.main runs into startLog. Every test
 * shares that one client, so frames, the selection and colours left by one test are still there
 * for the next. The helpers find internal frames by main title and wait with a limit of 10000
 * through TestWindows.
 */
package com.velvedex.centralconfig.services;

import static com.velvedex.TestWindows.*;
import static org.junit.Assert.*;

import com.velvedex.TestWindows;
import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.services.Notepad.Notepad;
import com.velvedex.centralconfig.swing.CheckListPanel;
import com.velvedex.centralconfig.swing.pcg.AttributeCollator;
import com.velvedex.centralconfig.util.PropertiesInstaller;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmMDIFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's services in the running client: the scheduler, the wizard, check
 * lists, the recycle bin, the code generators and the file drop handlers of the desktop and tree.
 * The client starts once, as ConfigurationContext.main starts it, on a user root whose property
 * files were installed at a first start and whose scheduler.properties names one task.
 */
public class ServicesTest {
  /**
   * One folder for the whole class, created before startClient and deleted after the last test. It
   * is the user root and also the parent of the per-test drop folders, which use distinct names
   * ("desktop", "tree") so they cannot collide.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Holds what main printed while the client started; only the service-install test reads it.
   */
  static String startLog;

  /** Runs as the scheduled task: notes the scheduler's tick. */
  public static class Tick extends AbstractAction {
    /**
     * Static so that whichever Tick instance the scheduler creates appends to the same list. It is
     * a Vector because the scheduler's thread adds to it while the test thread reads its size and
     * sublist.
     */
    static Vector<Integer> ticks = new Vector<Integer>();

    public void actionPerformed(ActionEvent e) {
      // Records the scheduler's up time at each run. With task0Time=2 and task0RepeatRate=2 the
      // list grows as 2, 4, 6 and so on.
      ticks.add(Scheduler.upTime);
    }
  }

  @BeforeClass public static void startClient() throws Exception {
    // Set before the installer, Lib.getUserRoot and main run below, so all of them work under the
    // temporary folder.
    System.setProperty("velvedex.root", tmp.getRoot().getPath());
    new PropertiesInstaller().checkAndInstall();
    // Written after checkAndInstall, so it replaces whatever scheduler.properties the installer
    // put there. It names Tick as the only task, first run at 2 and repeating every 2.
    write(Lib.getUserRoot() + "scheduler.properties", "nbTasks=1\ntask0Class=" + Tick.class.getName()
        + "\ntask0Time=2\ntask0RepeatRate=2\n");

    PrintStream out = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Tee stream: each byte goes both to the real console and to the buffer. Autoflush is on so
    // console output is not held back.
    System.setOut(new PrintStream(new OutputStream() {
      public void write(int b) {
        out.write(b);
        log.write(b);
      }
    }, true));
    try {
      ConfigurationContext.main(new String[0]);
    } finally {
      // Restored in finally, even if main throws, so the buffer holds only what was printed during
      // startup.
      System.setOut(out);
    }
    // Decoded with the platform default charset, the same one PrintStream used to encode it.
    startLog = log.toString();
  }

  @Test public void everyServiceOfServicesPropertiesInstallsAtStart() {
    // Requires at least one configured service, so an empty services list cannot make the check
    // below pass vacuously.
    assertTrue(Lib.getUserAttributeInt("services.properties", "nbServices", 0) > 0);
    // ServiceLoader reports each service that does not install on a "**Service" line.
    StringBuilder notInstalled = new StringBuilder();
    // Splitting on "\n" leaves a trailing "\r" on each line, which does not affect the startsWith
    // test. Any collected lines show up in the assertion's failure message.
    for (String line : startLog.split("\n"))
      if (line.startsWith("**Service"))
        notInstalled.append(line).append('\n');
    assertEquals("", notInstalled.toString());
  }

  @Test public void scheduledTaskRunsAtItsTimeAndRepeats() throws Exception {
    // Only the first two ticks are compared; later runs may already have been added by the time
    // the check happens.
    waitFor("two runs", () -> Tick.ticks.size() >= 2);
    assertEquals(Arrays.asList(2, 4), Tick.ticks.subList(0, 2));
  }

  @Test public void newOpensTheWizardWhichHelpsAndBuilds() throws Exception {
    // The wizard dialog is titled with the helper class name. Help and Finish are pressed with
    // later because each brings up a "Wizard Help" dialog that the test must find and close while
    // it is up.
    runMenuItem("New");
    JDialog wizard = dialog("com.velvedex.common.repository.ui.DefaultWizardHelper");

    later(button(wizard, "Help"));
    assertNotNull(label(dialog("Wizard Help"), "Default Help message"));
    click(button(dialog("Wizard Help"), "OK"));
    later(button(wizard, "Finish"));
    assertNotNull(label(dialog("Wizard Help"), "Building..."));
    click(button(dialog("Wizard Help"), "OK"));
    waitFor("the wizard to close", () -> !wizard.isShowing());
  }

  @Test public void checkListTellsWhatIsStillToDoForTheSelectedItem() throws Exception {
    // Selects the tree's root node on the Swing thread; for that node the check list reports AttA,
    // AttB and AttC as still to do.
    onEdt(() -> {
      Vector<Object> selection = new Vector<Object>();
      selection.add(ConfigurationContext.getConfigTree().getRootNode());
      ConfigurationContext.setCurrentSelection(selection);
      return null;
    });
    runMenuItem("ShowCheckList");
    JInternalFrame frame = frame("Make sure its all ok");
    CheckListPanel list = find(frame, CheckListPanel.class);
    assertNotNull(label(list, "Still to do: AttA, AttB, AttC (* required)"));

    // asked again, the list comes up first in a dialog named by what is to do
    JMenuItem item = onEdt(() -> ConfigurationContext.getMenuProvider().getMenuItem("ShowCheckList"));
    // Posted with invokeLater rather than runMenuItem's onEdt, because this second request brings
    // up a dialog that the test has to find and dispose while it is showing.
    SwingUtilities.invokeLater(() -> ConfigurationContext.getMenuProvider().menuItemActionListener.actionPerformed(
        new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())));
    JDialog again = dialog("Make sure its all ok");
    // assertSame: the dialog shows the very panel already in the internal frame, not a new check
    // list.
    assertSame(list, find(again, CheckListPanel.class));
    onEdt(() -> {
      again.dispose();
      return null;
    });
  }

  @Test public void iconDroppedOnTheBinGoesIntoItOnceConfirmed() throws Exception {
    // Looks the bin up by document type. The AssertionError thrown inside onEdt fails the test if
    // no frame has that type.
    JmMDIFrame bin = onEdt(() -> {
      for (JInternalFrame f : desktop().getAllFrames())
        if (f instanceof JmMDIFrame && "Recycle Bin".equals(((JmMDIFrame) f).getDocumentType()))
          return (JmMDIFrame) f;
      throw new AssertionError("no recycle bin");
    });
    onEdt(() -> {
      // The bin is iconified so that its desktop icon is on the desktop as a drop target for the
      // other icon.
      ConfigurationContext.showTheUser(new JPanel(), "Doomed", 2);
      bin.setIcon(true);
      return null;
    });
    JInternalFrame doomed = frame("Doomed");
    onEdt(() -> {
      doomed.setIcon(true);
      return null;
    });

    // put down beside the bin's icon: nothing is asked
    SwingUtilities.invokeLater(() -> dragAndRelease(doomed.getDesktopIcon()));
    assertFalse(onEdt(() -> showing("Recycle Bin")));

    // put down where it half covers the bin's icon
    SwingUtilities.invokeLater(() -> {
      Point at = bin.getDesktopIcon().getLocation();
      doomed.getDesktopIcon().setLocation(at.x + 20, at.y + 5);
      dragAndRelease(doomed.getDesktopIcon());
    });
    JDialog confirm = dialog("Recycle Bin");
    assertNotNull(label(confirm, "Confirm delete Doomed ?"));
    // Uses the look and feel's own Yes text, so the button is found whatever the locale.
    click(button(confirm, UIManager.getString("OptionPane.yesButtonText")));
    // Done once the icon component sits inside the bin frame's hierarchy.
    waitFor("the icon in the bin", () -> SwingUtilities.isDescendingFrom(doomed.getDesktopIcon(), bin));
  }

  @Test public void codeGeneratorsWriteTheActionAndItsHelpUnderTheUserRoot() throws Exception {
    // The form the generators read. Optional text fields are empty strings and the list fields are
    // empty list models, so every key the generators look up is present.
    TypedHashtable form = new TypedHashtable();
    form.put("packageName", "gen.actions");
    form.put("className", "Hello");
    form.put("simpleDescription", "Says hello");
    form.put("goNoGo", Boolean.TRUE);
    for (String field : new String[] {"menuShortCut", "menuImage", "menuTooltipText", "menuMneomic",
        "subSystem"})
      form.put(field, "");
    form.put("menuLabel", "&Hello");
    for (String list : new String[] {"userModes", "applicableClasses", "excludedClasses"})
      form.put(list, new javax.swing.DefaultListModel<String>());

    for (String name : new String[] {"CreateAction", "CreateHelpStub"}) {
      // Each generator is loaded by class name and must install before run is called on it with
      // the form.
      Service generator = (Service) Lib.getInstance("com.velvedex.centralconfig.services." + name);
      assertTrue(generator.install());
      ((com.velvedex.centralconfig.util.Worker) generator).run(form);
    }

    // The package gen.actions maps to the folders gen/actions under auto in the user root.
    String auto = Lib.getUserRoot() + "auto" + File.separator;
    assertTrue(read(auto + "gen/actions/Hello.java").contains("public class Hello extends JmAction"));
    assertTrue(read(auto + "gen/actions/HelloGoNoGo.java").contains("public class HelloGoNoGo implements GoNoGo"));
    // Hello.keys maps HelloAction to the full class name and HelloLabel to the menu label as
    // given, with its "&" kept.
    assertEquals("gen.actions.Hello", Lib.getUserAttributeString("auto/Hello.keys", "HelloAction"));
    assertEquals("&Hello", Lib.getUserAttributeString("auto/Hello.keys", "HelloLabel"));
    assertTrue(read(auto + "Hello.htm").contains("This is a stub help file for Says hello"));
  }

  @Test public void filesDroppedOnTheDesktopOpenInNotepadBecomeTheBackgroundSkinOrShowAttributes()
      throws Exception {
    File files = tmp.newFolder("desktop");
    DropTarget target = onEdt(() -> desktop().getDropTarget());

    // The text file opens in a frame titled with the file's path, and the JTextArea in that frame
    // shows the file's contents.
    File text = write(files + "/notes.txt", "dropped text");
    drop(target, text);
    assertEquals("dropped text", find(frame(text.getPath()), JTextArea.class).getText());

    File image = new File(files, "red.png");
    // An 8 by 8 image that is pure red in every pixel, so any pixel of the background it paints
    // reads 0xff0000.
    BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 8; x++)
      for (int y = 0; y < 8; y++)
        red.setRGB(x, y, 0xff0000);
    ImageIO.write(red, "png", image);
    drop(target, image);
    // Paints the desktop with its background image into an offscreen image and samples the centre
    // pixel. The alpha byte is masked off with 0xffffff. The background image is switched off
    // again so later paints are unaffected.
    assertEquals(0xff0000, onEdt(() -> {
      JmDesktop desktop = desktop();
      desktop.setUsingBackgroundImage(true);
      BufferedImage painted = new BufferedImage(desktop.getWidth(), desktop.getHeight(),
          BufferedImage.TYPE_INT_RGB);
      desktop.paintComponent(painted.getGraphics());
      desktop.setUsingBackgroundImage(false);
      return painted.getRGB(desktop.getWidth() / 2, desktop.getHeight() / 2) & 0xffffff;
    }).intValue());

    // A zipped theme pack and a plain theme folder each change UIManager's "control" colour to the
    // bg[NORMAL] value in their gtkrc.
    drop(target, themePack(new File(files, "blue.themepack.zip"), "#123456"));
    assertEquals(new Color(0x123456), UIManager.getColor("control"));

    File theme = new File(files, "theme");
    write(theme + "/gtkrc", gtkrc("#654321"));
    drop(target, theme);
    assertEquals(new Color(0x654321), UIManager.getColor("control"));

    // Written under the user root rather than the test folder. The collator's table shows each
    // name=value pair of the file as a row.
    File adf = write(Lib.getUserRoot() + "probe.adf", "Severity=5\n");
    drop(target, adf);
    JTable attributes = find(find(frame(adf.getPath()), AttributeCollator.class), JTable.class);
    assertEquals("Severity", attributes.getValueAt(0, 0));
    assertEquals("5", attributes.getValueAt(0, 1));
  }

  @Test public void textFilesDroppedOnTheTreeOpenInNotepadAndOtherFilesAreLeft() throws Exception {
    File files = tmp.newFolder("tree");
    // Same kinds of file as the desktop test, but dropped on the configuration tree's drop target.
    DropTarget target = onEdt(() -> ConfigurationContext.getConfigTree().getDropTarget());

    File text = write(files + "/tree.log", "dropped on the tree");
    drop(target, text);
    Notepad notepad = find(frame(text.getPath()), Notepad.class);
    assertEquals("dropped on the tree", find(notepad, JTextArea.class).getText());

    // Counts the frames and notes the control colour before dropping the non-text files, so the
    // checks below show that none of them opened a frame or changed the theme.
    int frames = onEdt(() -> desktop().getAllFrames().length);
    Color control = UIManager.getColor("control");
    File theme = new File(files, "theme");
    write(theme + "/gtkrc", gtkrc("#abcdef"));
    // The GIF holds only its six-byte header. All four are dropped one after another, each in its
    // own drop event.
    drop(target, write(files + "/picture.gif", "GIF89a"), write(files + "/probe.adf", "A=1\n"),
        themePack(new File(files, "red.themepack.zip"), "#fedcba"), theme);
    assertEquals(frames, onEdt(() -> desktop().getAllFrames().length).intValue());
    assertEquals(control, UIManager.getColor("control"));
  }

  // ---- helpers

  static JmDesktop desktop() {
    return ConfigurationContext.getActiveDesktop();
  }

  static File themePack(File pack, String background) throws Exception {
    // The archive is closed by try-with-resources before it is returned, so it is complete when
    // dropped.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
      zip.putNextEntry(new ZipEntry("gtk/gtkrc"));
      zip.write(gtkrc(background).getBytes(StandardCharsets.ISO_8859_1));
    }
    return pack;
  }

  static String gtkrc(String background) {
    // For example, gtkrc("#123456") gives: style "default" { bg[NORMAL] = "#123456" }.
    return "style \"default\" {\n  bg[NORMAL] = \"" + background + "\"\n}\n";
  }

  /**
   * Drops the files on the target as the window system would.
   */
  static void drop(DropTarget target, File... files) throws Exception {
    // One drop event per file, each delivered on the Swing thread and finished before the next
    // starts. Each reports a copy at (10, 10) with copy-or-move as the source's actions.
    for (File file : files) {
      onEdt(() -> {
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
            DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
          // The flavor queries and the Transferable offer only the Java file-list flavor, holding
          // a one-file list.
          public DataFlavor[] getCurrentDataFlavors() {
            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
          }

          public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.javaFileListFlavor.equals(flavor);
          }

          public Transferable getTransferable() {
            return new Transferable() {
              public DataFlavor[] getTransferDataFlavors() {
                return getCurrentDataFlavors();
              }

              public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
              }

              public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(file);
              }
            };
          }

          // acceptDrop, rejectDrop and dropComplete are empty, so the handler's calls to them
          // don't reach a drag-and-drop context that has no native drag behind it.
          public void acceptDrop(int action) {
          }

          public void rejectDrop() {
          }

          public void dropComplete(boolean success) {
          }
        });
        return null;
      });
    }
  }

  static File write(String path, String text) throws Exception {
    File f = new File(path);
    // Creates any missing parent folders and overwrites an existing file. It returns the File so
    // the result can be passed straight to drop.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    return f;
  }

  static String read(String path) throws Exception {
    // Uses the same ISO-8859-1 charset as write, so text written by write reads back unchanged.
    return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
  }

  static JInternalFrame frame(String title) throws Exception {
    // A one-element array because the lambda cannot assign to a local. If several frames have the
    // title, the last one found is returned.
    JInternalFrame[] found = new JInternalFrame[1];
    waitFor("a frame " + title, () -> {
      for (JInternalFrame f : desktop().getAllFrames())
        if (title.equals(((JmMDIFrame) f).getMainTitle()))
          found[0] = f;
      return found[0] != null;
    });
    return found[0];
  }

  /** Runs the menu item's action as a click on it does (whether its GoNoGo enables it or not). */
  static void runMenuItem(String key) throws Exception {
    onEdt(() -> {
      JMenuItem item = ConfigurationContext.getMenuProvider().getMenuItem(key);
      ConfigurationContext.getMenuProvider().menuItemActionListener.actionPerformed(
          new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
      return null;
    });
  }

  /** Presses the mouse on the icon and lets it go, as at the end of a drag. */
  static void dragAndRelease(Component icon) {
    // Both events share one timestamp and the point (5, 5) inside the icon. The release carries no
    // modifier mask because the button is no longer down.
    long now = System.currentTimeMillis();
    icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK,
        5, 5, 1, false, MouseEvent.BUTTON1));
    icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false,
        MouseEvent.BUTTON1));
  }

  static boolean showing(String title) {
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
        return true;
    return false;
  }

  static JDialog dialog(String title) throws Exception {
    // Waits up to 10000 for a showing JDialog with this title.
    return TestWindows.dialog(title, 10000);
  }

  /** The label in c showing this text, or null. */
  static Component label(Container c, String text) throws Exception {
    // Searches on the Swing thread and returns the first JLabel whose text matches exactly.
    return onEdt(() -> {
      for (JLabel l : all(c, JLabel.class))
        if (text.equals(l.getText()))
          return l;
      return null;
    });
  }

  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    TestWindows.waitFor(what, 10000, condition);
  }
}
