/*
 * Forwards every action event it receives to the held panel's noRepeat_actionPerformed method,
 * passing the event through unchanged.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransferDetailsPanel_noRepeat_actionAdapter implements
		ActionListener
{
	TransferDetailsPanel adaptee;

	TransferDetailsPanel_noRepeat_actionAdapter(TransferDetailsPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.noRepeat_actionPerformed(e);
	}
}
