package com.velvedex.centralconfig;

import com.velvedex.centralconfig.management.managers.DefaultRelationManager;
import com.velvedex.centralconfig.middleware.ProviderDispatcher;
import com.velvedex.centralconfig.plugin.EditorRequest;
import com.velvedex.centralconfig.plugin.InformationMessage;
import com.velvedex.centralconfig.plugin.PluginLoader;
import com.velvedex.centralconfig.plugin.SelectionStatus;
import com.velvedex.centralconfig.services.Client;
import com.velvedex.centralconfig.services.FileEditorProvider;
import com.velvedex.centralconfig.services.LicenseService;
import com.velvedex.centralconfig.services.ServiceLoader;
import com.velvedex.centralconfig.swing.ConfigTree;
import com.velvedex.centralconfig.swing.MainUIPanel;
import com.velvedex.centralconfig.ui.BasicActionLogger;
import com.velvedex.centralconfig.ui.BasicMenuProvider;
import com.velvedex.centralconfig.ui.LabelGeneratorDispatcher;
import com.velvedex.centralconfig.ui.StartupScreen;
import com.velvedex.centralconfig.util.PropertiesInstaller;
import com.velvedex.common.jms.LoggerClient;
import com.velvedex.common.jms.StdoutLoggerClient;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.Logger;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.oem.OEM;
import com.velvedex.common.repository.ui.ClientSessionToken;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmMDIFrame;
import com.velvedex.swing.JmTabbedPanel;
import com.velvedex.swing.events.JmEditorEventListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.print.Printable;
import java.io.File;
import java.rmi.Naming;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * The configuration client's shared state: the logger, plugin loader, menus, label generators,
 * relations and editor events, the windows (main frame, desktop, tree, main panel), what is
 * selected and displayed, and the session with the central repository. main starts the client.
 */
public class ConfigurationContext {
  /** Where showTheUser puts an editor (mode 1): 0 the editor tabs, 1 the desktop. */
  static int currentDisplayLocation = 1;

  public static Hashtable globalData = new Hashtable();
  public static Clipboard clipboard = new Clipboard("Configuration");

  static final PluginLoader pluginLoader = new PluginLoader();
  static final DefaultRelationManager relationManager = new DefaultRelationManager();
  static final JmEditorEventMediator editorEventMediator = new JmEditorEventMediator();
  static final FrameSupport frameSupport = new FrameSupport();
  static final LicenseService licenses = new LicenseService();

  static Logger logger;
  static LabelGeneratorDispatcher labelGeneratorDispatcher;
  static BasicMenuProvider menuProvider;

  static ApplicationFrame applicationFrame;
  static MainUIPanel mainPanel;
  static JmDesktop activeDesktop;
  static ConfigTree configTree;
  static JmTabbedPanel editorDisplayPanel;

  /** null while nothing is selected */
  static Vector currentSelection;
  static JmDraggableNode currentObjectServerNode;
  static Hashtable displayedEditors = new Hashtable();
  static Printable currentPrintable;

  static RemoteCentralRepository currentRemoteCentralRepository;
  static String currentConfigurationServer;
  static JmDraggableNode currentCCSNode;
  static Client currentClient;
  static ClientSessionToken currentClientSession;

  static boolean aborting = false;

  /**
   * Starts the client: the user's files, the shared parts, then the main window with its panel
   * (whose desktop comes before the menus and tool bar), the providers and the services, and last
   * the tree's selection runner.
   */
  public static void main(String[] args) {
    StartupScreen.setStartupScreenVisible(true, 0);
    initialize();
    StartupScreen.setStartupScreenVisible(true, 40);

    applicationFrame = new ApplicationFrame(OEM.getProductId());
    mainPanel = new MainUIPanel();
    mainPanel.install();
    applicationFrame.setJMenuBar(getMenuProvider().getMenubar());
    applicationFrame.getContentPane().add(getMenuProvider().getToolbar(), BorderLayout.NORTH);
    applicationFrame.getContentPane().add(mainPanel, BorderLayout.CENTER);
    frameSupport.restoreMainFrameAttributes();
    StartupScreen.setStartupScreenVisible(true, 70);

    ProviderDispatcher providers = new ProviderDispatcher();
    providers.install();
    pluginLoader.registerPluginListener(providers);
    new ServiceLoader().install();
    if (configTree != null) {
      configTree.installRunner();
    }
    // the GoNoGos are asked again now that the services and their frames are in
    clearSelection();

    StartupScreen.setStartupScreenVisible(false, 100);
    applicationFrame.setVisible(true);
  }

