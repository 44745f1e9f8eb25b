package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.EditorRequest;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.PA;
import com.velvedex.objectserver.ConnectorThread;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmDraggableNode;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Edit > Edit (and a double click in the navigator): opens the editor of the first selected
 * object. An object server or process agent is logged in to off the event thread and opens in its
 * administration panel; for anything else the editor providers are asked for an editor.
 */
public class EditObject extends JmAction {
  public void actionPerformed(ActionEvent e) {
    Object selected = ConfigurationContext.getCurrentSelection().firstElement();
    Object entity =
        selected instanceof JmDraggableNode ? ((JmDraggableNode) selected).getUserObject() : selected;

    if (entity instanceof BasicOS || entity instanceof PA) {
      // the log-in prompt has no use for the selection code
      new ConnectorThread(0, entity).start();
      return;
    }
    Object editor = ConfigurationContext.getPluginLoader().broadcast(new EditorRequest(selected));
    if (editor instanceof JComponent)
      ConfigurationContext.showTheUser((JComponent) editor, String.valueOf(entity), 1);
  }
}
