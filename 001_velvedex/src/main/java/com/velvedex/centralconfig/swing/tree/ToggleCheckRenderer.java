package com.velvedex.centralconfig.swing.tree;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmDraggableNode;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws a ConfigTree row: a check box (check modes) or radio button (radio mode) when the node
 * shows its check, then the label, tooltip and icon that the label generator dispatcher gives the
 * node. Leaves get the node icon, other nodes the opened or closed icon.
 */
public class ToggleCheckRenderer extends JPanel implements TreeCellRenderer {
    JCheckBox check = new JCheckBox();
    JRadioButton radio = new JRadioButton();
    DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

    public ToggleCheckRenderer() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        check.setOpaque(false);
        radio.setOpaque(false);
        add(check);
        add(radio);
        add(label);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        check.setVisible(false);
        radio.setVisible(false);

        // Rows of a model set before install may hold plain tree nodes; they keep their text.
        if (value instanceof JmDraggableNode) {
            JmDraggableNode node = (JmDraggableNode) value;
            ConfigurationContext.getLabelGeneratorDispatcher().update(node, leaf, expanded,
                    selected, label);

            JToggleButton toggle = node.isRadioMode() ? radio : check;
            toggle.setVisible(node.isCheckVisible() && (node.isCheckMode() || node.isRadioMode()));
            toggle.setSelected(node.isSelected());
            toggle.setEnabled(!node.isCheckReadOnly());
        }
        return this;
    }
}
