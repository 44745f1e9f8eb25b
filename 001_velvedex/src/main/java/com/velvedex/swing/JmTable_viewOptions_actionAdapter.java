/*
 * Forwards an action event to the JmTable's viewOptions_actionPerformed method, passing the event
 * unchanged.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JmTable_viewOptions_actionAdapter
    implements ActionListener {
    JmTable adaptee;

    JmTable_viewOptions_actionAdapter(JmTable adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.viewOptions_actionPerformed(e);
    }
}
