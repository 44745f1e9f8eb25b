/*
 * Forwards an action event to the JmTable's _notSelectedValue_actionPerformed method, passing the
 * event unchanged.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JmTable__notSelectedValue_actionAdapter
    implements ActionListener {
    JmTable adaptee;

    JmTable__notSelectedValue_actionAdapter(JmTable adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee._notSelectedValue_actionPerformed(e);
    }
}
