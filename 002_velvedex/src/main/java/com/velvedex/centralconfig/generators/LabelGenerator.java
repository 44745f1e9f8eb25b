package com.velvedex.centralconfig.generators;

import com.velvedex.swing.JmDraggableNode;

import javax.swing.ImageIcon;

/**
 * Gives the text, tooltip and icons shown for objects of one type in trees and tables.
 * LabelGeneratorDispatcher picks the generator by object type; DefaultLabelGenerator serves
 * types without one.
 */
public interface LabelGenerator {
  public String getLabelFor(JmDraggableNode node);

  public String getLabelFor(Object node);

  public String getTooltipFor(JmDraggableNode node);

  public ImageIcon getIconFor(JmDraggableNode node);

  public ImageIcon getIconFor(Object node);

  public ImageIcon getOpenedIconFor(JmDraggableNode node);

  public ImageIcon getFolderClosedIconFor(JmDraggableNode node);
}
