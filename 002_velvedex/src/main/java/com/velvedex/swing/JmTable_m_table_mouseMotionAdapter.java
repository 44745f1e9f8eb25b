package com.velvedex.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Forwards mouse moves and drags over the table to JmTable.m_table_mouseMoved and
 * JmTable.m_table_mouseDragged.
 */
class JmTable_m_table_mouseMotionAdapter
    extends MouseMotionAdapter {
    JmTable adaptee;

    JmTable_m_table_mouseMotionAdapter(JmTable adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseMoved(MouseEvent e) {
        adaptee.m_table_mouseMoved(e);
    }

    public void mouseDragged(MouseEvent e) {
        adaptee.m_table_mouseDragged(e);
    }
}
