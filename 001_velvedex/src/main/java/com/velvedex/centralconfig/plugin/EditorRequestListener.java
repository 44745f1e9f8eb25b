package com.velvedex.centralconfig.plugin;

/**
 * Answers EditorRequest with an editor for an object, or for a class name.
 */
public interface EditorRequestListener
    extends PluginListener {
  public Object getEditorFor(Object object);

  public Object getEditorForClass(String className);
}
