/*
 * Shows a ChannelsEditorPanel in an editor tab under a header panel, and forwards most lifecycle
 * calls to that panel: deactivate, OS, toolbar uplinking, listener hooking, reconnect and resync.
 * configureObject stores the object in the superclass and then calls download. download hands
 * getObject() to the panel and then asks the panel to download. One flag answers both the on/off
 * and the uplinking queries.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class ChannelsEditor extends DefaultEditor implements MDIUplink
{
	BorderLayout			borderLayout1			= new BorderLayout();

	ChannelsEditorPanel		jPanel1					= new ChannelsEditorPanel();

	JmHeaderPanel			jPanel3					= new JmHeaderPanel("Channels ", "This panel show the Channels within the system", "resources/sfasttrack.png");

	/**
	 * Read by isOn and isUplinking; setOn and setOff both go through setUplinking to change it.
	 */
	boolean					linkingActivated		= true;

	public ImageIcon getTabIcon()
	{
		return IconLib.loadImageIcon("resources/sfasttrack.png");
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
		return "Channels";
	}

	/**
	 * The OS is stored in the superclass first. The panel then gets whatever getOS returns, so the
	 * editor and the panel hold the same value.
	 */
	public void setOS(OS what)
	{
		super.setOS(what);
		jPanel1.setOS(this.getOS());
	}

	public ChannelsEditor()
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
		// The superclass result is ignored; after download the method returns true in every case.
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
}
