package com.velvedex.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Panel whose background is a gradient from the left colour to the right colour. Shading is on by
 * default and only painted while the panel is opaque. A solid fill covers the whole panel; a
 * non-solid fill leaves a drop shadow in the shadow colour at the bottom right. A task fill
 * shades only a header band at the top and fills the rest with the right colour, as in a task
 * pane. Rounded panels have rounded corners.
 */
public class JmShadedPanel extends JmPanel {
    /** Fill directions: the gradient runs from the left colour to the right colour. */
    public static final int LEFT_TO_RIGHT = 0;
    public static final int DIAGONAL = 2;
    public static final int TOP_TO_BOTTOM = 32;
    public static final int RIGHT_TO_LEFT = 64;
    public static final int BOTTOM_TO_TOP = 128;

    private static final int SHADOW = 3;
    private static final int ARC = 12;
    private static final int TASK_BAND = 24;

    private boolean shaded = true;
    private boolean taskFill = false;
    private boolean solidFill = true;
    private boolean rounded = false;
    private int fillDirection = LEFT_TO_RIGHT;
    private Color leftColor = Color.white;
    private Color rightColor = SystemColor.control;
    private Color shaddowColor = SystemColor.controlShadow;

    public JmShadedPanel() {
    }

    public JmShadedPanel(LayoutManager layout) {
        super(layout);
    }

    public void setShaded(boolean shaded) {
        this.shaded = shaded;
        repaint();
    }

    public void setTaskFill(boolean taskFill) {
        this.taskFill = taskFill;
        repaint();
    }

    public void setFillDirection(int fillDirection) {
        this.fillDirection = fillDirection;
        repaint();
    }

    public void setSolidFill(boolean solidFill) {
        this.solidFill = solidFill;
        repaint();
    }

    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
        repaint();
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
        repaint();
    }

    public void setShaddowColor(Color shaddowColor) {
        this.shaddowColor = shaddowColor;
        repaint();
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
        repaint();
    }

    private Shape shape(int x, int y, int w, int h) {
        if (rounded)
            return new RoundRectangle2D.Float(x, y, w, h, ARC, ARC);
        return new Rectangle2D.Float(x, y, w, h);
    }

    /**
     * The gradient spans w by h from the origin, so with a task fill it ends at the band.
     */
    private GradientPaint gradient(int w, int h) {
        switch (fillDirection) {
        case DIAGONAL:
            return new GradientPaint(0, 0, leftColor, w, h, rightColor);
        case TOP_TO_BOTTOM:
            return new GradientPaint(0, 0, leftColor, 0, h, rightColor);
        case RIGHT_TO_LEFT:
            return new GradientPaint(w, 0, leftColor, 0, 0, rightColor);
        case BOTTOM_TO_TOP:
            return new GradientPaint(0, h, leftColor, 0, 0, rightColor);
        default:
            return new GradientPaint(0, 0, leftColor, w, 0, rightColor);
        }
    }

    protected void paintComponent(Graphics g) {
        if (!shaded || !isOpaque()) {
            super.paintComponent(g);
            return;
        }

        Graphics2D g2 = (Graphics2D) g.create();
        int w = getWidth();
        int h = getHeight();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        g2.fillRect(0, 0, w, h);

        if (!solidFill) {
            w -= SHADOW;
            h -= SHADOW;
            g2.setColor(shaddowColor);
            g2.fill(shape(SHADOW, SHADOW, w, h));
        }

        Shape area = shape(0, 0, w, h);

        if (taskFill) {
            g2.setColor(rightColor);
            g2.fill(area);
            g2.clip(new Rectangle2D.Float(0, 0, w, Math.min(h, TASK_BAND)));
            g2.setPaint(gradient(w, Math.min(h, TASK_BAND)));
        } else
            g2.setPaint(gradient(w, h));

        g2.fill(area);
        g2.dispose();
    }
}
