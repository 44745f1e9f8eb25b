package com.velvedex.swing;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * Panel that is its own drop target and mouse listener. Its children are placed by position (no
 * layout manager). This base refuses every drop; subclasses override the handlers they need.
 */
public class JmDropPanel extends JPanel
    implements DropTargetListener, MouseListener, MouseMotionListener {

  public JmDropPanel() {
    super(null);
    new DropTarget(this, this);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public void dragEnter(DropTargetDragEvent event) {
  }

  public void dragOver(DropTargetDragEvent event) {
  }

  public void dropActionChanged(DropTargetDragEvent event) {
  }

  public void dragExit(DropTargetEvent event) {
  }

  public void drop(DropTargetDropEvent event) {
    event.rejectDrop();
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }
}
