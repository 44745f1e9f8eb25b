/*
 * Delegates each action event to settingsTableName_actionPerformed on the panel supplied to the
 * constructor, so the panel holds all the handling logic.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditDatabaseTriggerPanel_settingsTableName_actionAdapter implements java.awt.event.ActionListener
{
    EditDatabaseTriggerPanel adaptee;

	EditDatabaseTriggerPanel_settingsTableName_actionAdapter(EditDatabaseTriggerPanel adaptee) 
	{
        this.adaptee = adaptee;
    }

	public void actionPerformed(ActionEvent e) 
	{
        adaptee.settingsTableName_actionPerformed(e);
    }
}
