package com.velvedex.centralconfig.plugin;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the registered plugin listeners by topic and broadcasts plugin messages to them. A
 * listener registered without a topic hears every broadcast; one registered on a topic hears only
 * broadcasts on that topic. Each message checks the listener's type itself and reports a listener
 * of the wrong type back through optimizeListeners, after which that listener is skipped for
 * every message naming the same listener class.
 */
public class PluginLoader {
  private static final String DEFAULT_TOPIC = "";

  /* topic -> Vector of listeners */
  private Hashtable<String, Vector<PluginListener>> topics =
    new Hashtable<String, Vector<PluginListener>>();

  /* listener class name -> Vector of listeners known not to be of that type */
  private Hashtable<String, Vector<PluginListener>> skipped =
    new Hashtable<String, Vector<PluginListener>>();

  public void registerPluginListener(PluginListener listener) {
    registerPluginListener(listener, DEFAULT_TOPIC);
  }

  public synchronized void registerPluginListener(PluginListener listener, String topic) {
    Vector<PluginListener> listeners = topics.get(topic);
    if (listeners == null) {
      listeners = new Vector<PluginListener>();
      topics.put(topic, listeners);
    }
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  public Object broadcast(PluginMessage message) {
    return broadcast(message, DEFAULT_TOPIC);
  }

  /**
   * Offers the message to every listener on the topic and returns the first non-null answer.
   * Listeners are called on the caller's thread, outside the loader's lock. No message reaches
   * nobody (ConfigTree's runner sends its selection message before any selection made one).
   */
  public Object broadcast(PluginMessage message, String topic) {
    Object answer = null;
    if (message == null) {
      return null;
    }
    Vector<PluginListener> targets = listenersFor(message.getListenerClass(), topic);
    for (int i = 0; i < targets.size(); i++) {
      Object result = message.firePluginMessage(targets.elementAt(i));
      if (answer == null) {
        answer = result;
      }
    }
    return answer;
  }

  /**
   * Called by a message for a listener that is not of its listener class: that listener is not
   * offered messages naming this class again.
   */
  public synchronized void optimizeListeners(String listenerClass, PluginListener listener) {
    Vector<PluginListener> others = skipped.get(listenerClass);
    if (others == null) {
      others = new Vector<PluginListener>();
      skipped.put(listenerClass, others);
    }
    if (!others.contains(listener)) {
      others.addElement(listener);
    }
  }

  private synchronized Vector<PluginListener> listenersFor(String listenerClass, String topic) {
    Vector<PluginListener> targets = new Vector<PluginListener>();
    Vector<PluginListener> others = skipped.get(listenerClass);
    addListeners(targets, topics.get(DEFAULT_TOPIC), others);
    if (!DEFAULT_TOPIC.equals(topic)) {
      addListeners(targets, topics.get(topic), others);
    }
    return targets;
  }

  private void addListeners(Vector<PluginListener> targets, Vector<PluginListener> listeners,
                            Vector<PluginListener> others) {
    if (listeners == null) {
      return;
    }
    for (int i = 0; i < listeners.size(); i++) {
      PluginListener listener = listeners.elementAt(i);
      if (!targets.contains(listener) && (others == null || !others.contains(listener))) {
        targets.addElement(listener);
      }
    }
  }
}
