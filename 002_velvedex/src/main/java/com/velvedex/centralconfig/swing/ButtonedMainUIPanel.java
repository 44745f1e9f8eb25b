package com.velvedex.centralconfig.swing;

import javax.swing.JPanel;

/**
 * The panel of active buttons that the main window shows in its reports task list.
 */
public class ButtonedMainUIPanel extends JPanel {
}
