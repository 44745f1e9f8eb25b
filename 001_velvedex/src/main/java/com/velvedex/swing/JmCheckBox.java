package com.velvedex.swing;

import javax.swing.JCheckBox;

/**
 * Check box that lets the panel behind it show through.
 */
public class JmCheckBox extends JCheckBox {
    public JmCheckBox(String text) {
        super(text);
        setOpaque(false);
    }
}
