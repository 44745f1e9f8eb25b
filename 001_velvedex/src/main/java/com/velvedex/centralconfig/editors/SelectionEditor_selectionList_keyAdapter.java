package com.velvedex.centralconfig.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses on the selection list to the selection editor.
 */
class SelectionEditor_selectionList_keyAdapter extends KeyAdapter {
  SelectionEditor adaptee;

  SelectionEditor_selectionList_keyAdapter(SelectionEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void keyPressed(KeyEvent e) {
    adaptee.selectionList_keyPressed(e);
  }
}
