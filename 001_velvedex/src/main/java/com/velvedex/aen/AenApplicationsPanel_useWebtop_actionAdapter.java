/*
 * Forwards every action event it receives to useWebtop_actionPerformed on the AenApplicationsPanel
 * supplied at construction, which performs the handling.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenApplicationsPanel_useWebtop_actionAdapter implements ActionListener {
    private AenApplicationsPanel adaptee;

    AenApplicationsPanel_useWebtop_actionAdapter(AenApplicationsPanel _adaptee) {
        this.adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.useWebtop_actionPerformed(e);
    }
}
