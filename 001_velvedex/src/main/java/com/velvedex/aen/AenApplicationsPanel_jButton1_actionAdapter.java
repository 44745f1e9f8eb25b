/*
 * Forwards every action event it receives to jButton1_actionPerformed on the AenApplicationsPanel
 * given at construction, which holds the actual handling.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenApplicationsPanel_jButton1_actionAdapter implements ActionListener {
    private AenApplicationsPanel adaptee;

    AenApplicationsPanel_jButton1_actionAdapter(AenApplicationsPanel _adaptee) {
        this.adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
