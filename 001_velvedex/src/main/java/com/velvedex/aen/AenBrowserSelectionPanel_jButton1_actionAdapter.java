/*
 * Forwards every action event from the "..." button to jButton1_actionPerformed on the
 * AenBrowserSelectionPanel supplied, which then opens the browser file chooser.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenBrowserSelectionPanel_jButton1_actionAdapter implements ActionListener {
    private AenBrowserSelectionPanel adaptee;

    AenBrowserSelectionPanel_jButton1_actionAdapter(AenBrowserSelectionPanel _adaptee) {
        this.adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
