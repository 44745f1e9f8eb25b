/*
 * Forwards every action event it receives to jMenuItem1_actionPerformed on the
 * AenApplicationsPanel passed in, so the panel holds the handling logic.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenApplicationsPanel_jMenuItem1_actionAdapter implements ActionListener {
    private AenApplicationsPanel adaptee;

    AenApplicationsPanel_jMenuItem1_actionAdapter(AenApplicationsPanel _adaptee) {
        this.adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuItem1_actionPerformed(e);
    }
}
