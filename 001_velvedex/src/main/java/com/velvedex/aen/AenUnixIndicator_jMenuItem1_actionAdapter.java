/*
 * Forwards each action event from the Exit menu item to
 * AenUnixIndicator.jMenuItem1_actionPerformed, which notifies listeners through fireExit.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenUnixIndicator_jMenuItem1_actionAdapter
				implements ActionListener
{
	private AenUnixIndicator adaptee;
	AenUnixIndicator_jMenuItem1_actionAdapter (AenUnixIndicator adaptee)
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
		adaptee.jMenuItem1_actionPerformed (e);
	}
}
