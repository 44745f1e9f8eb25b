package com.velvedex.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.event.MouseInputAdapter;

/**
 * Small map of the panning desktop: the whole desktop scaled down, its frames (the selected one
 * highlighted) and, outlined in red, the part now in view. Pressing or dragging on the map pans
 * the view to centre that spot. It sits on the desktop's palette layer and is shown by
 * JmDesktopManager while the panning view is on.
 */
public class JmWindowWatcher extends JComponent {
  private JmDesktop desktop;

  public JmWindowWatcher(JmDesktop desktop) {
    this.desktop = desktop;
    setOpaque(true);
    setBackground(Color.white);
    setBorder(BorderFactory.createLineBorder(Color.gray));

    MouseInputAdapter panner = new MouseInputAdapter() {
      public void mousePressed(MouseEvent e) {
        panTo(e.getPoint());
      }

      public void mouseDragged(MouseEvent e) {
        panTo(e.getPoint());
      }
    };
    addMouseListener(panner);
    addMouseMotionListener(panner);
  }

  /**
   * Map pixels per desktop pixel, the same in both directions.
   */
  private double scale() {
    Insets in = getInsets();
    return Math.min((getWidth() - in.left - in.right) / (double) Math.max(1, desktop.getWidth()),
        (getHeight() - in.top - in.bottom) / (double) Math.max(1, desktop.getHeight()));
  }

  private void fill(Graphics g, Rectangle r, double scale, Insets in) {
    g.fillRect(in.left + (int) (r.x * scale), in.top + (int) (r.y * scale),
        Math.max(1, (int) (r.width * scale)), Math.max(1, (int) (r.height * scale)));
  }

  private void outline(Graphics g, Rectangle r, double scale, Insets in) {
    g.drawRect(in.left + (int) (r.x * scale), in.top + (int) (r.y * scale),
        Math.max(1, (int) (r.width * scale)), Math.max(1, (int) (r.height * scale)));
  }

  protected void paintComponent(Graphics g) {
    Insets in = getInsets();
    double scale = scale();

    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(desktop.getBackground());
    fill(g, new Rectangle(0, 0, desktop.getWidth(), desktop.getHeight()), scale, in);

    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = frames.length - 1; i >= 0; i--) {
      Rectangle r = frames[i].isIcon() ? frames[i].getDesktopIcon().getBounds()
          : frames[i].getBounds();
      g.setColor(frames[i].isSelected() ? SystemColor.activeCaption : SystemColor.inactiveCaption);
      fill(g, r, scale, in);
      g.setColor(Color.darkGray);
      outline(g, r, scale, in);
    }

    g.setColor(Color.red);
    outline(g, desktop.getVisibleRect(), scale, in);
  }

  /**
   * Scrolls the view so the desktop point under p is in the middle, as far as the desktop allows.
   */
  void panTo(Point p) {
    Insets in = getInsets();
    double scale = scale();
    Rectangle view = desktop.getVisibleRect();

    view.x = (int) ((p.x - in.left) / scale) - view.width / 2;
    view.y = (int) ((p.y - in.top) / scale) - view.height / 2;
    desktop.scrollRectToVisible(view);
  }
}
