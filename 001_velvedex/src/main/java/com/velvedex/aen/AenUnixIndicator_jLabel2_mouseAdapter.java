package com.velvedex.aen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks on the indicator's icon to the indicator, which opens its menu.
 */
class AenUnixIndicator_jLabel2_mouseAdapter extends MouseAdapter
{
	private AenUnixIndicator adaptee;

	AenUnixIndicator_jLabel2_mouseAdapter (AenUnixIndicator adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseClicked (MouseEvent e)
	{
		adaptee.jLabel2_mouseClicked (e);
	}
}
