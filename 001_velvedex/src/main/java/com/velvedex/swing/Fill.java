package com.velvedex.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Something that paints a rectangular region of a component, such as an image or a tiling of
 * another fill.
 */
public abstract class Fill {
    public abstract void paintFill(Component c, Graphics g, Rectangle region);

    public void paintFill(Component c, Graphics g, int x, int y, int w, int h) {
        paintFill(c, g, new Rectangle(x, y, w, h));
    }
}
