package com.velvedex.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Repeats another fill in tiles of a fixed size across a region, from its top-left corner. Tiles
 * overhanging the region are clipped.
 */
public class TiledFill extends Fill {
    private final Fill fill;
    private final int tileWidth;
    private final int tileHeight;

    public TiledFill(Fill fill, int tileWidth, int tileHeight) {
        this.fill = fill;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public void paintFill(Component c, Graphics g, Rectangle region) {
        Graphics clipped = g.create();

        clipped.clipRect(region.x, region.y, region.width, region.height);
        for (int y = region.y; y < region.y + region.height; y += tileHeight)
            for (int x = region.x; x < region.x + region.width; x += tileWidth)
                fill.paintFill(c, clipped, x, y, tileWidth, tileHeight);
        clipped.dispose();
    }
}
