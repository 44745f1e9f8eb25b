package com.velvedex.swing;

import javax.swing.JToggleButton;

/**
 * A toggle button drawn as a plain label, so it can be selected inside a ButtonGroup (as help
 * text managers do) and fire actions when clicked.
 */
public class JmActionLabel extends JToggleButton {
    public JmActionLabel(String text) {
        super(text);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setHorizontalAlignment(LEFT);
    }
}
