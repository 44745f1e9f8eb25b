/*
 * Forwards every action event it receives to the held panel's weekly_actionPerformed method,
 * passing the event through unchanged.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransferDetailsPanel_weekly_actionAdapter implements
		ActionListener
{
	TransferDetailsPanel adaptee;

	TransferDetailsPanel_weekly_actionAdapter(TransferDetailsPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.weekly_actionPerformed(e);
	}
}
