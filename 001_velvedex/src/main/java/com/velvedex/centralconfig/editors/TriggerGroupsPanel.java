/*
 * Lists an object server's trigger groups with their enabled flag and lets the user create, edit
 * and delete them. open builds a TriggerData on the given connection, and read, which needs it,
 * turns its group map into table rows. New and Edit open an EditTriggerGroupPanel that reports
 * back through editorEventFired, where a saved group causes a full reload and an update message.
 * Delete passes the selected groups to the inherited deleteSelected, and drop removes a single
 * group.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.swing.v3.EditTriggerGroupPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.TriggerData;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The trigger groups of an object server and whether each is enabled; groups are made, enabled or
 * disabled through EditTriggerGroupPanel and deleted when they hold no triggers.
 */
public class TriggerGroupsPanel
	extends ObjectServerListPanel
{
	/**
	 * Built by createTable in jbInit; the constructor only prints an exception from jbInit, so
	 * this can stay null.
	 */
	JmTable groupsTable = null;

	/**
	 * Set by open; read, showGroup and drop all use it.
	 */
	TriggerData _triggerData = null;

	ImageIcon addImage = IconLib.loadImageIcon("resources/sctriggergrp.png");
	ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
	ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

	JmHeaderPanel mainTitleLabel;
	JButton addButton = new JButton();
	JButton editButton = new JButton();
	JButton deleteButton = new JButton();

	public TriggerGroupsPanel()
	{
		super("Trigger Groups", "trigger groups");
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

	void read() throws SQLException
	{
		// Each row holds the name, the enabled value, then the name again after the two shown
		// columns as the row's object, which editing reads back with getObjectAtRow as a String.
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
	}

	void open(Connection con)
	{
		_triggerData = new TriggerData(os.getObjectServerConnect(), con);
	}

	public void syncButtons()
	{
		// Edit needs exactly one selected row, Delete at least one.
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
		// The dialog is shown only when the panel accepts the name; it reports saves to
		// editorEventFired through the listener added above.
		if (panel.configureObject(name))
			ConfigurationContext.showTheUser(panel, existing ? "Edit Trigger Group" : "New Trigger Group", 8, false);
	}

	public void editorEventFired(JmEditorEvent e)
	{
		// Ids 1 and 2 with a group name as argument reload the whole table from the server and
		// tell others the data changed; any other event is ignored.
		if ((e.id == 1 || e.id == 2) && e.arg instanceof String)
		{
			download();
			sendUpdatedMessage();
		}
	}

	void addButton_actionPerformed(ActionEvent e)
	{
		// Without an open connection the New button does nothing.
		if (_connection != null)
			showGroup("", false);
	}

	void editButton_actionPerformed(ActionEvent e)
	{
		// getSelectedRow gives the first selected row, or -1 when none is selected.
		int row = groupsTable.getTable().getSelectedRow();
		if (row == -1)
			return;
		showGroup((String) groupsTable.getObjectAtRow(row), true);
	}

	void deleteButton_actionPerformed(ActionEvent e)
	{
		deleteSelected(selectedObjects(groupsTable), "trigger group");
	}

	/**
	 * A group still holding triggers is kept and named to the user.
	 */
	void drop(Object group) throws SQLException
	{
		// When removeTriggerGroup answers false the group stays in place; only the dialog reports
		// it, and no exception is raised.
		if (!_triggerData.removeTriggerGroup((String) group))
			ShowDialog.showError(null, "Delete Error", "You cannot delete trigger group " + group
				+ " because it still holds triggers.");
	}

	private void jbInit() throws Exception
	{
		mainTitleLabel = createHeader("Trigger Groups", "Below is a table of the trigger groups",
			"resources/sctriggergrp.png");
		// Two visible columns, Name and Enabled, matching the first two elements of each row built
		// in read.
		groupsTable = createTable("Trigger Groups", ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, new ColumnData[] {
			new ColumnData("Name", 80, SwingConstants.LEFT, false), new ColumnData("Enabled", 25, SwingConstants.LEFT, false)});

		initButton(addButton, "New", addImage, "New Trigger Group");
		initButton(editButton, "Edit", editImage, "Edit Trigger Group");
		initButton(deleteButton, "Delete", delImage, "Delete Trigger Groups");
		addButton.addActionListener(new TriggerGroupsPanel_addButton_actionAdapter(this));
		editButton.addActionListener(new TriggerGroupsPanel_editButton_actionAdapter(this));
		deleteButton.addActionListener(new TriggerGroupsPanel_deleteButton_actionAdapter(this));
		finishToolBar();

		this.setLayout(new BorderLayout());
		this.add(mainTitleLabel, BorderLayout.NORTH);
		this.add(groupsTable, BorderLayout.CENTER);
		syncButtons();
	}
}
