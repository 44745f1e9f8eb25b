/*
 * A button that registers itself as its own drop target and accepts only plain text drops. The
 * dropped string goes to instantiateObject, which does nothing in this class. Dropping can be
 * turned off with setDropEnabled, and the four drag-tracking callbacks are left empty.
 */
package com.velvedex.swing;

import com.velvedex.common.repository.util.Lib;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JButton;

public class JmDropReceiverButton extends JButton implements DropTargetListener {
  DropTarget dropTarget;
  private boolean dropEnabled = true;


  public void instantiateObject(String desc) {

  }

  public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {

  }


  public void dragOver(DropTargetDragEvent dropTargetDragEvent) {

  }

  public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {

  }

  public void dragExit(DropTargetEvent dropTargetEvent) {

  }

  /**
   * When dropping is disabled, the method returns before the drop is accepted or rejected. Text
   * drops are always accepted as copy, whatever action the source offers.
   */
  public void drop(DropTargetDropEvent dropTargetDropEvent) {
    if (!isDropEnabled()) return;

    Object gr = null;
    Point p = dropTargetDropEvent.getLocation();

    int action = DnDConstants.ACTION_COPY;

    try {
      Transferable tf = dropTargetDropEvent.getTransferable();
      if (tf.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        dropTargetDropEvent.acceptDrop(action);
        // Appending the empty string turns a null transfer result into the text "null".
        instantiateObject((String) tf.getTransferData(DataFlavor.stringFlavor) + "");
        dropTargetDropEvent.getDropTargetContext().dropComplete(true);
      } else {
        System.err.println("Rejected");
        dropTargetDropEvent.rejectDrop();
        dropTargetDropEvent.getDropTargetContext().dropComplete(true);
      }
    } catch (IOException io) {
      Lib.log(300, "JmDropReceiverButton::IOException::drop " + io.getMessage());
      dropTargetDropEvent.getDropTargetContext().dropComplete(false);
    } catch (UnsupportedFlavorException ufe) {
      Lib.log(300, "JmDropReceiverButton::UnsupportedFlavorException::drop " + ufe.getMessage());
      dropTargetDropEvent.getDropTargetContext().dropComplete(false);
    }
    dropTargetDropEvent.getDropTargetContext().dropComplete(true);
  }


  /**
   * Passing this as both component and listener routes every drop event on the button to the
   * methods above.
   */
  public JmDropReceiverButton() {
    dropTarget = new DropTarget(this, this);
  }

  public void setDropEnabled(boolean b) {
    dropEnabled = b;
  }

  public boolean isDropEnabled() {
    return dropEnabled;
  }

}
