/*
 * Relays every change event it receives to the held panel's weekly_stateChanged method, passing
 * the event through unchanged.
 */
package com.velvedex.centralconfig.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TransferDetailsPanel_weekly_changeAdapter implements
		ChangeListener
{
	TransferDetailsPanel adaptee;

	TransferDetailsPanel_weekly_changeAdapter(TransferDetailsPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e)
	{
		adaptee.weekly_stateChanged(e);
	}
}
