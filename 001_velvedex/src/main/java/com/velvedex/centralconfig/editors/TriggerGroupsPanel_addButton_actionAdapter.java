/*
 * Forwards each action event it receives to the held panel's addButton_actionPerformed method,
 * passing the event through unchanged.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerGroupsPanel_addButton_actionAdapter implements
		ActionListener
{
	TriggerGroupsPanel adaptee;

	TriggerGroupsPanel_addButton_actionAdapter(TriggerGroupsPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.addButton_actionPerformed(e);
	}
}
