/*
 * Forwards every action event it receives to jMenuItem3_actionPerformed on the
 * AenApplicationsPanel passed in, so the panel holds the handling logic.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenApplicationsPanel_jMenuItem3_actionAdapter implements ActionListener {
    private AenApplicationsPanel adaptee;

    AenApplicationsPanel_jMenuItem3_actionAdapter(AenApplicationsPanel _adaptee) {
        this.adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuItem3_actionPerformed(e);
    }
}
