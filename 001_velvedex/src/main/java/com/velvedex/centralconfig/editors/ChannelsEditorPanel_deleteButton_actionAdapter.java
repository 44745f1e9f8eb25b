/*
 * Listener that passes every action event unchanged to deleteButton_actionPerformed on the
 * ChannelsEditorPanel given to its constructor.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChannelsEditorPanel_deleteButton_actionAdapter implements ActionListener
{
	ChannelsEditorPanel	adaptee;

	ChannelsEditorPanel_deleteButton_actionAdapter(ChannelsEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.deleteButton_actionPerformed(e);
	}
}
