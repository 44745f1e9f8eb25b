/*
 * Keeps a panel of panning frames, indexed by the string form of each frame's UUID, and moves a
 * frame when text naming that UUID is dropped on the panel. While a drag passes over, dragOver
 * repaints the area of the previous ghost and then paints a ghost image at the pointer straight
 * onto the panel's graphics. add fills the index that drop reads, so a frame must be added before
 * a drop can move it.
 */
package com.velvedex.centralconfig.swing;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmDropPanel;
import com.velvedex.swing.JmItemToggleButton;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

public class DisplayDroppablePanel extends JmDropPanel
implements DragSourceListener, DragGestureListener {        public
    BufferedImage m_ghostImage  = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB_PRE);
    /**
     * One-element array whose slot 0 is overwritten by add and by dragOver rather than appended
     * to.
     */
    protected Point2D[] mPoints;
    protected Point2D mSelectedPoint;
    public BufferedImage getImage(){
        return m_ghostImage;
    }
    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}


    public void mouseReleased(MouseEvent e) {


     }
    public void mouseMoved(MouseEvent e) {}
    /**
     * Moves the point only when one is selected; the constructor leaves it null, so dragging does
     * nothing until it is set.
     */
    public void mouseDragged(MouseEvent e) {
        if (mSelectedPoint != null) {
            mSelectedPoint.setLocation(e.getPoint());
            repaint();
        }
    }
    public void mouseEntered(MouseEvent event) {

    }
    public void mouseExited(MouseEvent event) {}

    /**
     * Keys are UUID strings; drop builds its lookup key from the dropped text, so it must match
     * the string that add stores.
     */
    Hashtable objects = new Hashtable();

    public DisplayDroppablePanel() {
        mPoints = new Point2D[1];
        mPoints[0] = new Point2D.Double(0,0);
        mSelectedPoint = null;

DragSource dragSource = DragSource.getDefaultDragSource();

// Registers this panel as its own drag-gesture listener for copy or move actions.
dragSource.createDefaultDragGestureRecognizer(this,
        DnDConstants.ACTION_COPY_OR_MOVE, this);

    }
     /**
      * The index is ignored, so the component is never placed at a given position.
      */
     public void add(Component c, Object key, int i)
    {
        add(c, key);
    }


    public void add(Component c, Object key)
    {
        // Only panning frames are accepted; they are indexed by UUID for drops
        if(c instanceof PanningFrame)
        {
            PanningFrame pf = (PanningFrame)c;
            // Appending "" turns the UUID into the string key that drop looks up; components that
            // are not panning frames are not added at all.
            objects.put(pf.getUUID() + "", pf);
            super.add(c, key);
            mPoints[0] = new Point2D.Double(pf.getX(), pf.getY());
        }
    }

    public void dragEnter(DragSourceDragEvent event)
    {}

    public void dragOver(DragSourceDragEvent event)
    {}

    public void dropActionChanged(DragSourceDragEvent event)
    {}

    public void dragExit(DragSourceEvent event)
    {}

    public void dragDropEnd(DragSourceDropEvent event)
    {}

    public void dragGestureRecognized(DragGestureEvent dge)
    {

    }

     Point dropPoint;
    Point m_lastPoint;


    /**
     * Area of the last ghost drawn; it starts empty, so the first repaint clears nothing.
     */
    private Rectangle2D m_raGhost = new Rectangle2D.Float();

    public void dragOver(DropTargetDragEvent event)
    {
        mPoints[0] = event.getLocation();
        dropPoint = event.getLocation();


        // Clearing the old ghost area first stops earlier ghosts from staying on screen as the
        // pointer moves.
        paintImmediately(m_raGhost.getBounds());
        if (!dropPoint.equals(m_lastPoint)) {
      Graphics2D g = (Graphics2D)getGraphics();

            if (m_ghostImage != null && m_raGhost != null) {
        // Draw the new ghost image
        m_raGhost.setRect((double)dropPoint.x,
                          (double)dropPoint.y,
                          (double)m_ghostImage.getWidth(),
                          (double)m_ghostImage.getHeight());

        // For a pointer at (40,25) the ghost covers x 40 to 140 and y 25 to 125, and the image is
        // translated to (40,25).
        g.drawImage(m_ghostImage,
                    AffineTransform.getTranslateInstance(m_raGhost.getX(),
            m_raGhost.getY()), null);
      }



            // Release the graphics object
      g.dispose();

    }

    }

    public synchronized void drop(DropTargetDropEvent event)
    {
        try {
          Transferable tr = event.getTransferable();
          // Only plain-text transfers are accepted; the text is used as the UUID key.
          if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
          event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
          String uuid = (String) tr.getTransferData (DataFlavor.stringFlavor)+"";

          JmItemToggleButton ptb = (JmItemToggleButton)objects.get(uuid);
          // An unknown UUID still completes the drop as a success, with nothing moved.
          if(ptb != null)
          {
            ptb.setLocation(event.getLocation());
            ptb.setBorderPainted(true);
          }
          event.getDropTargetContext().dropComplete(true);
          }else {
            System.err.println("Rejected");
            // A rejected drop is also reported to the context as incomplete.
            event.rejectDrop();
            event.getDropTargetContext().dropComplete(false);
          }
        }catch (IOException io) {
          // Both read failures log at level 300 and end the drop as failed.
          Lib.log(300, "PanningPanel:: IO error on drop "+io.getMessage());
          event.getDropTargetContext().dropComplete(false);
        }
        catch (UnsupportedFlavorException ufe) {
          Lib.log(300, "PanningPanel:: invalid drop "+ufe.getMessage());
          event.getDropTargetContext().dropComplete(false);
        }

    }

}