  /**
   * Installs the user's property files when needed, then makes the logger and the label
   * generators. Panels can be shown after this, even with no main window.
   */
  public static void initialize() {
    new PropertiesInstaller().checkAndInstall();
    getLogger();
    labelGeneratorDispatcher = new LabelGeneratorDispatcher(true);
  }

  // ---- shared parts

  /**
   * Logs to the JMS log server when jms.host (and jms.port) are set, else to stdout.
   */
  public static Logger getLogger() {
    if (logger == null) {
      String host = System.getProperty("jms.host");
      if (host == null) {
        logger = new StdoutLoggerClient();
      } else {
        LoggerClient client = new LoggerClient();
        logger = client;
        try {
          // 1199 is the broker's own default port
          client.connectToQueue(host, Integer.getInteger("jms.port", 1199).intValue());
        } catch (Exception e) {
          // the client keeps trying to reach the queue by itself
        }
      }
    }
    return logger;
  }

  public static PluginLoader getPluginLoader() {
    return pluginLoader;
  }

  /**
   * The menus are made on first use: the main panel's first use comes once it has made the
   * desktop, which the GoNoGos ask as the menus are built.
   */
  public static BasicMenuProvider getMenuProvider() {
    if (menuProvider == null) {
      menuProvider = new BasicMenuProvider();
      menuProvider.setActionLogger(new BasicActionLogger());
      menuProvider.installTaskLists();
    }
    return menuProvider;
  }

  public static JPopupMenu createPopupMenuForClass(Object o) {
    return getMenuProvider().createPopupMenuForClass(o);
  }

  public static LabelGeneratorDispatcher getLabelGeneratorDispatcher() {
    return labelGeneratorDispatcher;
  }

  public static DefaultRelationManager getRelationManager() {
    return relationManager;
  }

  /**
   * The file editor provider registers itself in globalData when its service installs.
   */
  public static FileEditorProvider getFileEditorProvider() {
    return (FileEditorProvider) globalData.get("FileEditorProvider");
  }

  public static JmEditorEventMediator getJmEditorEventMediator() {
    return editorEventMediator;
  }

  public static void registerJmEditorEventListener(JmEditorEventListener listener) {
    editorEventMediator.registerJmEditorEventListener(listener);
  }

  public static void deRegisterJmEditorEventListener(JmEditorEventListener listener) {
    editorEventMediator.deRegisterJmEditorEventListener(listener);
  }

  // ---- windows

  public static ApplicationFrame getApplicationFrame() {
    return applicationFrame;
  }

  public static FrameSupport getFrameSupport() {
    return frameSupport;
  }

  public static MainUIPanel getMainPanel() {
    return mainPanel;
  }

  public static JmDesktop getActiveDesktop() {
    return activeDesktop;
  }

  public static void setActiveDesktop(JmDesktop desktop) {
    activeDesktop = desktop;
  }

  public static ConfigTree getConfigTree() {
    return configTree;
  }

  public static void setConfigTree(ConfigTree tree) {
    configTree = tree;
  }

  public static DefaultTreeModel getTreeModel() {
    return (DefaultTreeModel) configTree.getModel();
  }

  public static void registerEditorDisplayPanel(JmTabbedPanel panel) {
    editorDisplayPanel = panel;
  }

  public static int getCurrentDisplayLocation() {
    return currentDisplayLocation;
  }

  public static void setCurrentDisplayLocation(int location) {
    currentDisplayLocation = location;
  }

  public static JInternalFrame getCurrentFocusedFrame() {
    return activeDesktop == null ? null : activeDesktop.getSelectedFrame();
  }

  /**
   * Whether the keyboard focus is in the frame in front of the desktop, not in the navigator: the
   * Edit menu's Copy, Paste and Delete then go to the editor showing there.
   */
  public static boolean isEditorInFront() {
    JInternalFrame front = getCurrentFocusedFrame();
    Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    return front != null && focus != null && SwingUtilities.isDescendingFrom(focus, front);
  }

  public static JmMDIFrame newDocumentFrame(String frameTitle, String documentType) {
    return newDocumentFrame(frameTitle, documentType, true, true, true);
  }

