package com.velvedex.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Fills a region with an image stretched to the region's size.
 */
public class ImageFill extends Fill {
    private final BufferedImage image;

    public ImageFill(BufferedImage image) {
        this.image = image;
    }

    public void paintFill(Component c, Graphics g, Rectangle region) {
        g.drawImage(image, region.x, region.y, region.width, region.height, c);
    }
}
