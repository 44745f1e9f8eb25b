package com.velvedex.swing;

import java.util.EventObject;

import javax.swing.JComponent;

/**
 * Tells an EditorShownListener about a panel being shown or chosen; the panel is the source.
 */
public class EditorShownEvent extends EventObject {
  public EditorShownEvent(JComponent panel) {
    super(panel);
  }
}
