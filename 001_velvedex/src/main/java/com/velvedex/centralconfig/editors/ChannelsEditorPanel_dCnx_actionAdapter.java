/*
 * Listener that passes every action event unchanged to dCnx_actionPerformed on the
 * ChannelsEditorPanel supplied at construction.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChannelsEditorPanel_dCnx_actionAdapter implements ActionListener
{
	private ChannelsEditorPanel adaptee;

	ChannelsEditorPanel_dCnx_actionAdapter(ChannelsEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.dCnx_actionPerformed(e);
	}
}
