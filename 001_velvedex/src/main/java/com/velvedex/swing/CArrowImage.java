/*
 * Draws the arrow once, in the constructor: the direction picks three triangle vertices, which are
 * filled in the platform's dark control shadow colour.
 */
package com.velvedex.swing;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

/**
 * A transparent image holding a filled arrowhead that points up, down, left or right.
 */
public class CArrowImage extends BufferedImage {
    public static final int ARROW_UP = 0;
    public static final int ARROW_DOWN = 1;
    public static final int ARROW_LEFT = 2;
    public static final int ARROW_RIGHT = 3;

    public CArrowImage(int width, int height, int direction) {
        super(width, height, TYPE_INT_ARGB);

        // The last pixel index on each axis keeps the vertices inside the image; for a 9 by 9
        // image w and h are 8, so an up arrow has its apex at (4,0) and its base corners at (8,8)
        // and (0,8).
        int w = width - 1;
        int h = height - 1;
        Polygon arrow = new Polygon();

        switch (direction) {
        case ARROW_UP:
            arrow.addPoint(w / 2, 0);
            arrow.addPoint(w, h);
            arrow.addPoint(0, h);
            break;
        case ARROW_DOWN:
            arrow.addPoint(0, 0);
            arrow.addPoint(w, 0);
            arrow.addPoint(w / 2, h);
            break;
        case ARROW_LEFT:
            arrow.addPoint(w, 0);
            arrow.addPoint(w, h);
            arrow.addPoint(0, h / 2);
            break;
        // Any direction other than the three above, not only ARROW_RIGHT, draws the right-pointing
        // arrow.
        default:
            arrow.addPoint(0, 0);
            arrow.addPoint(w, h / 2);
            arrow.addPoint(0, h);
        }

        Graphics2D g = createGraphics();

        // Antialiasing gives the sloped edges partly transparent pixels instead of steps.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(SystemColor.controlDkShadow);
        g.fillPolygon(arrow);
        g.dispose();
    }
}
