/*
 * Forwards each action event it receives to the held panel's deleteButton_actionPerformed method,
 * passing the event through unchanged.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerGroupsPanel_deleteButton_actionAdapter implements
		ActionListener
{
	TriggerGroupsPanel adaptee;

	TriggerGroupsPanel_deleteButton_actionAdapter(TriggerGroupsPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.deleteButton_actionPerformed(e);
	}
}
