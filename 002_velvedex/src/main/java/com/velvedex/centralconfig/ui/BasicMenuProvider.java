/*
 * Builds the application's Swing menu bar, toolbar and popup menus from a properties resource
 * bundle, and routes menu and button clicks to JmAction objects looked up by action name. The
 * constructor runs install, which resets the static tables, loads recorded actions and calls
 * loadMenus. loadMenus reads the bundle, builds each menu through createMenu and createMenuItem
 * and each toolbar group through constructToolBar and createToolbarButton, then pairs toggle
 * buttons with toggle menu items. Selections later arrive through syncMenus, syncToolbarButtons or
 * the SELECTION listener and end in setMenuAvaiability, which enables, disables or hides each item
 * for an object type name using its RequiresSelection and Context entries and any GoNoGo, and
 * mirrors the result onto toolbar buttons. Popups are rebuilt on each request from copies of edit,
 * uplink, popup and class-specific items, and most tables are static, so every instance shares
 * them and each install replaces them.
 */
package com.velvedex.centralconfig.ui;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.actions.DelayedLoadAction;
import com.velvedex.centralconfig.common.ConfigItem;
import com.velvedex.centralconfig.plugin.SelectionStatusListener;
import com.velvedex.centralconfig.services.TaskTimer;
import com.velvedex.centralconfig.util.GoNoGo;
import com.velvedex.centralconfig.util.Installable;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.centralconfig.util.MenuSystemProvider;
import com.velvedex.common.repository.oem.OEM;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.common.repository.util.VKeyCode;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmDraggableNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * All setup happens in the constructor through install, so callers check isInstalled afterwards;
 * most lookup tables are static and are replaced wholesale on every install, so every instance
 * sees the tables of the most recently installed one.
 */
public class BasicMenuProvider implements Installable, MenuSystemProvider {
    /**
     * Action name to JmAction. loadMenus seeds it from getActions, and getAction and rtLoadAction
     * add entries on demand, registering delayedLoadAction for any name whose class is not yet
     * instantiated, so a key being present here does not mean its class has been loaded.
     */
    private Hashtable commands;

    /**
     * Resource key, not action name, to the JMenuItem built for it in createMenuItem; getMenuItem
     * and toggleMenuItem look items up here.
     */
    private Hashtable menuItems;

    /**
     * Resource key to the JmAction found when its menu item was built; doAction runs entries from
     * here, so it takes resource keys while doActionCommand takes action names.
     */
    private Hashtable cmdToAction;

    /**
     * Resource key to action name; classNameToLabel reverse-looks up an action name here to find
     * the key, then reads cmdToLabel with that key.
     */
    private Hashtable cmdToCmdClassName;

    /**
     * Resource key to the label shown on the menu item, after product-specific substitution and
     * mnemonic processing in createMenuItem.
     */
    private Hashtable cmdToLabel;

    /**
     * Mirrors the literal that createMenu compares menu names against to find the menu whose items
     * are copied into every popup.
     */
    private static final String UPLINK_MENU_KEY = "_UPLINK_";

    private JMenuBar menubar;

    private JMenu uplinkMenu;

    private JToolBar toolbar;

    /**
     * Object type string of the first node in the latest "SELECTION" notification, written by the
     * listener registered in loadMenus.
     */
    Object currentSelection = "";

    boolean m_installed = false;

    /**
     * The uplink whose menus are attached; uplink detaches it before attaching a new one, so at
     * most one is attached through this provider.
     */
    MDIUplink currentLink = null;

    /**
     * Action name to the resource key that declared it; when two keys share an action, the key
     * built later wins. getActionForCmd reverse-looks up keys here.
     */
    static Hashtable actionToActionClass;

    /**
     * Group name to the ButtonGroup that keeps toolbar toggle buttons of one Group mutually
     * exclusive.
     */
    static Hashtable toggleButtonGroups;

    /**
     * Toggle menu item to its paired toolbar toggle button, filled by
     * syncToggleButtonsWithMenuItems and read by menuItemActionListener to copy an item's new
     * state onto its button.
     */
    static Hashtable tglMenuItemsToButtons;

    /**
     * Group name to the ButtonGroup for radio menu items, filled by getButtonGroup while the menus
     * are built.
     */
    static Hashtable buttonGroups;

    static Hashtable installedMenus;

    /**
     * Action name to toolbar button; setToolBarButtonFor uses it so that enabling a menu item also
     * enables, or when hiding also shows, the button bound to the same action.
     */
    static Hashtable m_toolBarButtons;

    /**
     * ToolBarLabel name to the Vector of buttons built for that group, spacers and bars excluded;
     * setToolbarAvailable and getToolBarGroupItems read it.
     */
    static Hashtable m_toolBarGroups;

    /**
     * Menu item to the Vector of object type names from its Context entry; an item that requires a
     * selection is enabled only for these types.
     */
    static Hashtable applicableClasses;

    /**
     * Menu item to a Vector of excluded object type names, consulted by
     * isMenuItemApplicableForObject only for items that have no applicable list.
     */
    static Hashtable excludedClasses;

    /**
     * Menu item to the GoNoGo built from its GoNoGo entry; its isGo answer replaces whatever
     * enabled state setMenuItemAvailable is asked to apply.
     */
    static Hashtable goNoGoNotifiers;

    /**
     * Object type name to the action name marked IsDoubleClick for that type; a later item listing
     * the same type replaces the earlier entry.
     */
    static Hashtable doubleClickActions;

    /**
     * Menu item to the text of its PopupAction resource entry.
     */
    static Hashtable onPopup;

    /**
     * Resource key to its Task value, plus the reserved key "$$TASKORDER" holding a Vector of keys
     * in the order they were first built.
     */
    static Hashtable taskListActions;

    /**
     * One shared instance registered for every action name whose class is not loaded;
     * doActionCommand compares against it with equals to decide whether to load the real class
     * first.
     */
    static JmAction delayedLoadAction = new DelayedLoadAction();

    static Vector toggleButtons;

    static Vector toggleMenuItems;

    static Vector includedClassMenu;

    static Vector excludedClassMenu;

    /**
     * Items whose RequiresSelection entry is true; with no selection they are disabled, otherwise
     * their Context lists decide.
     */
    static Vector itemsRequiringSelection;

    /**
     * Every item built with an action by createMenuItem; isMenuItemApplicableForObject rejects any
     * item not listed here, so menu items added from elsewhere are left alone.
     */
    static Vector varifiedActionItems;

    /**
     * Items with an IsPopup entry; addStandardMenuItems appends a copy of each non-hidden one to
     * every popup.
     */
    static Vector popupMenuItems;

    /**
     * Items whose Hidden entry is present and not false; createMenu puts them in hiddenMenu
     * instead of their declared menu, and popups skip them.
     */
    static Vector hiddenComponents;

    /**
     * Blank-titled, disabled menu appended last to the menubar in loadMenus, holding the hidden
     * items so they stay part of the menubar without being reachable from a visible menu.
     */
    private static JMenu hiddenMenu;

    /**
     * When true, availability changes also set visibility on menu items and toolbar buttons, so
     * disabled entries disappear instead of greying out.
     */
    boolean hidingDisabledItems = false;

    final ImageIcon vlineIcon = IconLib.getImageIcon("resources/vline.gif");

    final ImageIcon dotlineIcon = IconLib.getImageIcon("resources/dotline.gif");

    final ImageIcon blankIcon = IconLib.getImageIcon("resources/blank.gif");

    private ResourceBundle resources = null;

    /**
     * Base name handed to ResourceBundle.getBundle; every key in this class is looked up in that
     * bundle.
     */
    private String resourceFilename = "com.velvedex.centralconfig.util.props.ActionManager";

    /**
     * Read once when buttonDimension is initialised, so assigning new values later does not resize
     * buttons unless buttonDimension is replaced too.
     */
    public static int ButtonWidth = 28;

    public static int ButtonHeight = 28;

    static String m_s_edit = "Edit";

    /**
     * These labels identify edit commands by their visible text, compared ignoring case:
     * addStandardMenuItems puts items so labelled at the top of popups, and addClassSpecificItems
     * leaves them out so they are not listed twice.
     */
    static String m_s_copy = "COPY";

    static String m_s_paste = "PASTE";

    static String m_s_cut = "CUT";

    static String m_s_delete = "DELETE";

    public static Dimension buttonDimension = new Dimension(ButtonWidth,
            ButtonHeight);

    Properties properties;

    ActionLogger actionLogger = null;

    String[] mainTaskGroupList = null;

    /**
     * Snapshot of includedClassMenu taken at the end of loadMenus; addClassSpecificItems walks
     * this array, so items given a Context after the snapshot are not offered in popups.
     */
    JMenuItem[] classSpecificMenuItems = null;

    /**
     * Copies made by the latest addClassSpecificItems call; cleared at the start of each call.
     */
    private Vector transientMenuItems = new Vector();

    /**
     * These four fields hold the values last read by establishUserGroupProfiles and are
     * overwritten on each call.
     */
    String _applicableGroup;

    String _applicableUser;

    String _excludedGroup;

    String _excludedUser;

    /**
     * Toolbar buttons registered through registerButtonNotPopup, kept without duplicates.
     */
    Vector nonMenuToolBarButtons = new Vector(3, 1);

    VKeyCode vk = null;

    static JMenu emenu = null;

    static JMenu windowHolder = null;

    URL _url = null;

    /**
     * Scratch fields reused across calls of setToolBarButtonFor.
     */
    AbstractButton _setToolBarButtonForButton = null;

    String _setToolBarButtonForButtonAction = "";

    /**
     * Copies made by the latest addStandardMenuItems call; the next call strips their listeners
     * with destroyMenuItems before clearing the vector, so old popup entries stop dispatching
     * commands.
     */
    Vector popupTransientMenuItems = new Vector();

    /**
     * The single popup reused by createPopupMenuForClass; it is emptied and refilled on every
     * call.
     */
    public JPopupMenu m_popupMenu = null;

    /**
     * Static cache for syncToolbarButtons: a call with an object equal to this one returns
     * immediately.
     */
    private static Object lastSelectionObject = null;

    /**
     * Static cache for setToolbarButtonAvaiability; setMenuAvaiability clears it whenever it
     * applies a different class name, so the next toolbar request is not skipped.
     */
    static String lastTBAString = "";

    JMenu sequencedmenu = null;

    /**
     * Static guard set while setMenuAvaiability walks the menus; an overlapping call from any
     * instance returns at once.
     */
    static boolean checkingMenus = false;

    protected static String lastObjectType = "";

    String _resourceStr;

    String _urlName;

    /**
     * Tokens in menu and toolbar definitions: a trailing "_" marks a submenu key, "-" a separator
     * or 3-pixel gap, "|" a vertical line and ":" a dotted line.
     */
    String UBAR = "_";

    String HBAR = "-";

    String VBAR = "|";

    String CBAR = ":";

    static ButtonUI defUI = new BasicButtonUI();

    /**
     * Every JMenu made by createMenu, submenus included, in creation order; setMenuAvaiability
     * walks this list.
     */
    Vector menus = new Vector();

