package com.velvedex.swing.jt;

import com.velvedex.swing.JmDraggableNode;

/**
 * Tree node for a service; LabelGeneratorDispatcher colours its label by selection.
 */
public class NcoServiceNode extends JmDraggableNode {
}
