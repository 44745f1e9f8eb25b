/*
 * Shows a ClassesEditorPanel in an editor tab under a header panel, and forwards deactivate,
 * toolbar uplinking, listener hooking, reconnect and resync to that panel. configureObject stores
 * the object in the superclass and then runs download. download pushes getObject() into the panel
 * and asks it to download. One flag backs both the on/off and the uplinking queries. A main method
 * builds the editor and shows it in its own frame.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class ClassesEditor extends DefaultEditor implements MDIUplink
{
	BorderLayout			borderLayout1			= new BorderLayout();

	ClassesEditorPanel		jPanel1					= new ClassesEditorPanel();

	/**
	 * Null until jbInit creates it, so it is set only after the constructor's jbInit call
	 * succeeds.
	 */
	JmHeaderPanel			jPanel3					= null;

	/**
	 * Read by isOn and isUplinking; setOn and setOff change it only through setUplinking.
	 */
	boolean					linkingActivated		= true;

	public ImageIcon getTabIcon()
	{
		return IconLib.loadImageIcon("resources/snewclass.png");
	}

	public void deactivate()
	{
		jPanel1.deactivate();
	}

	public void setOn()
	{
		setUplinking(true);
	}

	public void setOff()
	{
		setUplinking(false);
	}

	public boolean isOn()
	{
		return linkingActivated;
	}

	public void setUplinking(boolean s)
	{
		this.linkingActivated = s;
	}

	public void uplinkHelp()
	{

	}

	public void uplinkToolBar(JToolBar tb)
	{
		jPanel1.uplinkToolBar(tb);
	}

	public void uplinkMenus(JMenuBar jmb)
	{

	}

	public boolean isUplinking()
	{
		return linkingActivated;
	}

	/**
	 * An exception from the superclass install is printed and reported as false rather than
	 * thrown.
	 */
	public boolean install()
	{
		try
		{
			return super.install();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public String getTabLabel()
	{
		return "Classes";
	}

	public ClassesEditor()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean configureObject(Object o)
	{
		// The superclass result is discarded; the method returns true in every case after
		// download.
		super.configureObject(o);
		download();
		return true;
	}

	public boolean configureObject(JmDraggableNode node)
	{
		return configureObject(node.getUserObject());
	}

	public void hookListeners()
	{
		jPanel1.hookListeners();
	}

	public void unhookListeners()
	{
		jPanel1.unhookListeners();
	}

	public void download()
	{

		jPanel1.configureObject(getObject());
		jPanel1.download();
	}

	private void jbInit()
		throws Exception
	{
		// If building the header throws, the constructor prints the exception and the layout steps
		// below never run, so the editor is left empty.
		jPanel3 = new JmHeaderPanel("Classes ", "This panel show the Classes within the system",
			"resources/snewclass.png");
		this.setLayout(borderLayout1);
		setShaded(true);
		jPanel1.setEditingExistingObject(false);

		this.add(jPanel3, BorderLayout.NORTH);
		this.add(jPanel1, BorderLayout.CENTER);
		// The panel's toolbar becomes this editor's uplink toolbar, so the panel must be built
		// before this runs.
		setUplinkToolBar(jPanel1.getUplinkToolBar());

	}

	void applyButton_actionPerformed(ActionEvent e)
	{

	}


	public boolean reconnect()
	{
		if (jPanel1 != null)
			jPanel1.reconnect();
		return true;
	}

	public void resync()
	{
		if (jPanel1 != null)
			jPanel1.resync();
	}

	/**
	 * Builds the editor and calls download without any prior configureObject call, so the panel
	 * receives whatever getObject returns by default. It then shows the editor in a new JFrame.
	 */
	public static void main(String args[])
	{
		ClassesEditor ce = new ClassesEditor();
		ce.download();

		JFrame tp = new JFrame();
		tp.getContentPane().add(ce);
		tp.setVisible(true);
	}
}
