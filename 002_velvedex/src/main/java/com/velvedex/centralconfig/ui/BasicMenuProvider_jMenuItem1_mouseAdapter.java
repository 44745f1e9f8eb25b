package com.velvedex.centralconfig.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards the mouse entering and leaving a menu item to BasicMenuProvider, which shows the item's
 * tooltip in the status line while the mouse is over it.
 */
class BasicMenuProvider_jMenuItem1_mouseAdapter
    extends MouseAdapter {
    BasicMenuProvider adaptee;

    BasicMenuProvider_jMenuItem1_mouseAdapter(BasicMenuProvider adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseEntered(MouseEvent e) {
        adaptee.jMenuItem1_mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        adaptee.jMenuItem1_mouseExited(e);
    }
}
