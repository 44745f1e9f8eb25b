package com.velvedex.swing;

/**
 * Toggle button standing for one item on a drop panel, which moves it to where the item is
 * dropped.
 */
public class JmItemToggleButton extends JmToggleButton {
}