    MouseAdapter mad = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
        }
    };

    /**
     * Attached to every created menu; cancel is handled like deselect, so window entries added on
     * selection are removed whichever way the menu closes.
     */
    MenuListener menuListener = new MenuListener() {

        public void menuSelected(MenuEvent e) {
            generic_menuSelected(e);

        }

        public void menuDeselected(MenuEvent e) {

            generic_menuDeSelected(e);
        }

        public void menuCanceled(MenuEvent e) {
            generic_menuDeSelected(e);
        }
    };

    /**
     * Static cache for syncMenus(Object); starting as a fresh Object means it equals no selection,
     * so the first real selection is always applied.
     */
    static Object lastObject = new Object();

    /**
     * Command names recorded by ctrl-clicks, persisted as comma-separated text under the
     * "recorded.actions" preference.
     */
    Vector recordedActions = new Vector();

    /**
     * Latest selection vector, set by syncMenus(Vector) and by the selection listener, and
     * returned by getSelection.
     */
    Vector selectionData = null;

    /**
     * Answer from the desktop manager when the window menu last opened; every component of that
     * menu is enabled or disabled to match it.
     */
    boolean winMenuActive = true;

    public static JMenu selectedMenu = null;

    /**
     * Empty by default, so loadMenus preloads nothing and commands fills only as actions are
     * looked up; a subclass can override getActions to preload.
     */
    private JmAction defaultActions[] = new JmAction[0];

    Border border = BorderFactory.createEtchedBorder();

    /**
     * Toolbar buttons run their command on mouse release through this adapter rather than through
     * an ActionListener, and only while enabled; hovering paints the border through borderOn and
     * borderOff.
     */
    public MouseAdapter buttonMouseAdapter = new MouseAdapter() {
        String m_actionCmd = "";

        public void mouseEntered(MouseEvent e) {
            forwardButton_mouseEntered(e);
        }

        public void mouseExited(MouseEvent e) {
            forwardButton_mouseExited(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (((AbstractButton) e.getSource()).isEnabled()) {
                m_actionCmd = ((AbstractButton) e.getSource())
                        .getActionCommand();
                // Resolves the command through commands, loading the real action class first when
                // only delayedLoadAction is registered for it.
                doActionCommand(m_actionCmd);
                // ctrl+click records the action, ctrl+shift+click erases it
                if (e.getModifiers() == 18)
                    recordAction(m_actionCmd);
                else if (e.getModifiers() == 19) {
                    eraseAction(m_actionCmd);
                }
                // The toggle button has already changed state by release, so its state is pushed
                // onto the paired menu item to keep both in step.
                if (e.getSource() instanceof JToggleButton) {
                    JMenuItem m = getToggledMenuForButton((JToggleButton) e
                            .getSource());
                    if (m != null) {
                        if (m instanceof JCheckBoxMenuItem) {
                            ((JCheckBoxMenuItem) m)
                                    .setSelected(((JToggleButton) e.getSource())
                                            .isSelected());
                        } else if (m instanceof JRadioButtonMenuItem) {
                            ((JRadioButtonMenuItem) m)
                                    .setSelected(((JToggleButton) e.getSource())
                                            .isSelected());
                        }
                    }
                }
            }
        }
    };

    /**
     * Every built and copied menu item reports here: the event's action command is looked up in
     * commands by action name and run through runAction, and for toggle menu items the new state
     * is copied onto the paired toolbar button.
     */
    public java.awt.event.ActionListener menuItemActionListener = new java.awt.event.ActionListener() {
        String m_actionCmd = "";

        public void actionPerformed(ActionEvent e) {

            m_actionCmd = e.getActionCommand();
            // A command absent from commands is ignored; createMenuItem calls getAction, which
            // registers every name it is asked for, so built items have an entry.
            if (commands.containsKey(m_actionCmd)) {
                JmAction a = (JmAction) commands.get(m_actionCmd);

                if (a != null) {

                    runAction(a, e);
                    // ctrl+click records the action, ctrl+shift+click erases it
                    if (e.getModifiers() == 18)
                        recordAction(m_actionCmd);
                    else if (e.getModifiers() == 19)
                        eraseAction(m_actionCmd);
                    // Only toggle items built by createMenuItem are in toggleMenuItems; copies
                    // made for popups are plain JMenuItems and never reach this branch.
                    if (toggleMenuItems.contains(e.getSource())) {
                        if (e.getSource() instanceof JCheckBoxMenuItem) {
                            JCheckBoxMenuItem c = (JCheckBoxMenuItem) e
                                    .getSource();
                            JToggleButton t = (JToggleButton) tglMenuItemsToButtons
                                    .get(c);
                            if (t != null)
                                t.setSelected(c.isSelected());
                        } else if (e.getSource() instanceof JRadioButtonMenuItem) {
                            JRadioButtonMenuItem r = (JRadioButtonMenuItem) e
                                    .getSource();
                            JToggleButton t = (JToggleButton) tglMenuItemsToButtons
                                    .get(r);
                            if (t != null)
                                t.setSelected(r.isSelected());
                        }
                    }
                }
            }
        }
    };

    /**
     * Mouse listener added to each built and copied menu item and removed again by
     * destroyMenuItem.
     */
    BasicMenuProvider_jMenuItem1_mouseAdapter mima = new BasicMenuProvider_jMenuItem1_mouseAdapter(
            this);

    public ActionLogger getActionLogger() {
        return actionLogger;
    }

    public void setActionLogger(ActionLogger logger) {
        actionLogger = logger;
    }

    public Vector getRecordedActions() {
        return recordedActions;
    }

    /**
     * These MenuSystemProvider hooks do the actual Swing add and remove; createMenubar and
     * loadMenus go through addMenu, so an override changes how menus reach the bar.
     */
    public void addMenu(JMenuBar bar, JMenu submenu) {
        bar.add(submenu);
    }

    public void removeMenu(JMenuBar bar, JMenu submenu) {
        bar.remove(submenu);
    }

    public void addSubMenu(JMenu target, JMenu submenu) {
        target.add(submenu);
    }

    public void removeSubMenu(JMenu target, JMenu submenu) {
        target.remove(submenu);
    }

    public void addMenuItem(JMenu menu, JMenuItem item) {
        menu.add(item);
    }

    public void removeMenuItem(JMenu menu, JMenuItem item) {
        menu.remove(item);
    }

    /**
     * Builds everything immediately; if the resource bundle is missing, loadResources ends the
     * process with exit status 1 instead of returning.
     */
    public BasicMenuProvider() {
        install();
    }

    static void output(String s) {
        System.out.println(s);
    }

    public static void detailActions() {
        Lib._Assert(false, "implementation");
    }

    public void doPopupAction(String s) {
    }

    /**
     * Registers the four relation names that installTaskLists writes, which is why
     * installTaskLists calls it first.
     */
    private void installRelations() {
        ConfigurationContext
                .getRelationManager()
                .newSystemRelation(1, "CURRENT_LABEL",
                        "LABEL_FOR");
        ConfigurationContext
                .getRelationManager()
                .newSystemRelation(2, "TASKLISTS",
                        "TASK_LIST");
        ConfigurationContext
                .getRelationManager()
                .newSystemRelation(2, "SELECTED_TASKLIST",
                        "IS_SELECTED");
        ConfigurationContext
                .getRelationManager()
                .newSystemRelation(2, "TASKLIST",
                        "SUBTASK_OF");
    }

    public String[] getTaskLists() {
        return mainTaskGroupList;
    }

    /**
     * Reads "$mainTaskGroups", then for each group G reads GLabel, GSelected and GTaskGroups, and
     * for each task item T of G reads TSelected and TLabel. It records TASKLISTS, CURRENT_LABEL
     * and TASKLIST relationships, plus SELECTED_TASKLIST where a Selected value is true; for
     * groups "A B", A's items are linked under A and B's under B.
     */
    public void installTaskLists() {
        installRelations();
        String[] taskGroups = Lib.tokenize(getResourceString("$mainTaskGroups"));

        // A copy is kept so getTaskLists returns the groups in declared order even though the loop
        // below walks them backwards.
        mainTaskGroupList = new String[taskGroups.length];

        System.arraycopy((Object) taskGroups, 0, (Object) mainTaskGroupList, 0,
                taskGroups.length);
        String className = "";
        String subClassName = "";
        String label = null;

        // Groups are processed last to first, so for "A B" all of B's relationships are added
        // before A's.
        for (int o = taskGroups.length - 1; o > -1; o--) {
            String subTask;
            label = getResourceString(taskGroups[o] + "Label");

            String select = getResourceString(taskGroups[o] + "Selected");
            // A missing Selected entry is skipped by the null check; the relationship's source is
            // the relation manager itself rather than a group name.
            if ((select != null) && (Lib.isTrue(select)))
                ConfigurationContext
                        .getRelationManager()
                        .addRelationship(
                                "SELECTED_TASKLIST",
                                ConfigurationContext
                                        .getRelationManager(),
                                taskGroups[o]);

            ConfigurationContext.getRelationManager().addRelationship(
                    "TASKLISTS", "$mainTaskGroups", taskGroups[o]);
            ConfigurationContext.getRelationManager().addRelationship(
                    "CURRENT_LABEL", taskGroups[o], label);

            String[] taskItems = Lib.tokenize(getResourceString(taskGroups[o]
                    + "TaskGroups"));

            for (int i = 0; i < taskItems.length; i++) {
                ConfigurationContext.getRelationManager().addRelationship(
                        "TASKLIST", taskGroups[o], taskItems[i]);
                subTask = getResourceString(taskItems[i] + "Selected");
                if ((subTask != null) && (Lib.isTrue((String) subTask)))
                    ConfigurationContext
                            .getRelationManager()
                            .addRelationship(
                                    "SELECTED_TASKLIST",
                                    ConfigurationContext
                                            .getRelationManager(),
                                    taskItems[i]);
                ConfigurationContext.getRelationManager().addRelationship(
                        "CURRENT_LABEL", taskItems[i],
                        getResourceString(taskItems[i] + "Label"));
            }
        }

    }

    /**
     * Takes a resource key, not an action name; a key whose item was never built has no entry and
     * the call does nothing.
     */
    public void doAction(String cmd) {
        JmAction l = (JmAction) cmdToAction.get(cmd);

        if (l != null)
            runAction(l);
    }

    /**
     * The task is timed under the action's toString value; any exception is logged at level 200
     * and the working indicator is turned off, so the exception does not travel further up the
     * caller's stack.
     */
    private void runAction(JmAction c, java.awt.event.ActionEvent e) {
        try {
            TaskTimer.startTask(c + "");
            c.actionPerformed(e);
            TaskTimer.stopTask(c + "");
        } catch (Exception ex) {
            ConfigurationContext.getLogger().logSystem(
                    200, "BasicMenuProvider.runAction",
                    "Exception: " + ex.getMessage());
            ConfigurationContext.showWorking(false);
        }
    }

    private void runAction(JmAction c) {
        runAction(c, null);
    }

    /**
     * The cast requires a properties-based bundle; a missing bundle prints the trace, logs at
     * level 300 and terminates the process.
     */
    public void loadResources() {
        try {
            resources = (PropertyResourceBundle) ResourceBundle
                    .getBundle(resourceFilename);
        } catch (MissingResourceException mre) {

            mre.printStackTrace();
            System.err.println();
            Lib.log(
                    300, "BasicMenuProvider :: loadResources" +
                            " properties " + resourceFilename + " not found" + mre.getMessage());
            System.exit(1);
        }
    }

    /**
     * trimToSize makes capacity equal size, so the capacity() bound covers exactly the stored
     * items; the same trim-then-capacity pattern recurs throughout the class.
     */
    public void createClassSpecificMenuArray() {
        includedClassMenu.trimToSize();
        classSpecificMenuItems = new JMenuItem[includedClassMenu.capacity()];
        for (int i = 0; i < includedClassMenu.capacity(); i++) {
            classSpecificMenuItems[i] = (JMenuItem) includedClassMenu
                    .elementAt(i);

        }
    }

    /**
     * True only when the item's applicable list names classname, ignoring case, and the first
     * match ends the loop; items without a list give false and the excluded list is not consulted.
     * For a list of "Host" and "Agent", "agent" gives true and "Disk" gives false.
     */
    public boolean menuItemSpecificForClass(JMenuItem m, String classname) {
        boolean isIncluded = false;
        boolean thisIsIncluded = true;
        Object o = null;
        String className = "";
        Vector applicable = null;
        Vector exclusive = null;

        String text = m.getText();
        try {
            applicable = (Vector) applicableClasses.get(m);
        }

        catch (Exception ex) {
        }

        if (applicable != null) {
            o = null;
            Enumeration e = applicable.elements();
            while ((e.hasMoreElements()) && (thisIsIncluded)) {
                className = ((String) e.nextElement());
                try {
                    if (className.equalsIgnoreCase(classname)) {
                        isIncluded = true;
                        thisIsIncluded = false;
                    } else
                        isIncluded = false;
                } catch (Exception ex) {
                    isIncluded = false;
                    ConfigurationContext.getLogger().logSystem(
                            200,
                            "BasicMenuProvider.menuItemSpecificForClass",
                            "Exception: " + ex.getMessage());
                }
            }

        }

        return isIncluded;
    }

    /**
     * Reads the ApplicableGroup, ApplicableUser, ExcludedGroup and ExcludedUser entries for the
     * key into the four fields.
     */
    public void establishUserGroupProfiles(String key, JMenuItem jmi) {
        _applicableGroup = getResourceString(key + "ApplicableGroup");
        _applicableUser = getResourceString(key + "ApplicableUser");
        _excludedGroup = getResourceString(key + "ExcludedGroup");
        _excludedUser = getResourceString(key + "ExcludedUser");
    }

    /**
     * Always returns a plain JMenuItem, so check and radio items lose their toggle type in popups.
     * setAction runs before the text, icon, enabled and tooltip setters, so the source item's
     * values win over any the Action supplies. The copy already carries menuItemActionListener and
     * routes clicks by the copied action command.
     */
    JMenuItem configureMenuItem(JMenuItem jmi) {
        JMenuItem jmi_clone = new JMenuItem();

        jmi_clone.addActionListener(menuItemActionListener);
        jmi_clone.setAccelerator(jmi.getAccelerator());
        jmi_clone.setAction(jmi.getAction());
        jmi_clone.setActionCommand(jmi.getActionCommand());
        jmi_clone.setSelected(jmi.isSelected());
        jmi_clone.setEnabled(jmi.isEnabled());
        jmi_clone.setIcon(jmi.getIcon());
        jmi_clone.setText(jmi.getText());
        jmi_clone.setToolTipText(jmi.getToolTipText());

        return jmi_clone;
    }

    /**
     * For each class-specific item matching classname, a copy is added if the original is enabled
     * and not hidden. Enabled state comes from the original, so it reflects whatever
     * setMenuAvaiability last applied; createPopupMenuForClass refreshes that state first only for
     * JmDraggableNode selections.
     */
    public void addClassSpecificItems(JPopupMenu popup, String classname) {

        JMenuItem newmenuItem = null;
        transientMenuItems.removeAllElements();
        Vector v = new Vector(4, 1);

        for (int i = 0; i < classSpecificMenuItems.length; i++) {

            if (menuItemSpecificForClass(classSpecificMenuItems[i], classname)) {
                newmenuItem = configureMenuItem(classSpecificMenuItems[i]);

                // Edit commands are skipped here because addStandardMenuItems has already placed
                // them at the top of the popup.
                if ((newmenuItem.getText().equalsIgnoreCase(m_s_cut))
                        || (newmenuItem.getText().equalsIgnoreCase(m_s_copy))
                        || (newmenuItem.getText().equalsIgnoreCase(m_s_paste))
                        || (newmenuItem.getText().equalsIgnoreCase(m_s_delete))) {

                } else
                if ((newmenuItem.isEnabled())
                        && (isMemberOfHiddenComponents(newmenuItem) == false)) {
                    popup.add(newmenuItem);
                    // Remove the component from the tooltip manager so its
                    // tooltip does not appear in the popup.
                    ToolTipManager.sharedInstance().unregisterComponent(
                            newmenuItem);
                    // Tracked so the copies from the latest call can be found; the vector is
                    // cleared at the start of each call.
                    transientMenuItems.addElement(newmenuItem);
                    newmenuItem.addMouseListener(mima);
                }

            }

        }
        transientMenuItems.trimToSize();
    }

    /**
     * Adds the ConfigItem's own enabled items directly, not copies of them; any other object adds
     * nothing.
     */
    public void addObjectSpecificItems(Object o, JMenu menu) {
        if (o instanceof ConfigItem) {
            JMenuItem menuList[] = ((ConfigItem) o).getJMenuItems();

            for (int i = 0; i < menuList.length; i++)
                if (menuList[i].isEnabled())
                    menu.add(menuList[i]);
        }
    }

    /**
     * Deactivates the link and repaints the toolbar afterwards.
     */
    public void detatch(MDIUplink link) {
        link.deactivate();
        getToolbar().repaint();
    }

    /**
     * A button already registered is not added again.
     */
    public void registerButtonNotPopup(JButton b) {
        if (!nonMenuToolBarButtons.contains(b))
            nonMenuToolBarButtons.addElement(b);
    }

    /**
     * Detaching first keeps a single uplink attached; the link then installs its own menus,
     * toolbar entries and help into this provider's bar and toolbar.
     */
    public void uplink(MDIUplink link) {
        if (currentLink != null)
            detatch(currentLink);
        currentLink = link;
        link.uplinkMenus(getMenubar());
        link.uplinkToolBar(getToolbar());
        link.uplinkHelp();

        getToolbar().repaint();
    }

    public MDIUplink getMDIUplink() {
        return currentLink;
    }

    /**
     * True makes disabled items and buttons invisible; install passes the hideDisabledMenuItems
     * preference, which defaults to false.
     */
    public void setShowDisabledMenuItems(boolean yn) {
        hidingDisabledItems = yn;
    }

    /**
     * Replaces the static vectors, discarding anything an earlier instance registered.
     */
    private void initializeVectors() {
        toggleButtons = new Vector();
        toggleMenuItems = new Vector();
        popupMenuItems = new Vector();
        // classes in which menu items appear
        includedClassMenu = new Vector();
        // classes in which menu items do not appear
        excludedClassMenu = new Vector();
        // menu items that are grey when no selectionMade
        itemsRequiringSelection = new Vector();

        // menu items that can be used in general
        varifiedActionItems = new Vector();

        // hidden menu items...
        hiddenComponents = new Vector();
    }

    /**
     * Must run before loadMenus because createMenuItem and the toolbar builders write into every
     * table created here; like the vectors, these tables are static and shared.
     */
    private void initializeTables() {
        taskListActions = new Hashtable();
        actionToActionClass = new Hashtable();
        toggleButtonGroups = new Hashtable();
        tglMenuItemsToButtons = new Hashtable();
        buttonGroups = new Hashtable();
        installedMenus = new Hashtable();
        m_toolBarButtons = new Hashtable();
        m_toolBarGroups = new Hashtable();
        applicableClasses = new Hashtable();
        excludedClasses = new Hashtable();
        doubleClickActions = new Hashtable();
        goNoGoNotifiers = new Hashtable();
        onPopup = new Hashtable();

        toggleButtonGroups = new Hashtable();
        buttonGroups = new Hashtable();

        cmdToLabel = new Hashtable();
        cmdToAction = new Hashtable();
        cmdToCmdClassName = new Hashtable();

        commands = new Hashtable();

        menuItems = new Hashtable();
    }

    /**
     * Order matters. Preloaded actions go into commands before any item asks getAction, and the
     * menubar is built before the toolbar because createToolbarButton makes a toggle button only
     * when a toggle menu item already carries the same action. Preselected toggles then fire,
     * buttons are paired with items, the no-selection state is applied, and the class-specific
     * snapshot is taken last, once every Context has been stored. Any exception makes it return
     * false.
     */
    public boolean loadMenus() {

        loadResources();
        if (resources != null) {
            try {
                JmAction[] actions = getActions();

                JmAction action;
                for (int i = 0; i < actions.length; i++) {
                    action = actions[i];

                    // Keys are the Action.NAME value, the same names that menu items carry as
                    // action commands.
                    commands.put(action.getValue("Name"), action);
                }
                menubar = createMenubar();
                syncHiddenMenuItems();

                // hiddenMenu is appended after all declared menus, so it is the last menu on the
                // bar.
                addMenu(menubar, hiddenMenu);
                hiddenMenu.setEnabled(false);

                toolbar = createToolbar();

                initializeToggleMenuItems();

                syncToggleButtonsWithMenuItems();

                // Null becomes "NULLSELECTION", so items that require a selection start disabled.
                setMenuAvaiability(null);

                // Each SELECTION notification takes the objectType of the first node in the
                // vector, applies it to the menus and the toolbar, and keeps the whole vector for
                // getSelection.
                ConfigurationContext.getPluginLoader()
                        .registerPluginListener(
                                new SelectionStatusListener() {
                                    public void handleSelection(Vector v) {
                                        currentSelection = ((JmDraggableNode) v
                                                .firstElement()).objectType;
                                        setToolbarButtonAvaiability(((JmDraggableNode) v
                                                .firstElement()).objectType);

                                        selectionData = v;
                                    }
                                },
                                "SELECTION");

                createClassSpecificMenuArray();

                return true;
            }

            catch (Exception ex) {
                ConfigurationContext.getLogger().logSystem(
                        200, "BasicMenuProvider.loadMenus",
                        "Exception: " + ex.getMessage());
                return false;
            }
        } else
            return false;
    }

    public boolean saveMenuBar() {

        return true;
    }

    /**
     * Key codes are installed, hiddenMenu is recreated, the hide preference is read, all static
     * tables and vectors are reset and recorded actions are loaded before any menu is built; the
     * result of loadMenus becomes the installed flag.
     */
    public boolean install() {

        vk = new VKeyCode();
        VKeyCode.install();

        hiddenMenu = new JMenu("");
        setShowDisabledMenuItems(Lib
                .getUserAttributeStringTruthValue("ui.preferences",
                "hideDisabledMenuItems", false));

        initializeTables();
        initializeVectors();

        loadActions();

        setInstalled(loadMenus());
        return isInstalled();
    }

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean installed) {
        m_installed = installed;
    }

    public Hashtable getTaskListActions() {
        return taskListActions;
    }

    /**
     * The argument is an object type name from a Context list; the result is the action name
     * marked IsDoubleClick for it, or null.
     */
    public String getDoubleClickActionFor(String cmd) {
        if (doubleClickActions.containsKey(cmd))
            return (String) doubleClickActions.get(cmd);
        else
            return null;
    }

    public JmAction[] getActions() {
        return defaultActions;
    }

    /**
     * Null maps to -2; any other string goes to VKeyCode.getKeyCode.
     */
    protected int stringToKey(String s) {
        if (s == null)
            return -2;
        return VKeyCode.getKeyCode(s);
    }

    /**
     * Builds the menu item described by the resource entries for the given key.
     */
    public JMenuItem createMenuItem(String key) {
        Object menuItem = null;
        Object type = null;
        Object selection = null;
        Object context = null;
        int cmd_default = 0;
        int pos = 0;

        String pname = "";
        String label = "";
        String mnemonic = "";
        String action = "";
        String image = "";
        String tooltip = "";
        String popupAction = "";
        String task = "";
        String cmd = "";
        String goNoGo = "";
        String cmdClassName = "";

        // Stays null when the CTX entry names another product, and createMenu then skips the key.
        JMenuItem item = null;

        // check to see if the item is for this 'controller'
        if (!ConfigurationContext.isValidProduct(getResourceString(key + "CTX")))
            return item;

        // Each entry is read as the key with a suffix appended: for key "open" these are openType,
        // openRequiresSelection, openContext, openTask, openLabel and openMnemonic.
        type = getResourceString(key + "Type");
        selection = getResourceString(key + "RequiresSelection");
        context = getResourceString(key + "Context");
        mnemonic = getResourceString(key + "Hidden");
        task = getResourceString(key + "Task");
        label = getResourceString(key + "Label");
        mnemonic = getResourceString(key + "Mnemonic");

        // Only the presence of IsPopup counts; any value, even "false", places the item in every
        // popup.
        Object m = getResourceString(key + "IsPopup");

        if (m == null)
            cmd_default = 0;
        else
            cmd_default = 1;

        // substitute product specific labels
        if (label.equalsIgnoreCase("<ObjectServers>")) {
            label = Strings.OBJECTSERVERS;
        } else if (label.equalsIgnoreCase("<Process Agents>")) {
            label = Strings.ProcessAgents;
        } else if (label.equals("About <application>")) {
            label = "About " + OEM.getProductId();
        }

        // Without a Mnemonic entry the mnemonic is derived from the '&' marker in the label
        // through the Lib helpers, which also rewrite the label.
        if (mnemonic == null) {
            mnemonic = Lib.getCharStringAfter(label, "&");
            label = Lib.allBut(label, "&");
        }

        // The stored label is the substituted one, so getLabelForCmd and classNameToLabel return
        // the product-specific text.
        cmdToLabel.put(key, label);
        // set up the tasks here...

        if (task != null) {
            // The order vector records first appearance: building keys "a", "b" and then "a" again
            // leaves "$$TASKORDER" as a then b.
            taskListActions.put(key, task);
            // keep the order in which the tasks were defined
            if (taskListActions.containsKey("$$TASKORDER")) {
                Vector v = (Vector) taskListActions.get("$$TASKORDER");
                if (v.contains(key) == false) {
                    v.addElement(key);
                    v.trimToSize();
                    taskListActions.put("$$TASKORDER", v);
                }
            } else {
                Vector v = new Vector();
                v.addElement(key);
                v.trimToSize();
                taskListActions.put("$$TASKORDER", v);
            }
        }

        // An absent Type or "MenuItem" gives a plain item; "Check" gives a checkbox and "Radio" a
        // radio item, each initialised from the Selected entry and added to toggleMenuItems.
        if ((type != null) && (!type.equals("MenuItem"))) {
            if (type.equals("Check")) {
                boolean b = false;
                try {
                    // Any exception while reading or parsing Selected is logged at level 500 and
                    // leaves the item unselected.
                    b = Lib.isTrue((String) getResourceString(key
                            + "Selected"));
                } catch (Exception ex) {
                    ConfigurationContext.getLogger().logSystem(
                            500,
                            "BasicMenuProvider.createMenuItem",
                            "Exception: " + ex.getMessage());
                }

                item = new JCheckBoxMenuItem(label, b);
                toggleMenuItems.addElement(item);
            }

            else if (type.equals("Radio")) {
                item = new JRadioButtonMenuItem(label);
                boolean b = false;
                String theGroup = "";

                try {
                    b = Lib.isTrue((String) getResourceString(key
                            + "Selected"));
                } catch (Exception ex) {
                    ConfigurationContext.getLogger().logSystem(
                            500,
                            "BasicMenuProvider.createMenuItem",
                            "Exception: " + ex.getMessage());
                }

                // Radio items naming the same Group share one ButtonGroup, so selecting one
                // deselects the others.
                theGroup = getResourceString(key + "Group");
                if (theGroup != null)
                    getButtonGroup(theGroup).add(item);

                item.setSelected(b);
                toggleMenuItems.addElement(item);

            }
        }

        else
            item = new JMenuItem(label);

        // The mnemonic text is upper-cased before Lib.stringToChar converts it.
        if (mnemonic.length() > 0)
            if (mnemonic != null)
                item.setMnemonic(Lib.stringToChar(mnemonic.toUpperCase()));

        String customizedAction = "";

        // Hidden is read again here: when absent or false the item gets its 16 by 16 icon, and any
        // other value sends the item to hiddenComponents, which makes createMenu put it in
        // hiddenMenu.
        mnemonic = getResourceString(key + "Hidden");
        if ((mnemonic == null) || (Lib.isFalse(mnemonic))) {

            image = getResourceString(key + "Image");
            try {
                item.setHorizontalTextPosition(JMenuItem.RIGHT);
                item.setIcon(IconLib.createScaledImageIcon(IconLib
                        .getImageIcon(image), 16, 16));
            } catch (Exception iorex) {
                // A missing or unreadable image falls back to blankIcon, so the item still has an
                // icon.
                iorex.printStackTrace();
                item.setIcon(blankIcon);
            }
        } else
            hiddenComponents.addElement(item);

        // Accel is comma-separated, the first field naming modifiers and the second the key:
        // "CTRL+SHIFT,S" sets CTRL_MASK and SHIFT_MASK and sends the single character S through
        // Lib.stringToChar, while a longer key name such as "F5" goes through Lib.stringToKey.
        cmd = getResourceString(key + "Accel");

        if (cmd != null) {
            String sa[] = Lib.tokenizeCsv(cmd);
            // Modifier names are found by substring, so "CTRL+SHIFT" and "CTRL SHIFT" both work;
            // the masks are distinct bits, so adding them gives the same result as or-ing them.
            int bitset = 0;
            if (sa[0].indexOf("CTRL") > -1)
                bitset = bitset + Event.CTRL_MASK;
            if (sa[0].indexOf("ALT") > -1)
                bitset = bitset + Event.ALT_MASK;
            if (sa[0].indexOf("SHIFT") > -1)
                bitset = bitset + Event.SHIFT_MASK;
            if (sa[0].indexOf("META") > -1)
                bitset = bitset + Event.META_MASK;
            // A value with no key field, or one the conversion rejects, throws here; the failure
            // is logged at level 500 and no accelerator is set.
            try {
                if (sa[1].length() == 1) {
                    item.setAccelerator(KeyStroke.getKeyStroke(Lib
                            .stringToChar(sa[1]), bitset));
                } else {
                    item.setAccelerator(KeyStroke.getKeyStroke(Lib
                            .stringToKey(sa[1]), bitset));
                }
            } catch (Exception aex) {
                ConfigurationContext.getLogger().logSystem(
                        500,
                        "BasicMenuProvider.createMenuItem",
                        "Exception setting accelerator: " + aex.getMessage());
            }
        }

        tooltip = getResourceString(key + "Tooltip");

        if (tooltip != null)
            item.setToolTipText(tooltip);

        // Without an Action entry the resource key doubles as the action name, so key "open" runs
        // action "open".
        action = getResourceString(key + "Action");
        if (action == null)
            action = key;

        // getAction never yields null: an unknown name is registered with delayedLoadAction and
        // that is returned.
        JmAction a = getAction(action);

        actionToActionClass.put(action, key);

        String doubleClick = getResourceString(key + "IsDoubleClick");

        // cmd_default is nonzero exactly when IsPopup exists.
        if (cmd_default != 0)
            popupMenuItems.add(item);

        // store the double click action for each context of the item
        if (doubleClick != null) {
            // Each type in the CSV Context maps to this action: with Context "Host,Agent" and
            // IsDoubleClick present, double-clicks on both Host and Agent resolve here, replacing
            // earlier items' entries.
            String ss[] = Lib.tokenizeCsv((String) context);
            for (int i = 0; i < ss.length; i++)
                doubleClickActions.put(ss[i], action);
        }

        cmdToCmdClassName.put(key, action);
        if (a != null) {
            // The item's action command is the action name, not the resource key, because commands
            // and m_toolBarButtons are keyed by action name.
            item.setActionCommand(action);
            cmdToAction.put(key, a);
            // The initial enabled state comes from the action; setMenuAvaiability overrides it
            // later.
            item.setEnabled(a.isEnabled());

            goNoGo = getResourceString(key + "GoNoGo");
            if (goNoGo != null) {
                try {
                    // The GoNoGo entry names a class instantiated through Lib.getInstance; an
                    // object of another type is ignored and a failure is logged at level 200.
                    Object o = Lib.getInstance(goNoGo);
                    if (o instanceof GoNoGo) {
                        storeGoNoGo((GoNoGo) o, item);
                    }
                } catch (Exception ex) {
                    ConfigurationContext.getLogger().logSystem(
                            200,
                            "BasicMenuProvider.createMenuItem",
                            "Exception on " + "storing gonogo:" + ex.getMessage());
                }
            }

            popupAction = getResourceString(key + "PopupAction");
            if (popupAction != null)
                onPopup.put(item, popupAction);

            // Only a true value for RequiresSelection adds the item; anything else leaves it
            // enabled regardless of selection.
            if ((selection != null) && (Lib.isTrue((String) selection)))
                itemsRequiringSelection.add(item);

            // Marks the item as belonging to this menu system; isMenuItemApplicableForObject
            // returns false for items not in this list.
            varifiedActionItems.add(item);
            item.addActionListener(menuItemActionListener);
            item.addMouseListener(mima);

            menuItems.put(key, item);

            // A Context entry also adds the item to includedClassMenu, which makes it eligible for
            // class-specific popup entries.
            if (context != null)
                storeContext(item, (String) context);

        } else
            item.setEnabled(false);

        // Remove the component from the tooltip manager so its tooltip does
        // not appear in the popup.
        ToolTipManager.sharedInstance().unregisterComponent(item);
        return item;
    }

    /**
     * Maps an action name back to a label: the reverse lookup in cmdToCmdClassName gives the key
     * and cmdToLabel gives the label, so "OpenAction" stored under key "open" labelled "Open"
     * yields "Open". If the reverse lookup yields null, Hashtable.get throws NullPointerException,
     * which is caught so the name itself is returned.
     */
    public String classNameToLabel(String className) {
        try {
            return (String) cmdToLabel.get((String) Lib.reverseLookup(
                    cmdToCmdClassName, className));
        } catch (NullPointerException ne) {
        }
        return className; // simply returns it if it can't find it.
    }

    private void storeGoNoGo(GoNoGo gonogo, JMenuItem item) {
        goNoGoNotifiers.put(item, gonogo);
    }

    /**
     * The Context text is split as CSV into a Vector stored under the item; "Host,Agent" becomes a
     * two-element list that is later compared ignoring case.
     */
    private void storeContext(JMenuItem item, String context) {
        includedClassMenu.add(item);
        String ss[] = Lib.tokenizeCsv(context);

        Vector v = new Vector(ss.length);
        for (int i = 0; i < ss.length; i++) {
            v.add(ss[i]);
        }
        v.trimToSize();
        applicableClasses.put(item, v);
    }

    public boolean isMemberOfHiddenComponents(JMenuItem item) {
        return hiddenComponents.contains(item);
    }

    public boolean isMemberOfVarifiedActions(JMenuItem item) {
        return varifiedActionItems.contains(item);
    }

    /**
     * An item counts as class sensitive when it appears in either the included or the excluded
     * list.
     */
    public boolean isMemberOfClassSensitiveMenus(JMenuItem item) {
        if (includedClassMenu.contains(item) || excludedClassMenu.contains(item))
            return true;
        else
            return false;
    }

    public boolean requiresItemSelected(JMenuItem m) {
        return itemsRequiringSelection.contains(m);
    }

    public boolean isToggledMenu(JMenuItem m) {
        if (toggleMenuItems.contains(m))
            return true;

        return false;
    }

    /**
     * True when any toggle menu item has this action command, ignoring case; it depends on the
     * menubar having been built first.
     */
    private boolean buildToggleButton(String cmd) {

        boolean needToggleButton = false;

        toggleMenuItems.trimToSize();
        for (int i = 0; i < toggleMenuItems.capacity(); i++) {
            JMenuItem jm = (JMenuItem) toggleMenuItems.elementAt(i);
            if ((needToggleButton == false)
                    && (jm.getActionCommand().equalsIgnoreCase(cmd))) {
                needToggleButton = true;
                break;
            }
        }

        return needToggleButton;
    }

    /**
     * For each checkbox or radio item that starts selected, its action runs once with a synthetic
     * ActionEvent whose source is this provider, so the application state matches the initial menu
     * state. Exceptions are logged per item, so one failing action does not stop the rest.
     */
    private void initializeToggleMenuItems() {
        toggleMenuItems.trimToSize();
        JMenuItem jm = null;
        String action = null;
        for (int i = 0; i < toggleMenuItems.capacity(); i++) {
            jm = (JMenuItem) toggleMenuItems.elementAt(i);
            if (jm == null)
                continue;

            if (jm instanceof JCheckBoxMenuItem) {
                if (((JCheckBoxMenuItem) jm).isSelected()) {
                    action = jm.getActionCommand();
                    if (commands.containsKey(action)) {
                        ActionEvent a = new ActionEvent(this,
                                1, action);
                        JmAction am = (JmAction) commands.get(jm
                                .getActionCommand());

                        if (am != null) {
                            try {
                                am.actionPerformed(a);
                            }

                            catch (Exception ex) {
                                ConfigurationContext.getLogger().logSystem(
                                        200,
                                        "BasicMenuProvider.initializeToggleMenuItems",
                                        "Exception: " + ex.getMessage());
                            }
                        }
                    }

                }
            } else if (jm instanceof JRadioButtonMenuItem) {
                if (((JRadioButtonMenuItem) jm).isSelected()) {
                    action = jm.getActionCommand();
                    if (commands.containsKey(action)) {
                        ActionEvent a = new ActionEvent(this,
                                1, action);

                        JmAction am = (JmAction) commands.get(jm
                                .getActionCommand());

                        if (am != null) {
                            try {
                                am.actionPerformed(a);
                            } catch (Exception ex) {
                                ConfigurationContext.getLogger().logSystem(
                                        200,
                                        "BasicMenuProvider.initializeToggleMenuItems",
                                        "Exception: " + ex.getMessage());
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Null items are ignored. An item with a GoNoGo takes isGo instead of b, so a paste item asked
     * to enable while its GoNoGo answers no ends disabled; the same state is then applied to the
     * toolbar button bound to the item's action command.
     */
    public void setMenuItemAvailable(JMenuItem item, boolean b) {
        if (item == null)
            return;

        if (goNoGoNotifiers.containsKey(item))
            b = isGo(item);

        try {
            item.setEnabled(b);
            if (hidingDisabledItems) {
                item.setVisible(b);
            }

            setToolBarButtonFor(item.getActionCommand(), b);
        } catch (Exception ex) {
            ConfigurationContext.getLogger().logSystem(
                    200,
                    "BasicMenuProvider.setMenuItemAvailable",
                    "Exception: " + ex.getMessage());
        }
    }

    /**
     * Buttons are keyed by action name; an action without a toolbar button is skipped.
     */
    private void setToolBarButtonFor(String jmiActionStr, boolean enabled) {
        try {
            if (m_toolBarButtons.containsKey(jmiActionStr)) {
                _setToolBarButtonForButton = (AbstractButton) m_toolBarButtons
                        .get(jmiActionStr);
                if (_setToolBarButtonForButton != null) {
                    _setToolBarButtonForButton.setEnabled(enabled);
                    if (hidingDisabledItems)
                        _setToolBarButtonForButton.setVisible(enabled);
                }
            }
        } catch (Exception e) {
            ConfigurationContext.getLogger().logSystem(
                    200,
                    "BasicMenuProvider.setToolBarButtonFor",
                    "Exception: " + e.getMessage());
        }
    }

    /**
     * Items without a notifier always pass; a NullPointerException from isGo is logged and counts
     * as no.
     */
    public boolean isGo(JMenuItem item) {
        if (goNoGoNotifiers.get(item) != null) {
            try {
                return ((GoNoGo) goNoGoNotifiers.get(item)).isGo();
            } catch (NullPointerException npe) {
                ConfigurationContext.getLogger().logSystem(
                        200,
                        "BasicMenuProvider.isGo",
                        "Exception: " + npe.getMessage());
                return false;
            }
        } else
            return true;
    }

    public boolean isMenuVisible(JMenu m) {
        return m.isVisible();
    }

    public boolean isMenuItemVisible(JMenuItem m) {
        return m.isVisible();
    }

    private JMenuItem generateMenuItem(String name) {
        JMenuItem m = new JMenuItem();
        m.setText(name);
        return m;
    }

    public boolean canCopy(Object o) {
        return true;
    }

    public boolean canPaste(Object o) {
        return true;

    }

    public boolean canPasteAs(Object o) {
        return true;

    }

    public boolean canExport(Object o) {
        return true;

    }

    public boolean canInport(Object o) {
        return true;

    }

    /**
     * Listeners are removed from the last index down: getActionListeners returns a fresh array
     * each time, so after removing index i the next lower index is still valid, whereas a forward
     * walk would skip entries as the list shrinks.
     */
    void destroyMenuItem(javax.swing.JMenuItem jmi) {
        if (jmi.getActionListeners() != null)
            for (int i = jmi.getActionListeners().length - 1; i >= 0; i--)
                jmi.removeActionListener(jmi.getActionListeners()[i]);
        try {
            jmi.removeMouseListener(mima);
        } catch (Exception mex) {
        }
        jmi = null;
    }

    /**
     * A failure on one item is printed and the remaining items are still processed.
     */
    void destroyMenuItems(Vector menuItems) {
        for (int i = 0; i < menuItems.size(); i++)
            try {
                destroyMenuItem((JMenuItem) menuItems.elementAt(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

    }

    /**
     * The copy is recorded in menuItems so destroyMenuItems can strip it later. The source's
     * listeners are compared with equals against the copy's current listeners, so
     * menuItemActionListener, which configureMenuItem already attached, is not added a second
     * time.
     */
    JMenuItem quickCopy(javax.swing.JMenuItem jmi, Vector menuItems) {
        JMenuItem jmi_clone = configureMenuItem(jmi);
        menuItems.add(jmi_clone);

        boolean canAdd = true;
        if (jmi.getActionListeners() != null)
            for (int i = 0; i < jmi.getActionListeners().length
                    ; i++) {
                if (jmi_clone.getActionListeners() != null) {
                    for (int o = 0; o < jmi_clone.getActionListeners().length
                            && canAdd; o++)
                        if (jmi_clone.getActionListeners()[o].
                                equals(jmi.getActionListeners()[i]))
                            canAdd = false;

                    if (canAdd)
                        jmi_clone.addActionListener(jmi.getActionListeners()[i]);
                } else
                    jmi_clone.addActionListener(jmi.getActionListeners()[i]);

            }

        return jmi_clone;
    }

    /**
     * Builds the shared part of every popup in three sections: edit commands copied from the edit
     * menu followed by a separator, enabled non-hidden items of the uplink menu, then non-hidden
     * IsPopup items. Copies made by the previous call are stripped of listeners first.
     */
    public void addStandardMenuItems(JPopupMenu popup, Object o) {
        destroyMenuItems(popupTransientMenuItems);
        popupTransientMenuItems.removeAllElements();
        boolean tf = false;
        int count = 0;
        int max = 0;
        try {
            // GoNoGo states are refreshed before copying so the copies carry current enabled
            // states; edit copies are added whether enabled or not.
            syncEditMenuGoNoGos();
            // With no edit menu this throws, the catch prints it, and the uplink and popup
            // sections still run.
            max = emenu.getMenuComponentCount();
            for (count = 0; count < max; count++)
                if (emenu.getMenuComponent(count) instanceof JMenuItem) {
                    JMenuItem jmi_clone = configureMenuItem((JMenuItem) emenu
                            .getMenuComponent(count));
                    if ((jmi_clone.getText().equalsIgnoreCase(m_s_cut))
                            || (jmi_clone.getText().equalsIgnoreCase(m_s_copy))
                            || (jmi_clone.getText().equalsIgnoreCase(m_s_paste))
                            || (jmi_clone.getText()
                            .equalsIgnoreCase(m_s_delete))) {
                        if (!tf)
                            tf = true;
                        popup.add(quickCopy(jmi_clone, popupTransientMenuItems));
                    }
                }

            if (tf)
                popup.addSeparator();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        count = getUplinkMenu().getMenuComponentCount();

        for (int i = 0; i < count; i++)
            try {
                // Components of the uplink menu that are not JMenuItems, such as separators, fail
                // the cast in this condition and are skipped by the empty catch.
                if ((getUplinkMenu().getMenuComponent(i).isEnabled())
                        && (!isMemberOfHiddenComponents((JMenuItem) getUplinkMenu()
                        .getMenuComponent(i)))) {
                    JMenuItem jmi_clone;
                    jmi_clone = quickCopy(
                            (JMenuItem) getUplinkMenu().getMenuComponent(i),
                            popupTransientMenuItems);

                    popup.add(jmi_clone);
                    ToolTipManager.sharedInstance().unregisterComponent(
                            jmi_clone);
                }
            }

            catch (Exception mex) {
            }

        JMenuItem jmi_clone = null;
        // Popup items are added without an enabled check, so disabled ones appear greyed out.
        for (int i = 0; i < popupMenuItems.size(); i++) {
            if (!isMemberOfHiddenComponents((JMenuItem) popupMenuItems
                    .elementAt(i))) {
                jmi_clone = quickCopy((JMenuItem) popupMenuItems.elementAt(i),
                        popupTransientMenuItems);
                popup.add(jmi_clone);
                ToolTipManager.sharedInstance().unregisterComponent(jmi_clone);
            }
        }

        popupTransientMenuItems.trimToSize();
    }

    /**
     * Standard items come first, then class-specific items for the type name taken from a
     * JmDraggableNode, String, BaseItem or Entity. Only a JmDraggableNode refreshes menu
     * availability before its items are copied, and an object of any other type gets the standard
     * items only.
     */
    public JPopupMenu createPopupMenuForClass(Object o) {

        if (m_popupMenu == null)
            m_popupMenu = new JPopupMenu();

        JMenuItem newmenuItem = null;

        m_popupMenu.removeAll();

        addStandardMenuItems(m_popupMenu, o);

        if (o instanceof JmDraggableNode) {
            setMenuAvaiability(((JmDraggableNode) o).objectType);
            addClassSpecificItems(m_popupMenu, ((JmDraggableNode) o).objectType);
        } else if (o instanceof java.lang.String) {
            addClassSpecificItems(m_popupMenu, o + "");
        } else if (o instanceof com.velvedex.centralconfig.common.BaseItem) {
            addClassSpecificItems(m_popupMenu,
                    ((com.velvedex.centralconfig.common.BaseItem) o)
                            .getItemType());
        } else if (o instanceof com.velvedex.common.repository.Entity) {
            addClassSpecificItems(m_popupMenu,
                    ((com.velvedex.common.repository.Entity) o).getType());
        }

        return m_popupMenu;
    }

    /**
     * Walks the menu once with two flags: canAddSeperator says a visible item has appeared since
     * the last separator, and inSetOfItems says the current run holds a visible item. For [Sep, A,
     * Sep, B hidden, Sep, C, Sep], the first separator is hidden as it sits at index 0, the second
     * is shown, the third is hidden because only hidden B precedes it, and the last is hidden by
     * the trailing rule, leaving A | C. JPanel components are ignored.
     */
    private void hideDuplicateSeperators(JMenu m) {

        boolean canAddSeperator = true;
        boolean inSetOfItems = false;
        int o = m.getMenuComponentCount();

        for (int i = 0; i < o; i++) {
            if (!(m.getMenuComponent(i) instanceof JPanel)) {
                if (m.getMenuComponent(i) instanceof JPopupMenu.Separator) {
                    // a separator at the top, or one with no visible items
                    // since the previous separator, is hidden
                    if ((canAddSeperator) && (i != 0)) {
                        m.getMenuComponent(i).setVisible(true);
                    } else {
                        m.getMenuComponent(i).setVisible(false);
                    }
                    canAddSeperator = false;
                    inSetOfItems = false;
                } else {
                    // if it is a menuitem
                    if (((JMenuItem) m.getMenuComponent(i)).isVisible()) {
                        canAddSeperator = true; // we can now add a seperator
                        // in the future
                        inSetOfItems = true;
                    } else {
                        if (inSetOfItems == false)
                            canAddSeperator = false;
                    }
                }
            }
        }

        // a trailing separator is always hidden
        if (m.getMenuComponent(o - 1) instanceof JPopupMenu.Separator) {
            m.getMenuComponent(o - 1).setVisible(false);
        }

    }

    /**
     * Recurses into submenus, tidying each submenu's separators after its items are updated; a
     * null object changes nothing.
     */
    public void enableMenuItemsForMenu(JMenu m, Object o) {

        if (o != null) {
            Component[] c = m.getMenuComponents();
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof JMenu) {
                    enableMenuItemsForMenu((JMenu) c[i], o);
                    hideDuplicateSeperators((JMenu) c[i]);
                }

                else if (c[i] instanceof JMenuItem)
                    enableMenuItemForObject((JMenuItem) c[i], o);
            }

        }
    }

    public void enableMenuItemForObject(JMenuItem m, Object o) {
        setMenuItemAvailable(m, isMenuItemApplicableForObject(m, o));
    }

    public void syncHiddenMenuItems() {

        hiddenComponents.trimToSize();
        for (int i = 0; i < hiddenComponents.capacity(); i++) {
            JMenuItem jmi = (JMenuItem) hiddenComponents.elementAt(i);
        }

    }

    /**
     * Null is applied as "NULLSELECTION", and nodes and items are reduced to their type names;
     * Entities and other types are cached but change nothing. Because the cache is static, a
     * repeat of the same object from any instance is skipped.
     */
    public void syncToolbarButtons(Object o) {

        if (lastSelectionObject != null)
            if (lastSelectionObject.equals(o))
                // if it is equal to it, then we do nothing...
                return;

        lastSelectionObject = o;

        try {
            if (o == null) {
                setToolbarButtonAvaiability("NULLSELECTION");
            } else if (o instanceof JmDraggableNode) {
                setToolbarButtonAvaiability(((JmDraggableNode) o).objectType);
            } else if (o instanceof com.velvedex.centralconfig.common.BaseItem) {
                setToolbarButtonAvaiability(((com.velvedex.centralconfig.common.BaseItem) o)
                        .getItemType());
            } else if (o instanceof java.lang.String)
                setToolbarButtonAvaiability(o + "");
        } catch (Exception e) {
            ConfigurationContext.getLogger().logSystem(
                    200,
                    "BasicMenuProvider.syncToolbarButtons",
                    "Exception: " + e.getMessage());
        }
    }

    /**
     * An empty vector makes firstElement throw NoSuchElementException, which is not caught here.
     */
    public void syncToolbarButtons(Vector v) {
        syncToolbarButtons(v.firstElement());
    }

    /**
     * The arrays are parallel, so groupItems[i] gets visibilities[i]; unequal lengths fail the
     * assertion.
     */
    public void syncToolBarGroups(String[] groupItems, Boolean[] visibilities) {
        Lib._Assert(groupItems.length == visibilities.length);
        for (int i = 0; i < visibilities.length; i++)
            setToolbarAvailable(groupItems[i], visibilities[i]);
    }

    /**
     * An unknown group name or a null Boolean raises an exception inside the try, which is
     * swallowed, leaving that group unchanged.
     */
    void setToolbarAvailable(String key, Boolean yn) {
        Vector v = (Vector) m_toolBarGroups.get(key);
        try {
            for (int o = 0; o <= v.capacity(); o++) {
                AbstractButton jb = (AbstractButton) v.elementAt(o);
                jb.setVisible(yn);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Applies the class name through setMenuAvaiability, and toolbar buttons follow through
     * setMenuItemAvailable. A repeat of the same string is skipped, so "Host" twice runs once
     * unless setMenuAvaiability applied a different class in between and cleared the cache; null
     * is applied as "NULLSELECTION".
     */
    public void setToolbarButtonAvaiability(String o) {

        if (lastTBAString != null && lastTBAString.equals(o))
            return;

        lastTBAString = o;
        String classname = o;
        if (classname == null)
            classname = "NULLSELECTION";

        // enabled/disabled buttons based on the classname displayed...

        try {
            setMenuAvaiability(classname);
        }

        catch (Exception ex) {
            ConfigurationContext.getLogger().logSystem(
                    200,
                    "BasicMenuProvider.setToolbarButtonAvaiability",
                    "Exception: " + ex.getMessage());
        }

    }

    /**
     * The uplink menu is left untouched; a menu is hidden only when it has no components at all,
     * so disabled or hidden items still keep it visible.
     */
    public void syncMenu(JMenu m, String classname) {
        if (m == uplinkMenu)
            return;

        enableMenuItemsForMenu(m, classname);

        hideDuplicateSeperators(m);

        m.setVisible(m.getMenuComponentCount() > 0);
    }

    /**
     * Applies one type name to every menu in menus, enabling each item by
     * isMenuItemApplicableForObject and GoNoGo and then tidying separators. The static
     * checkingMenus flag makes overlapping calls return at once and is cleared on both the normal
     * and the exception path.
     */
    public void setMenuAvaiability(String classname) {

        if (checkingMenus)
            return;

        if (classname == null)
            classname = "NULLSELECTION";

        // enabled/disabled menu items based on the classname displayed...

        // Another class name applied here makes setToolbarButtonAvaiability's cache stale.
        if (!classname.equals(lastTBAString))
            lastTBAString = null;
        checkingMenus = true;
        try {
            for (int i = 0; i < menus.size(); i++) {

                syncMenu((JMenu) menus.elementAt(i), classname);

            }

            checkingMenus = false;

        } catch (Exception ex) {
            ConfigurationContext.getLogger().logSystem(
                    200,
                    "BasicMenuProvider.setMenuAvaiability",
                    "Exception: " + ex.getMessage());
            checkingMenus = false;
        }

    }

    /**
     * An empty vector makes firstElement throw NoSuchElementException.
     */
    public boolean isApplicable(JMenuItem jmi, Vector selectionData) {
        return isMenuItemApplicableForObject(jmi, selectionData.firstElement());
    }

    /**
     * Checks run in order: a null item, or one not built by createMenuItem, is rejected; with no
     * selection, items requiring one are rejected; items not requiring a selection are accepted
     * without looking at Context; otherwise the object's string form is matched, ignoring case,
     * against the applicable list or else the excluded list. With Context "Host,Agent" and
     * RequiresSelection true, "agent" enables the item and "Disk" disables it, while an item
     * without RequiresSelection stays enabled for both.
     */
    public synchronized boolean isMenuItemApplicableForObject(JMenuItem jmi,
                                                              Object o) {
        if (jmi == null) {
            ConfigurationContext.getLogger().logSystem(
                    200,
                    "BasicMenuProvider.isMenuItemApplicableForObject",
                    "Supplied menu item is null");
            return false;
        } else if (!isMemberOfVarifiedActions(jmi))
            // if the jmi is not reconized as an item in the mp5 menu system
            // then it is not for us and therefore we do not care what happens
            // to it
            return false;
        else if (((o == null) || (o.equals("NULLSELECTION")))
                && (requiresItemSelected(jmi)))
            return false;

        else if (!requiresItemSelected(jmi))
            return true;

        else {
            // class sensitive menu items are checked against their
            // applicable or excluded classes

            boolean enabled = true;

            if (isMemberOfClassSensitiveMenus(jmi)) {

                // A String compares as itself; any other object compares through its toString
                // value.
                String classname = (o) + "";
                boolean isIncluded = true;
                boolean thisIsIncluded = true;
                Object lockObject = null;
                String className = "";
                String text = jmi.getText();
                Vector applicable = (Vector) applicableClasses.get(jmi);
                Vector exclusive = (Vector) excludedClasses.get(jmi);

                // The loop stops at the first match; without one isIncluded ends false, so only
                // listed types enable the item, while an empty list leaves it true.
                if (applicable != null) {
                    lockObject = null;
                    Enumeration e = applicable.elements();
                    while ((e.hasMoreElements()) && (thisIsIncluded)) {
                        className = (String) e.nextElement();
                        try {
                            if (className.equalsIgnoreCase(classname)) {
                                isIncluded = true;
                                thisIsIncluded = false;
                            } else
                                isIncluded = false;
                        } catch (Exception ex) {
                            ConfigurationContext.getLogger().logSystem(
                                    200,
                                    "BasicMenuProvider.isMenuItemApplicableForObject",
                                    "Exception while"
                                            + " checking menu applicability"
                                            + " (class sensitivity): "
                                            + ex.getMessage());
                            isIncluded = false;
                        }
                    }

                    enabled = isIncluded;

                } else if (exclusive != null) {
                    // Any match disables the item; without a match, or with an empty list,
                    // isIncluded stays true.
                    lockObject = null;
                    Enumeration e = exclusive.elements();
                    while ((e.hasMoreElements()) && (thisIsIncluded)) {
                        className = (String) e.nextElement();
                        try {
                            if (className.equalsIgnoreCase(classname)) {
                                isIncluded = false;
                                thisIsIncluded = false;
                            } else
                                isIncluded = true;
                        } catch (Exception ex) {
                            ConfigurationContext.getLogger().logSystem(
                                    200,
                                    "BasicMenuProvider.isMenuItemApplicableForObject",
                                    "Exception while"
                                            + " checking menu applicability: " + ex.getMessage());
                            isIncluded = false;
                        }
                    }

                    enabled = isIncluded;
                } else {
                    // Neither list exists for this item, so it stays enabled.
                    if (thisIsIncluded) // otherwise it has not been set within
                        // the previous block(s)
                        enabled = true;
                }

                return enabled;
            } else
                return true;

        }
    }

    /**
     * Copies each toggle menu item's state onto the toolbar button sharing its action command and
     * records the pair, so it needs both the menubar and the toolbar already built.
     */
    private void syncToggleButtonsWithMenuItems() {
        toggleButtons.trimToSize();
        JToggleButton jtb = null;
        JMenuItem jmi = null;
        for (int i = 0; i < toggleButtons.capacity(); i++) {
            jtb = (JToggleButton) toggleButtons.elementAt(i);
            jmi = getToggledMenuForButton(jtb);
            if (jmi != null) {
                if (jmi instanceof JCheckBoxMenuItem) {
                    jtb.setSelected(((JCheckBoxMenuItem) jmi).isSelected());
                    tglMenuItemsToButtons.put(jmi, jtb);
                } else if (jmi instanceof JRadioButtonMenuItem) {
                    jtb.setSelected(((JRadioButtonMenuItem) jmi).isSelected());

                    tglMenuItemsToButtons.put(jmi, jtb);
                }
            }
        }
    }

    private JMenuItem getToggledMenuForButton(AbstractButton abs) {
        return getToggledMenuItem(abs.getActionCommand());
    }

    /**
     * Matches the action command exactly, case-sensitively, and returns the first item found or
     * null.
     */
    private JMenuItem getToggledMenuItem(String cmd) {
        toggleMenuItems.trimToSize();
        JMenuItem jmi = null;
        boolean found = false;
        for (int i = 0; (i < toggleMenuItems.capacity()) && (found == false);
             i++) {
            jmi = (JMenuItem) toggleMenuItems.elementAt(i);
            if (jmi.getActionCommand().equals(cmd)) {
                found = true;
                return jmi;
            }
        }
        return null;
    }

    /**
     * Returns the stored radio group for the key, creating and storing one on first use. Each call
     * also stores a new, empty ButtonGroup under the same key in toggleButtonGroups, which
     * getToggleButtonGroup then finds when toolbar buttons of that Group are built.
     */
    private ButtonGroup getButtonGroup(String key) {

        Object bg = null;
        bg = buttonGroups.get(key);
        if (bg == null)
            bg = new ButtonGroup();
        buttonGroups.put(key, bg);
        ButtonGroup bg2 = new ButtonGroup();
        toggleButtonGroups.put(key, bg2);

        return (ButtonGroup) bg;
    }

    /**
     * Creates and stores a group on first request, so buttons naming the same Group share it.
     */
    private ButtonGroup getToggleButtonGroup(String key) {

        Object bg = null;
        bg = toggleButtonGroups.get(key);
        if (bg == null) {
            bg = new ButtonGroup();
            toggleButtonGroups.put(key, bg);
        }

        return (ButtonGroup) bg;
    }

    /**
     * The key is lower-cased before lookup, so only groups stored under lower-case names are
     * returned.
     */
    private ButtonGroup getButtonGroupForToggleButton(String key) {
        return (ButtonGroup) toggleButtonGroups.get(key.toLowerCase());
    }

    /**
     * Searches only the direct components of the menus in installedMenus, comparing with equals,
     * and returns the first menu holding the item or null.
     */
    protected JMenu getMenu(JMenuItem jmi) {
        Object o = null;
        boolean found = false;
        Component tempComponent = null;
        String menuKey = "";
        Enumeration e = installedMenus.keys();
        while (e.hasMoreElements() && found == false) {
            menuKey = (String) e.nextElement();
            JMenu jm = (JMenu) installedMenus.get(menuKey);
            int i = jm.getMenuComponentCount();
            for (int k = 0; k < i && found == false; k++) {
                tempComponent = jm.getMenuComponent(k);
                if (tempComponent.equals(jmi)) {
                    found = true;
                    return jm;
                }

            }
        }
        return null;
    }

    public JMenuItem getMenuItem(String key) {
        return (JMenuItem) menuItems.get(key);
    }

    /**
     * Sets the selection of a check or radio item found by resource key; setSelected fires no
     * ActionEvent, so neither the item's action nor its paired toolbar button changes. Unknown
     * keys and plain items are ignored.
     */
    public void toggleMenuItem(String name, boolean b) {
        JMenuItem jmi = getMenuItem(name);
        if (isToggledMenu(jmi)) {
            if (jmi instanceof JRadioButtonMenuItem) {
                ((JRadioButtonMenuItem) jmi).setSelected(b);
            } else if (jmi instanceof JCheckBoxMenuItem) {
                ((JCheckBoxMenuItem) jmi).setSelected(b);
            }
        }
    }

    public JMenu[] getMenus() {
        int count = getMenubar().getMenuCount();

        JMenu m[] = new JMenu[count];
        for (int i = 0; i < count; i++)
            m[i] = (JMenu) getMenubar().getMenu(i);

        return m;
    }

    /**
     * Matches a top-level menu's displayed text exactly and returns the first match or null;
     * submenus are not searched.
     */
    public JMenu getMenu(String tag0) {
        int count = getMenubar().getMenuCount();
        JMenu jm = null;

        boolean found = false;
        for (int k = 0; k < count && found == false; k++) {
            if (getMenubar().getMenu(k).getText().equals(tag0)) {
                jm = getMenubar().getMenu(k);
                found = true;
                break;
            }
        }

        return jm;
    }

    public String getLabelForCmd(String cmd) {
        return (String) cmdToLabel.get(cmd);
    }

    /**
     * Takes a resource key: the reverse lookup in actionToActionClass finds the action name and
     * getAction returns its action, registering delayedLoadAction if none is loaded. Any
     * exception, such as Hashtable rejecting a null key, yields null.
     */
    public JmAction getActionForCmd(String cmd) {
        try {
            return getAction((String) Lib.reverseLookup(actionToActionClass,
                    cmd));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Maps a resource key to its action name through cmdToCmdClassName.
     */
    public String rtLoadInverseAction(String action) {
        return (String) cmdToCmdClassName.get(action);
    }

    /**
     * Instantiates the named action class at run time and registers it as the
     * command; the delayed load placeholder is registered if that fails.
     */
    public JmAction rtLoadAction(String action) {
        // The action name is treated as a class name. A JmAction instance replaces the commands
        // entry; any other object, or a failure logged at level 200, leaves delayedLoadAction
        // registered, so the next doActionCommand for that name tries loading again.
        try {
            Object o = Lib.getInstance(action);
            if (o instanceof JmAction) {
                commands.put(action, (JmAction) o);
                return (JmAction) o;
            } else {
                commands.put(action, delayedLoadAction);
                return delayedLoadAction;
            }
        }

        catch (Exception ex) {
            ConfigurationContext.getLogger().logSystem(
                    200,
                    "BasicMenuProvider.rtLoadAction",
                    "Exception: " + ex.getMessage());
            commands.put(action, delayedLoadAction);
            return delayedLoadAction;
        }
    }

    /**
     * Registers delayedLoadAction for unknown keys, after which containsKey reports them as
     * present.
     */
    public JmAction getAction(String key) {

        JmAction a = null;
        if (commands.containsKey(key)) {
            a = (JmAction) commands.get(key);
            return a;
        }

        commands.put(key, delayedLoadAction);
        return delayedLoadAction;
    }

    /**
     * Returns null for a missing key instead of throwing; it relies on loadResources having set
     * resources.
     */
    protected String getResourceString(String key) {
        try {
            _resourceStr = resources.getString(key);
        }

        catch (MissingResourceException mre) {
            _resourceStr = null;
        }

        return _resourceStr;
    }

    /**
     * The entry's value is resolved as a resource path relative to this class; a missing entry
     * gives null.
     */
    protected URL getResource(String key) {
        _urlName = getResourceString(key);
        if (_urlName != null) {
            return getClass().getResource(_urlName);
        }
        return null;
    }

    public JToolBar getToolbar() {
        return toolbar;
    }

    public JMenuBar getMenubar() {
        return menubar;
    }

    public JMenu getUplinkMenu() {
        return uplinkMenu;
    }

    public JLabel createVBar() {
        return getVerticalLabel(vlineIcon);
    }

    public JLabel createDotBar() {
        return getVerticalLabel(dotlineIcon);
    }

    /**
     * Centres the icon in both directions; used for the bars placed between toolbar groups and
     * buttons.
     */
    JLabel getVerticalLabel(ImageIcon icon) {
        // this will contain the jlabel that represents the
        // vertical bar on the toolbar
        JLabel ret = new JLabel();

        ret.setIcon(icon);

        ret.setVerticalAlignment(SwingConstants.CENTER);
        ret.setVerticalTextPosition(SwingConstants.CENTER);
        ret.setHorizontalAlignment(SwingConstants.CENTER);
        ret.setHorizontalTextPosition(SwingConstants.CENTER);

        return ret;
    }

    /**
     * "$toolbar" lists group keys and "|" markers: "file | edit" builds the file group, then a
     * vertical line flanked by 1- and 2-pixel struts, then the edit group.
     */
    private JToolBar createToolbar() {

        toolbar = new JToolBar();

        String[] tokens = Lib.tokenize(getResourceString("$toolbar"));

        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].equals(VBAR)) {
                toolbar.add(Box.createHorizontalStrut(1));
                toolbar.add(createVBar());
                toolbar.add(Box.createHorizontalStrut(2));
            } else {
                constructToolBar(tokens[i], toolbar);
            }
        }

        return toolbar;
    }

    /**
     * <key>ToolBarGroup lists entries in order: "-" adds a 3-pixel gap, "|" a vertical line, ":" a
     * dotted line and anything else a button key. Only built buttons are collected, under the name
     * from <key>ToolBarLabel, so setToolbarAvailable affects buttons but not spacers.
     */
    void constructToolBar(String key, JToolBar strutToolBar) {
        String imp = "";
        String[] toolBarGroup = Lib.tokenize(getResourceString(key
                + "ToolBarGroup"));
        String groupName = getResourceString(key + "ToolBarLabel");
        Vector groupVector = new Vector(toolBarGroup.length);
        for (int i = 0; i < toolBarGroup.length; i++) {
            if (toolBarGroup[i].equals(HBAR))
                strutToolBar.add(Box.createHorizontalStrut(3));
            else if (toolBarGroup[i].equals(VBAR)) {
                strutToolBar.add(Box.createHorizontalStrut(1));
                strutToolBar.add(createVBar());
                strutToolBar.add(Box.createHorizontalStrut(2));
            } else if (toolBarGroup[i].equals(CBAR)) {
                strutToolBar.add(Box.createHorizontalStrut(1));
                strutToolBar.add(createDotBar());
                strutToolBar.add(Box.createHorizontalStrut(2));
            } else {
                Component tbItem = createTool(toolBarGroup[i]);
                // createTool returns null for buttons belonging to another product, and those take
                // no slot.
                if (tbItem != null) {
                    strutToolBar.add(tbItem);
                    groupVector.add(tbItem);
                }
            }
        }

        groupVector.trimToSize();
        m_toolBarGroups.put(groupName, groupVector);
    }

    public JButton[] getToolBarGroupItems(String groupName) {
        Vector v = (Vector) m_toolBarGroups.get(groupName);
        v.trimToSize();
        JButton jb[] = new JButton[v.capacity()];
        try {
            for (int o = 0; o <= v.capacity(); o++) {
                jb[o] = (JButton) v.elementAt(o);
            }
        } catch (Exception esd) {

        }
        return jb;
    }

    /**
     * The order follows Hashtable enumeration, which is unspecified, not the order in which groups
     * were declared.
     */
    public String[] getRadioButtonGroups() {
        Object o = null;
        String[] s = new String[buttonGroups.size()];
        int i = 0;
        Enumeration e = buttonGroups.keys();

        while (e.hasMoreElements()) {
            s[i] = (String) e.nextElement();
            i++;

        }

        return s;
    }

    public String[] getToolBarGroups() {
        Object o = null;
        String[] s = new String[m_toolBarGroups.size()];
        int i = 0;
        Enumeration e = m_toolBarGroups.keys();

        while (e.hasMoreElements()) {
            s[i] = (String) e.nextElement();
            i++;

        }
        return s;
    }

    /**
     * Subclasses can override this to place other components in the toolbar; a null result leaves
     * the slot out.
     */
    protected Component createTool(String key) {
        return createToolbarButton(key);
    }

    /**
     * Builds a 28 by 28 button for the key, a JToggleButton joining the toggle group named by
     * Group when a toggle menu item shares its action. The button is registered by action name so
     * menu availability also reaches it; its tooltip is the Label unless a Tooltip entry exists,
     * and clicks reach the action through buttonMouseAdapter on mouse release.
     */
    protected AbstractButton createToolbarButton(String key) {
        AbstractButton b = null;
        String action = "";
        String tooltip = "";
        String theGroup = "";

        // check to see if the buttons
        if (!ConfigurationContext.isValidProduct(getResourceString(key + "CTX")))
            return null; // not launched from this appl
        String image = getResourceString(key + "Image");
        action = null;
        action = getResourceString(key + "Action");
        if (action == null)
            action = key;

        if (buildToggleButton(action)) {
            b = new JToggleButton();
            toggleButtons.addElement(b);
            theGroup = getResourceString(key + "Group");
            if (theGroup != null)
                getToggleButtonGroup(theGroup).add(b);
        } else
            b = new JButton();
        // A missing image is printed and the button keeps no icon.
        try {
            b.setIcon(IconLib.createScaledImageIcon(
                    IconLib.getImageIcon(image), 16, 16));
        } catch (Exception e) {
            e.printStackTrace();
        }

        b.setRequestFocusEnabled(false);
        m_toolBarButtons.put(action, b);
        b.setToolTipText(getResourceString(key + "Label"));
        if (getAction(action) != null) {
            b.setActionCommand(action);
        } else {
            b.setEnabled(false);
            b.setVisible(false);
        }

        tooltip = getResourceString(key + "Tooltip");
        if (tooltip != null)
            b.setToolTipText(tooltip);

        b.addMouseListener(buttonMouseAdapter);
        b.setSize(buttonDimension);
        b.setPreferredSize(buttonDimension);
        b.setMinimumSize(buttonDimension);
        b.setMaximumSize(buttonDimension);
        b.setSize(buttonDimension);
        b.setBackground(SystemColor.control);
        // The border starts unpainted; borderOn paints it while the pointer is over an enabled
        // button.
        b.setBorderPainted(false);
        b.setOpaque(true);

        return b;
    }

    /**
     * "$menubar" lists menu keys in order; with the rightToLeft preference the list is built
     * backwards, so "file edit help" becomes help, edit, file. Keys whose CTX names another
     * product are left out.
     */
    protected JMenuBar createMenubar() {
        String[] tokens = null;
        JMenuBar mb = new JMenuBar();
        JMenu jm = null;

        tokens = Lib.tokenize(getResourceString("$menubar"));

        if (Lib.getUserAttributeStringTruthValue("ui.preferences",
                "rightToLeft", false)) {
            for (int i = tokens.length - 1; i > -1; i--) {
                jm = createMenu(tokens[i]);
                if (jm != null)
                    addMenu(mb, jm);
            }
        } else {
            for (int i = 0; i < tokens.length; i++) {
                try {
                    jm = createMenu(tokens[i]);
                    if (jm != null) {
                        addMenu(mb, jm);
                    }
                } catch (Exception errorsss) {
                    errorsss.printStackTrace();
                }
            }
        }

        return mb;
    }

    /**
     * Strips the trailing marker before building, so "tools_" builds the menu defined under
     * "tools".
     */
    protected void addSubMenu(JMenu parent, String name) {
        JMenu jm = null;

        jm = createMenu(name.substring(0, name.length() - 1)); // make sure we
        // lose the
        // appended
        // bar
        if (jm != null) {
            parent.add(jm);
        }
    }

    /**
     * The entry named by the menu key lists its contents: "-" is a separator, a token ending in
     * "_" a submenu and anything else an item key. The key "_UPLINK_" makes the menu the uplink
     * menu, a WindowHolder entry the window menu and an EditHolder entry the edit menu;
     * windowHolder and emenu are static, so the last menu so marked wins.
     */
    protected JMenu createMenu(String name) {
        JMenu jm = null;
        // check to see if the item is for this 'controller'
        if (!ConfigurationContext.isValidProduct(getResourceString(name
                + "CTX")))
            return null;

        String[] tokens = Lib.tokenize(getResourceString(name));
        JMenuItem item = null;

        jm = new JMenu(getResourceString(name + "Label"));

        if (name.equals("_UPLINK_"))
            uplinkMenu = jm;

        // Registered so setMenuAvaiability reaches it; submenus are registered here as well.
        if (menus.contains(jm) == false)
            menus.add(jm);

        if (getResourceString(name + "WindowHolder") != null) {
            windowHolder = jm;
        }

        if (getResourceString(name + "EditHolder") != null) {
            emenu = jm;
        }

        jm.setMnemonic(Lib.stringToChar(getResourceString(name + "Mnemonic")));
        _url = getResource(name + "Image");
        String s = getResourceString(name + "Image");

        try {
            jm.setHorizontalTextPosition(JMenuItem.RIGHT);
            if (s != null)
                jm.setIcon(IconLib.createScaledImageIcon(
                        IconLib.getImageIcon(s), 16, 16));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].equals(HBAR))
                jm.addSeparator();
            else if (tokens[i].endsWith(UBAR))
                addSubMenu(jm, tokens[i]);
            else {
                // Hidden items go to hiddenMenu, which keeps them on the menubar but out of this
                // menu.
                item = createMenuItem(tokens[i]);
                if (item != null)
                    if (isMemberOfHiddenComponents(item) == false) {
                        jm.add(item);
                    } else
                        hiddenMenu.add(item);
            }
        }

        // The listener drives the edit and window menu behaviour on selection; mad reacts to
        // nothing.
        jm.addMenuListener(menuListener);
        jm.addMouseListener(mad);

        return jm;
    }

    /**
     * Reduces the object to a type name and applies it through setMenuAvaiability, skipping a
     * repeat of the same object checked against the static lastObject. Null resets the cache
     * without changing menus, so the next object is applied even if it equals the one before the
     * null.
     */
    public synchronized void syncMenus(Object o) {
        // nothing to do if the object is the one last synchronised
        if (o != null)
            if (o.equals(lastObject))
                return;

        lastObject = o;

        if (o instanceof JmDraggableNode) {
            setMenuAvaiability(((JmDraggableNode) o).objectType);
        } else if (o instanceof com.velvedex.common.repository.Entity) {
            setMenuAvaiability(((com.velvedex.common.repository.Entity) o)
                    .getType());
        } else if (o instanceof com.velvedex.common.repository.ui.ObjectProxy) {
            setMenuAvaiability(((com.velvedex.common.repository.ui.ObjectProxy) o)
                    .getType());
        } else if (o instanceof java.lang.String) {
            setMenuAvaiability((String) o);
        }
    }

    /**
     * A null selection, or an empty vector whose firstElement throws, is synchronised as the
     * string "NULLSELECTION".
     */
    public void syncMenus(Vector selectionData) {
        // The vector is stored before syncing, so getSelection returns it even when the sync
        // fails.
        this.selectionData = selectionData;
        if (selectionData == null) {
            syncMenus("NULLSELECTION");
        } else {
            try {
                syncMenus(selectionData.firstElement());
            } catch (java.lang.Exception ee) {
                ee.printStackTrace();
                syncMenus("NULLSELECTION");
            }
        }
    }

    /**
     * Reads the comma-separated "recorded.actions" preference once at install, dropping repeats;
     * an empty value records nothing.
     */
    void loadActions() {

        String theactions = Lib.getUserAttributeString("ui.preferences",
                "recorded.actions", "");

        String actions[];

        if (theactions.length() > 0) {
            actions = Lib.tokenizeCsv(theactions);

            for (int i = 0; i < actions.length; i++) {
                if (!recordedActions.contains(actions[i]))
                    recordedActions.addElement(actions[i]);
            }
        }
    }

    /**
     * Joins names with leading commas and removes the extra one: [a, b] gives ",a,b", saved as
     * "a,b"; an empty list saves "".
     */
    void saveActions() {
        String str = "";
        for (int i = 0; i < recordedActions.size(); i++)
            str += "," + recordedActions.elementAt(i);

        str = str.trim();
        if (str.endsWith(","))
            str = str.substring(0, str.lastIndexOf(","));
        if (str.startsWith(","))
            str = str.substring(1, str.length());

        Lib.setPersonalAttributeString("ui.preferences", "recorded.actions",
                str);
    }

    /**
     * Saves only when the name is new, so repeated ctrl-clicks on one command cause one write.
     */
    void recordAction(String cmd) {
        if (!recordedActions.contains(cmd)) {
            recordedActions.addElement(cmd);
            saveActions();
        }
    }

    /**
     * Saves only when a recorded name was actually removed.
     */
    void eraseAction(String cmd) {
        if (recordedActions.contains(cmd)) {
            recordedActions.removeElement(cmd);
            saveActions();
        }
    }

    public Vector getSelection() {
        return selectionData;
    }

    /**
     * Opening the edit menu refreshes its GoNoGo states. Opening the window menu lets the desktop
     * manager add window entries, and every component is then enabled or disabled by its answer;
     * any exception, such as no active desktop, is swallowed so the menu still opens.
     */
    void generic_menuSelected(MenuEvent e) {

        try {
            if (e.getSource() == emenu)
                syncEditMenuGoNoGos();
            if (windowHolder != null) {
                if (e.getSource().equals(windowHolder)) {

                    winMenuActive = ConfigurationContext.getActiveDesktop()
                            .getJmDesktopManager().addWindowMenus(
                            (JMenu) e.getSource());
                    for (int i = 0; i < windowHolder.getMenuComponentCount(); i++) {
                        windowHolder.getMenuComponent(i).setEnabled(
                                winMenuActive);
                    }
                }
            }

        } catch (Exception ea) {
        }
    }

    /**
     * The edit menu's GoNoGos are asked again when it or a popup shows its items, as the frame in
     * front and the focus change without a new selection.
     */
    void syncEditMenuGoNoGos() {
        // Passing each item's current enabled state means only items with a GoNoGo change;
        // JMenu.getItem returns null for separators, which the check skips.
        for (int i = 0; i < emenu.getItemCount(); i++)
            if (emenu.getItem(i) != null)
                setMenuItemAvailable(emenu.getItem(i), emenu.getItem(i).isEnabled());
    }

    public boolean isWindowMenuActive() {
        return winMenuActive;
    }

    /**
     * Removes the entries the desktop manager added when the window menu opened.
     */
    void generic_menuDeSelected(MenuEvent e) {
        if (windowHolder != null) {
            if (e.getSource().equals(windowHolder)) {

                ConfigurationContext.getActiveDesktop().getJmDesktopManager()
                        .removeWindowMenus((JMenu) e.getSource());
            }
        }
    }

    /**
     * This listens for and reacts to changes in the state of the Action.
     */
    protected PropertyChangeListener createActionChangeListener(
            JMenuItem b) {
        return new ActionChangedListener(b);
    }

    /**
     * Disabled buttons never show the hover border.
     */
    void borderOn(AbstractButton ab) {
        if (ab.isEnabled())
            ab.setBorderPainted(true);
    }

    void borderOff(AbstractButton ab) {
        ab.setBorderPainted(false);
    }

    void forwardButton_mouseEntered(MouseEvent e) {
        borderOn((AbstractButton) e.getSource());
    }

    void forwardButton_mouseExited(MouseEvent e) {
        borderOff((AbstractButton) e.getSource());
    }

    public MouseAdapter getButtonMouseAdapter() {
        return buttonMouseAdapter;
    }

    /**
     * Runs the action registered for the command, loading it first if only
     * the delayed load placeholder is registered.
     */
    public void doActionCommand(String cmd) {
        // A freshly loaded action is called directly rather than through runAction, so it is not
        // timed and its exceptions are not logged here; unknown commands do nothing.
        if (commands.containsKey(cmd)) {
            JmAction a = (JmAction) commands.get(cmd);
            if (a != null) {
                if (a.equals(delayedLoadAction)) {
                    rtLoadAction(cmd).actionPerformed(null);
                } else
                    runAction(a, null);
            }
        }
    }

    void jMenuItem1_mouseEntered(MouseEvent e) {
        // Shows the item's tooltip in slot 1 of the main panel, or a single space when there is
        // none; leaving the item writes the space back.
        if (e.getSource() instanceof JMenuItem)
            ConfigurationContext.getMainPanel().updateText(1,
                    ((JMenuItem) e.getSource()).getToolTipText() == null ? " " : ((JMenuItem) e.getSource()).getToolTipText());
    }

    void jMenuItem1_mouseExited(MouseEvent e) {
        ConfigurationContext.getMainPanel().updateText(1, " ");
    }

    /**
     * Keeps one menu item in step with an Action: a NAME change sets the item's text and an
     * "enabled" change sets its enabled state, while other properties are ignored.
     */
    private class ActionChangedListener implements PropertyChangeListener {
        JMenuItem menuItem;

        ActionChangedListener(JMenuItem b) {
            super();
            this.menuItem = b;
        }

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            if (e.getPropertyName().equals(Action.NAME)) {
                String text = (String) e.getNewValue();
                menuItem.setText(text);
            } else if (propertyName.equals("enabled")) {
                Boolean enabledState = (Boolean) e.getNewValue();
                menuItem.setEnabled(enabledState.booleanValue());
            }
        }
    }
}
