package com.velvedex.centralconfig.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the selection list to the selection editor.
 */
class SelectionEditor_selectionList_mouseAdapter extends MouseAdapter {
  SelectionEditor adaptee;

  SelectionEditor_selectionList_mouseAdapter(SelectionEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    adaptee.selectionList_mouseClicked(e);
  }
}
