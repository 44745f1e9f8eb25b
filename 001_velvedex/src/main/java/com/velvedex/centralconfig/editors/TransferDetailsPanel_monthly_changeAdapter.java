/*
 * Relays every change event it receives to the held panel's monthly_stateChanged method, passing
 * the event through unchanged.
 */
package com.velvedex.centralconfig.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TransferDetailsPanel_monthly_changeAdapter implements
		ChangeListener
{
	TransferDetailsPanel adaptee;

	TransferDetailsPanel_monthly_changeAdapter(TransferDetailsPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e)
	{
		adaptee.monthly_stateChanged(e);
	}
}
