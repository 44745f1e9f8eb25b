/*
 * Provides a "Process Control" editor tab with a border layout, no shading and no child
 * components. Configuring it only records the object through the base class and always reports
 * success.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.util.HelpTextProvider;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmTaskList;

import java.awt.BorderLayout;

public class ProcessControlEditor extends DefaultEditor implements HelpTextProvider {
  BorderLayout borderLayout1 = new BorderLayout();

  public ProcessControlEditor() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null for every property, so no list of valid values is offered.
   */
  public JmTaskList[] getValidText(String propertyName) {
    return null;
  }

  public String getTabLabel() {
    return "Process Control";
  }

  public String getTitle() {
    return "Process Control";
  }

  public boolean configureObject(Object object) {
    super.configureObject(object);

    return true;
  }

  /**
   * Unwraps the tree node and configures with its user object.
   */
  public boolean configureObject(JmDraggableNode node) {
    return configureObject(node.getUserObject());
  }

  private void jbInit() throws Exception {
    setShaded(false);
    setLayout(this.borderLayout1);
  }
}
