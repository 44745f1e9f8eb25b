/*
 * Wraps a panel and forwards every action event it receives to that panel's
 * cancelButton_actionPerformed method.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditExternalProcedurePanel_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
    EditExternalProcedurePanel adaptee;

	EditExternalProcedurePanel_cancelButton_actionAdapter(EditExternalProcedurePanel adaptee) 
	{
        this.adaptee = adaptee;
    }

	public void actionPerformed(ActionEvent e) 
	{
        // Throws NullPointerException if adaptee is null.
        adaptee.cancelButton_actionPerformed(e);
    }
}
