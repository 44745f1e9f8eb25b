package com.velvedex.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

import javax.swing.JToolTip;

/**
 * Tool tip shaded from white at the top to the system tool tip colour at the bottom.
 */
public class JmToolTip extends JToolTip {
    public JmToolTip() {
        setOpaque(false);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();

        g2.setPaint(new GradientPaint(0, 0, Color.white, 0, getHeight(), SystemColor.info));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
        super.paintComponent(g);
    }
}
