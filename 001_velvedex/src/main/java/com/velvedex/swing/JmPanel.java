package com.velvedex.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Base panel of the toolkit. It carries the label and icon it is shown under in tabs and button
 * panels, an installed flag set by install(), and prints itself scaled to the page width, one
 * page-height slice per page.
 */
public class JmPanel extends JPanel {
    private String tabLabel = "";
    private boolean installed = false;

    public JmPanel() {
    }

    public JmPanel(LayoutManager layout) {
        super(layout);
    }

    public String getTabLabel() {
        return tabLabel;
    }

    public void setTabLabel(String tabLabel) {
        this.tabLabel = tabLabel;
    }

    /**
     * A plain panel has no icon; subclasses return their own.
     */
    public ImageIcon getTabIcon() {
        return null;
    }

    /**
     * Subclasses that need set-up do it here and then call this.
     */
    public boolean install() {
        setInstalled(true);
        return isInstalled();
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Narrower panels print at full size. For example, a panel 1000 high on pages 500 high at
     * scale 1 prints on pages 0 and 1.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        double scale = Math.min(1.0, pf.getImageableWidth() / getWidth());
        double pageHeight = pf.getImageableHeight() / scale;

        if (pageIndex >= Math.ceil(getHeight() / pageHeight))
            return Printable.NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) g;

        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.scale(scale, scale);
        g2.translate(0, -pageIndex * pageHeight);
        printAll(g2);
        return Printable.PAGE_EXISTS;
    }
}
