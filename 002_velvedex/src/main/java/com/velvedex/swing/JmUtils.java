package com.velvedex.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Shared painting helpers of the toolkit.
 */
public class JmUtils {
    /**
     * The default desktop background: the system desktop colour with a lighter dot on a 4 by 4
     * diagonal grid.
     */
    public static TexturePaint getDesktopTexture() {
        BufferedImage tile = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = tile.createGraphics();
        Color base = SystemColor.desktop;

        g.setColor(base);
        g.fillRect(0, 0, 4, 4);
        g.setColor(base.brighter());
        g.fillRect(0, 0, 1, 1);
        g.fillRect(2, 2, 1, 1);
        g.dispose();
        return new TexturePaint(tile, new Rectangle(0, 0, 4, 4));
    }
}
