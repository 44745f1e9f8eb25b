/*
 * Listener that passes every action event unchanged to sndMsg_actionPerformed on the
 * ChannelsEditorPanel given to its constructor.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChannelsEditorPanel_sndMsg_actionAdapter implements ActionListener
{
	private ChannelsEditorPanel adaptee;

	ChannelsEditorPanel_sndMsg_actionAdapter(ChannelsEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.sndMsg_actionPerformed(e);
	}
}