  /**
   * A desktop frame titled by the first text, of the document type the second names.
   */
  public static JmMDIFrame newDocumentFrame(String frameTitle, String documentType,
      boolean closable, boolean iconable, boolean maximisable) {
    JmMDIFrame frame = new JmMDIFrame(frameTitle, documentType);
    frame.setClosable(closable);
    frame.setIconifiable(iconable);
    frame.setMaximizable(maximisable);
    return frame;
  }

  public static void showTheUser(JComponent panel, String title) {
    showTheUser(panel, title, 2);
  }

  public static void showTheUser(JComponent panel, String title, int mode) {
    showTheUser(panel, title, mode, false);
  }

  public static void showTheUser(JComponent panel, String title, int mode, boolean modal) {
    showTheUser(applicationFrame, panel, title, mode, modal);
  }

  /**
   * Shows a panel by mode: 1 as an editor, in the editor tabs or on the desktop as the current
   * display location says; 2 in a frame on the desktop (a panel already in an open frame brings
   * that frame forward); 4 in a window of its own; 8 in a dialog, modal when asked; 16 in a
   * modal dialog. Without a desktop the frame modes use a window of their own.
   */
  public static void showTheUser(Window owner, JComponent panel, String title, int mode,
      boolean modal) {
    if (mode == 8 || mode == 16) {
      JDialog dialog = new JDialog(owner, title, modal || mode == 16
          ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.getContentPane().add(panel);
      dialog.pack();
      frameSupport.centerDialog(dialog);
      dialog.setVisible(true);
    } else if (mode == 4 || activeDesktop == null) {
      JFrame window = new JFrame(title);
      window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      window.getContentPane().add(panel);
      window.pack();
      window.setLocationRelativeTo(owner);
      window.setVisible(true);
    } else if (mode == 1 && currentDisplayLocation == 0 && editorDisplayPanel != null
        && panel instanceof JPanel) {
      editorDisplayPanel.addPanel((JPanel) panel, title);
    } else {
      JInternalFrame frame =
          (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel);
      if (frame == null || frame.isClosed()) {
        frame = newDocumentFrame(title, title);
        frame.getContentPane().add(panel);
        frame.pack();
        frameSupport.positionFrameOnDesktop(frame);
      }
      frameSupport.showFrame(frame, true);
    }
  }

  /**
   * Closes the desktop frame, dialog or window that holds the component.
   */
  public static void panelDisposeParent(Component component) {
    JInternalFrame frame =
        (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
    if (frame != null) {
      frame.dispose();
      return;
    }
    Window window = SwingUtilities.getWindowAncestor(component);
    if (window != null && window != applicationFrame) {
      window.dispose();
    }
  }

  /**
   * The main window shows the wait cursor while the client is working.
   */
  public static void showWorking(boolean working) {
    if (applicationFrame != null) {
      applicationFrame.setCursor(Cursor.getPredefinedCursor(
          working ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Sends the message to the InformationMessage listeners, such as the main panel's status line.
   */
  public static void displayInformationMessage(int level, String message) {
    pluginLoader.broadcast(new InformationMessage(level, message));
  }

  public static void registerPrintable(Printable printable) {
    currentPrintable = printable;
  }

  public static Printable getCurrentPrintable() {
    return currentPrintable;
  }

  // ---- selection and displayed editors

  public static Vector getCurrentSelection() {
    return currentSelection;
  }

  public static void setCurrentSelection(Vector selection) {
    currentSelection = selection;
  }

  /**
   * Makes the object, as a node of the type the menus know it by ("Host", "File", ...), the
   * selection and tells the selection listeners, as a click in the navigator does.
   */
  public static void selectObject(Object object, String type) {
    JmDraggableNode node = new JmDraggableNode(object);
    node.objectType = type;
    Vector selection = new Vector();
    selection.addElement(node);
    currentSelection = selection;
    pluginLoader.broadcast(new SelectionStatus(selection), "SELECTION");
  }

  /**
   * Nothing is selected any more; the menus follow.
   */
  public static void clearSelection() {
    currentSelection = null;
    getMenuProvider().setToolbarButtonAvaiability("NULLSELECTION");
  }

  /**
   * An object server or process agent opens in its administration panel (ConnectorThread); for
   * anything else the editor providers are asked for an editor of the first selected object.
   */
  public static boolean hasEditorForCurrentSelection() {
    if (currentSelection == null || currentSelection.size() == 0) {
      return false;
    }
    Object selected = currentSelection.firstElement();
    Object entity =
        selected instanceof JmDraggableNode ? ((JmDraggableNode) selected).getUserObject() : selected;
    return entity instanceof BasicOS || entity instanceof PA
        || pluginLoader.broadcast(new EditorRequest(selected)) != null;
  }

  public static void setCurrentObjectServerNode(JmDraggableNode node) {
    currentObjectServerNode = node;
  }

  public static BasicOS getCurrentObjectServerNode() {
    return currentObjectServerNode == null ? null
        : (BasicOS) currentObjectServerNode.getUserObject();
  }

  public static void putDisplayedEditor(Object object, JComponent editor) {
    displayedEditors.put(object, editor);
  }

  /**
   * The editor shown for the object, or null.
   */
  public static <T extends JComponent> T getDisplayedEditor(Object object) {
    return (T) displayedEditors.get(object);
  }

  // ---- session

  /**
   * The empty URL stands for the current repository; another URL is looked up over RMI.
   */
  public static RemoteCentralRepository getRemoteCentralRepository(String url) {
    if (url.length() == 0) {
      return currentRemoteCentralRepository;
    }
    try {
      return (RemoteCentralRepository) Naming.lookup(Lib.allBut(url, "repository:"));
    } catch (Exception e) {
      getLogger().logSystem(300, "ConfigurationContext.getRemoteCentralRepository",
          url + ": " + e.getMessage());
      return null;
    }
  }

  public static RemoteCentralRepository getCurrentRemoteCentralRepository() {
    return currentRemoteCentralRepository;
  }

  public static void setCurrentRemoteCentralRepository(RemoteCentralRepository repository) {
    currentRemoteCentralRepository = repository;
  }

  /**
   * The server logged on to last becomes the current one and is shown on the status line.
   */
  public static void registerServer(String serverType, String url) {
    currentConfigurationServer = url;
    if (mainPanel != null) {
      mainPanel.updateServerDisplay(" " + serverType + ": " + url);
    }
  }

  public static String getCurrentConfigurationServer() {
    return currentConfigurationServer;
  }

  public static JmDraggableNode getCurrentCCSNode() {
    return currentCCSNode;
  }

  public static void setCurrentCCSNode(JmDraggableNode node) {
    currentCCSNode = node;
  }

  public static void setCurrentClient(Client client) {
    currentClient = client;
    if (mainPanel != null) {
      mainPanel.updateUserDisplay(" User: " + client.getUserName());
    }
  }

  public static void registerCurrentClientSession(ClientSessionToken session) {
    currentClientSession = session;
  }

  /**
   * The user logged on through the current client, else the user running the client.
   */
  public static String getCurrentUserName() {
    return currentClient != null ? currentClient.getUserName() : System.getProperty("user.name");
  }

  // ---- flags

  /**
   * Without the enterprise mode the client works locally, with no central repository.
   */
  public static boolean isLocalMode() {
    return !Lib.ENTERPRISE_MODE;
  }

  /**
   * "-Dconfig.mode=true" runs the client for configuration only, without its browsers.
   */
  public static boolean isConfigMode() {
    return Boolean.getBoolean("config.mode");
  }

  /**
   * True once the client is closing.
   */
  public static boolean isAborting() {
    return aborting;
  }

  /**
   * Releases after 7.1 bring their help system (IEHS), configured in nco_IEHS.cfg.
   */
  public static boolean isPost71() {
    String home = System.getProperty("omni.home");
    return home != null && (new File(home + Lib.FS + "etc" + Lib.FS + "nco_IEHS.cfg").exists()
        || new File(home + Lib.FS + "ini" + Lib.FS + "nco_IEHS.cfg").exists());
  }

  public static boolean isPre72() {
    return !isPost71();
  }

  /**
   * A menu item marked for a product shows only when the licence service allows that product.
   */
  public static boolean isValidProduct(String product) {
    return product == null || licenses.isLicensed(product, null);
  }

  public static boolean isVisualPALicensed() {
    return LicenseService.checkForLicense("VisualPA", null, 1);
  }

  /**
   * Whether the optional help notes (paper clips) are shown; a user preference.
   */
  public static boolean isUsingPaperClips() {
    return Lib.getUserAttributeStringTruthValue("ui.preferences", "paperClips", false);
  }
}
