/*
 * Builds the main content panel, a split pane with a navigator column on the left (two task lists
 * holding the process control panel and a button panel) and a scrolling, panning desktop on the
 * right that can be swapped for any other panel. The constructor creates the shared containers,
 * jbInit wires and lays them out, and the user preferences under "ui.preferences" then decide
 * which areas are shown. The visibility setters write their state back to those same preferences,
 * so reading and applying a preference also stores it again. install routes plugin online, offline
 * and information messages to the status label. The scroll pane and the hosted panel are static,
 * so the swap methods of every instance share them.
 */
package com.velvedex.centralconfig.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.InformationMessageListener;
import com.velvedex.centralconfig.plugin.OnlineStatusListener;
import com.velvedex.centralconfig.swing.v3.ProcessControlPanel;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.BasicTextFieldCellEditor;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmDesktopManager;
import com.velvedex.swing.JmLabel;
import com.velvedex.swing.JmNavBarCloser;
import com.velvedex.swing.JmShadedPanel;
import com.velvedex.swing.JmSingleFiledLayout;
import com.velvedex.swing.JmTabbedPanel;
import com.velvedex.swing.JmTaskList;
import com.velvedex.swing.JmToolTip;
import com.velvedex.swing.JmWindowWatcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainUIPanel extends JmShadedPanel implements java.awt.event.ActionListener, PaletteHolder {
  ButtonedMainUIPanel tbv;
  JViewport viewport;

  /**
   * Last view position seen by the custom viewport, starting at 0,0; the window watcher is moved
   * by the difference between this and the new position.
   */
  int m_wmX, m_wmY;

  JmWindowWatcher jww;

  ImageIcon navImage = IconLib.loadImageIcon("resources/scsmallnav.png");

  ImageIcon reportImage = IconLib.loadImageIcon("resources/scsmallent.png");

  JmShadedPanel paletteHolder;

  JmShadedPanel dummyHolder;

  JmTabbedPanel browserTabs;

  ConfigTree contentsTree;

  ButtonGroup bg = new ButtonGroup();

  JTabbedPane jTabbedPane1;

  JmTabbedPanel dispatchingPanel;

  JmTabbedPanel jPanel1t;

  JmNavBarCloser jSlider1 = new JmNavBarCloser();

  boolean tabbed = false;

  /**
   * Items listed as opened; removal through removefromOpenedList drops only the first equal
   * element.
   */
  DefaultListModel model = new DefaultListModel();

  /**
   * Scroll pane holding the desktop; each constructor replaces it, and the swap methods and the
   * tab listener compare against it.
   */
  static JScrollPane sp;

  /**
   * Panel shown in place of the desktop; null until swapDesktopForPanel is first called, and not
   * cleared when the desktop comes back.
   */
  static JComponent currentlyHostedPanel = null;

  Color xparent = new Color(0, 102, 153);

  int imageWidth = 15;
  int imageHeight = 15;

  /**
   * imageWidth and imageHeight are declared above this line, so they are already 15 here; moved
   * below, they would still be 0 when these icons are scaled.
   */
  ImageIcon panelIcon_16 = IconLib.createScaledImageIcon(
      IconLib.getImageIcon("resources/scsmallent.png"), imageWidth, imageHeight, xparent);

  ImageIcon panelIcon_17 = IconLib.createScaledImageIcon(
      IconLib.getImageIcon("resources/scsmallnav.png"), imageWidth, imageHeight, xparent);
  private boolean advancedUI = false;

  /**
   * Decides which side of the split pane isDesktopVisible, isBrowserVisible and
   * setDesktopAreaVisible treat as the desktop; true means the right side.
   */
  boolean righHandDesktop = true;

  /**
   * Puts the panel on the right in place of the scroll pane and returns the scroll pane so the
   * caller can hold on to it.
   */
  public JComponent swapDesktopForPanel(JComponent panel) {
    MainUIPanel.currentlyHostedPanel = panel;

    jSplitPane1.remove(sp);
    jSplitPane1.setRightComponent(panel);
    repaint();
    return sp;
  }

  /**
   * Replaces the hosted panel and returns the one it displaced, which is null if no panel was
   * hosted before.
   */
  public JComponent swapPanelForPanel(JComponent newPanel) {
    jSplitPane1.setRightComponent(newPanel);
    JComponent oldPanel = MainUIPanel.currentlyHostedPanel;
    MainUIPanel.currentlyHostedPanel = newPanel;
    repaint();
    return oldPanel;
  }

  /**
   * The argument is not read; the panel removed is the static hosted one. The scroll pane is made
   * visible again because setDesktopAreaVisible(false) may have hidden the right component.
   */
  public JComponent swapPanelForDesktop(JComponent panel) {
    jSplitPane1.remove(MainUIPanel.currentlyHostedPanel);
    sp.setVisible(true);
    jSplitPane1.setRightComponent(sp);
    repaint();
    return MainUIPanel.currentlyHostedPanel;
  }

  public void addToOpenedList(Object obj) {
    model.addElement(obj);
  }

  public void removefromOpenedList(Object obj) {
    model.removeElement(obj);
  }

  public JPanel getPaletteHolder() {
    return (JPanel) paletteHolder;
  }

  public JPanel getFooterPanel() {
    return null;
  }

  /**
   * contentsTree is only built outside local mode, so the type check returns null when no tree
   * exists.
   */
  public ConfigTree getConfigTree() {
    if (contentsTree instanceof ConfigTree)
      return (ConfigTree) contentsTree;
    return null;
  }

  /**
   * All field initializers, including those declared further down such as jSplitPane1 and the task
   * lists, run before this body, so jbInit can use them. A failure during setup is logged at level
   * 200 and construction carries on; setTabPosition runs either way.
   */
  public MainUIPanel() {
    try {
      sp = new JScrollPane();
      paletteHolder = new JmShadedPanel();
      browserTabs = new JmTabbedPanel();
      jTabbedPane1 = new JTabbedPane();
      dispatchingPanel = new JmTabbedPanel();
      jPanel1t = new JmTabbedPanel();
      jbInit();

      syncPanelVisability();
      setTabLabel("Main");

    } catch (Exception ex) {
      ConfigurationContext.getLogger()
          .logSystem(200, "MainUIPanel.constructor",
              ex.getMessage());
    }
    setTabPosition();
  }

  public static void main(String[] args) {
    new MainUIPanel();
  }

  /**
   * Created with the field initializers so jbInit can place it in the navigator task list.
   */
  ProcessControlPanel processControlPanel = new ProcessControlPanel();

  public ProcessControlPanel getProcessControlPanel() {
    return processControlPanel;
  }

  /**
   * Builds the desktop and scroll pane, the navigator column and the status bar, then fills the
   * split pane; components are placed after their layouts are set.
   */
  private void jbInit() throws Exception {
    this.dummyHolder = new JmShadedPanel();
    this.setMinimumSize(new Dimension(85, 50));
    this.setSolidFill(true);
    this.setPreferredSize(new Dimension(900, 670));
    this.setLayout(borderLayout2);
    // Registered globally so setPanningDeskTopVisible can reach the same desktop through
    // ConfigurationContext.
    final JmDesktop desktop = new JmDesktop();
    ConfigurationContext.setActiveDesktop(desktop);

    JmDesktopManager deskManager = new JmDesktopManager();
    deskManager.setActiveDesktop(desktop);
    desktop.setDesktopManager(deskManager);

    // Scrolling moves 100 pixels per unit and 500 per block, in both directions.
    sp.getHorizontalScrollBar().setUnitIncrement(100);
    sp.getHorizontalScrollBar().setBlockIncrement(500);

    sp.getVerticalScrollBar().setUnitIncrement(100);
    sp.getVerticalScrollBar().setBlockIncrement(500);

    desktop.putClientProperty("JDesktopPane.dragMode", "faster");
    sp.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);

    // The window watcher is tied to the desktop and given to the desktop manager.
    jww = new JmWindowWatcher(desktop);

    deskManager.setWindowWatcher(jww);

    // Anonymous subclass so the button panel's tooltips use JmToolTip.
    tbv = new ButtonedMainUIPanel() {
      public JToolTip createToolTip() {
        JToolTip tt;
        tt = new JmToolTip();
        return tt;
      }
    };

    tbv.setToolTipText("Active buttons");
    tbv.setLayout(verticalFlowLayout1);
    jPanel5.setLayout(verticalFlowLayout2);

    reportsTaskList.setHelpSubject("Reports");
    reportsTaskList.setHelpText("Reports");

    reportsTaskList.setExpanded(false);
    navTaskList.setHelpSubject("Navigator");
    navTaskList.setHelpText("Navigator");

    // the navigator is open at the start, showing the tree
    navTaskList.setExpanded(true);
    navTaskList.setToolTipText("");

    navTaskList.setRealSmallImage(IconLib.createScaledImageIcon(navImage, 16, 16));
    reportsTaskList.setRealSmallImage(IconLib.createScaledImageIcon(reportImage, 16, 16));
    navTaskList.setContext(jPanel5);
    reportsTaskList.setContext(jPanel5);

    navTaskList.setAutoExpansionFill(true);
    commsDisplay.setMinimumSize(new Dimension(160, 18));
    commsDisplay.setBackground(Color.white);
    commsDisplay.setShading(false);
    commsDisplay.setPreferredSize(new Dimension(175, 18));

    commsDisplay.setBorder(BorderFactory.createLoweredBevelBorder());
    // The final text is empty; the port display stays blank until updateServerDisplay sets it.
    commsDisplay.setText(" Port:");
    commsDisplay.setText("");
    userDisplay.setMaximumSize(new Dimension(80, 18));
    userDisplay.setOpaque(false);
    userDisplay.setBackground(Color.white);
    userDisplay.setLeftToRight(false);
    userDisplay.setShading(false);
    userDisplay.setPreferredSize(new Dimension(78, 18));

    userDisplay.setBorder(BorderFactory.createLoweredBevelBorder());
    userDisplay.setText(" User:");
    jPanel3.setBorder(BorderFactory.createLoweredBevelBorder());

    jSlider1.addPropertyChangeListener(new MainUIPanel_jSlider1_propertyChangeAdapter(this));

    // On the palette layer the watcher is drawn above frames in the default layer; it starts at
    // 555,5 with size 200x150.
    desktop.add(jww, JLayeredPane.PALETTE_LAYER);
    jww.setBounds(555, 5, 200, 150);
    // keep the window watcher at the same place in the visible area while panning
    viewport = new JViewport() {
      @Override
      public void setViewPosition(Point aPoint) {
        super.setViewPosition(aPoint);
        // The position is read after super has moved the view. For example, panning from x=0 to
        // x=300 moves the watcher from x=555 to 855, so it keeps the same place on screen. The
        // stored position is updated afterwards so the next call only applies the new difference.
        jww.setLocation(jww.getX() + (getViewPosition().x - m_wmX),
            jww.getY() + (getViewPosition().y - m_wmY));
        m_wmX = getViewPosition().x;
        m_wmY = getViewPosition().y;
      }
    };

    viewport.setView(desktop);
    sp.setViewport(viewport);

    ComponentAdapter ca = new ComponentAdapter() {
      JViewport view = viewport;

      @Override
      public void componentResized(ComponentEvent ce) {
        // Pins the watcher near the top right of the visible area. For example, a view at 0,0 that
        // is 800 wide with a 200-wide watcher gives x=800-200-15=585 and y=5.
        jww.setLocation(
            view.getViewPosition().x + view.getWidth() - jww.getWidth() - 15,
            view.getViewPosition().y + 5);
      }
    };

    viewport.addComponentListener(ca);
    deskManager.activateVirtualDesktop();

    jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
    jTabbedPane1.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabbedPane1_stateChanged(e);
      }
    });
    jPanel2.setAlignmentX(0.0F);
    jPanel2.setAlignmentY(0.0F);
    jPanel2.setLayout(null);
    jSplitPane1.setMinimumSize(new Dimension(745, 326));
    jSplitPane1.setOpaque(false);
    jSplitPane1.addContainerListener(new ContainerAdapter() {
      public void componentAdded(ContainerEvent e) {
        jSplitPane1_componentAdded(e);
      }
    });
    // Every component added to the split pane fires componentAdded, which outside enterprise mode
    // clears the left side and collapses the divider; this tab pane is later replaced on the right
    // by the scroll pane.
    jSplitPane1.setRightComponent(jTabbedPane1);
    dummyHolder.setLayout(borderLayout3);
    jPanel1.setLayout(borderLayout5);
    jLabel1.setBorder(BorderFactory.createEtchedBorder());
    jLabel1.setText("jLabel1");
    // Status bar: message label in the center, navigator open/close control on the west, user and
    // port displays on the east.
    this.add(jSplitPane1, BorderLayout.CENTER);
    this.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jLabel1, BorderLayout.CENTER);
    jPanel1.add(jSlider1, BorderLayout.WEST);
    jPanel1.add(jPanel3, BorderLayout.EAST);

    sp.getViewport().add(desktop, null);

    jPanel5.add(navTaskList, null);

    navTaskList.getHolder().setLayout(new BorderLayout());
    navTaskList.getHolder().add(navTaskList.getCorePanel(), BorderLayout.CENTER);
    navTaskList.getCorePanel().setLayout(new BorderLayout());

    // The process control panel fills the navigator task list, which is expanded at start.
    navTaskList.add(processControlPanel, BorderLayout.CENTER);

    jPanel5.add(reportsTaskList, null);

    browserTabs.setTabPlacement(JTabbedPane.BOTTOM);

    // The tree only exists outside local mode; in local mode getConfigTree returns null.
    if (!ConfigurationContext.isLocalMode()) {
      contentsTree = new ConfigTree();
      contentsTree.setCellEditor(new BasicTextFieldCellEditor());
      contentsTree.setEditable(true);
      contentsTree.mainBrowserMode = true;

      ConfigurationContext.setConfigTree(contentsTree);
      // the navigator shows the tree from the start, empty until a repository is logged on
      processControlPanel.resync();
    }

    jSplitPane1.setRightComponent(sp);

    // Without enterprise mode there is no navigator column and the divider is collapsed to zero
    // width.
    if (!Lib.ENTERPRISE_MODE) {
      jSplitPane1.setLeftComponent(null);
      jSplitPane1.setDividerLocation(0);
      jSplitPane1.setDividerSize(0);
    }

    if (Lib.ENTERPRISE_MODE) {
      jSlider1.install("Open Button Bar", "Close Button Bar", jSplitPane1, jPanel5);
    }

    reportsTaskList.add(tbv, null);

    // Adding jPanel5 fires componentAdded; outside enterprise mode the listener removes it again
    // at once.
    jSplitPane1.setLeftComponent(jPanel5);

    // Replaces the instance made in the constructor; the tab listener compares against this
    // registered one.
    this.dispatchingPanel = new JmTabbedPanel();
    ConfigurationContext.registerEditorDisplayPanel(dispatchingPanel);

    jSplitPane1.setDividerLocation(150);
    jPanel3.add(commsDisplay, null);
    jPanel3.add(userDisplay, null);
  }


  public void setAdvancedUI(boolean advancedUI) {
    this.advancedUI = advancedUI;
  }

  public boolean isAdvancedUI() {
    return this.advancedUI;
  }

  /**
   * The stored placement name defaults to "bottom" and is converted by Lib.
   */
  public void setTabPosition() {
    jTabbedPane1.setTabPlacement(Lib.getTabPlacement(Lib
        .getUserAttributeString("ui.preferences", "desktopTabPlacement", "bottom")));
  }

  /**
   * The message level is ignored; the label shows only the latest text.
   */
  public void updateText(int messageLevel, String aText) {
    jLabel1.setText(aText);
  }

  public void updateUserDisplay(String text) {
    userDisplay.setText(text);
  }

  public void updateServerDisplay(String text) {
    commsDisplay.setText(text);
  }

  JLabel jLabel1 = new JLabel();

  /**
   * Returns false and logs at level 500 if registration throws, in which case the first listener
   * may already be registered.
   */
  public boolean install() {
    try {
      ConfigurationContext.getPluginLoader().registerPluginListener(new OnlineStatusListener() {
        public void online() {
          updateText(3, "online");
        }

        public void offline() {
          updateText(4, "offline");
        }
      });

      ConfigurationContext.getPluginLoader().registerPluginListener(
          new InformationMessageListener() {
        public void handleMessage(int messageLevel, String aText) {
          updateText(messageLevel, aText);
        }
      });

      return true;

    } catch (Exception ex) {
      ConfigurationContext.getLogger()
          .logSystem(500, "MainUIPanel.install",
              ex.getMessage());
      return false;
    }
  }

  public JTabbedPane getTabPanel() {
    return this.jTabbedPane1;
  }

  public void setTabbed(boolean aValue) {
    this.tabbed = aValue;
  }

  public boolean isTabbed() {
    return this.tabbed;
  }

  /**
   * Checks the right component whatever righHandDesktop says, and that component may be a hosted
   * panel rather than the desktop.
   */
  public boolean isShowingDesktop() {
    return jSplitPane1.getRightComponent().isVisible();
  }

  /**
   * Defaults: message area shown, desktop shown, panning off, browsers shown. In config mode the
   * browser area is hidden, and because setBrowserAreaVisible stores its argument, the saved
   * browsersVisible preference becomes false.
   */
  private void syncPanelVisability() {
    setMessageAreaVisible(Lib
        .getUserAttributeStringTruthValue("ui.preferences", "messageAreaVisible", true));
    setDesktopAreaVisible(Lib
        .getUserAttributeStringTruthValue("ui.preferences", "desktopVisible", true));

    boolean pv = Lib.getUserAttributeStringTruthValue("ui.preferences", "panningDesktopVisible",
        false);
    setPanningDeskTopVisible(pv);
    ConfigurationContext.getMenuProvider().toggleMenuItem("panningDesktopVisible", pv);

    boolean bv = Lib.getUserAttributeStringTruthValue("ui.preferences", "browsersVisible", true);
    if (ConfigurationContext.isConfigMode()) {
      setBrowserAreaVisible(false);
      ConfigurationContext.getMenuProvider().toggleMenuItem("browserTree", false);
    } else {
      setBrowserAreaVisible(bv);
      ConfigurationContext.getMenuProvider().toggleMenuItem("browserTree", bv);
    }
  }

  RemoteCentralRepository rcr;

  public void updateNavTree() {
    updateNavTree(true);
  }

  /**
   * If the repository lookup throws, rcr keeps its value from an earlier call and resync can still
   * run. A null repository returns before the repaint.
   */
  public void updateNavTree(boolean doresync) {
    if (doresync) {
      try {

        try {
          rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
        } catch (Exception ex) {
          ConfigurationContext.getLogger()
              .logSystem(500, "MainUIPanel.updateNavTree(1)",
                  ex.getMessage());

        }

        if (rcr == null) {
          return;
        }

        processControlPanel.resync();
      } catch (Exception ex) {
        ConfigurationContext.getLogger()
            .logSystem(300, "MainUIPanel.updateNavTree",
                ex.getMessage());
      }
    }

    processControlPanel.repaint();
  }

  /**
   * Only records the preference; no component is shown or hidden here.
   */
  public void setMessageAreaVisible(boolean showIt) {
    Lib.setPersonalAttributeString("ui.preferences", "messageAreaVisible", showIt);
  }

  public void setBrowserAreaVisible(boolean showIt) {
    // The navigator control is collapsed when the browser is shown and expanded when it is hidden,
    // matching jSlider1_propertyChange.
    jSlider1.setExpanded(!showIt);
    jSlider1.perfromAction();

    // Leaves 20 pixels beyond the navigator's preferred width (its task lists, the tree in the
    // first). For example, a width of 130 puts the divider at 150; hiding puts it at 1.
    if (showIt)
      jSplitPane1.setDividerLocation(((int) jPanel5.getPreferredSize().getWidth()) + 20);
    else
      jSplitPane1.setDividerLocation(1);

    Lib.setPersonalAttributeString("ui.preferences", "browsersVisible", showIt);
  }

  public void setRighHandDesktop(boolean value) {
    righHandDesktop = value;
  }

  public void setPanningDeskTopVisible(boolean toggle) {
    ConfigurationContext.getActiveDesktop().setVirtual(toggle);
  }

  public boolean isDesktopVisible() {
    if (righHandDesktop)
      return jSplitPane1.getRightComponent().isVisible();
    else
      return jSplitPane1.getLeftComponent().isVisible();
  }

  public boolean isBrowserVisible() {
    if (righHandDesktop)
      return jSplitPane1.getLeftComponent().isVisible();
    else
      return jSplitPane1.getRightComponent().isVisible();
  }

  /**
   * Hiding saves the current divider location and showing restores it. For example, a divider at
   * 150 is saved on hide and moved back to 150 on show.
   */
  public void setDesktopAreaVisible(boolean showIt) {
    if (showIt)
      jSplitPane1.setDividerLocation(jSplitPane1.getLastDividerLocation());
    else
      jSplitPane1.setLastDividerLocation(jSplitPane1.getDividerLocation());

    if (righHandDesktop)
      jSplitPane1.getRightComponent().setVisible(showIt);
    else
      jSplitPane1.getLeftComponent().setVisible(showIt);

    Lib.setPersonalAttributeString("ui.preferences", "desktopVisible", showIt);
  }

  JSplitPane jSplitPane1 = new JSplitPane();

  /**
   * Selecting the dispatching or jPanel1t tab switches the display location from 1 to 0, and
   * selecting the scroll pane switches it from 0 to 1; other values are left unchanged.
   */
  void jTabbedPane1_stateChanged(ChangeEvent e) {

    if ((jTabbedPane1.getSelectedComponent().equals(dispatchingPanel) ||
         jTabbedPane1.getSelectedComponent().equals(jPanel1t)) &&
        ConfigurationContext.getCurrentDisplayLocation() == 1) {
      ConfigurationContext.setCurrentDisplayLocation(0);
    }

    if (jTabbedPane1.getSelectedComponent().equals(sp) &&
        ConfigurationContext.getCurrentDisplayLocation() == 0)
      ConfigurationContext.setCurrentDisplayLocation(1);
  }

  JPanel jPanel2 = new JPanel();

  BasicBrowser basicBrowser = new BasicBrowser();

  JPanel jPanel1 = new JPanel();

  BorderLayout borderLayout2 = new BorderLayout();

  BorderLayout borderLayout3 = new BorderLayout();

  JPanel jPanel4 = new JPanel();

  BorderLayout borderLayout5 = new BorderLayout();

  public BasicBrowser getBasicBrowser() {
    return basicBrowser;
  }

  /**
   * Returns a new panel holding the given component inside a toolbar.
   */
  public static JComponent wrapInToolPanel(JComponent jcomponent, String s) {
    // The string names the toolbar; the component sits inside the toolbar, which fills the
    // returned panel.
    JPanel jpanel = new JPanel(new BorderLayout());
    JToolBar jtoolbar = new JToolBar(s);
    jpanel.add(jtoolbar, BorderLayout.CENTER);
    JComponent jcomponent1 = jcomponent;
    jtoolbar.add(jcomponent1);

    return jpanel;
  }


  /**
   * Runs on every add to the split pane, so the navigator column stays removed outside enterprise
   * mode.
   */
  void jSplitPane1_componentAdded(ContainerEvent e) {
    if (!Lib.ENTERPRISE_MODE) {
      jSplitPane1.setLeftComponent(null);
      jSplitPane1.setDividerLocation(0);
      jSplitPane1.setDividerSize(0);
    }
  }

  /**
   * Does nothing; no event is handled here.
   */
  public void actionPerformed(ActionEvent ae) {

  }

  public JViewport getViewport() {
    return viewport;
  }

  /**
   * The browser tree menu item is checked when the navigator control is not expanded, and the
   * result is saved as browsersVisible. Nothing happens when the item is missing or not a check
   * box.
   */
  public void jSlider1_propertyChange(PropertyChangeEvent pce) {

    JMenuItem mi = ConfigurationContext.getMenuProvider().getMenuItem("browserTree");

    if (mi != null) {
      if (mi instanceof JCheckBoxMenuItem) {
        JCheckBoxMenuItem m = (JCheckBoxMenuItem) mi;
        mi.setSelected(!jSlider1.isExpanded());

        boolean visible = m.isSelected();
        Lib.setPersonalAttributeString("ui.preferences", "browsersVisible", visible);
      }
    }
  }

  JmTaskList navTaskList = new JmTaskList();

  JmTaskList reportsTaskList = new JmTaskList();

  JmSingleFiledLayout verticalFlowLayout2 = new JmSingleFiledLayout();

  JmSingleFiledLayout verticalFlowLayout1 = new JmSingleFiledLayout();

  JPanel jPanel5 = new JPanel();

  JmLabel commsDisplay = new JmLabel();

  JmLabel userDisplay = new JmLabel();

  JPanel jPanel3 = new JPanel();

  /**
   * Renders internal frames by their title and any other value by its toString.
   */
  class SimpleCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    SimpleCellRenderer(JList list) {
      super();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

      Component c = super.getListCellRendererComponent(list, value, index, isSelected,
          cellHasFocus);
      String s = value.toString();

      if (value instanceof JInternalFrame)
        s = ((JInternalFrame) value).getTitle();

      // DefaultListCellRenderer returns itself, so setting the text here changes the component
      // returned.
      setText(s);
      return c;
    }

  }
}
