/*
 * Lays out two scrolled lists with a column of move buttons between them and New and Delete
 * buttons under the source list. Every button edits the two lists' models directly. The public
 * setters replace a whole list, relabel the lists, share one renderer, or hide and disable
 * buttons. A caller fills both lists, lets the user shuffle entries, and reads the models back
 * through getSrcList and getDstList, as the restriction filter panel does.
 */
package com.velvedex.common.repository.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Two lists side by side: entries move from the source list to the destination list with ">" and
 * back with "<". New adds a typed entry to the source list and Delete removes the selected source
 * entries. Both lists use a DefaultListModel.
 */
public class TwinListPanel extends JPanel {
  static final long serialVersionUID = 1;

  JLabel srcLabel = new JLabel("Available: ");
  JLabel dstLabel = new JLabel("Selected: ");
  /**
   * Every method that edits or fills a list casts its model to DefaultListModel. Giving either
   * list another kind of model through the getters makes those casts throw ClassCastException.
   */
  JList srcList = new JList(new DefaultListModel());
  JList dstList = new JList(new DefaultListModel());
  JButton addButton = new JButton(">");
  JButton removeButton = new JButton("<");
  JButton newButton = new JButton("New...");
  JButton deleteButton = new JButton("Delete");

  public TwinListPanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    // Not opaque, so the enclosing panel's background shows through around the lists.
    setOpaque(false);

    addButton.setToolTipText("Move the selected entries across");
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveSelected(srcList, dstList);
      }
    });
    removeButton.setToolTipText("Move the selected entries back");
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveSelected(dstList, srcList);
      }
    });
    newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newButton_actionPerformed(e);
      }
    });
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteButton_actionPerformed(e);
      }
    });

    JPanel moveButtons = new JPanel(new GridBagLayout());
    moveButtons.setOpaque(false);
    // Both move buttons fill their cell horizontally, so ">" and "<" come out the same width.
    moveButtons.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    moveButtons.add(removeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    JPanel editButtons = new JPanel();
    editButtons.setOpaque(false);
    editButtons.add(newButton);
    editButtons.add(deleteButton);

    add(srcLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 2, 4), 0, 0));
    add(dstLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 2, 4), 0, 0));
    // Both scroll panes carry weight 1.0 in each direction and so share the spare space equally.
    // The middle button column keeps its preferred size.
    add(new JScrollPane(srcList), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
    add(moveButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(new JScrollPane(dstList), new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
    // The edit buttons go under the source list only, because New and Delete act only on that
    // list.
    add(editButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * The selected entries leave one list and are appended to the other, in list order.
   */
  void moveSelected(JList from, JList to) {
    // The selected values come in index order, so the moved entries keep their relative order at
    // the end of the target list.
    Object[] selected = from.getSelectedValues();
    DefaultListModel fromModel = (DefaultListModel) from.getModel();
    DefaultListModel toModel = (DefaultListModel) to.getModel();
    for (int i = 0; i < selected.length; i++) {
      // removeElement drops the first equal entry, not the selected one. With "a","b","a" and only
      // the second "a" selected, the first "a" is removed, leaving "b","a", and one "a" is still
      // moved.
      fromModel.removeElement(selected[i]);
      toModel.addElement(selected[i]);
    }
  }

  /**
   * A blank or cancelled entry adds nothing.
   */
  void newButton_actionPerformed(ActionEvent e) {
    // Returns null when the dialog is cancelled.
    String name = JOptionPane.showInputDialog(this, "New entry:");
    // The trimmed text is added without checking for an existing equal entry, so duplicates are
    // possible.
    if (name != null && name.trim().length() > 0)
      ((DefaultListModel) srcList.getModel()).addElement(name.trim());
  }

  void deleteButton_actionPerformed(ActionEvent e) {
    // Only source entries are deleted; selections in the destination list are ignored.
    Object[] selected = srcList.getSelectedValues();
    for (int i = 0; i < selected.length; i++)
      ((DefaultListModel) srcList.getModel()).removeElement(selected[i]);
  }

  static void fill(JList list, String[] items) {
    DefaultListModel model = (DefaultListModel) list.getModel();
    // Clearing first makes the setters replace the list rather than append to it.
    model.clear();
    for (int i = 0; i < items.length; i++)
      model.addElement(items[i]);
  }

  public void setSrcList(String[] items) {
    fill(srcList, items);
  }

  public void setDstList(String[] items) {
    fill(dstList, items);
  }

  public JList getSrcList() {
    return srcList;
  }

  public JList getDstList() {
    return dstList;
  }

  public void setSourceListName(String name) {
    srcLabel.setText(name);
  }

  public void setDestinationListName(String name) {
    dstLabel.setText(name);
  }

  /**
   * One renderer instance draws the cells of both lists.
   */
  public void setCellRenderers(ListCellRenderer renderer) {
    srcList.setCellRenderer(renderer);
    dstList.setCellRenderer(renderer);
  }

  public void setNewButtonVisible(boolean b) {
    newButton.setVisible(b);
  }

  public void setDeleteButtonVisible(boolean b) {
    deleteButton.setVisible(b);
  }

  /**
   * Editable by default. When not editable the lists can still be read and selected, but no entry
   * can be moved, added or deleted.
   */
  public void setEditable(boolean b) {
    // Disabling the buttons leaves the lists themselves enabled, so selection and scrolling still
    // work.
    addButton.setEnabled(b);
    removeButton.setEnabled(b);
    newButton.setEnabled(b);
    deleteButton.setEnabled(b);
  }
}
