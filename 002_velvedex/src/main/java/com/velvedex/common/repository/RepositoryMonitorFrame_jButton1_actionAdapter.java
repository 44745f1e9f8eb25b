/*
 * Forwards each action event from the frame's button to the frame's jButton1_actionPerformed
 * handler, unchanged.
 */
package com.velvedex.common.repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to RepositoryMonitorFrame.jButton1_actionPerformed.
 */
class RepositoryMonitorFrame_jButton1_actionAdapter
    implements ActionListener {
    /**
     * The frame that receives every event; it is set once, in the constructor.
     */
    RepositoryMonitorFrame adaptee;

    RepositoryMonitorFrame_jButton1_actionAdapter(RepositoryMonitorFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
