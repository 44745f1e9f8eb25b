package com.velvedex.centralconfig;

import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;

import java.util.Vector;

/**
 * Passes editor events that concern the whole client (an entity changed or deleted) to every
 * registered listener, such as the open lists and editors that show those entities.
 */
public class JmEditorEventMediator {
  Vector listeners = new Vector();

  public synchronized void registerJmEditorEventListener(JmEditorEventListener listener) {
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  public synchronized void deRegisterJmEditorEventListener(JmEditorEventListener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Listeners are called in registration order; one may deregister itself while being called.
   */
  public void fireEditorEvent(JmEditorEvent event) {
    Object[] targets;
    synchronized (this) {
      targets = listeners.toArray();
    }
    for (int i = 0; i < targets.length; i++) {
      ((JmEditorEventListener) targets[i]).editorEventFired(event);
    }
  }

  public void generateEditorEvent(int type, Object arg) {
    fireEditorEvent(new JmEditorEvent(this, type, arg));
  }
}
