/*
 * Keeps the preferences panel given at construction and passes each Cancel action event to it;
 * that handler closes the enclosing window without saving.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JmMainPreferencesPanel_cancelButton_actionAdapter implements ActionListener {
    JmMainPreferencesPanel adaptee;

    JmMainPreferencesPanel_cancelButton_actionAdapter(JmMainPreferencesPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed( e );
    }
}
