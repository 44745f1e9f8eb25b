/*
 * Tab geometry, painting and closing all use the flags set through the setters, read each time
 * layout, paint or a mouse release happens. crossBounds gives one square used both to draw the
 * cross and to hit-test the click. The mouse listener is added and removed together with the base
 * listeners, so it lives only while this UI is installed.
 */
package com.velvedex.swing.plaf.basic;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane look with three options: closable tabs carry a small cross that removes the tab
 * when clicked; shaded tabs get a gradient background; otherwise solid tabs get the plain
 * background and non-solid ones none.
 */
public class JmBasicTabbedPaneUI extends BasicTabbedPaneUI {
  static final int CROSS = 8;

  private boolean closable = false;
  private boolean shadded = false;
  private boolean solid = true;

  private MouseAdapter closer = new MouseAdapter() {
    public void mouseReleased(MouseEvent e) {
      int index = tabForCoordinate(tabPane, e.getX(), e.getY());
      // closable is checked on each release, so turning it off stops closing without removing the
      // listener; the click must fall on the drawn cross, not just on the tab.
      if (closable && index >= 0
          && crossBounds(getTabBounds(tabPane, index)).contains(e.getPoint())) {
        tabPane.remove(index);
      }
    }
  };

  public void setClosable(boolean closable) {
    this.closable = closable;
  }

  public void setShadded(boolean shadded) {
    this.shadded = shadded;
  }

  public void setSolid(boolean solid) {
    this.solid = solid;
  }

  protected void installListeners() {
    super.installListeners();
    tabPane.addMouseListener(closer);
  }

  protected void uninstallListeners() {
    tabPane.removeMouseListener(closer);
    super.uninstallListeners();
  }

  Rectangle crossBounds(Rectangle tab) {
    // For a tab at x=10, y=0, 80 wide and 20 high, the cross is the 8x8 square at (77, 6), 5
    // pixels in from the right edge.
    return new Rectangle(tab.x + tab.width - CROSS - 5, tab.y + (tab.height - CROSS) / 2,
        CROSS, CROSS);
  }

  protected int calculateTabWidth(int placement, int index, FontMetrics metrics) {
    // Room for the cross: 8 pixels plus 6 of spacing, so 14 extra per tab.
    return super.calculateTabWidth(placement, index, metrics) + (closable ? CROSS + 6 : 0);
  }

  protected int getTabLabelShiftX(int placement, int index, boolean isSelected) {
    // Moving the label 7 pixels left, half the added 14, keeps it centred in the space left of the
    // cross.
    return super.getTabLabelShiftX(placement, index, isSelected) - (closable ? (CROSS + 6) / 2 : 0);
  }

  protected void paintTabBackground(Graphics g, int placement, int index, int x, int y, int w,
                                    int h, boolean isSelected) {
    // Top is white when selected, else a brighter tab colour, fading to the tab colour at the
    // bottom.
    if (shadded) {
      Color c = tabPane.getBackgroundAt(index);
      ((Graphics2D) g).setPaint(new GradientPaint(x, y, isSelected ? Color.white : c.brighter(),
          x, y + h, c));
      g.fillRect(x, y, w, h);
    } else if (solid) {
      super.paintTabBackground(g, placement, index, x, y, w, h, isSelected);
    }
  }

  protected void paintTab(Graphics g, int placement, Rectangle[] rects, int index,
                          Rectangle iconRect, Rectangle textRect) {
    // The cross is drawn after the base tab so it lies on top, as two diagonals in the tab's
    // foreground colour.
    super.paintTab(g, placement, rects, index, iconRect, textRect);
    if (closable) {
      Rectangle r = crossBounds(rects[index]);
      g.setColor(tabPane.getForegroundAt(index));
      g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
      g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y);
    }
  }
}
