/*
 * Forwards every action event it receives to objectServer_actionPerformed on the
 * AenApplicationsPanel supplied at construction, which performs the actual handling.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenApplicationsPanel_objectServer_actionAdapter implements ActionListener {
    private AenApplicationsPanel adaptee;

    AenApplicationsPanel_objectServer_actionAdapter(AenApplicationsPanel _adaptee) {
        this.adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.objectServer_actionPerformed(e);
    }
}
