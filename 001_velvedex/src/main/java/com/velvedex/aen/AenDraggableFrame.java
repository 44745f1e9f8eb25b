/*
 * A titled JFrame that moves itself when dragged. mousePressed remembers the press event, and each
 * mouseDragged shifts the frame by the pointer's travel since that press, while released tracks
 * whether a drag is in progress. Motion listeners added from outside are kept in a private vector
 * and reached only through fireMouseDragged and fireMouseMoved. add wraps a component in a new
 * modal dialog owned by the frame.
 */
package com.velvedex.aen;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class AenDraggableFrame extends JFrame implements MouseListener, MouseMotionListener {

    JDialog dlg = null;
    Point location;
    MouseEvent pressed;
    boolean released = true;
    /**
     * These offsets are only stored and returned; nothing in this class reads them.
     */
    int windowOffSetX = 0;
    int windowOffSetY = 0;
    private boolean recordMovement = false;

    JFrame parentFrame;

    transient Vector mouseMotionListeners = new Vector();

    /**
     * Each call builds a fresh modal dialog, so setVisible blocks the caller until that dialog is
     * closed.
     */
    public void add(JComponent comp)
    {
        dlg = new JDialog(this, true);

        dlg.add(comp);

        dlg.setVisible(true);
    }

    public AenDraggableFrame(String s)
    {
        super(s);

        addMouseListener(this);
        addMouseMotionListener(this);
        parentFrame = this;
    }

    public void mousePressed(MouseEvent e)
    {
        pressed = e;
        released = false;
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    String getFrameTitle()
    {
        return parentFrame.getTitle();
    }

    public void mouseReleased(MouseEvent e)
    {
        released = true;
    }

    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);
    }

    public void mouseDragged(MouseEvent e)
    {
        released = false;
        // Reuses the stored Point; on the first drag the field is null, so a new Point is created.
        location = getLocation(location);
        // Example: a frame at (100,50) with the press at (10,5) and a drag event at (30,15) moves
        // to (120,60), which keeps the grabbed point under the pointer.
        setLocation(location.x - pressed.getX() + e.getX(), location.y - pressed.getY() + e.getY());
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
	}

    public void mouseExited(MouseEvent e)
    {
	}

    public boolean inDrag()
    {
        return ! released;
	}

    public void setReleased(boolean state)
    {
        released = state;
	}

    public void setWindowOffSetX(int x)
    {
        windowOffSetX = x;
    }

    public void setWindowOffSetY(int y)
    {
        windowOffSetY = y;
    }

    public void setRecordMovement(boolean state)
    {
        recordMovement = state;
    }

    public int getWindowOffSetX()
    {
        return windowOffSetX;
    }

    public int getWindowOffSetY()
    {
        return windowOffSetY;
    }

    private void jbInit() throws Exception
    {
        this.setBackground(Color.green);
    }

    /**
     * Keeps listeners in the local vector instead of passing them to the superclass, ignores the
     * frame itself and drops duplicates.
     */
    public synchronized void addMouseMotionListener(MouseMotionListener l)
    {
        if (l.equals(this))
            return;

        if (!mouseMotionListeners.contains(l))
        {
            mouseMotionListeners.add(l);
        }
    }

    public synchronized void removeMouseMotionListener(MouseMotionListener l)
    {
        if (l.equals(this))
            return;

        if (mouseMotionListeners.contains(l))
        {
            mouseMotionListeners.remove(l);
        }
    }

    /**
     * Reads the vector directly rather than a copy, and takes its size once before the loop.
     */
    protected void fireMouseDragged(MouseEvent e)
    {
        if (mouseMotionListeners != null)
        {
            Vector listeners = mouseMotionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
            {
                ((MouseMotionListener) listeners.elementAt(i)).mouseDragged(e);
            }
        }
    }

    protected void fireMouseMoved(MouseEvent e)
    {
        if (mouseMotionListeners != null)
        {
            Vector listeners = mouseMotionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
            {
                ((MouseMotionListener) listeners.elementAt(i)).mouseMoved(e);
            }
        }
    }

}
