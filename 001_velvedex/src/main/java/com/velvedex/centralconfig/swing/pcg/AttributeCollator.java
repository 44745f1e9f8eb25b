package com.velvedex.centralconfig.swing.pcg;

import com.velvedex.common.repository.util.Lib;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Gathers the attributes of an attribute definition file (.adf), kept under the user's root by
 * its file name: a table of attribute names and values that the user can add to and edit, and
 * Save writes back to the file.
 */
public class AttributeCollator extends JPanel {
  String fileName;
  DefaultTableModel model = new DefaultTableModel(new Object[] {"Attribute", "Value"}, 0);
  JTable table = new JTable(model);

  public AttributeCollator(String fileName) {
    super(new BorderLayout());
    this.fileName = fileName;

    Properties attributes = Lib.openPropertiesForRead(fileName);
    for (Iterator i = new TreeSet(attributes.keySet()).iterator(); i.hasNext(); ) {
      String name = (String) i.next();
      model.addRow(new Object[] {name, attributes.getProperty(name)});
    }

    JButton add = new JButton("Add");
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        model.addRow(new Object[] {"", ""});
      }
    });
    JButton save = new JButton("Save");
    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(add);
    buttons.add(save);

    add(new JScrollPane(table), BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Rows without an attribute name are left out.
   */
  void save() {
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();

    for (int row = 0; row < model.getRowCount(); row++) {
      String name = String.valueOf(model.getValueAt(row, 0)).trim();
      if (name.length() > 0)
        Lib.setPersonalAttributeString(fileName, name, String.valueOf(model.getValueAt(row, 1)));
    }
  }
}
