/*
 * Forwards each action event unchanged to checkSql_actionPerformed on the panel stored at
 * construction.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditExternalProcedurePanel_checkSql_actionAdapter implements java.awt.event.ActionListener
{
    /**
     * Package-private and non-final, so same-package code can swap the target panel.
     */
    EditExternalProcedurePanel adaptee;

	EditExternalProcedurePanel_checkSql_actionAdapter(EditExternalProcedurePanel adaptee) 
	{
        this.adaptee = adaptee;
    }

	public void actionPerformed(ActionEvent e) 
	{
        adaptee.checkSql_actionPerformed(e);
    }
}
