package com.velvedex.centralconfig.editors;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

/**
 * Passes the card panel's component-added events to the PA editor's handler.
 */
class PAAdminPanel_cardPanel_containerAdapter extends ContainerAdapter
{
    PAAdminPanel adaptee;

    PAAdminPanel_cardPanel_containerAdapter(PAAdminPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void componentAdded(ContainerEvent e)
    {
        adaptee.cardPanel_componentAdded(e);
    }
}
