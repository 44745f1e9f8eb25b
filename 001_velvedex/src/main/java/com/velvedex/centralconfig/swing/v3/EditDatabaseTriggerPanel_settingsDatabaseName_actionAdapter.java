/*
 * Routes each action event, from whatever source it is registered on, to the panel's
 * settingsDatabaseName_actionPerformed method.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditDatabaseTriggerPanel_settingsDatabaseName_actionAdapter implements java.awt.event.ActionListener
{
    EditDatabaseTriggerPanel adaptee;

	EditDatabaseTriggerPanel_settingsDatabaseName_actionAdapter(EditDatabaseTriggerPanel adaptee) 
	{
        this.adaptee = adaptee;
    }

	public void actionPerformed(ActionEvent e) 
	{
        // The same event reference is handed on to the panel.
        adaptee.settingsDatabaseName_actionPerformed(e);
    }
}
