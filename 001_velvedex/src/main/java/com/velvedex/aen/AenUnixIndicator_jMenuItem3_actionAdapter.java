/*
 * Forwards each action event from the History menu item to
 * AenUnixIndicator.jMenuItem3_actionPerformed, which notifies listeners through fireHistory.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenUnixIndicator_jMenuItem3_actionAdapter
				implements ActionListener
{
	private AenUnixIndicator adaptee;
	AenUnixIndicator_jMenuItem3_actionAdapter (AenUnixIndicator adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * actionPerformed
	 *
	 * @param e ActionEvent
	 */
	public void actionPerformed (ActionEvent e)
	{
		adaptee.jMenuItem3_actionPerformed (e);
	}
}
