/*
 * Keeps the JmNavBarCloser given at construction and passes every action event it receives to that
 * instance's jButton1_actionPerformed handler.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JmNavBarCloser_jButton1_actionAdapter implements ActionListener {
    JmNavBarCloser adaptee;

    JmNavBarCloser_jButton1_actionAdapter(JmNavBarCloser adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed( e );
    }
}
