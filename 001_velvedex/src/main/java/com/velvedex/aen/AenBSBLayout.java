/*
 * Places the first three children of a container in one row, with the left and right children
 * taking equal halves of the width left over after a fixed centre strip. The centre strip defaults
 * to 40 pixels and can be changed with setCenterWidth. Layout does nothing unless the container
 * holds exactly three children.
 */
package com.velvedex.aen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out exactly three components side by side: left, a fixed-width
 * centre and right, the outer two sharing the remaining width.
 */
public class AenBSBLayout implements LayoutManager {
    int gap = 0;
    int centerWidth = 40;

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void layoutContainer(Container parent)
    {
        Dimension d = parent.getSize();
        int ph = d.height;
        int pw = d.width;
        // Integer division: with width 200 and centre 40, w2 is 80, giving left 0 to 80, centre 80
        // to 120 and right 120 to 200; for width 201 the right child still ends at 200, leaving
        // one pixel uncovered.
        int w2 = (pw - centerWidth) / 2;

        if (parent.getComponentCount() == 3)
        {
            Component lhs = parent.getComponent(0);
            Component mid = parent.getComponent(1);
            Component rhs = parent.getComponent(2);

            lhs.setBounds(0, 0, w2, ph);
            mid.setBounds(w2, 0, centerWidth, ph);
            rhs.setBounds(w2 + centerWidth, 0, w2, ph);
        }
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension dim = new Dimension(0, 0);
        int ncomponents = parent.getComponentCount();
        for (int i = 0; i < ncomponents; i++)
        {
            if (parent.getComponent(i).isVisible())
            {
                dim.height += parent.getComponent(i).getPreferredSize().height + gap;
                dim.width = Math.max(dim.width, parent.getComponent(i).getPreferredSize().width);
            }
        }

        dim.height += insets.top + insets.bottom;
        return dim;
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public void setCenterWidth(int centerWidth)
    {
        this.centerWidth = centerWidth;
    }
}
