/*
 * Gives one icon for every node and every open or closed state, whatever node is passed, and
 * derives labels and tooltips. When no default label is set, a node's label is the string form of
 * its user object (or of the object itself); otherwise the configured default label replaces it
 * for every node. Only the JmDraggableNode label path also writes the computed text back onto the
 * node.
 */
package com.velvedex.centralconfig.generators;

import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmDraggableNode;

import javax.swing.ImageIcon;

public class DefaultLabelGenerator implements LabelGenerator {
  /**
   * All three icons are fetched from the same resource path when each instance is created, so the
   * opened, closed and plain icons look alike.
   */
  ImageIcon imageIcon = IconLib.getImageIcon("resources/netcool.gif");
  ImageIcon openedIcon = IconLib.getImageIcon("resources/netcool.gif");
  ImageIcon closedIcon = IconLib.getImageIcon("resources/netcool.gif");
  static boolean uploaded = false;
  static boolean uploadAbandoned = false;
  private String defaultLabel = "";
  private String defaultTooltip = "";
  private String defaultContext = "";

  public void install() {
  }

  public ImageIcon getOpenedIconFor(JmDraggableNode node) {
    return openedIcon;
  }

  public ImageIcon getFolderClosedIconFor(JmDraggableNode node) {
    return closedIcon;
  }

  public ImageIcon getIconFor(JmDraggableNode node) {
    return imageIcon;
  }


  public ImageIcon getOpenedIconFor(Object node) {
    return openedIcon;
  }

  public ImageIcon getClosedIconFor(Object node) {
    return closedIcon;
  }

  public ImageIcon getIconFor(Object node) {
    return imageIcon;
  }

  public ImageIcon getIconFor(String nodeName) {
    return imageIcon;
  }


  public String getTooltipFor(JmDraggableNode node) {
    // Draggable nodes always get this fixed text; the configured default tooltip is returned only
    // by the Object overload.
    return "Tool Tip Not Defined";
  }


  public String getLabelFor(JmDraggableNode node) {

    // An empty default label means the node's own text is used, e.g. a user object "Router" gives
    // the label "Router".
    if (defaultLabel.length() == 0) {
      // Stores the text on the node as a side effect; the default-label branch leaves
      // labelToDisplay as it was.
      node.labelToDisplay = node.getUserObject() + "";
      return node.getUserObject() + "";
    }
    else {
      return getDefaultLabel();
    }

  }


  public String getTooltipFor(Object node) {
    return getDefaultTooltip();
  }


  public String getLabelFor(Object node) {

    // A null node yields the text "null" here, because string concatenation converts it.
    if (defaultLabel.length() == 0)
      return node + "";
    else
      return getDefaultLabel();
  }


  public void setDefaultLabel(String defaultLabel) {
    this.defaultLabel = defaultLabel;
  }


  public String getDefaultLabel() {
    return defaultLabel;
  }


  public void setDefaultTooltip(String defaultTooltip) {
    this.defaultTooltip = defaultTooltip;

  }


  public String getDefaultTooltip() {
    return defaultTooltip;
  }


  public void setDefaultContext(String defaultContext) {
    this.defaultContext = defaultContext;
  }


  public String getDefaultContext() {
    return defaultContext;
  }
}
