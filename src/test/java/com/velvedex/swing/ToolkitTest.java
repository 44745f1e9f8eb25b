/*
 * Drives the program's Swing components the way a user would, and checks the state that results.
 * Clicks are synthesized mouse events, and buttons are pressed directly; both happen on the event
 * dispatch thread through edt and onEdt. The test then reads back table titles and cells, column
 * widths, frame bounds and the user attributes that were stored. A class-wide temporary folder
 * becomes the program root before configuration starts, so saved views, filters, frame places and
 * preferences stay in that folder for the whole class. After each test, every window is disposed.
 * The helpers at the end build the fixtures, read values and stand in for the user's hands.
 */
package com.velvedex.swing;

import static com.velvedex.TestWindows.*;
import static org.junit.Assert.*;

import com.velvedex.TestWindows;
import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.services.Wizardry;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.swing.MainUIPanel;
import com.velvedex.common.repository.ui.ButtonBar;
import com.velvedex.common.repository.ui.ButtonBarEvent;
import com.velvedex.common.repository.ui.VelvedexUIManagerSettings;
import com.velvedex.common.repository.ui.WizardDialog;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Swing toolkit's jobs in windows, driven as a user drives them: a JmTable built as GroupsPanel
 * builds it (header clicks, its column menu, its cell filter menu, the current filters dialog,
 * printing), the MDI desktop of MainUIPanel (frames tiled, cascaded, maximised, closed, the
 * panning view, reset positions, background colour and image), card and tab panels, the
 * preferences panel, the wizard's button bar and the look and feel settings.
 */
public class ToolkitTest {
  /**
   * As a class rule, the folder is created before initialize runs and is removed only after the
   * last test, so files written by one test remain for the later ones.
   */
  @ClassRule public static TemporaryFolder root = new TemporaryFolder();

  @BeforeClass public static void initialize() {
    // The root property is set before initialize, so it is already in place when configuration
    // starts.
    System.setProperty("velvedex.root", root.getRoot().getPath());
    ConfigurationContext.initialize();
  }

