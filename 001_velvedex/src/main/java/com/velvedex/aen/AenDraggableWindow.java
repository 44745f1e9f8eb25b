/*
 * A borderless window, owned by a given JFrame, that follows the mouse when dragged. It uses the
 * press event as the anchor, and the released flag reports whether a drag is in progress.
 * getFrameTitle reports the owner frame's title. Motion listeners added from outside are held in a
 * private vector and notified through fireMouseDragged and fireMouseMoved.
 */
package com.velvedex.aen;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JWindow;

public class AenDraggableWindow extends JWindow implements MouseListener, MouseMotionListener {
    Point location;
    MouseEvent pressed;
    /**
     * True outside a press-and-drag sequence; inDrag returns its negation, and setReleased lets
     * callers force its value.
     */
    boolean released = true;
    int windowOffSetX = 0;
    int windowOffSetY = 0;
    private boolean recordMovement = false;

    /**
     * The owner passed to the constructor; getFrameTitle needs it to be non-null.
     */
    JFrame parentFrame;

    transient Vector mouseMotionListeners = new Vector();

    public AenDraggableWindow(JFrame parent)
    {
        super(parent);

        addMouseListener(this);
        addMouseMotionListener(this);

        parentFrame = parent;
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
        // On the first drag, location is null and a new Point is created; later drags refill the
        // same object.
        location = getLocation(location);
        // Moves the window by the pointer's travel since the press: a window at (200,80) with the
        // press at (4,4) and an event at (14,9) moves to (210,85).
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
     * Skips the window itself and any duplicates, and stores the rest locally rather than in the
     * superclass's listener list.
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
     * Iterates the live vector up to the size read before the loop; the field is transient, so it
     * can be null after deserialization.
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
