package com.velvedex.swing.plaf.basic;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.PropertyVetoException;

import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicDesktopIconUI;

/**
 * Icon look of an iconified JmMDIFrame. Set after the UI is installed: with drag off the icon
 * cannot be moved with the mouse; with drop on, a drag that enters the icon restores its frame,
 * so the drop can land in the frame.
 */
public class JmDesktopIconUI extends BasicDesktopIconUI {
  private MouseInputListener mover;

  protected MouseInputListener createMouseInputListener() {
    mover = super.createMouseInputListener();
    return mover;
  }

  public void setDragEnabled(boolean enabled) {
    desktopIcon.removeMouseMotionListener(mover);
    if (enabled) {
      desktopIcon.addMouseMotionListener(mover);
    }
  }

  public void setDropEnabled(boolean enabled) {
    if (!enabled) {
      desktopIcon.setDropTarget(null);
      return;
    }
    new DropTarget(desktopIcon, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
      public void dragEnter(DropTargetDragEvent e) {
        e.rejectDrag();
        try {
          desktopIcon.getInternalFrame().setIcon(false);
        } catch (PropertyVetoException ex) {
        }
      }

      public void drop(DropTargetDropEvent e) {
        e.rejectDrop();
      }
    });
  }
}
