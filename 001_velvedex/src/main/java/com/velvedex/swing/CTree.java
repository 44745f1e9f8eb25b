/*
 * JTree with angled lines that registers itself as the recogniser target for copy-or-move drag
 * gestures and installs an inner drop target listener. As an Autoscroll it scrolls by a row when
 * the drag cursor is near its visible edges. As a TreeModelListener it selects the first inserted
 * node on treeNodesInserted, while its other model and drag-source callbacks are empty. The inner
 * listener keeps a one-shot 1000 ms timer that toggles expansion of its last path. It accepts a
 * drag or drop only for a copy or move action whose data supports
 * JmDraggableNode.serialBaseItemFlavor.
 */
package com.velvedex.swing;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CTree extends JTree implements DragSourceListener,
        DragGestureListener, Autoscroll, TreeModelListener {

    private TreePath m_pathSource;

    private Point m_mouseClickedpointOffset = new Point();

    public static BufferedImage m_ghostImage;

    static String MULTI_FILE = "_MULTIPLE_FILES_";

    /**
     * Width in pixels of the band at the visible top that makes autoscroll go up, also added to
     * every side in getAutoscrollInsets.
     */
    private static final int AUTOSCROLL_MARGIN = 12;

    public CTree() {

        super();

        this.putClientProperty("JTree.lineStyle", "Angled");

        DragSource dragSource = DragSource.getDefaultDragSource();

        // 3 is DnDConstants.ACTION_COPY_OR_MOVE (copy 1 plus move 2), so only gestures for those
        // actions are reported to dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(this, 3, this);

        DropTarget dropTarget = new DropTarget(this, new CDropTargetListener());

        dropTarget.setDefaultActions(3);

    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
    }

    @Override
    public void dragEnter(DragSourceDragEvent e) {
    }

    @Override
    public void dragOver(DragSourceDragEvent e) {
    }

    @Override
    public void dragExit(DragSourceEvent e) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent e) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent e) {
    }

    /**
     * Scrolls one row past the row under the cursor: up when the cursor's y plus the tree's bounds
     * y, which is negative once scrolled inside a viewport, is within AUTOSCROLL_MARGIN of the
     * visible top, otherwise down, clamped to the first and last row. Example: cursor y 205 with
     * bounds y -200 gives 5, at most 12, so the row above is shown. A point over no row does
     * nothing.
     */
    @Override
    public void autoscroll(java.awt.Point cursorLocn) {

        int row = getRowForLocation(cursorLocn.x, cursorLocn.y);

        if (row < 0)
            return;

        Rectangle b = this.getBounds();

        if (cursorLocn.y + b.y <= CTree.AUTOSCROLL_MARGIN)
            if (row <= 0)
                row = 0;
            else
                // Scroll one row up if possible
                row--;
        else if (row < this.getRowCount() - 1)
            // Scroll one row down if possible
            row++;

        this.scrollRowToVisible(row);
    }

    @Override
    public Insets getAutoscrollInsets() {

        Rectangle outer = this.getBounds();

        Rectangle inner = this.getParent().getBounds();

        // Each side is the distance from the tree's edge to its parent's visible edge plus the
        // margin. Example: tree y -200 inside a parent at y 0 gives a top inset of 0 + 200 + 12 =
        // 212. A tree with no parent throws NullPointerException here.
        return new Insets(inner.y - outer.y + CTree.AUTOSCROLL_MARGIN,
                inner.x - outer.x + CTree.AUTOSCROLL_MARGIN, outer.height -
                inner.height - inner.y + outer.y + CTree.AUTOSCROLL_MARGIN,
                outer.width - inner.width - inner.x + outer.x +
                CTree.AUTOSCROLL_MARGIN);
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {

        // When several children are inserted at once, only the first index listed is used, so only
        // that node becomes selected.
        int nodeIndex = e.getChildIndices()[0];

        TreePath parent = e.getTreePath();

        TreePath newPath = this.getChildPath(parent, nodeIndex);

        this.setSelectionPath(newPath);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    }

    /**
     * Looks the child up in the current model by index and extends the parent path with it; the
     * index must be valid for the parent's children at that moment.
     */
    private TreePath getChildPath(TreePath parent, int nodeIndex) {

        TreeModel model = this.getModel();

        Object newNode = model.getChild(parent.getLastPathComponent(),
                nodeIndex);

        TreePath newPath = parent.pathByAddingChild(newNode);

        return newPath;
    }

    // Returns true if the root is visible and the path is its row.
    private boolean isRootPath(TreePath path) {

        return this.isRootVisible() && this.getRowForPath(path) == 0;
    }

    class CDropTargetListener implements DropTargetListener {

        private TreePath m_pathLast = null;

        private Rectangle2D m_raInsertLine = new Rectangle2D.Float();

        private Rectangle2D m_raGhost = new Rectangle2D.Float();

        /**
         * Control shadow colour at alpha 64 out of 255, so about a quarter opaque.
         */
        private Color m_colorCueLine;

        private Point m_lastPoint = new Point();

        private Timer m_hoverOverTimer;

        private int m_nLeftRight = 0;

        private BufferedImage m_imgRight = new CArrowImage(15, 15, 3);

        private BufferedImage m_imgLeft = new CArrowImage(15, 15, 2);

        private int m_nShift = 0;

        public CDropTargetListener() {

            m_colorCueLine = new Color(SystemColor.controlShadow.getRed(),
                    SystemColor.controlShadow.getGreen(),
                    SystemColor.controlShadow.getBlue(), 64);

            // Runs once (repeats are off) 1000 ms after being started, resetting m_nLeftRight and
            // then collapsing m_pathLast if expanded or expanding it if not; the visible root row
            // is left alone.
            m_hoverOverTimer = new Timer(1000, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ev) {

                    m_nLeftRight = 0;

                    if (CTree.this.isRootPath(m_pathLast)) {
                        // Ignore hover over root
                        return;
                    }

                    if (CTree.this.isExpanded(m_pathLast))
                        CTree.this.collapsePath(m_pathLast);
                    else
                        CTree.this.expandPath(m_pathLast);
                }
            });
            m_hoverOverTimer.setRepeats(false);

        }

        @Override
        public void dragEnter(DropTargetDragEvent ev) {
        }

        @Override
        public void dragExit(DropTargetEvent ev) {
        }

        @Override
        public void dragOver(DropTargetDragEvent ev) {

            // A dragOver at the same point as m_lastPoint returns without further work.
            if (ev.getLocation().equals(this.m_lastPoint))
                return;

        }

        @Override
        public void dropActionChanged(DropTargetDragEvent ev) {

            // Runs when the user changes the action during a drag, for example with a modifier
            // key, and accepts it with the new action only if isDragAcceptable still passes.
            if (!this.isDragAcceptable(ev))
                ev.rejectDrag();
            else
                ev
                        .acceptDrag(ev.getDropAction());
        }

        @Override
        public void drop(DropTargetDropEvent event) {
        }

        /**
         * Stops the hover timer first, so no expand or collapse fires after the drop. It then
         * checks the action and flavour and accepts the drop. It reads the first flavour whose
         * MIME type is a JVM-local object reference as a TreePath, along with the path closest to
         * the drop point, and ends by reporting the outcome through dropComplete.
         */
        public void darop(DropTargetDropEvent event) {

            this.m_hoverOverTimer.stop();

            if (!this.isDropAcceptable(event)) {
                event.rejectDrop();
                return;
            }

            // Accepting comes before getTransferable and getTransferData, as the AWT drop protocol
            // requires.
            event.acceptDrop(event.getDropAction());
            Transferable transferable = event.getTransferable();

            DataFlavor[] flavors = transferable.getTransferDataFlavors();

            for (int i = 0; i < flavors.length; i++) {
                DataFlavor flavor = flavors[i];

                if (flavor
                        .isMimeTypeEqual("application/x-java-jvm-local-objectref"))
                    try {
                        Point loc = event.getLocation();
                        TreePath destinationPath = CTree.this
                                .getClosestPathForLocation(loc.x, loc.y);

                        TreePath transferData = (TreePath) transferable
                                .getTransferData(flavor);

                        TreeModel newTreeModel = CTree.this.getModel();
                        TreePath p = null;

                        if (p != null)
                            CTree.this.setSelectionPath(p);

                        break;

                    } catch (UnsupportedFlavorException ufException) {
                        // A failed read ends the drop as unsuccessful and returns before the final
                        // dropComplete(true), so completion is reported only once.
                        event.dropComplete(false);
                        return;
                    } catch (IOException ioException) {
                        event.dropComplete(false);
                        return;
                    }
            }

            // Also reached when no flavour matched, in which case the drop is still reported as
            // successful.
            event.dropComplete(true);
        }

        public boolean isDragAcceptable(DropTargetDragEvent event) {

            // Masking with 0x3 (copy or move) refuses link-only or no action: ACTION_LINK masked
            // with 3 gives 0.
            if (( event.getDropAction() & 0x3 ) == 0)
                return false;

            if (!event.isDataFlavorSupported(JmDraggableNode.serialBaseItemFlavor))
                return false;

            return true;
        }

        public boolean isDropAcceptable(DropTargetDropEvent event) {

            // The same action and flavour tests as isDragAcceptable, applied to the drop event.
            if (( event.getDropAction() & 0x3 ) == 0)
                return false;

            if (!event.isDataFlavorSupported(JmDraggableNode.serialBaseItemFlavor))
                return false;

            return true;
        }
    }

} // CTree
