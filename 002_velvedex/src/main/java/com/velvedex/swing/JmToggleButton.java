package com.velvedex.swing;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

/**
 * Toggle button whose action can be fired from code, as if it had been clicked, without changing
 * its selected state.
 */
public class JmToggleButton extends JToggleButton {
    public void fire() {
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }
}
