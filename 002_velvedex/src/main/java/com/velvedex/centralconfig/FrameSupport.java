package com.velvedex.centralconfig;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmMDIFrame;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * Places the client's windows: the main frame, dialogs, and the frames on the active desktop.
 * Where a window was last is kept in frameLocations.hashtable under the user root, keyed by the
 * document type of a desktop frame or by the class of any other window.
 */
public class FrameSupport {
  static final String FRAME_LOCATIONS = "frameLocations.hashtable";
  static final int CASCADE = 20;

  Hashtable locations = new Hashtable();
  boolean tablesLoaded = false;

  /**
   * False makes the next use read the stored locations again.
   */
  public void setTablesLoaded(boolean loaded) {
    tablesLoaded = loaded;
  }

  Rectangle storedBounds(Component c) {
    if (!tablesLoaded) {
      Hashtable stored = Lib.readUserHashtable(FRAME_LOCATIONS);
      locations = stored == null ? new Hashtable() : stored;
      tablesLoaded = true;
    }
    return (Rectangle) locations.get(keyFor(c));
  }

  static String keyFor(Component c) {
    if (c instanceof JmMDIFrame) {
      return ((JmMDIFrame) c).getDocumentType();
    }
    return c.getClass().getName();
  }

  public void storeFrameLocation(Component c) {
    storedBounds(c);
    locations.put(keyFor(c), c.getBounds());
    Lib.saveUserHashtable(locations, FRAME_LOCATIONS);
  }

  /**
   * Puts the main frame where it was left, or at its packed size in the middle of the screen.
   */
  public void restoreMainFrameAttributes() {
    JFrame frame = ConfigurationContext.getApplicationFrame();
    Rectangle bounds = storedBounds(frame);
    if (bounds != null && onScreen(bounds)) {
      frame.setBounds(bounds);
    } else {
      frame.pack();
      frame.setLocationRelativeTo(null);
    }
  }

  public void positionDialogOnScreen(Window dialog) {
    Rectangle bounds = storedBounds(dialog);
    if (bounds != null && onScreen(bounds)) {
      dialog.setLocation(bounds.getLocation());
    } else {
      dialog.setLocationRelativeTo(null);
    }
  }

  /**
   * Centres the dialog over its owner, or on the screen when it has none.
   */
  public void centerDialog(Window dialog) {
    dialog.setLocationRelativeTo(dialog.getOwner());
  }

  /**
   * Puts the frame where a frame of its type was last, or keeps its own cascade offset from the
   * top left of the part of the desktop in view.
   */
  public void positionFrameOnDesktop(JInternalFrame frame) {
    Rectangle bounds = storedBounds(frame);
    if (bounds != null) {
      frame.setLocation(bounds.getLocation());
    } else {
      Rectangle view = ConfigurationContext.getActiveDesktop().getVisibleRect();
      frame.setLocation(view.x + frame.getX(), view.y + frame.getY());
    }
  }

  /**
   * Adds the frame to the active desktop, where its moves are remembered from then on; shown
   * makes it visible and selected.
   */
  public void showFrame(final JInternalFrame frame, boolean shown) {
    if (frame.getParent() == null) {
      ConfigurationContext.getActiveDesktop().add(frame);
      frame.addComponentListener(new ComponentAdapter() {
        public void componentMoved(ComponentEvent e) {
          storeFrameLocation(frame);
        }
      });
    }
    if (shown) {
      frame.setVisible(true);
      try {
        frame.setSelected(true);
      } catch (PropertyVetoException ex) {
        // the frame keeps its state; it is shown all the same
      }
    }
  }

  /**
   * Cascades the desktop's frames from the top left of the view; their new places are the ones
   * remembered.
   */
  public void resetFramePositions() {
    JmDesktop desktop = ConfigurationContext.getActiveDesktop();
    Rectangle view = desktop.getVisibleRect();
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      frames[i].setLocation(view.x + CASCADE * (i + 1), view.y + CASCADE * (i + 1));
    }
  }

  static boolean onScreen(Rectangle bounds) {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds()
        .intersects(bounds);
  }
}
