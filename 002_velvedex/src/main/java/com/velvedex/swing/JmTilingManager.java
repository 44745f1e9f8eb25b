package com.velvedex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Layout that arranges the frames handed to it (addLayoutComponent(JInternalFrame)) over the
 * visible part of the desktop, by the method set with setTilingParameters. Other children are
 * left where they are. JmDesktop.arrangeWindows drives it.
 */
public class JmTilingManager implements LayoutManager {
  /** Frames overlap, each CASCADE_STEP pixels down and right of the one behind it. */
  public static final int CASCADE = 0;
  /** Frames in a grid of about as many columns as rows. */
  public static final int TILE = 1;
  /** Frames stacked one above the other, each the full width. */
  public static final int TILE_HORIZONTAL = 2;
  /** Frames side by side, each the full height. */
  public static final int TILE_VERTICAL = 3;

  static final int CASCADE_STEP = 24;

  private Vector frames = new Vector();
  private int method = TILE;

  public void addLayoutComponent(JInternalFrame frame) {
    frames.addElement(frame);
  }

  public void clearLayoutComponents() {
    frames.removeAllElements();
  }

  public void setTilingParameters(int method) {
    this.method = method;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    frames.removeElement(comp);
  }

  /**
   * Asks for no room of its own, so a desktop in a scroll pane takes the size of the view.
   */
  public Dimension preferredLayoutSize(Container parent) {
    return new Dimension(0, 0);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return new Dimension(0, 0);
  }

  /**
   * Maximised frames are restored first. The frames are in front-to-back order (as
   * JDesktopPane.getAllFrames gives them); a cascade puts the front one last, on top.
   */
  public void layoutContainer(Container parent) {
    int count = frames.size();
    if (count == 0) {
      return;
    }

    Rectangle area = ((JComponent) parent).getVisibleRect();
    if (area.isEmpty()) {
      area = new Rectangle(0, 0, parent.getWidth(), parent.getHeight());
    }

    for (int i = 0; i < count; i++) {
      JInternalFrame frame = (JInternalFrame) frames.elementAt(i);
      if (frame.isMaximum()) {
        try {
          frame.setMaximum(false);
        } catch (PropertyVetoException ex) {
        }
      }
    }

    if (method == CASCADE) {
      cascade(area, count);
    } else if (method == TILE_HORIZONTAL) {
      tile(area, count, 1);
    } else if (method == TILE_VERTICAL) {
      tile(area, count, count);
    } else {
      tile(area, count, (int) Math.ceil(Math.sqrt(count)));
    }
  }

  /**
   * Row by row, columns wide; a last row with fewer frames shares the full width among them.
   */
  private void tile(Rectangle area, int count, int columns) {
    int rows = (count + columns - 1) / columns;
    int height = area.height / rows;

    for (int i = 0; i < count; i++) {
      int row = i / columns;
      int inRow = Math.min(columns, count - row * columns);
      int width = area.width / inRow;
      ((Component) frames.elementAt(i)).setBounds(area.x + (i % columns) * width,
          area.y + row * height, width, height);
    }
  }

  /**
   * Frames shrink by a step per extra frame, down to half the area; when the steps no longer fit
   * the area they start again from the top-left corner.
   */
  private void cascade(Rectangle area, int count) {
    int width = Math.max(area.width - CASCADE_STEP * (count - 1), area.width / 2);
    int height = Math.max(area.height - CASCADE_STEP * (count - 1), area.height / 2);
    int steps = Math.min((area.width - width) / CASCADE_STEP,
        (area.height - height) / CASCADE_STEP) + 1;

    for (int i = 0; i < count; i++) {
      int offset = ((count - 1 - i) % steps) * CASCADE_STEP;
      ((Component) frames.elementAt(i)).setBounds(area.x + offset, area.y + offset, width, height);
    }
  }
}
