/*
 * Forwards an action event to the JmTable's jButton1_actionPerformed method, passing the event
 * unchanged.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JmTable_jButton1_actionAdapter
    implements ActionListener {
    JmTable adaptee;

    JmTable_jButton1_actionAdapter(JmTable adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
