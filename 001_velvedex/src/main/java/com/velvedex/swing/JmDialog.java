package com.velvedex.swing;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Dialog that centres itself on its owner, or on the screen without one, each time it is shown.
 */
public class JmDialog extends JDialog {
    public JmDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public void setVisible(boolean visible) {
        if (visible)
            setLocationRelativeTo(getOwner());
        super.setVisible(visible);
    }
}
