/*
 * Builds the Swing tree that shows configuration nodes and links it to the plugin system, drag and
 * drop, and tooltips. The constructor calls install(), which sets up a "Loading..." placeholder
 * root, the mouse and drag listeners, and a file-drop target; it then calls jbInit() for the
 * expansion and motion listeners. Mouse presses and releases turn the node under the pointer into
 * the current selection. That selection is stored in ConfigurationContext and broadcast to plugins
 * as "SELECTION"; an optional timer re-broadcasts it when the CTS flag is set. Dropped files go to
 * a handler class named in user properties, and dropped nodes are inserted and reported to
 * registered JmDataListeners.
 */
package com.velvedex.centralconfig.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.SelectionStatus;
import com.velvedex.centralconfig.services.DNDFileHandler;
import com.velvedex.centralconfig.swing.tree.ToggleCheckRenderer;
import com.velvedex.centralconfig.util.Installable;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmToolTip;
import com.velvedex.swing.JmTree;
import com.velvedex.swing.events.JmDataEvent;
import com.velvedex.swing.events.JmDataEventGenerator;
import com.velvedex.swing.events.JmDataListener;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as its own mouse, drag-gesture and drag-source listener, so the install steps register this
 * instance rather than separate objects.
 */
public class ConfigTree extends JmTree implements MouseListener,
        DragGestureListener,
        DragSourceListener,
        Installable,
        JmDataEventGenerator {

    /**
     * Stays null when no handler is configured or it fails to load; fileDrop then refuses every
     * drop.
     */
    DNDFileHandler installedDNDFileHandler = null;
    DragSource dragSource = DragSource.getDefaultDragSource();

    /**
     * The steps run in order and the first exception stops the rest and returns false, which the
     * constructor stores through setInstalled. The renderer and row height are set before the
     * placeholder root is shown, and the file handler is loaded before the DropTarget that uses it
     * is created.
     */
    public boolean install() {
        try {
            customizeTree();
            DefaultTreeModel dtm = (DefaultTreeModel) getModel();
            JmDraggableNode initail = generateNode("Initial", "Loading...");
            dtm.setRoot(initail);
            setRootObject(initail, "root");
            addMouseListener(this);

            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
            installDNDFilehandler();
            // Files dropped on the tree go to its file handler, as the desktop's go to its own.
            new DropTarget(this, new DropTargetAdapter() {
                public void drop(DropTargetDropEvent event) {
                    fileDrop(event);
                }
            });
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    boolean m_installed = false;

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean installed) {
        m_installed = installed;
    }

    boolean mainBrowserMode = false;

    /**
     * When false, createPopup returns without showing a menu; the selection is still updated and
     * broadcast.
     */
    private boolean _rightMouseActive = true;

    /**
     * Replaces the selection with only the node under the pointer, then broadcasts it. On a popup
     * or meta release, the first such release also runs mousePressed once, guarded by hmm. The
     * node is then selected in the tree if it isn't already, and its context menu opens at the
     * pointer. A release outside any row does nothing.
     */
    public void mouseReleased(MouseEvent e) {
        try {
            mouseClicked_selPath = getPathForLocation(e.getX(), e.getY());
            if (mouseClicked_selPath != null) {
                mouseClicked_node = (JmDraggableNode) mouseClicked_selPath.getLastPathComponent();
                if (mouseClicked_node != null) {
                    getSelectionCount();
                    getSelectedObjects().removeAllElements();
                    getSelectedObjects().add(mouseClicked_node);
                    if (selStatMsg == null) {
                        selStatMsg = new SelectionStatus(getSelectedObjects());
                    }
                    selStatMsg.selection = getSelectedObjects();
                    ConfigurationContext.setCurrentSelection(getSelectedObjects());
                    CTS = true;
                    ConfigurationContext.getPluginLoader().broadcast(selStatMsg, "SELECTION");
                }
                if (e.isPopupTrigger() || e.isMetaDown()) {
                    if (hmm) {
                        hmm = false;
                        mousePressed(e);
                    }
                    if (getSelectedNode() == null) {
                        selectNode(mouseClicked_node);
                    } else if (!getSelectedNode().equals(mouseClicked_node)) {
                        selectNode(mouseClicked_node);
                    }
                    createPopup(e.getPoint(), mouseClicked_node);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Besides its initializer, this field is never read or written in the code shown.
     */
    int mouseClicked_selRow = -1;
    SelectionStatus selStatMsg = null;

    JmDraggableNode mouseClicked_node = null;
    TreePath mouseClicked_selPath = null;


    /**
     * Clicks are handled in mousePressed and mouseReleased, so this callback is empty.
     */
    public synchronized void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    /**
     * Starts true and is cleared after the first popup release, so mousePressed is replayed from
     * mouseReleased only once per tree.
     */
    boolean hmm = true;


    /**
     * Rebuilds the selected-objects list so the clicked node comes last, then publishes it the
     * same way mouseReleased does. Example: selected paths A, B and C with C clicked gives [C],
     * then A inserted at index 0 to give [A, C], then B at index 1 to give [A, B, C]. C itself is
     * skipped.
     */
    private void handleSelection() {
        int size = getSelectionCount();
        int i = 0;
        getSelectedObjects().removeAllElements();
        if (size == 1) {
            getSelectedObjects().add(mouseClicked_node);
        } else {
            getSelectedObjects().add(mouseClicked_node);
            TreePath[] trp = getSelectionPaths();
            if (trp != null) {
                // Each other path's node is inserted just ahead of the clicked node added above.
                // The clicked node therefore ends up last in the list. A selection count of 0 also
                // takes this branch.
                for (i = 0; i < trp.length; i++) {
                    JmDraggableNode tmp = (JmDraggableNode) trp[i].getLastPathComponent();
                    if (tmp != mouseClicked_node) {
                        getSelectedObjects().add(getSelectedObjects().size() - 1, tmp);
                    }
                }
            }
            getSelectedObjects().trimToSize();
        }
        if (selStatMsg == null) {
            selStatMsg = new SelectionStatus(getSelectedObjects());
        }
        selStatMsg.selection = getSelectedObjects();
        ConfigurationContext.setCurrentSelection(getSelectedObjects());
        CTS = true;
        ConfigurationContext.getPluginLoader().broadcast(selStatMsg, "SELECTION");

    }

    /**
     * Popup presses first select the path under the pointer, replacing any multi-selection, then
     * publish it; a press outside any row returns early. For other presses, a double click signals
     * a structure change on the node so the model reloads its children, and a single click
     * publishes the selection.
     */
    public void mousePressed(MouseEvent e) {
        try {
            if (e.isPopupTrigger() || e.isMetaDown()) {
                setSelectionPath(getPathForLocation(e.getX(), e.getY()));
                mouseClicked_selPath = getPathForLocation(e.getX(), e.getY());
                if (mouseClicked_selPath == null) {
                    return;
                }

                if (mouseClicked_selPath.getLastPathComponent() == null) {
                    return;
                }
                mouseClicked_node = (JmDraggableNode) mouseClicked_selPath.getLastPathComponent();
                handleSelection();
            } else {
                mouseClicked_selPath = getPathForLocation(e.getX(), e.getY());
                if (mouseClicked_selPath != null) {
                    mouseClicked_node = (JmDraggableNode) mouseClicked_selPath.getLastPathComponent();
                    if (mouseClicked_node != null) {
                        if (e.getClickCount() == 2) {
                            DefaultTreeModel dtm = (DefaultTreeModel) getModel();
                            dtm.nodeStructureChanged(mouseClicked_node);
                        } else if (e.getClickCount() == 1) {
                            handleSelection();
                        }
                    }
                    // Modifiers must equal 17 exactly, so the node describes itself only for that
                    // precise combination on a double click.
                    if (e.getModifiers() == 17 && e.getClickCount() == 2) {
                        mouseClicked_node.describe();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    boolean runnerInstalled = false;

    int period = 200;
    int delay = 500;
    /**
     * Set true by every selection broadcast and cleared by the timer task; it tells the runner
     * that a selection needs re-sending.
     */
    boolean CTS = true;

    /**
     * Safe to call more than once, because the runnerInstalled flag starts the timer only on the
     * first call. The task first runs after delay (500 ms) and then every period (200 ms). Each
     * selection made after the timer starts is therefore broadcast once right away and once more
     * on the next tick.
     */
    public void installRunner() {

        if (runnerInstalled) {
            return;
        }
        // Periodically re-broadcasts the selection whenever it has changed
        TimerTask tt = new TimerTask() {
            public void run() {
                if (CTS) {
                    CTS = false;
                    ConfigurationContext.getPluginLoader().broadcast(selStatMsg, "SELECTION");
                }
            }
        };

        Timer timer = new Timer();
        timer.scheduleAtFixedRate(tt, delay, period);
        runnerInstalled = true;
    }

    /**
     * Maps node UUID plus server type to the ancestor found, so a key looks like the node's UUID
     * string followed directly by the type name.
     */
    private Hashtable nodeToServer = new Hashtable();

    // Finds the node of the given server type on the path to the given node
    public JmDraggableNode getServerHoldingNode(String serverType, JmDraggableNode node) {
        if (node == null) {
            return null;
        }
        JmDraggableNode ret = null;
        boolean found = false;
        ret = (JmDraggableNode) nodeToServer.get(node.getUUID() + serverType);
        TreeNode[] ths = node.getPath();
        int i = 0, cc = ths.length;

        for (i = 0; i < cc && !found; i++) {
            ret = (JmDraggableNode) ths[i];
            if (ret.objectType.equals(serverType)) {
                found = true;
                break;
            }
        }

        if (found) {
            nodeToServer.put(node.getUUID() + serverType, ret);
            return ret;
        }
        return null;
    }

    public void getNodeDetails(JmDraggableNode newNodeDescriptor) {
    }

    public void setMouseActive(boolean ts) {
        _rightMouseActive = ts;
    }

    public boolean getMouseActive() {
        return _rightMouseActive;
    }

    /**
     * The menu comes from ConfigurationContext for the node's class. It is shown one pixel right
     * of and below the click, then repositioned by fitMenuToScreen so it stays on screen; a null
     * menu shows nothing.
     */
    public void createPopup(Point p, JmDraggableNode newNode) {
        if (!_rightMouseActive) {
            return;
        }
        JPopupMenu cm = ConfigurationContext.createPopupMenuForClass(newNode);
        if (cm != null) {
            cm.getPreferredSize();
            cm.setInvoker(this);
            cm.show(this, p.x + 1, p.y + 1);
            com.velvedex.common.repository.util.Lib.fitMenuToScreen(cm);
        }

    }

    public void createPopup(Point p) {
    }

    /**
     * Reapplies the 28-pixel row height after a look-and-feel change, matching customizeTree.
     */
    public void updateUI() {
        super.updateUI();
        setRowHeight(28);
    }


    public void customizeTree() {
        setScrollsOnExpand(true);
        setRowHeight(28);
        // The renderer is kept in a public field so other code can reach the same instance the
        // tree paints with.
        renderer = new ToggleCheckRenderer();
        setCellRenderer(renderer);

    }

    /**
     * The handler class name is read from the "desktopTreeHandler" key in
     * "CCDropableDesktop.properties" and then instantiated. The instance is installed when it
     * implements Installable. Any failure is swallowed and leaves the field as it was.
     */
    private void installDNDFilehandler() {
        try {
            installedDNDFileHandler = (DNDFileHandler) com.velvedex.common.repository.util.Lib.getInstance(com.velvedex.common.repository.util.Lib.getUserAttributeString("CCDropableDesktop.properties", "desktopTreeHandler"));
            if (installedDNDFileHandler != null) {
                if (installedDNDFileHandler instanceof com.velvedex.centralconfig.util.Installable) {
                    installedDNDFileHandler.install();
                }
            }
        } catch (Exception w) {
        }

    }

    /**
     * Hands each dropped file that the handler takes to it; drops of anything else are refused.
     */
    void fileDrop(DropTargetDropEvent event) {
        // Only file-list drops are accepted, and only when a handler exists.
        if (installedDNDFileHandler == null || !event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List files = (List) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // Files the handler can't handle are skipped; an empty list still completes the drop
            // as successful.
            for (int i = 0; i < files.size(); i++) {
                if (installedDNDFileHandler.canHandle((File) files.get(i)))
                    installedDNDFileHandler.handleFileDrop(event, (File) files.get(i));
            }
            event.dropComplete(true);
        } catch (Exception e) {
            // Any failure reading the transfer data or inside the handler marks the whole drop as
            // failed.
            event.dropComplete(false);
        }
    }

    /**
     * install() runs before jbInit(), so its result is recorded even when the later listener setup
     * throws. Registering with ToolTipManager is what makes Swing call getToolTipText per mouse
     * position.
     */
    public ConfigTree() {
        super();
        setLoggingAdditions(true);
        setInstalled(install());
        try {
            jbInit();
            ToolTipManager.sharedInstance().registerComponent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ToggleCheckRenderer renderer = null;

    /**
     * Uses the project's tooltip component for every tooltip this tree shows.
     */
    public JToolTip createToolTip() {
        JmToolTip t = new JmToolTip();
        return t;
    }

    /**
     * Returns the tooltip of the node under the pointer; null, meaning no tooltip, when the
     * pointer is over no row.
     */
    public String getToolTipText(MouseEvent event) {
        if (event == null) {
            return null;
        }
        TreePath path; // Selection path stuff

        path = getPathForLocation(event.getX(), event.getY());
        if (path != null) {

            JmDraggableNode mOb = (JmDraggableNode) path.getLastPathComponent();
            if (mOb == null) {
                return null;
            }
            return mOb.getToolTipText();
        }
        return null;
    }

    /**
     * Only constructs a tree, without showing it in any window.
     */
    public static void main(String args[]) {
        // Create a ConfigTree
        new ConfigTree();

    }

    private void jbInit() throws Exception {
        setScrollsOnExpand(true);
        addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
                this_treeWillExpand(e);
            }

            public void treeWillCollapse(TreeExpansionEvent event) {
            }


        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                this_mouseMoved(e);
            }

        });
    }

    TreePath movementPath;

    DefaultMutableTreeNode transientNode = null;
    JmDraggableNode lastTransientNode = null;

    /**
     * Tracks the node under the pointer in lastTransientNode. Positions over no row leave the
     * previous value in place. The cast requires every tree node to be a JmDraggableNode.
     */
    void this_mouseMoved(MouseEvent event) {
        if (event == null) {
            return;
        }
        try {
            movementPath = getPathForLocation(event.getX(), event.getY());
        } catch (Exception e) {
            return;
        }
        if (movementPath != null) {
            transientNode = (DefaultMutableTreeNode) movementPath.getLastPathComponent();
            if (transientNode == null) {
                return;
            }
            if (lastTransientNode == null) {
                lastTransientNode = (JmDraggableNode) transientNode;
            } else {
                if (!transientNode.equals(lastTransientNode)) {
                    lastTransientNode = (JmDraggableNode) transientNode;
                }

            }

        }
    }

    void this_treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {}

    /**
     * Starts a copy drag of the currently selected node, with this tree as drag-source listener.
     */
    public void adragGestureRecognized(DragGestureEvent event) {
        JmDraggableNode currentSel = (JmDraggableNode) getSelectedNode();

        Transferable transferable = currentSel.createTransferable(currentSel);

        dragSource.startDrag(event,
                DragSource.DefaultCopyDrop, transferable, this);
    }



    /**
     * Inserts the node carried by the transfer as the first child of the node under the drop point
     * and refreshes that node in the model. When listeners exist, it sends them an event with
     * PARENT_NODE and NEW_NODE entries. A drop outside any row is accepted as a copy and returns
     * without inserting.
     */
    public void adrop(DropTargetDropEvent event) {

        if (event.getCurrentDataFlavors() == null) {
            return;
        }

        getComponentAt(event.getLocation());

        Point pt = event.getLocation();
        TreePath path = getPathForLocation(pt.x, pt.y);

        if (path == null) {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            return;
        }

        Object ths = (path).getLastPathComponent();
        ((DefaultMutableTreeNode) ths).getUserObject();

        boolean retVal = false;

        Transferable transfer = event.getTransferable();

        try {

            JmDraggableNode nData = (JmDraggableNode) transfer.getTransferData(JmDraggableNode.localBaseItemFlavor);
            ((DefaultTreeModel) getModel()).insertNodeInto(nData, (DefaultMutableTreeNode) ths, 0);
            ((DefaultTreeModel) getModel()).nodeChanged((DefaultMutableTreeNode) ths);

            if (listeners.size() > 0) {
                TypedHashtable objects_hash = new TypedHashtable();

                objects_hash.put(PARENT_NODE, ths);
                objects_hash.put(NEW_NODE, nData);

                JmDataEvent dataEvent = new JmDataEvent(this, 1, objects_hash);

                dataEvent.setSharedData(objects_hash);
                fireUiDataUpdate(dataEvent);
            }

        } catch (Exception U) {
        }
        event.dropComplete(retVal);

    }


    /**
     * Starts at capacity 1 and grows by one element at a time; addJmDataListener trims it after
     * each add.
     */
    Vector listeners = new Vector(1, 1);

    public void removeJmDataListener(JmDataListener l) {
        if (this.isListener(l)) {
            listeners.remove(l);
        }

    }


    /**
     * Duplicate listeners are ignored, so each listener receives each event once.
     */
    public void addJmDataListener(JmDataListener l) {
        if (!this.isListener(l)) {
            listeners.addElement(l);
            listeners.trimToSize();
        }

    }


    public boolean isListener(JmDataListener l) {
        return listeners.contains(l);

    }

    public void fireUiDataGet(JmDataEvent event) {
        throw new java.lang.UnsupportedOperationException("Method fireUiDataGet() not yet implemented.");
    }

    public void fireUiDataSet(JmDataEvent event) {
        throw new java.lang.UnsupportedOperationException("Method fireUiDataSet() not yet implemented.");
    }


    public void fireUiDataError(JmDataEvent event) {
        throw new java.lang.UnsupportedOperationException("Method fireUiDataError() not yet implemented.");
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread.
     */
    public void fireUiDataUpdate(JmDataEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((JmDataListener) listeners.elementAt(i)).uiDataUpdate(event);
        }

    }


    /**
     * The values are distinct powers of two from 1 to 32, so any combination of them adds up to a
     * unique number.
     */
    public static final Integer DRAG_COPY = new Integer(1);
    public static final Integer DRAG_MOVE = new Integer(2);
    public static final Integer DROP_COPY = new Integer(4);
    public static final Integer DROP_MOVE = new Integer(8);
    public static final Integer INTRA_TREE_MOVE = new Integer(16);
    public static final Integer INTER_TREE_MOVE = new Integer(32);

    /**
     * Each key string repeats the name of the matching Integer constant above.
     */
    public static final String DRAG_COPY_KEY = "DRAG_COPY";
    public static final String DRAG_MOVE_KEY = "DRAG_MOVE";
    public static final String DROP_COPY_KEY = "DROP_COPY";
    public static final String DROP_MOVE_KEY = "DROP_MOVE";
    public static final String INTRA_TREE_MOVE_KEY = "INTRA_TREE_MOVE";
    public static final String INTER_TREE_MOVE_KEY = "INTER_TREE_MOVE";

    public static final String EVENT_TYPE = "EVENT_TYPE";
    /**
     * Keys under which adrop stores the drop's parent node and the inserted node.
     */
    public static final String PARENT_NODE = "PARENT_NODE";
    public static final String NEW_NODE = "NEW_NODE";



    private boolean dragEnabled;


    /**
     * Overrides JTree's drag-enabled property with a local flag; this method and setDragEnabled
     * only read and write that field and don't call the superclass.
     */
    public boolean isDragEnabled() {
        return this.dragEnabled;
    }


    public void setDragEnabled(boolean val) {
        this.dragEnabled = val;
    }


}
