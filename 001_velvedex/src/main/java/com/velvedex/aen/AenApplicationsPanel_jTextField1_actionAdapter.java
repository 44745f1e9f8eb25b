/*
 * Forwards every action event from the text field to jTextField1_actionPerformed on the
 * AenApplicationsPanel passed in, which does the work.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenApplicationsPanel_jTextField1_actionAdapter implements ActionListener {
    private AenApplicationsPanel adaptee;

    AenApplicationsPanel_jTextField1_actionAdapter(AenApplicationsPanel _adaptee) {
        this.adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jTextField1_actionPerformed(e);
    }
}
