package com.velvedex.centralconfig.editors;

import com.velvedex.swing.events.JmEditorEventListener;

/**
 * An editor of the configuration client, as the editor providers hand it out. Editors listen to
 * the editor events of the dialogs, tables and other editors they work with.
 */
public interface ConfigurationEditor extends JmEditorEventListener {
}
