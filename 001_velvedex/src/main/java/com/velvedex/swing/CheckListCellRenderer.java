/*
 * Renders each list entry as a check box showing the entry's text and its checked state. The list
 * must be a JmJList and each value a WrappedDataObject, since both are cast. JmJList's
 * isShowListSelection decides whether selection colours are used, and the focused cell gets the
 * look-and-feel focus border instead of the one-pixel empty border.
 */
package com.velvedex.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * class CheckListCellRenderer A customized cell renderer for JCheckBoxes
 */

class CheckListCellRenderer extends JCheckBox implements ListCellRenderer {

    protected static Border m_noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    public CheckListCellRenderer() {

        super();

        // Opaque so the background set for each cell is actually painted behind the check box.
        this.setOpaque(true);

        this.setBorder(CheckListCellRenderer.m_noFocusBorder);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean hasFocus) {

        // The label comes from toString, so a null value throws NullPointerException.
        this.setText(value.toString());

        // When the list does not show selection, selected rows keep the list's normal colours and
        // only the check mark shows state.
        if (( ( JmJList ) list ).isShowListSelection()) {
            this.setBackground(isSelected ? list.getSelectionBackground()
                    : list.getBackground());
            this.setForeground(isSelected ? list.getSelectionForeground()
                    : list.getForeground());
        } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
        }

        // The check mark follows the wrapped object's own flag, not whether the row is selected in
        // the list.
        this.setSelected(( ( WrappedDataObject ) value ).isSelected());

        this.setFont(list.getFont());

        this.setBorder(hasFocus ? UIManager
                .getBorder("List.focusCellHighlightBorder")
                : CheckListCellRenderer.m_noFocusBorder);

        // The same component is returned for every row, so colours, font, border and check state
        // are set on every call; otherwise one row's settings would carry over to the next.
        return this;
    }
}
