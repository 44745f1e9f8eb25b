package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.swing.v3.EditTriggerGroupPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.TriggerData;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The trigger groups of an object server and whether each is enabled; groups are made, enabled or
 * disabled through EditTriggerGroupPanel and deleted when they hold no triggers. The tool bar is
 * the editor's uplink tool bar.
 */
public class TriggerGroupsPanel
	extends DefaultEditor
{
	JmTable groupsTable = null;

	TriggerData _triggerData = null;

	ImageIcon addImage = IconLib.loadImageIcon("resources/sctriggergrp.png");
	ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
	ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

	JmHeaderPanel mainTitleLabel;
	JButton addButton = new JButton();
	JButton editButton = new JButton();
	JButton deleteButton = new JButton();
	JToolBar jToolBar1 = new JToolBar("Trigger Groups Palette");

	public TriggerGroupsPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public String getTabLabel()
	{
		return "Trigger Groups";
	}

	public void download()
	{
		if (_triggerData == null)
		{
			if (!createOSData())
				return;
		}

		try
		{
			ConfigurationContext.showWorking(true);
			Vector rows = new Vector();
			for (Iterator it = _triggerData.getTriggerGroups().entrySet().iterator(); it.hasNext();)
			{
				Map.Entry group = (Map.Entry) it.next();
				Vector row = new Vector(3);
				row.addElement(group.getKey());
				row.addElement(group.getValue());
				row.addElement(group.getKey());
				rows.add(row);
			}
			groupsTable.setNewData(rows);
			setReload(false);
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to get the trigger groups from the ObjectServer:",
				"TriggerGroupsPanel.download()", ex);
		}
		finally
		{
			ConfigurationContext.showWorking(false);
			syncButtons();
		}
	}

	public boolean reconnect()
	{
		_triggerData = null;
		return true;
	}

	private boolean createOSData()
	{
		try
		{
			OS server = (os != null) ? os : ConfigurationContext.getCurrentObjectServerNode();
			Connection con = server.getConnection();
			if (con == null)
			{
				DBInteractor.showFailedToConnect("TriggerGroupsPanel");
				return false;
			}
			if (os == null)
				setOS(server);
			_triggerData = new TriggerData(server.getObjectServerConnect(), con);
			return true;
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to connect to the ObjectServer:", "TriggerGroupsPanel", ex);
		}
		catch (Exception ex)
		{
			ConfigurationContext.getLogger().logSystem("TriggerGroupsPanel.createOSData", ex);
		}
		return false;
	}

	public void syncButtons()
	{
		int i = groupsTable.getTable().getSelectedRowCount();
		editButton.setEnabled(i == 1);
		deleteButton.setEnabled(i > 0);
	}

	/**
	 * name is "" for a new group.
	 */
	private void showGroup(String name, boolean existing)
	{
		EditTriggerGroupPanel panel = new EditTriggerGroupPanel();
		panel.setOS(this.os);
		panel.setEditingExistingObject(existing);
		panel.setTriggerData(_triggerData);
		panel.addJmEditorEventListener(this);
		if (panel.configureObject(name))
			ConfigurationContext.showTheUser(panel, existing ? "Edit Trigger Group" : "New Trigger Group", 8, false);
	}

	public void editorEventFired(JmEditorEvent e)
	{
		if ((e.id == 1 || e.id == 2) && e.arg instanceof String)
		{
			download();
			sendUpdatedMessage();
		}
	}

	void addButton_actionPerformed(ActionEvent e)
	{
		if (_triggerData != null)
			showGroup("", false);
	}

	void editButton_actionPerformed(ActionEvent e)
	{
		int row = groupsTable.getTable().getSelectedRow();
		if (row == -1)
			return;
		showGroup((String) groupsTable.getObjectAtRow(row), true);
	}

	/**
	 * Drops the selected groups after one confirmation; a group still holding triggers is kept and
	 * named to the user.
	 */
	void deleteButton_actionPerformed(ActionEvent e)
	{
		int[] rows = groupsTable.getTable().getSelectedRows();
		if (rows.length == 0)
			return;
		if (!ShowDialog.askYesNo(null, "Confirmation Required",
			"Are you sure you want to delete the selected trigger groups?"))
			return;

		try
		{
			for (int i = 0; i < rows.length; i++)
			{
				String name = (String) groupsTable.getObjectAtRow(rows[i]);
				if (!_triggerData.removeTriggerGroup(name))
					ShowDialog.showError(null, "Delete Error", "You cannot delete trigger group " + name
						+ " because it still holds triggers.");
			}
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to delete the trigger group from the ObjectServer:",
				"TriggerGroupsPanel.deleteButton_actionPerformed", ex);
		}
		download();
		sendUpdatedMessage();
	}

	private void initButton(JButton button, String text, ImageIcon icon, String toolTip)
	{
		button.setText(text);
		button.setIcon(icon);
		button.setToolTipText(toolTip);
		button.setFocusPainted(false);
		button.setOpaque(false);
		jToolBar1.add(button, null);
	}

	private void jbInit() throws Exception
	{
		mainTitleLabel = new JmHeaderPanel("Trigger Groups", "Below is a table of the trigger groups",
			"resources/sctriggergrp.png");
		mainTitleLabel.setLeftColor(Color.white);
		mainTitleLabel.setRightColor(Color.white);
		mainTitleLabel.setShaded(true);
		mainTitleLabel.setSolidFill(true);
		mainTitleLabel.setOpaque(true);

		Vector headers = new Vector();
		headers.addElement(new ColumnData("Name", 80, SwingConstants.LEFT, false));
		headers.addElement(new ColumnData("Enabled", 25, SwingConstants.LEFT, false));
		groupsTable = new JmTable("Trigger Groups", headers, new Vector());
		groupsTable.setTabLabel("Trigger Groups");
		groupsTable.setOpaque(false);
		groupsTable.getTable().setRowSelectionAllowed(true);
		groupsTable.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		groupsTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				syncButtons();
			}
		});

		initButton(addButton, "New", addImage, "New Trigger Group");
		initButton(editButton, "Edit", editImage, "Edit Trigger Group");
		initButton(deleteButton, "Delete", delImage, "Delete Trigger Groups");
		addButton.addActionListener(new TriggerGroupsPanel_addButton_actionAdapter(this));
		editButton.addActionListener(new TriggerGroupsPanel_editButton_actionAdapter(this));
		deleteButton.addActionListener(new TriggerGroupsPanel_deleteButton_actionAdapter(this));
		jToolBar1.setOpaque(false);
		jToolBar1.setFloatable(false);
		setUplinkToolBar(jToolBar1);

		this.setLayout(new BorderLayout());
		this.add(mainTitleLabel, BorderLayout.NORTH);
		this.add(groupsTable, BorderLayout.CENTER);
		syncButtons();
	}
}
