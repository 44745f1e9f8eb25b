/*
 * Paints a frame of eight fills around a rectangle and serves it as a Swing Border. Index 0 is the
 * top edge and the indexes run clockwise: 1 top-right corner, 2 right edge, 3 bottom-right, 4
 * bottom edge, 5 bottom-left, 6 left edge, 7 top-left, with sizes holding each piece's width and
 * height. The image constructor cuts the eight pieces from one image, and paintBorder draws them
 * with paintFill over the component's existing pixels. Insets come from the four edge sizes.
 */
package com.velvedex.swing;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.border.Border;

public class BorderFill extends Fill implements Border {

    private final Fill[] fills;

    private final Dimension[] sizes;

    public BorderFill(Fill[] fills, Dimension[] sizes) {

        // Cloning the arrays keeps later changes to the caller's arrays out of this border, though
        // the Fill and Dimension objects are shared, and getFills and getSizes hand out the
        // internal arrays.
        this.fills = fills.clone();

        this.sizes = sizes.clone();

    }

    /**
     * Even indexes are edges, so tiled[i / 2] gives each edge's flag: tiled[0] top, [1] right, [2]
     * bottom, [3] left; corners are never wrapped in TiledFill. regions needs at least eight
     * entries, each lying inside the image, or getSubimage throws.
     */
    public BorderFill(BufferedImage image, Rectangle[] regions,
            boolean[] tiled) {

        sizes = new Dimension[8];

        final Fill[] tempfills = new Fill[8];

        for (int i = 0; i < tempfills.length; i++) {

            Rectangle r = regions[i];

            BufferedImage img = image.getSubimage(r.x, r.y, r.width, r.height);

            ImageFill fill = new ImageFill(img);

            if ((i % 2 == 0) && tiled[(i / 2)])
                tempfills[i] = new TiledFill(fill, r.width, r.height);
            else
                tempfills[i] = fill;

            sizes[i] = new Dimension(r.width, r.height);
        }

        fills = tempfills.clone();
    }

    public BorderFill(BufferedImage image, Rectangle[] regions) {

        this(image, regions, new boolean[] { true, true, true, true });
    }

    public Fill[] getFills() {

        return this.fills;
    }

    /**
     * Copies exactly eight entries into the existing array, so newfills needs at least eight and
     * the array must hold eight; the Fill objects are shared, not copied.
     */
    public void setFills(Fill[] newfills) {

        System.arraycopy(newfills, 0, this.fills, 0, 8);
    }

    public Dimension[] getSizes() {

        return this.sizes;
    }

    public void setSizes(Dimension[] newsizes) {

        System.arraycopy(newsizes, 0, this.sizes, 0, 8);
    }

    @Override
    public void paintFill(Component c, Graphics g, Rectangle region) {

        final int rx = region.x;

        final int ry = region.y;

        final int rw = region.width;

        final int rh = region.height;

        // Example: region x 0 and width 100, with a top-left width of 6 and a top-right width of
        // 8, gives tlx 6 and trx 92, so the top edge is painted 86 wide between the corners.
        final int tlx = rx + sizes[7].width;

        final int trx = rx + rw - sizes[1].width;

        final int blx = rx + sizes[5].width;

        final int brx = rx + rw - sizes[3].width;

        final int xls = rx + sizes[6].width;

        final int xrs = rx + rw - sizes[2].width;

        // The left edge runs from yts to ybs, set by the top-left and bottom-left corner heights,
        // and the right edge runs from yte to ybe, set by the right-hand corners.
        final int yts = ry + sizes[7].height;

        final int ybs = ry + rh - sizes[5].height;

        final int yte = ry + sizes[1].height;

        final int ybe = ry + rh - sizes[3].height;

        // The bottom edge is placed by its own height, so a bottom edge taller or shorter than the
        // bottom corners starts at a different y than they do.
        final int ybse = ry + rh - sizes[4].height;

        // top
        fills[0].paintFill(c, g, tlx, ry, trx - tlx, sizes[0].height);

        // top-right
        fills[1].paintFill(c, g, trx, ry, sizes[1].width, sizes[1].height);

        // right
        fills[2].paintFill(c, g, xrs, yte, sizes[2].width, ybe - yte);

        // bottom-right
        fills[3].paintFill(c, g, brx, ybe, rx + rw - brx, sizes[3].height);

        // bottom
        fills[4].paintFill(c, g, blx, ybse, brx - blx, sizes[4].height);

        // bottom-left
        fills[5].paintFill(c, g, rx, ybs, sizes[5].width, ry + rh - ybs);

        // left
        fills[6].paintFill(c, g, rx, yts, sizes[6].width, ybs - yts);

        // top-left
        fills[7].paintFill(c, g, rx, ry, sizes[7].width, yts - ry);
    }

    @Override
    public Insets getBorderInsets(Component c) {

        // Top, left, bottom and right insets come from the edge pieces 0, 6, 4 and 2, not from the
        // corners.
        return new Insets(sizes[0].height, sizes[6].width, sizes[4].height,
                sizes[2].width);
    }

    @Override
    public boolean isBorderOpaque() {

        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

        // The Graphics passed in must be a Graphics2D, or the cast throws ClassCastException.
        Graphics2D g2d = (Graphics2D) g;

        Composite oldcomp = g2d.getComposite();

        // SrcOver blends the fills' alpha over what is already drawn; the old composite is put
        // back afterwards so later painting with the same Graphics is unaffected.
        g2d.setComposite(AlphaComposite.SrcOver);

        paintFill(c, g, new Rectangle(x, y, w, h));

        g2d.setComposite(oldcomp);
    }
}
