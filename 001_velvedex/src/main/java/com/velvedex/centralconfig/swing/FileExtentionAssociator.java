package com.velvedex.centralconfig.swing;

import com.velvedex.centralconfig.management.objects.SharedDataConsumer;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmPanel;
import com.velvedex.swing.events.JmDataEvent;
import com.velvedex.swing.events.JmDataEventGenerator;
import com.velvedex.swing.events.JmDataListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Panel of the file editors: which editor program opens which files, one row per editor (its
 * path and the file types it serves), from the shared data of the FileEditorProvider. Apply puts
 * the rows back into the shared data and tells the listeners.
 */
public class FileExtentionAssociator extends JmPanel
    implements SharedDataConsumer, JmDataEventGenerator {
  TypedHashtable data = new TypedHashtable();
  Vector listeners = new Vector();
  DefaultTableModel model = new DefaultTableModel(new Object[] {"Editor", "File types"}, 0);
  JTable table = new JTable(model);

  public FileExtentionAssociator() {
    setTabLabel("File Editors");
    setLayout(new BorderLayout());

    JButton add = new JButton("Add");
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        model.addRow(new Object[] {"", ""});
      }
    });
    JButton remove = new JButton("Remove");
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (table.getSelectedRow() >= 0)
          model.removeRow(table.getSelectedRow());
      }
    });
    JButton apply = new JButton("Apply");
    apply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        apply();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(add);
    buttons.add(remove);
    buttons.add(apply);

    add(new JScrollPane(table), BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Each entry of the data is an editor path mapped to its file types.
   */
  public void setSharedData(TypedHashtable data) {
    this.data = data;
    model.setRowCount(0);
    for (Enumeration e = data.keys(); e.hasMoreElements(); ) {
      Object editor = e.nextElement();
      model.addRow(new Object[] {editor, data.get(editor)});
    }
  }

  public JmPanel getVisualPlugin() {
    return this;
  }

  /**
   * Rows without an editor path are left out.
   */
  void apply() {
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();

    data.clear();
    for (int row = 0; row < model.getRowCount(); row++) {
      String editor = String.valueOf(model.getValueAt(row, 0)).trim();
      if (editor.length() > 0)
        data.put(editor, String.valueOf(model.getValueAt(row, 1)).trim());
    }

    JmDataEvent event = new JmDataEvent(this, 1, data);
    for (int i = 0; i < listeners.size(); i++)
      ((JmDataListener) listeners.elementAt(i)).uiDataUpdate(event);
  }

  public void addJmDataListener(JmDataListener l) {
    listeners.addElement(l);
  }

  public void removeJmDataListener(JmDataListener l) {
    listeners.removeElement(l);
  }
}
