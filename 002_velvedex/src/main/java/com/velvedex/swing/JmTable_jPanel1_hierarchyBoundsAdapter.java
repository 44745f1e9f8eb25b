/*
 * The adaptee given at construction receives each ancestor resize event unchanged; ancestor moves
 * fall to the adapter's empty default and are ignored.
 */
package com.velvedex.swing;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * Forwards resizes of the table panel's ancestors to JmTable.jPanel1_ancestorResized.
 */
class JmTable_jPanel1_hierarchyBoundsAdapter
    extends HierarchyBoundsAdapter {
    JmTable adaptee;

    JmTable_jPanel1_hierarchyBoundsAdapter(JmTable adaptee) {
        this.adaptee = adaptee;
    }

    public void ancestorResized(HierarchyEvent e) {
        adaptee.jPanel1_ancestorResized(e);
    }
}
