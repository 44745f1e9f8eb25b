/*
 * Listener that passes every action event unchanged to editButton_actionPerformed on the
 * ChannelsEditorPanel given to its constructor.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChannelsEditorPanel_editButton_actionAdapter implements ActionListener
{
	ChannelsEditorPanel	adaptee;

	ChannelsEditorPanel_editButton_actionAdapter(ChannelsEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.editButton_actionPerformed(e);
	}
}
