package com.velvedex.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases on the table to JmTable.m_table_keyReleased.
 */
class JmTable_m_table_keyAdapter
    extends KeyAdapter {
    JmTable adaptee;

    JmTable_m_table_keyAdapter(JmTable adaptee) {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e) {
        adaptee.m_table_keyReleased(e);
    }
}
