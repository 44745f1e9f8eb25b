/*
 * Relays every action event it receives, unchanged, to settingsApplyToForEachRow_actionPerformed
 * on the panel given at construction.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditDatabaseTriggerPanel_settingsApplyToForEachRow_actionAdapter implements java.awt.event.ActionListener
{
    EditDatabaseTriggerPanel adaptee;

	EditDatabaseTriggerPanel_settingsApplyToForEachRow_actionAdapter(EditDatabaseTriggerPanel adaptee) 
	{
        this.adaptee = adaptee;
    }

	public void actionPerformed(ActionEvent e) 
	{
        // A null adaptee makes this call throw NullPointerException.
        adaptee.settingsApplyToForEachRow_actionPerformed(e);
    }
}
