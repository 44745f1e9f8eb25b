/*
 * Action listener that passes each event straight to the stored panel's
 * settingsApplyToForEachStatement_actionPerformed, adding no logic of its own.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditDatabaseTriggerPanel_settingsApplyToForEachStatement_actionAdapter implements java.awt.event.ActionListener
{
    /**
     * Set once by the constructor and never reassigned within this class.
     */
    EditDatabaseTriggerPanel adaptee;

	EditDatabaseTriggerPanel_settingsApplyToForEachStatement_actionAdapter(EditDatabaseTriggerPanel adaptee) 
	{
        this.adaptee = adaptee;
    }

	public void actionPerformed(ActionEvent e) 
	{
        adaptee.settingsApplyToForEachStatement_actionPerformed(e);
    }
}
