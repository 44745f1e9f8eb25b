package com.velvedex.swing;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A panel that shows each added component behind its own button. Installers add every component,
 * then call finishedAdding once so the panel can show its first one.
 */
public interface JmButtonPanel {
    /**
     * Returns false when the component could not be added.
     */
    boolean addButtonedComponent(String title, Component component, Icon buttonIcon);

    void finishedAdding();
}
