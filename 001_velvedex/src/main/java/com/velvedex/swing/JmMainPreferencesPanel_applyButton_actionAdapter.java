/*
 * Keeps the preferences panel given at construction and passes each Apply action event to it; that
 * handler saves every panel without closing the window.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JmMainPreferencesPanel_applyButton_actionAdapter implements ActionListener {
    JmMainPreferencesPanel adaptee;

    JmMainPreferencesPanel_applyButton_actionAdapter(JmMainPreferencesPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.applyButton_actionPerformed( e );
    }
}
