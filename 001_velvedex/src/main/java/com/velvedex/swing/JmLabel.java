package com.velvedex.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

import javax.swing.JLabel;

/**
 * Label painted over a horizontal gradient from the left colour to the right colour, or the
 * other way round when not left to right. With shading off it is a plain label.
 */
public class JmLabel extends JLabel {
    private boolean shading = true;
    private boolean leftToRight = true;
    private Color leftColor = Color.white;
    private Color rightColor = SystemColor.control;

    public void setShading(boolean shading) {
        this.shading = shading;
        repaint();
    }

    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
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

    /**
     * The text is drawn straight over the gradient, so an opaque label does not hide it.
     */
    protected void paintComponent(Graphics g) {
        if (!shading) {
            super.paintComponent(g);
            return;
        }

        Graphics2D g2 = (Graphics2D) g.create();
        Color from = leftToRight ? leftColor : rightColor;
        Color to = leftToRight ? rightColor : leftColor;

        g2.setPaint(new GradientPaint(0, 0, from, getWidth(), 0, to));
        g2.fillRect(0, 0, getWidth(), getHeight());
        ui.paint(g2, this);
        g2.dispose();
    }
}
