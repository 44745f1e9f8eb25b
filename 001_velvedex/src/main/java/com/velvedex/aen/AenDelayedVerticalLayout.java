/*
 * Stacks the visible AenMsgPanel children of a container at full inner width, each at its
 * preferred height and separated by a fixed gap, either in child order or in reverse. While laying
 * out, it tells each panel its child index and flags the panel at index 0 as the latest message.
 * It then sets the container's preferred size to maxComponentWidth by the stacked height. The
 * running height is kept in a field, so it reflects the most recent layout pass.
 */
package com.velvedex.aen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A simple vertical layout manager for message panels
 */
public class AenDelayedVerticalLayout implements LayoutManager {
    int maxComponentWidth = 375;
    int gap = 0;
    /**
     * Reset to insets.top at the start of each top-down or bottom-up pass, then grown by each
     * placed panel's height plus gap.
     */
    int height = 0;
    Container parentContainer = null;
    private boolean topDown = true;

    public AenDelayedVerticalLayout()
    {
    }

    public AenDelayedVerticalLayout(int gap)
    {
        this();

        this.gap = gap;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void setMaxComponentWidth(int maxCompWidth)
    {
        this.maxComponentWidth = maxCompWidth;
    }

    public int getMaxComponentWidth()
    {
        return maxComponentWidth;
    }

    void topDownLayout(Container parent) {
        Insets insets = parent.getInsets();
        int pw = parent.getSize().width - insets.left - insets.right;

        height = insets.top;


        int ncomponents = parent.getComponentCount();
        // Example: with top inset 0, gap 2 and panels 30 and 40 pixels high, the panels land at y
        // 0 and y 32, leaving height at 74; hidden children and children that are not AenMsgPanel
        // take no space.
        for (int i = 0; i < ncomponents; i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible() && c instanceof AenMsgPanel)
            {
                ((AenMsgPanel)c).setPosn(i);
                ((AenMsgPanel)c).indicateMsgIsLatest(i == 0);
                c.setBounds(0, height, pw, c.getPreferredSize().height);

                height += c.getSize().height + gap;
            }
        }
    }
    /**
     * Works like topDownLayout but walks from the last child, so the highest index sits at the top
     * and child 0, still flagged as latest, ends up at the bottom.
     */
    void bottomUpLayout(Container parent) {
        Insets insets = parent.getInsets();
        int pw = parent.getSize().width - insets.left - insets.right;

        height = insets.top;


        int ncomponents = parent.getComponentCount();
        for (int i = ncomponents - 1; i >= 0; i--)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible() && c instanceof AenMsgPanel)
            {
                ((AenMsgPanel)c).setPosn(i);
                ((AenMsgPanel)c).indicateMsgIsLatest(i == 0);
                c.setBounds(0, height, pw, c.getPreferredSize().height);

                height += c.getSize().height + gap;
            }
        }
    }

    void xbottomUpLayout(Container parent) {
        Insets insets = parent.getInsets();
        int pw = parent.getSize().width - insets.left - insets.right;

        int ncomponents = parent.getComponentCount();
        for (int i = ncomponents - 1; i >= 0; i--)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible() && c instanceof AenMsgPanel)
            {
                ((AenMsgPanel)c).setPosn(i);
                ((AenMsgPanel)c).indicateMsgIsLatest(i == 0);
                c.setBounds(0, height, pw, c.getPreferredSize().height);

                height += c.getSize().height + gap;
            }
        }
    }

    /**
     * Records the parent and runs the pass chosen by topDown, then assigns maxComponentWidth by
     * the accumulated height as the parent's preferred size.
     */
    public void layoutContainer(Container _parent)
    {
        parentContainer = _parent;

        if (topDown)
            topDownLayout(_parent);
        else
            bottomUpLayout(_parent);


        if (parentContainer.getPreferredSize() != new Dimension( maxComponentWidth, height))
            parentContainer.setPreferredSize( new Dimension( maxComponentWidth, height));
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    /**
     * Unlike the layout passes, this counts every visible child rather than only AenMsgPanel
     * children, and it adds no insets.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        Dimension dim = new Dimension(0, 0);
        int ncomponents = parent.getComponentCount();
        for (int i = 0; i < ncomponents; i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                dim.height += c.getPreferredSize().height + gap;
                dim.width = Math.max(dim.width, c.getPreferredSize().width);
            }
        }

        return dim;
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    /**
     * The new direction takes effect at the next layoutContainer call.
     */
    public void setTopDown(boolean td)
    {
        topDown = td;
    }

    public boolean isTopDown()
    {
        return topDown;
    }

}