  @After public void closeWindows() throws Exception {
    // Disposing every open window, dialogs included, keeps windows left by one test out of the
    // next test's lookups.
    edt(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
    });
  }

  @Test public void tableSortsHidesSavesViewsFiltersAndIndexesFromItsHeader() throws Exception {
    JmTable table = groupsTable();
    assertEquals("Rows: 4", onEdt(() -> table.m_title.getText()));
    assertEquals("Admin", cell(table, 0, "Name"));

    // Two left clicks on the ID header. The first sorts ascending, giving Admin 1 at the top and
    // Public 4 at the bottom. The second reverses the order, so 4 comes first.
    clickHeader(table, "ID", false);
    assertEquals(Integer.valueOf(1), cell(table, 0, "ID"));
    assertEquals(Integer.valueOf(4), cell(table, 3, "ID"));
    clickHeader(table, "ID", false);
    assertEquals(Integer.valueOf(4), cell(table, 0, "ID"));

    // The header menu is fetched once and reused. Each right click on a header shows it for that
    // column, so an item acts on the column most recently right-clicked.
    JPopupMenu menu = onEdt(() -> table.getHeaderPopupMenu());
    clickHeader(table, "Description", true);
    assertTrue(onEdt(() -> menu.isShowing()));
    click(button(menu, "Hide Column"));
    // Hiding a column leaves it in the model with a width of zero. That is why width, not the
    // column count, is checked.
    assertEquals(0, width(table, "Description"));
    clickHeader(table, "ID", true);
    // Items that open a question dialog are pressed with later. The dialog is then found by its
    // title and answered.
    later(button(menu, "Save View..."));
    answer("Save View", "narrow");
    // This round trip shows that a saved view restores column widths: showing all columns widens
    // Description again, and loading "narrow" hides it once more.
    click(button(menu, "Show All Columns"));
    assertTrue(width(table, "Description") > 0);
    clickHeader(table, "ID", true);
    later(button(menu, "Load View..."));
    answer("Load View", "narrow");
    assertEquals(0, width(table, "Description"));
    clickHeader(table, "ID", true);
    click(button(menu, "Reset To System View"));
    assertTrue(width(table, "Description") > 0);
    // The views are kept in a file under the user root, which lies inside the temporary folder.
    assertTrue(new File(Lib.getUserRoot(), "tableViews.hashtable").isFile());

    clickHeader(table, "Description", true);
    later(button(menu, "Filter On Column..."));
    answer("Filter On Column", "users");
    // Filtering Description on "users" keeps System users and Normal users, so the title reads 2
    // of the 4 rows.
    assertEquals("Filtered Rows: 2 Total: (4)", onEdt(() -> table.m_title.getText()));
    clickHeader(table, "Name", true);
    // Saving and loading filters is done from a different column than the one filtered. The check
    // is that the saved filter comes back, whichever column opened the menu.
    later(button(menu, "Save Filters..."));
    answer("Save Filters", "users only");
    click(button(menu, "Clear All Filters"));
    assertEquals("Rows: 4", onEdt(() -> table.m_title.getText()));
    clickHeader(table, "Name", true);
    later(button(menu, "Load Filters..."));
    answer("Load Filters", "users only");
    assertEquals("Filtered Rows: 2 Total: (4)", onEdt(() -> table.m_title.getText()));
    clickHeader(table, "Description", true);
    click(button(menu, "Clear Column Filter"));
    assertEquals("Rows: 4", onEdt(() -> table.m_title.getText()));

    // The events come in on the event thread and are read on the test thread, so a synchronized
    // Vector holds them.
    Vector<JmEditorEvent> events = new Vector<JmEditorEvent>();
    edt(() -> {
      table.setTableIndexable(true);
      table.setIndexMenuEnabled(true);
      table.addJmEditorEventListener(e -> events.add(e));
    });
    clickHeader(table, "Name", true);
    click(button(menu, "Create Index..."));
    // With the table set as indexable and the index menu turned on, the column menu offers Create
    // Index, and the event carries the right-clicked column's name as its arg.
    assertEquals("Name", events.get(0).arg);
    assertEquals(64, events.get(0).id);
  }

  @Test public void tableCellMenuFiltersShowsItsFiltersAndPrints() throws Exception {
    JmTable table = groupsTable();
    // A right click on a cell shows the cell menu and fills its items with the column and value of
    // that cell.
    rightClickCell(table, 0, "System");
    assertTrue(onEdt(() -> table.jMenu1.getParent().isShowing()));
    assertEquals("On 'System' equals \"true\"", onEdt(() -> table._onSelectedValue.getText()));
    click(table._onSelectedValue);
    // Keeping only System equal to true leaves the two system groups, System and Admin.
    assertEquals("Filtered Rows: 2 Total: (4)", onEdt(() -> table.m_title.getText()));
    rightClickCell(table, 0, "Name");
    // Excluding the name in row 0 removes one of those two, and the one left is System.
    click(table._notSelectedValue);
    assertEquals("Filtered Rows: 1 Total: (4)", onEdt(() -> table.m_title.getText()));
    assertEquals("System", cell(table, 0, "Name"));

    later(table.jButton1);
    // The Current Filters dialog lists one row for each of the two filters now applied.
    JDialog filters = dialog("Current Filters");
    assertEquals(2, (int) onEdt(() -> JmTable.filtersTable.getTable().getRowCount()));
    click(button(filters, "Close"));
    assertFalse(onEdt(() -> filters.isShowing()));

    rightClickCell(table, 0, "Name");
    // Previous Filter takes off the last filter, going back to two rows. See All Values then
    // clears all filtering.
    click(table._previousFilter);
    assertEquals("Filtered Rows: 2 Total: (4)", onEdt(() -> table.m_title.getText()));
    rightClickCell(table, 0, "Name");
    click(table._seeAllValues);
    assertEquals("Rows: 4", onEdt(() -> table.m_title.getText()));

    // the pages a print job asks the table for, drawn as the job draws them
    PageFormat format = PrinterJob.getPrinterJob().defaultPage();
    // The page image matches the default page format, so the table draws as it would for a real
    // print job.
    BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    // Four rows fit on one page: page 0 exists and asking for page 1 returns NO_SUCH_PAGE.
    assertEquals(Printable.PAGE_EXISTS, (int) onEdt(() -> table.print(page.getGraphics(), format, 0)));
    assertEquals(Printable.NO_SUCH_PAGE, (int) onEdt(() -> table.print(page.getGraphics(), format, 1)));
    int x = (int) format.getImageableX() + 5, y = (int) format.getImageableY() + 5;
    // The corner lies outside the imageable area. A point 5 pixels inside that area differs from
    // it only if printing drew something there.
    assertNotEquals(page.getRGB(0, 0), page.getRGB(x, y));
  }

  @Test public void desktopFramesTileCascadeMaximiseAndClose() throws Exception {
    JmDesktop desktop = mainDesktop();
    Rectangle area = onEdt(() -> desktop.getVisibleRect());
    // Tiling three frames puts two half-size frames on the top row and the third across the full
    // width below. For an area 800 by 500, that gives (0,0,400,250), (400,0,400,250) and
    // (0,250,800,250), measured from the area's origin.
    JInternalFrame[] frames = arrange(desktop, JmTilingManager.TILE);
    int w = area.width / 2, h = area.height / 2;
    assertEquals(new Rectangle(area.x, area.y, w, h), onEdt(() -> frames[0].getBounds()));
    assertEquals(new Rectangle(area.x + w, area.y, w, h), onEdt(() -> frames[1].getBounds()));
    assertEquals(new Rectangle(area.x, area.y + h, area.width, h), onEdt(() -> frames[2].getBounds()));

    edt(() -> frames[1].setMaximum(true));
    // A maximised frame takes the desktop's full size.
    assertEquals(onEdt(() -> desktop.getBounds().getSize()), onEdt(() -> frames[1].getSize()));
    // Cascading first clears the maximised state. In array order, frame 0 ends 48 pixels in on
    // both axes and frame 2 sits at the area's corner, 48 pixels narrower than the area.
    JInternalFrame[] cascade = arrange(desktop, JmTilingManager.CASCADE);
    assertFalse(onEdt(() -> frames[1].isMaximum()));
    assertEquals(new Point(area.x + 48, area.y + 48), onEdt(() -> cascade[0].getLocation()));
    assertEquals(new Point(area.x, area.y), onEdt(() -> cascade[2].getLocation()));
    assertEquals(area.width - 48, (int) onEdt(() -> cascade[2].getWidth()));

    edt(() -> {
      // The frame is selected before its close action runs. After it closes, two frames remain,
      // and the manager's current frame is no longer the closed one.
      cascade[0].setSelected(true);
      cascade[0].doDefaultCloseAction();
    });
    assertTrue(onEdt(() -> cascade[0].isClosed()));
    assertEquals(2, (int) onEdt(() -> desktop.getAllFrames().length));
    assertNotSame(cascade[0], onEdt(() -> desktop.getJmDesktopManager().getCurrentInternalFrame()));
  }

  @Test public void desktopPansResetsPositionsAndTakesBackgroundColourAndImage() throws Exception {
    JmDesktop desktop = mainDesktop();
    JInternalFrame far = onEdt(() -> desktop.getAllFrames()[0]);
    // A right click near the desktop's corner opens the desktop popup menu.
    mouse(desktop, 5, 5, true);
    assertTrue(onEdt(() -> desktop.jPopupMenu1.isShowing()));
    click(button(desktop.jPopupMenu1, "Panning View"));
    assertTrue(onEdt(() -> desktop.isVirtual()));
    // Turning on the panning view is stored as a user preference right away.
    assertEquals("true", Lib.getUserAttributeString("ui.preferences", "panningDesktopVisible"));
    edt(() -> far.setLocation(1500, 1200));
    // Moving a frame far out makes the virtual desktop grow to contain it. The growth is polled
    // for rather than read at once.
    waitFor("the desktop to grow", () -> desktop.getWidth() >= 1500 + far.getWidth());
    JMenu window = new JMenu("Window");
    onEdt(() -> desktop.getJmDesktopManager().addWindowMenus(window));
    // Picking the frame's entry in the Window menu scrolls the view until the whole frame is
    // visible.
    click(button(window.getPopupMenu(), far.getTitle()));
    assertTrue(onEdt(() -> desktop.getVisibleRect().contains(far.getBounds())));

    AbstractButton reset = button(desktop.jPopupMenu1, "Reset Window Positions");
    // The visible area is read in the same event-thread call that presses reset, because frames
    // are placed relative to that view.
    Rectangle view = onEdt(() -> {
      Rectangle v = desktop.getVisibleRect();
      reset.doClick();
      return v;
    });
    JInternalFrame[] frames = onEdt(() -> desktop.getAllFrames());
    for (int i = 0; i < frames.length; i++)
      assertEquals(new Point(view.x + 20 * (i + 1), view.y + 20 * (i + 1)), frames[i].getLocation());
    // The frame places are written to a file, and the test polls until that file appears.
    waitFor("the frames' places kept", () -> new File(Lib.getUserRoot(), "frameLocations.hashtable").isFile());

    later(button(desktop.jPopupMenu1, "Set Background Color"));
    JDialog colours = dialog("Desktop Color");
    edt(() -> find(colours, JColorChooser.class).setColor(new Color(10, 20, 30)));
    click(button(colours, UIManager.getString("ColorChooser.okText")));
    // After the colour is chosen, a Preferences question asks whether to keep it. Yes stores it as
    // red:green:blue, here "10:20:30".
    click(button(dialog("Preferences"), UIManager.getString("OptionPane.yesButtonText")));
    waitFor("the colour kept", () -> "10:20:30".equals(
        Lib.getUserAttributeString("ui.preferences", "desktop.background")));
    // A desktop created fresh afterwards starts with the stored colour.
    assertEquals(new Color(10, 20, 30), onEdt(() -> new JmDesktop().getBackground()));
    // a cancelled choice keeps the colour
    later(button(desktop.jPopupMenu1, "Set Background Color"));
    click(button(dialog("Desktop Color"), UIManager.getString("ColorChooser.cancelText")));
    assertEquals(new Color(10, 20, 30), onEdt(() -> desktop.getBackground()));

    File red = root.newFile("red.png");
    BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    // Fills the 16 by 16 image with red, walking column i % 16 and row i / 16.
    for (int i = 0; i < 16 * 16; i++)
      image.setRGB(i % 16, i / 16, Color.red.getRGB());
    ImageIO.write(image, "png", red);
    later(button(desktop.jPopupMenu1, "Load Background Image"));
    JFileChooser chooser = find(dialog("New Background Image"), JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(red);
      chooser.approveSelection();
    });
    // As with the colour, the image is only kept after Yes is pressed in the Preferences question.
    // Its absolute path is then stored.
    click(button(dialog("Preferences"), UIManager.getString("OptionPane.yesButtonText")));
    waitFor("the image kept", () -> red.getAbsolutePath().equals(
        Lib.getUserAttributeString("ui.preferences", "lastDroppedDTImage")));
    assertTrue(onEdt(() -> desktop.isUsingBackgroundImage()));
    BufferedImage painted = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
    edt(() -> desktop.paintComponent(painted.getGraphics()));
    // The image is only 16 pixels across, yet pixel (40,40) is red, so the painted background
    // covers more than the image's own size.
    assertEquals(Color.red.getRGB(), painted.getRGB(40, 40));
    click(button(desktop.jPopupMenu1, "Clear Background Image"));
    assertFalse(onEdt(() -> desktop.isUsingBackgroundImage()));
  }

  @Test public void cardAndTabPanelsSwitchPages() throws Exception {
    JmPanel[] pages = {page("Hosts"), page("Agents")};
    JmPanel[] tabPages = {page("Hosts"), page("Agents")};
    JmCardPanel cards = onEdt(() -> new JmCardPanel());
    Vector<Object> shown = new Vector<Object>();
    JmTabPanel tabs = onEdt(() -> new JmTabPanel());
    JmTabbedPanel editors = onEdt(() -> new JmTabbedPanel());
    edt(() -> {
      // Only panelShown records anything: the source of each shown event. The other two listener
      // methods do nothing.
      cards.addEditorShownListener(new EditorShownListener() {
        public void panelShown(EditorShownEvent e) {
          shown.add(e.getSource());
        }
        public void showSubEditor(JPanel panel) {
        }
        public void dataChanged(EditorShownEvent e) {
        }
      });
      for (int i = 0; i < pages.length; i++) {
        cards.addButtonedComponent(pages[i].getTabLabel(), pages[i], null);
        tabs.addButtonedComponent(tabPages[i].getTabLabel(), tabPages[i], null);
      }
      // finishedAdding is called once all pages are in. Afterwards the first page is the one
      // selected.
      cards.finishedAdding();
      tabs.finishedAdding();
      JPanel all = new JPanel(new java.awt.GridLayout(1, 3));
      all.add(cards);
      all.add(tabs);
      all.add(editors);
      show(all);
    });
    assertSame(pages[0], onEdt(() -> cards.getSelectedComponent()));
    // Clicking the button labelled with a page's tab label switches to that page and fires a shown
    // event for it.
    mouse(button(cards, "Agents"), 5, 5, false);
    assertSame(pages[1], onEdt(() -> cards.getSelectedComponent()));
    assertTrue(onEdt(() -> pages[1].isShowing()));
    assertEquals(pages[1], shown.lastElement());

    assertSame(tabPages[0], onEdt(() -> tabs.getSelectedComponent()));
    mouse(button(tabs, "Agents"), 5, 5, false);
    assertSame(tabPages[1], onEdt(() -> tabs.getSelectedComponent()));

    JmPanel[] open = {page("Notepad"), page("Finder")};
    edt(() -> {
      editors.addPanel(open[0], "Notepad");
      editors.addPanel(open[1], "Finder");
    });
    // addPanel selects the panel it adds, so the last one added is shown. A click inside the first
    // tab's bounds brings the first one back.
    assertSame(open[1], onEdt(() -> editors.getSelectedComponent()));
    Rectangle first = onEdt(() -> editors.getUI().getTabBounds(editors, 0));
    mouse(editors, first.x + 5, first.y + 5, false);
    assertSame(open[0], onEdt(() -> editors.getSelectedComponent()));
  }

  @Test public void preferencesPanelAppliesAndSaves() throws Exception {
    JmMainPreferencesPanel preferences = onEdt(() -> new JmMainPreferencesPanel());
    edt(() -> ConfigurationContext.showTheUser(preferences, "Preferences", 8));
    assertEquals("Tip of the day", onEdt(() -> preferences.tabbedPane.getTitleAt(0)));
    AbstractButton tipAtStart = button(preferences, "Show a tip of the day at start up");
    assertTrue(onEdt(() -> tipAtStart.isSelected()));
    // Apply stores the cleared choice while the panel stays open. OK stores the choice set again
    // and closes the panel.
    click(tipAtStart);
    click(button(preferences, "Apply"));
    assertEquals("false", Lib.getUserAttributeString("ui.preferences", "showTipOfTheDay"));
    click(tipAtStart);
    click(button(preferences, "OK"));
    assertEquals("true", Lib.getUserAttributeString("ui.preferences", "showTipOfTheDay"));
    assertFalse(onEdt(() -> preferences.isShowing()));
  }

  @Test public void wizardButtonBarHidesDisablesAndReportsPresses() throws Exception {
    WizardDialog wizard = onEdt(() -> new Wizardry().showWizardForClass(
        "com.velvedex.common.repository.ui.DefaultWizardHelper"));
    ButtonBar bar = find(wizard, ButtonBar.class);
    // In this helper's wizard, Next is hidden and Finish is visible.
    assertFalse(onEdt(() -> button(bar, "Next").isVisible()));
    assertTrue(onEdt(() -> button(bar, "Finish").isVisible()));
    // A DISABLE event naming "finish" turns off the Finish button without hiding it.
    edt(() -> bar.handleButtonBarEvent(new ButtonBarEvent(this, ButtonBarEvent.DISABLE, "finish")));
    assertFalse(onEdt(() -> button(bar, "Finish").isEnabled()));
    Vector<Object> pressed = new Vector<Object>();
    edt(() -> bar.addButtonBarButtonEventListener(e -> pressed.add(e.arg)));
    later(button(bar, "Help"));
    click(button(dialog("Wizard Help"), "OK"));
    click(button(bar, "Cancel"));
    // Listeners receive the arg of each pressed button, in press order. Help opens a dialog first,
    // and Cancel closes the wizard.
    assertEquals(java.util.Arrays.asList(ButtonBar.HELP, ButtonBar.CANCEL), pressed);
    assertFalse(onEdt(() -> wizard.isShowing()));
  }

  @Test public void lookAndFeelSettingsColourNewComponents() throws Exception {
    Map<Object, Object> before = new HashMap<Object, Object>();
    // Takes a snapshot of the UI defaults, because the settings change global colours that every
    // later component would pick up.
    for (Object key : Collections.list(UIManager.getDefaults().keys()))
      before.put(key, UIManager.get(key));
    try {
      edt(() -> new VelvedexUIManagerSettings().doSetup());
      Color blue = new Color(0x00, 0x66, 0x99);
      JPanel panel = onEdt(() -> {
        JPanel p = new JPanel();
        p.add(new JButton("OK"));
        p.add(new JLabel("Name"));
        show(p);
        return p;
      });
      assertEquals(blue, onEdt(() -> panel.getBackground()));
      assertEquals(blue, onEdt(() -> panel.getComponent(0).getBackground()));
      assertEquals(Color.black, onEdt(() -> panel.getComponent(1).getForeground()));
      // The menu bar colour is only checked in the defaults, since no menu bar is built here.
      assertEquals(new Color(0x0c, 0x05, 0x33), UIManager.getColor("MenuBar.background"));
    } finally {
      for (Object key : Collections.list(UIManager.getDefaults().keys()))
        if (UIManager.get(key) instanceof Color && !UIManager.get(key).equals(before.get(key)))
          UIManager.put(key, before.get(key));
    }
  }

  // ---- the program's pieces

  /**
   * A table built and loaded as GroupsPanel builds and loads its groups table, in a window.
   */
  static JmTable groupsTable() throws Exception {
    // The four columns carry a name, a width and an alignment. The table starts empty and is shown
    // in a window before setNewData loads the rows.
    return onEdt(() -> {
      Vector headers = new Vector();
      headers.addElement(new ColumnData("Name", 50, SwingConstants.LEFT, false));
      headers.addElement(new ColumnData("Description", 100, SwingConstants.LEFT, false));
      headers.addElement(new ColumnData("ID", 10, SwingConstants.LEFT, false));
      headers.addElement(new ColumnData("System", 25, SwingConstants.LEFT, false));
      JmTable table = new JmTable("Groups", headers, new Vector());
      table.setTabLabel("Groups");
      show(table);
      Vector rows = new Vector();
      rows.add(row("Public", "Everyone", 4, false));
      rows.add(row("System", "System users", 2, true));
      rows.add(row("Normal", "Normal users", 3, false));
      rows.add(row("Admin", "Administrators", 1, true));
      table.setNewData(rows);
      return table;
    });
  }

  /**
   * Values go in header order: Name, Description, ID, System.
   */
  static Vector row(String name, String description, int id, boolean system) {
    Vector row = new Vector();
    row.add(name);
    row.add(description);
    row.add(Integer.valueOf(id));
    row.add(Boolean.valueOf(system));
    return row;
  }

  /**
   * MainUIPanel in a window with three frames opened on its desktop as editors are opened.
   */
  static JmDesktop mainDesktop() throws Exception {
    // The main panel is shown first. Then three pages are opened through showTheUser, and the
    // desktop that holds them is returned.
    return onEdt(() -> {
      show(new MainUIPanel());
      for (int i = 1; i <= 3; i++)
        ConfigurationContext.showTheUser(page("Frame " + i), "Frame " + i, 2);
      return ConfigurationContext.getActiveDesktop();
    });
  }

  /**
   * Arranges the frames as the Window menu does; returns them in the order they were arranged.
   */
  static JInternalFrame[] arrange(JmDesktop desktop, int method) throws Exception {
    return onEdt(() -> {
      // The frames are read before arranging, so the array keeps its earlier order whatever order
      // the arranging leaves.
      JInternalFrame[] frames = desktop.getAllFrames();
      desktop.arrangeWindows(method);
      return frames;
    });
  }

  static JmPanel page(String label) {
    JmPanel page = new JmPanel();
    page.setTabLabel(label);
    page.add(new JLabel(label));
    return page;
  }

  static void show(JComponent c) {
    JFrame frame = new JFrame(c.getClass().getSimpleName());
    frame.getContentPane().add(c);
    frame.setSize(900, 600);
    frame.setVisible(true);
    // The frame is 900 by 600 and is validated, so header and cell rectangles have real bounds
    // before any click.
    frame.validate();
  }

  static Object cell(JmTable table, int row, String column) throws Exception {
    // The column is looked up by name in the column model, and the value is read at that view row.
    // The result therefore follows sorting and column moves.
    return onEdt(() -> table.getTable().getValueAt(row, table.getTable().getColumnModel()
        .getColumnIndex(column)));
  }

  static int width(JmTable table, String column) throws Exception {
    return onEdt(() -> table.getTable().getColumn(column).getWidth());
  }

  // ---- a user's hands

  static void clickHeader(JmTable table, String column, boolean right) throws Exception {
    edt(() -> {
      JTableHeader header = table.getTable().getTableHeader();
      // Presses at the centre of the column's header cell.
      Rectangle r = header.getHeaderRect(table.getTable().getColumnModel().getColumnIndex(column));
      press(header, r.x + r.width / 2, r.y + r.height / 2, right);
    });
  }

  static void rightClickCell(JmTable table, int row, String column) throws Exception {
    edt(() -> {
      JTable t = table.getTable();
      // Clears the selection first, then presses 2 pixels inside the cell's top-left corner.
      t.clearSelection();
      Rectangle r = t.getCellRect(row, t.getColumnModel().getColumnIndex(column), true);
      press(t, r.x + 2, r.y + 2, true);
    });
  }

  static void mouse(Component c, int x, int y, boolean right) throws Exception {
    edt(() -> press(c, x, y, right));
  }

  static void press(Component c, int x, int y, boolean right) {
    // A right press carries the meta mask along with button 3, for code that tests the modifiers
    // to recognise a right button.
    int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
    int down = right ? InputEvent.BUTTON3_DOWN_MASK | InputEvent.META_DOWN_MASK
        : InputEvent.BUTTON1_DOWN_MASK;
    long now = System.currentTimeMillis();
    // The events go straight to the component, one after another, on the calling thread, so this
    // must run on the event thread, as it does inside edt.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, down, x, y, 1, right, button));
    // The popup-trigger flag is true on both press and release, so a popup shows whichever of the
    // two the component checks. It is false on the click.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, right ? InputEvent.META_DOWN_MASK : 0,
        x, y, 1, right, button));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, right ? InputEvent.META_DOWN_MASK : 0,
        x, y, 1, false, button));
  }

  /**
   * Types or picks the answer in the question dialog with this title and presses OK.
   */
  static void answer(String title, String text) throws Exception {
    JDialog d = dialog(title);
    edt(() -> {
      // A question dialog offers either a text field or a combo box. The answer is typed into the
      // field if there is one, otherwise it is picked from the combo box.
      JTextField field = find(d, JTextField.class);
      if (field != null)
        field.setText(text);
      else
        find(d, JComboBox.class).setSelectedItem(text);
    });
    click(button(d, UIManager.getString("OptionPane.okButtonText")));
    // Waits for the dialog to close, so the next step sees the effect of the answer.
    waitFor("the dialog " + title + " to close", () -> !d.isShowing());
  }

  static JDialog dialog(String title) throws Exception {
    // Uses the same 20000 limit that waitFor uses.
    return TestWindows.dialog(title, 20000);
  }

  /**
   * Lets event-thread lambdas throw checked exceptions, such as the veto that setSelected and
   * setMaximum can throw.
   */
  interface Step {
    void run() throws Exception;
  }

  static void edt(Step step) throws Exception {
    // Runs the step as a Callable that returns null, so it shares onEdt's thread hand-off and
    // exception handling.
    onEdt(() -> {
      step.run();
      return null;
    });
  }

  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    TestWindows.waitFor(what, 20000, condition);
  }
}
