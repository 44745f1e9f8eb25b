/*
 * Renders list items with the default list look, but replaces each item's text with the label that
 * SignalParameterLabelGenerator builds for the item's value.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.generators.SignalParameterLabelGenerator;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SignalItemCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
  SignalParameterLabelGenerator gen = new SignalParameterLabelGenerator();

  public SignalItemCellRenderer() {
   }

  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {
    // The superclass call sets the colours, font and selection state, and returns this renderer
    // itself, a JLabel, so the cast holds. Only the text is then replaced.
    Component item = super.getListCellRendererComponent(list, value, index,
      isSelected, cellHasFocus);
    JLabel ill = (JLabel) item;
    ill.setText(gen.getLabelFor(value));

    return item;
  }

}
