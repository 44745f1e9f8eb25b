/*
 * Text field that serves as a JTree cell editor and as its own focus listener. Editing starts only
 * on a double click or a null event. getTreeCellEditorComponent loads the node's text. Pressing
 * Enter or losing focus copies the text into value through stopCellEditing and then notifies the
 * registered CellEditorListeners, newest first. cancelCellEditing restores the node's text but
 * leaves value as it was last committed, and getCellEditorValue returns that String.
 */
package com.velvedex.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

public class BasicTextFieldCellEditor extends JTextField implements
        TreeCellEditor, FocusListener {

    /**
     * The last committed text, returned by getCellEditorValue; it changes only in stopCellEditing.
     */
    String value = "";

    Vector listeners = new Vector();

    /**
     * Node passed to the latest getTreeCellEditorComponent call; cancelCellEditing shows its
     * string form again.
     */
    Object currentObject = null;

    public BasicTextFieldCellEditor() {

        this("", 5);
    }

    public BasicTextFieldCellEditor(String text) {

        this(text, 5);
    }

    public BasicTextFieldCellEditor(int columns) {

        this("", columns);
    }

    public BasicTextFieldCellEditor(String text, int cols) {

        super(text, cols);

        this.addFocusListener(this);

        this.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                if (BasicTextFieldCellEditor.this.stopCellEditing())
                    BasicTextFieldCellEditor.this.fireEditingStopped();
            }
        });
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {

        this.currentObject = value;

        if (isSelected) {

            // Concatenating with "" turns a null node into the text "null" instead of throwing.
            this.setText(value + "");

            return this;
        } else
            return null;
    }

    @Override
    public void cancelCellEditing() {

        this.setText(this.currentObject + "");
    }

    @Override
    public boolean stopCellEditing() {

        try {

            // The committed value is always the field's current String, with no conversion back to
            // the node's type.
            this.value = this.getText();

            return true;
        } catch (Exception e) {

            return false;
        }
    }

    @Override
    public Object getCellEditorValue() {

        return this.value;
    }

    /**
     * A null event is accepted, any non-mouse event such as a key press is refused, and a mouse
     * event starts editing only when its click count is exactly 2, so a triple click does not.
     */
    @Override
    public boolean isCellEditable(EventObject event) {

        MouseEvent mevent = null;

        int clickCount = 0;

        Object eventsrc = null;

        if (event != null)
            if (event instanceof MouseEvent) {
                mevent = (MouseEvent) event;

                if (mevent.getClickCount() != 2)
                    return false;
                else
                    return true;
            } else
                return false;
        else
            return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject event) {

        return true;
    }

    @Override
    public void addCellEditorListener(CellEditorListener cll) {

        this.listeners.addElement(cll);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener cll) {

        this.listeners.removeElement(cll);
    }

    protected void fireEditingStopped() {

        if (this.listeners.size() > 0) {

            final ChangeEvent event = new ChangeEvent(this);

            // Walking from the last index down lets a listener remove itself during editingStopped
            // without shifting entries still to be visited, and the most recently added listener
            // is told first.
            for (int i = this.listeners.size() - 1; i >= 0; i--) {

                final CellEditorListener l = (CellEditorListener) this.listeners.
                        elementAt(i);

                l.editingStopped(event);
            }
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    /**
     * Losing focus commits the text and notifies listeners in the same way as Enter, whether or
     * not the text changed.
     */
    @Override
    public void focusLost(FocusEvent e) {

        this.stopCellEditing();

        this.fireEditingStopped();
    }
}
