/*
 * Hands every action event to the stored panel's okButton_actionPerformed, keeping all handling in
 * the panel itself.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditExternalProcedurePanel_okButton_actionAdapter implements java.awt.event.ActionListener
{
    EditExternalProcedurePanel adaptee;

	EditExternalProcedurePanel_okButton_actionAdapter(EditExternalProcedurePanel adaptee) 
	{
        this.adaptee = adaptee;
    }

	public void actionPerformed(ActionEvent e) 
	{
        adaptee.okButton_actionPerformed(e);
    }
}
