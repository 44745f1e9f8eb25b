package com.velvedex.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A list of check boxes. Each row holds a WrappedDataObject whose selected flag is the check
 * mark; clicking a row, or pressing space on it, toggles the mark. getCheckedSelection returns
 * the data of the checked rows, in row order.
 */
public class JmJList extends JList {
    /**
     * When false, CheckListCellRenderer paints selected rows like the others, so only the check
     * marks show state.
     */
    boolean showListSelection = false;

    public JmJList() {
        super(new DefaultListModel());
        setCellRenderer(new CheckListCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = locationToIndex(e.getPoint());

                if (row >= 0 && getCellBounds(row, row).contains(e.getPoint()))
                    toggle(row);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0)
                    toggle(getSelectedIndex());
            }
        });
    }

    DefaultListModel getListModel() {
        return (DefaultListModel) getModel();
    }

    void toggle(int row) {
        WrappedDataObject item = (WrappedDataObject) getListModel().get(row);

        item.setSelected(!item.isSelected());
        repaint(getCellBounds(row, row));
    }

    /**
     * The value is both the shown label and the returned data.
     */
    public void addObject(Object value, boolean checked) {
        addObject(value, value, checked);
    }

    /**
     * The row starts checked.
     */
    public void addObject(Object label, Object data) {
        addObject(label, data, true);
    }

    public void addObject(Object label, Object data, boolean checked) {
        getListModel().addElement(new WrappedDataObject(label, data, checked));
    }

    public Object[] getCheckedSelection() {
        Vector checked = new Vector();
        DefaultListModel model = getListModel();

        for (int i = 0; i < model.size(); i++) {
            WrappedDataObject item = (WrappedDataObject) model.get(i);

            if (item.isSelected())
                checked.addElement(item.getData());
        }
        return checked.toArray();
    }

    public boolean isCheckedAtRow(int row) {
        return ((WrappedDataObject) getListModel().get(row)).isSelected();
    }

    public boolean isShowListSelection() {
        return showListSelection;
    }

    /**
     * Empties the list's rows. The list has no child components of its own to remove.
     */
    public void removeAll() {
        getListModel().clear();
    }
}
