package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.Entity;
import com.velvedex.swing.JmPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lists the entities that still depend on one the user asked to delete (DeleteEntity shows it
 * instead of deleting); each is shown by type and name.
 */
public class DependencyListPanel extends JmPanel {
  JLabel headerLabel = new JLabel();
  JList relatedList = new JList();

  public DependencyListPanel() {
    super(new BorderLayout());
    setTabLabel("Dependency List");
    headerLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    add(headerLabel, BorderLayout.NORTH);
    add(new JScrollPane(relatedList), BorderLayout.CENTER);
  }

  public void showRelated(Entity entity, Entity[] related) {
    headerLabel.setText(entity.getType() + " " + entity.getName()
        + " can not be removed while these depend on it:");
    String[] lines = new String[related.length];
    for (int i = 0; i < related.length; i++)
      lines[i] = related[i].getType() + ": " + related[i].getName();
    relatedList.setListData(lines);
  }
}
