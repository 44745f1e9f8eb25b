package com.velvedex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible children in single file, top to bottom, each at its preferred height and
 * the full width inside the insets, with gap pixels between neighbours.
 */
public class JmSingleFiledLayout implements LayoutManager {
    int gap = 0;

    public JmSingleFiledLayout() {
    }

    public JmSingleFiledLayout(int gap) {
        this.gap = gap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);

            if (c.isVisible()) {
                int h = c.getPreferredSize().height;

                c.setBounds(insets.left, y, width, h);
                y += h + gap;
            }
        }
    }

    /**
     * For example, children 20 and 30 high with gap 8 and no insets give a height of 58.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension dim = new Dimension(0, 0);
        int visible = 0;

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);

            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();

                dim.width = Math.max(dim.width, d.width);
                dim.height += d.height;
                visible++;
            }
        }

        if (visible > 1)
            dim.height += (visible - 1) * gap;
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }
}
