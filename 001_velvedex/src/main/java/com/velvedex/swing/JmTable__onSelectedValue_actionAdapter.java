/*
 * Forwards an action event to the JmTable's _onSelectedValue_actionPerformed method, passing the
 * event unchanged.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JmTable__onSelectedValue_actionAdapter
    implements ActionListener {
    JmTable adaptee;

    JmTable__onSelectedValue_actionAdapter(JmTable adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee._onSelectedValue_actionPerformed(e);
    }
}
