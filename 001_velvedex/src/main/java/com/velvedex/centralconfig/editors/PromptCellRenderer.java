/*
 * Renders list entries as labels whose text and icon come from a PromptLabelGenerator rather than
 * from the value's toString, colouring each cell by its selection state.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.generators.PromptLabelGenerator;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PromptCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
  PromptLabelGenerator gen = new PromptLabelGenerator();
  JLabel label = new JLabel();

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    // DefaultListCellRenderer returns itself, so label ends up referring to this renderer; the
    // text it sets from the value is replaced on the next line.
    label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    label.setText(gen.getLabelFor(value));
    label.setIcon(gen.getIconFor(value));

    if (isSelected) {
      label.setBackground(list.getSelectionBackground());
      label.setForeground(list.getSelectionForeground());
    } else {
      label.setBackground(list.getBackground());
      label.setForeground(list.getForeground());
    }

    return label;
  }

  /**
   * Sets the generator's flag, which affects cells rendered after this call.
   */
  public void setShowType(boolean b) {
    gen.setShowPromptType(b);
  }
}
