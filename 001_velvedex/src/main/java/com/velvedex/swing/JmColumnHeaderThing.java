/*
 * Draws one column-header cell: a filter icon on the west, the column text with a sort arrow in
 * the centre, and an index marker on the east. setFiltered and setIndexed only show or hide the
 * side labels. setSortMode stores the mode and calls setModeIndicator to swap the centre arrow.
 * The ascending flag flipped by toggleSort is kept apart from sortMode and changes no icon.
 */
package com.velvedex.swing;

import com.velvedex.common.repository.ui.IconLib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class JmColumnHeaderThing extends JmShadedPanel {
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  /**
   * These are final and set from constants, so setModeIndicator can use them as case labels.
   */
  public final int ASCENDING = 1;
  public final int NEUTRAL = 0;
  public final int DESCENDING = -1;

  boolean ascending = true;
  Border b = UIManager.getBorder("TableHeader.cellBorder");

  BorderLayout borderLayout1 = new BorderLayout();
  private ImageIcon icon;
  boolean filtered = false;
  boolean indexed = false;
  ImageIcon inc = IconLib.getImageIcon("resources/ascending.gif");
  ImageIcon dec = IconLib.getImageIcon("resources/decending.gif");
  ImageIcon fil = IconLib.getImageIcon("resources/filter.gif");
  ImageIcon non = IconLib.getImageIcon("resources/blank.gif");

  ImageIcon idx = IconLib.createScaledImageIcon(IconLib.getImageIcon(
      "resources/blueinfo.gif"), 18, 18);
  /**
   * Starts at NEUTRAL, yet the centre label keeps the ascending arrow set in jbInit until
   * setSortMode is first called.
   */
  private int sortMode = NEUTRAL;
  Border normal = BorderFactory.createLineBorder(Color.black);
  Border index = BorderFactory.createLoweredBevelBorder();

  JLabel selectivityIndicatorLabel = new JLabel();

  public JmColumnHeaderThing() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void toggleSort() {
    ascending = !ascending;

  }

  public boolean isAscending() {
    return ascending;
  }

  /**
   * Gives the cell a 25-pixel height and 88-pixel preferred width and places the three labels. It
   * then calls setFiltered with the starting value false, which hides the filter label.
   */
  private void jbInit() throws Exception {
    this.setFillDirection(0);
    this.setRounded(false);
    this.setShaddowColor(SystemColor.control);
    this.setShaded(true);
    this.setTaskFill(true);
    this.setBorder(normal);
    this.setMinimumSize(new Dimension(25, 25));
    this.setOpaque(true);
    this.setPreferredSize(new Dimension(88, 25));
    this.setTabLabel("");
    jLabel1.setBorder(BorderFactory.createEtchedBorder());
    jLabel1.setMaximumSize(new Dimension(22, 22));
    jLabel1.setMinimumSize(new Dimension(22, 22));
    jLabel1.setPreferredSize(new Dimension(22, 22));
    jLabel1.setToolTipText("Filtering is applied to this column");
    jLabel1.setVerifyInputWhenFocusTarget(false);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setIcon(fil);
    jLabel2.setText("Column has a user defined Index");
    jLabel2.setBorder(null);
    jLabel2.setDoubleBuffered(false);
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabel2.setIcon(inc);
    jLabel2.setIconTextGap(0);
    this.setLayout(borderLayout1);
    selectivityIndicatorLabel.setBorder(BorderFactory.createEtchedBorder());
    selectivityIndicatorLabel.setToolTipText("Column has been indexed");
    selectivityIndicatorLabel.setVerifyInputWhenFocusTarget(false);
    selectivityIndicatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    selectivityIndicatorLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    selectivityIndicatorLabel.setIcon(idx);
    selectivityIndicatorLabel.setText(" ");
    this.add(jLabel2, BorderLayout.CENTER);
    this.add(selectivityIndicatorLabel, BorderLayout.EAST);
    this.add(jLabel1, BorderLayout.WEST);
    setFiltered(this.filtered);
  }

  public ImageIcon getImageIcon() {
    return icon;
  }

  public void setImageIcon(ImageIcon icon) {
    this.icon = icon;
  }

  public String getText() {
    return jLabel2.getText();
  }

  public void setText(String newVal) {
    jLabel2.setText(newVal);
  }

  public int getSortMode() {
    return this.sortMode;
  }

  /**
   * Any value other than ASCENDING or DESCENDING clears the arrow, not only NEUTRAL.
   */
  public void setSortMode(int mode) {
    this.sortMode = mode;
    setModeIndicator();
  }

  /**
   * Turning the filter on restores the filter icon and shows the label; turning it off clears the
   * icon and hides the label.
   */
  public void setFiltered(boolean b) {
    this.filtered = b;
    if (this.filtered == true) {
      jLabel1.setIcon(fil);
    }
    else {
      jLabel1.setIcon(null);
    }
    jLabel1.setVisible(this.filtered);
  }

  public void setIndexed(boolean b) {

    this.indexed = b;
    this.selectivityIndicatorLabel.setVisible(this.indexed);
  }

  /**
   * For example, mode -1 shows the descending arrow, 1 shows the ascending arrow, and 0 or any
   * other value shows no icon.
   */
  public void setModeIndicator() {
    switch (this.sortMode) {
      case DESCENDING:
        jLabel2.setIcon(dec);
        break;
      case ASCENDING:
        jLabel2.setIcon(inc);
        break;
      default:
        jLabel2.setIcon(null);
        break;
    }

  }
}
