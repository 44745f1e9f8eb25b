package com.velvedex.centralconfig.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a check list: one box per check, ticked when it is satisfied, with its help text, under a
 * line naming the required checks that are still to do.
 */
public class CheckListPanel extends JPanel {
  JLabel toDo = new JLabel();
  JPanel checks = new JPanel(new GridLayout(0, 2, 10, 2));

  public CheckListPanel() {
    super(new BorderLayout());
    toDo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    checks.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(toDo, BorderLayout.NORTH);
    add(new JScrollPane(checks), BorderLayout.CENTER);
  }

  /**
   * "DataSet" holds the names of the checks (String[]); for each name N, "NOk" and "NRequired" are
   * Booleans and "NHelp" is its help text.
   */
  public void setData(Hashtable data) {
    checks.removeAll();
    String[] names = (String[]) data.get("DataSet");
    StringBuffer left = new StringBuffer();

    for (int i = 0; i < names.length; i++) {
      boolean ok = Boolean.TRUE.equals(data.get(names[i] + "Ok"));
      boolean required = Boolean.TRUE.equals(data.get(names[i] + "Required"));

      JCheckBox box = new JCheckBox(required ? names[i] + " *" : names[i], ok);
      // The boxes show the state of the item; they are not for the user to tick.
      box.setEnabled(false);
      checks.add(box);
      checks.add(new JLabel((String) data.get(names[i] + "Help")));

      if (required && !ok)
        left.append(left.length() == 0 ? "" : ", ").append(names[i]);
    }

    toDo.setText(left.length() == 0 ? "Nothing left to do (* required)"
                 : "Still to do: " + left + " (* required)");
    revalidate();
    repaint();
  }
}
