package com.velvedex.centralconfig.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes presses and releases on the repositories list to the file repositories editor.
 */
class AllFileRepositoriesEditor_listOfThings_mouseAdapter extends MouseAdapter {
  AllFileRepositoriesEditor adaptee;

  AllFileRepositoriesEditor_listOfThings_mouseAdapter(AllFileRepositoriesEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.listOfThings_mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    adaptee.listOfThings_mouseReleased(e);
  }
}
