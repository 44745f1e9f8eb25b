/*
 * Keeps the channel table and each channel's interest lines in step with the object server. read
 * first groups the interest rows by channel into _interests, then builds one table row per channel
 * with its state and interests. showChannel, used for both New and Edit, writes the channel,
 * deletes the interests no longer listed and inserts or updates the rest. The delete, pause,
 * resume and client-command buttons build statements over all selected channels and pass them to
 * change. Because read rebuilds _interests, the Edit form always shows the lines from the last
 * load.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The notification channels of an object server (iduc_system.channel) with their interests, the
 * tables whose changes each sends and the filter they must pass (iduc_system.channel_interest).
 * A channel is made and edited with its interests written one to a line as "database.table",
 * optionally followed by "where" and the filter. The selected channels can be paused and resumed,
 * and their clients told to shut down, to disconnect or given a message; what is sent is kept in
 * iduc_system.channel_commands.
 */
public class ChannelsEditorPanel extends ObjectServerListPanel
{
	/**
	 * Group 1 is the database, group 2 the table (both word characters), and the optional group 3
	 * is whatever follows whitespace, "where" in any case, and more whitespace. For example
	 * "alerts.status WHERE Severity > 3" gives "alerts", "status" and "Severity > 3".
	 */
	static final Pattern INTEREST = Pattern.compile("(\\w+)\\.(\\w+)(?:\\s+where\\s+(.*))?", Pattern.CASE_INSENSITIVE);

	JmTable channelsTable = null;

	/** channel name -> Vector of its interest lines */
	Hashtable _interests = new Hashtable();

	ImageIcon addImage = IconLib.loadImageIcon("resources/sfasttrack.png");
	ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
	ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

	JButton addButton = new JButton();
	JButton editButton = new JButton();
	JButton deleteButton = new JButton();
	JButton pause = new JButton();
	JButton resume = new JButton();
	JButton sDwn = new JButton();
	JButton dCnx = new JButton();
	JButton sndMsg = new JButton();

	public ChannelsEditorPanel()
	{
		super("Channels", "channels");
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
		return "Channels";
	}

	/**
	 * Reads the interests first, so each channel's row can list its own.
	 */
	void read() throws SQLException
	{
		// Cleared before reloading, so a channel whose interests were removed keeps no stale
		// lines.
		_interests.clear();
		// Ordered by database and table, so each channel's lines appear in that order.
		ResultSet rs = DBInteractor.querySingleTable(_connection, "iduc_system.channel_interest",
			new String[] {"ChannelName", "DatabaseName", "TableName", "FilterClause"}, "", "DatabaseName, TableName");
		try
		{
			while (rs.next())
			{
				Vector lines = (Vector) _interests.get(rs.getString(1));
				// The first row seen for a channel creates its vector.
				if (lines == null)
					_interests.put(rs.getString(1), lines = new Vector());
				String filter = rs.getString(4);
				// Builds the same text the form parses back, for example "alerts.status where
				// Severity > 3"; a null or empty filter gives just "alerts.status".
				lines.addElement(rs.getString(2) + "." + rs.getString(3)
					+ ((filter == null || filter.length() == 0) ? "" : " where " + filter));
			}
		}
		finally
		{
			DBInteractor.closeResultSet(rs);
		}

		rs = DBInteractor.querySingleTable(_connection, "iduc_system.channel",
			new String[] {"ChannelName", "Description", "Paused"}, "");
		try
		{
			Vector rows = new Vector();
			while (rs.next())
			{
				Vector lines = (Vector) _interests.get(rs.getString(1));
				Vector row = new Vector(5);
				row.addElement(rs.getString(1));
				row.addElement(rs.getString(2));
				// Any nonzero Paused value shows as "Paused".
				row.addElement(rs.getInt(3) != 0 ? "Paused" : "Active");
				// Vector.toString gives, for example, "[alerts.status, alerts.journal]"; a channel
				// with no interests shows "".
				row.addElement(lines == null ? "" : lines.toString());
				// The fifth element, the channel name, is the object the Edit handler and
				// selectedObjects read back.
				row.addElement(rs.getString(1));
				rows.add(row);
			}
			channelsTable.setNewData(rows);
		}
		finally
		{
			DBInteractor.closeResultSet(rs);
		}
	}

	/**
	 * Edit needs one channel; the other buttons work on every selected channel.
	 */
	public void syncButtons()
	{
		int i = channelsTable.getTable().getSelectedRowCount();
		// Edit needs exactly one selected channel; every other button needs at least one.
		editButton.setEnabled(i == 1);
		deleteButton.setEnabled(i > 0);
		pause.setEnabled(i > 0);
		resume.setEnabled(i > 0);
		sDwn.setEnabled(i > 0);
		dCnx.setEnabled(i > 0);
		sndMsg.setEnabled(i > 0);
	}

	private boolean hasSelection()
	{
		return channelsTable.getTable().getSelectedRowCount() > 0;
	}

	private static String quote(Object s)
	{
		// Works on any object through toString and applies escapeForOS before wrapping the text in
		// single quotes.
		return "'" + DBInteractor.escapeForOS(s.toString()) + "'";
	}

	/**
	 * The selected channels as a list of quoted names.
	 */
	private String getSelectedList()
	{
		// For example, with chan1 and chan2 selected this returns "'chan1', 'chan2'", ready for an
		// "in (...)" list.
		Object[] channels = selectedObjects(channelsTable);
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < channels.length; i++)
			list.append(i > 0 ? ", " : "").append(quote(channels[i]));
		return list.toString();
	}

	/**
	 * The form for a channel: name (fixed for an existing one), description and interest lines.
	 * On OK the channel and its interests are saved; interests no longer listed are removed.
	 */
	private void showChannel(String name, String description, Vector lines, boolean existing)
	{
		JTextField jName = new JTextField(name, 24);
		// The name of an existing channel cannot be changed, because it keys both the channel row
		// and its interest rows.
		jName.setEditable(!existing);
		JTextField jDescription = new JTextField(description, 24);
		StringBuffer text = new StringBuffer();
		// One interest per line, each followed by a newline.
		for (int i = 0; i < lines.size(); i++)
			text.append(lines.elementAt(i)).append('\n');
		JTextArea jInterests = new JTextArea(text.toString(), 6, 40);
		JPanel form = new JPanel(new GridBagLayout());
		form.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 0, 3, 8), 0, 0));
		form.add(jName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
		form.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 0, 3, 8), 0, 0));
		form.add(jDescription, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
		form.add(new JLabel("Interests, one a line: database.table [where filter]"), new GridBagConstraints(0, 2, 2, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));
		form.add(new JScrollPane(jInterests), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));
		if (JOptionPane.showConfirmDialog(this, form, existing ? "Edit Channel" : "New Channel",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		name = jName.getText().trim();
		// The name must be a letter followed by letters, digits or underscores, so "2fast" and
		// "my-chan" are rejected. The check also runs on existing names.
		if (!name.matches("[A-Za-z][A-Za-z0-9_]*"))
		{
			ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error",
				"The channel name must start with a letter and hold only letters, digits and underscores.");
			return;
		}
		// Blank lines are skipped, and the first malformed line stops the whole save before any
		// SQL runs.
		String[] interests = jInterests.getText().split("\n");
		Vector matches = new Vector();
		StringBuffer kept = new StringBuffer();
		for (int i = 0; i < interests.length; i++)
		{
			if (interests[i].trim().length() == 0)
				continue;
			Matcher m = INTEREST.matcher(interests[i].trim());
			if (!m.matches())
			{
				ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error",
					"The interest \"" + interests[i].trim() + "\" is not of the form database.table [where filter].");
				return;
			}
			matches.addElement(m);
			// Each listed interest adds an "and not (...)" clause, so the later delete removes
			// only this channel's unlisted rows. One line "alerts.status" adds "and not
			// (DatabaseName = 'alerts' and TableName = 'status')". With no lines, every interest
			// of the channel is deleted.
			kept.append(" and not (DatabaseName = ").append(quote(m.group(1))).append(" and TableName = ")
				.append(quote(m.group(2))).append(")");
		}

		try
		{
			// An existing channel gets only its description updated; a new one is inserted
			// unpaused.
			if (existing)
				DBInteractor.executeUpdate(_connection, "update iduc_system.channel set Description = "
					+ quote(jDescription.getText()) + " where ChannelName = " + quote(name));
			else
				DBInteractor.executeUpdate(_connection, "insert into iduc_system.channel (ChannelName, Description, Paused)"
					+ " values (" + quote(name) + ", " + quote(jDescription.getText()) + ", 0)");
			DBInteractor.executeUpdate(_connection, "delete from iduc_system.channel_interest where ChannelName = "
				+ quote(name) + kept);
			// A kept interest keeps its summary columns; only its filter is written again.
			for (int i = 0; i < matches.size(); i++)
			{
				Matcher m = (Matcher) matches.elementAt(i);
				// Keyed on channel, database and table; a missing filter group is written as "".
				DBInteractor.insertOrUpdateRow(_connection, "iduc_system.channel_interest",
					new String[] {"ChannelName", "DatabaseName", "TableName", "FilterClause"},
					new String[] {quote(name), quote(m.group(1)), quote(m.group(2)), quote(m.group(3) == null ? "" : m.group(3))},
					"ChannelName = " + quote(name) + " and DatabaseName = " + quote(m.group(1)) + " and TableName = "
						+ quote(m.group(2)));
			}
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to save the channel in the ObjectServer:", "ChannelsEditorPanel.showChannel",
				ex);
		}
		// Reached whether or not the save failed, so the list is reloaded and the update notice is
		// sent either way.
		download();
		sendUpdatedMessage();
	}

	void addButton_actionPerformed(ActionEvent e)
	{
		// Does nothing until there is a connection.
		if (_connection != null)
			showChannel("", "", new Vector(), false);
	}

	void editButton_actionPerformed(ActionEvent e)
	{
		int row = channelsTable.getTable().getSelectedRow();
		if (row == -1)
			return;
		// The channel name comes from the row's object; the description comes from model column 1.
		String name = (String) channelsTable.getObjectAtRow(row);
		Vector lines = (Vector) _interests.get(name);
		showChannel(name, (String) channelsTable.getTable().getModel().getValueAt(row, 1),
			lines == null ? new Vector() : lines, true);
	}

	void deleteButton_actionPerformed(ActionEvent e)
	{
		if (!hasSelection()
			|| !ShowDialog.askYesNo(null, "Confirmation Required", "Are you sure you want to delete the selected channels?"))
			return;
		String list = getSelectedList();
		// Interests are deleted before their channels, using the same quoted list in both
		// statements.
		change(new String[] {"delete from iduc_system.channel_interest where ChannelName in (" + list + ")",
			"delete from iduc_system.channel where ChannelName in (" + list + ")"});
	}

	void pause_actionPerformed(ActionEvent e)
	{
		if (hasSelection())
			change(new String[] {"update iduc_system.channel set Paused = 1 where ChannelName in (" + getSelectedList() + ")"});
	}

	void resume_actionPerformed(ActionEvent e)
	{
		if (hasSelection())
			change(new String[] {"update iduc_system.channel set Paused = 0 where ChannelName in (" + getSelectedList() + ")"});
	}

	/**
	 * Records the command, with its message, for the clients of each selected channel.
	 */
	private void sendCommand(String command, String message)
	{
		Object[] channels = selectedObjects(channelsTable);
		String[] statements = new String[channels.length];
		// Time in whole seconds since the epoch, shared by every row of one command.
		long sent = System.currentTimeMillis() / 1000;
		for (int i = 0; i < statements.length; i++)
			statements[i] = "insert into iduc_system.channel_commands (ChannelName, Command, Sent, Message) values ("
				+ quote(channels[i]) + ", " + quote(command) + ", " + sent + ", " + quote(message) + ")";
		change(statements);
	}

	void sDwn_actionPerformed(ActionEvent e)
	{
		if (hasSelection()
			&& ShowDialog.askYesNo(null, "Confirmation Required", "Tell the clients of the selected channels to shut down?"))
			sendCommand("shutdown", "");
	}

	void dCnx_actionPerformed(ActionEvent e)
	{
		if (hasSelection()
			&& ShowDialog.askYesNo(null, "Confirmation Required", "Disconnect the clients of the selected channels?"))
			sendCommand("disconnect", "");
	}

	void sndMsg_actionPerformed(ActionEvent e)
	{
		if (!hasSelection())
			return;
		String message = ShowDialog.getInput(ConfigurationContext.getApplicationFrame(), "Send Message",
			"Enter the message for the clients of the selected channels:");
		// A cancelled or blank message sends nothing; the text is trimmed before it is sent.
		if (message != null && message.trim().length() > 0)
			sendCommand("message", message.trim());
	}

	private void jbInit() throws Exception
	{
		// Multiple selection lets the batch buttons act on several channels at once.
		channelsTable = createTable("Channels", ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, new ColumnData[] {
			new ColumnData("Channel", 60, SwingConstants.LEFT, false),
			new ColumnData("Description", 100, SwingConstants.LEFT, false),
			new ColumnData("State", 30, SwingConstants.LEFT, false),
			new ColumnData("Interests", 150, SwingConstants.LEFT, false)});

		initButton(addButton, "New", addImage, "New Channel");
		initButton(editButton, "Edit", editImage, "Edit Channel");
		initButton(deleteButton, "Delete", delImage, "Delete Channels");
		// The separator sets the channel edit buttons apart from the channel commands.
		jToolBar1.addSeparator();
		initButton(pause, "Pause", null, "Pause the selected channels");
		initButton(resume, "Resume", null, "Resume the selected channels");
		initButton(sDwn, "Shut Down", null, "Tell the clients of the selected channels to shut down");
		initButton(dCnx, "Disconnect", null, "Disconnect the clients of the selected channels");
		initButton(sndMsg, "Send Message", null, "Send a message to the clients of the selected channels");
		addButton.addActionListener(new ChannelsEditorPanel_addButton_actionAdapter(this));
		editButton.addActionListener(new ChannelsEditorPanel_editButton_actionAdapter(this));
		deleteButton.addActionListener(new ChannelsEditorPanel_deleteButton_actionAdapter(this));
		pause.addActionListener(new ChannelsEditorPanel_pause_actionAdapter(this));
		resume.addActionListener(new ChannelsEditorPanel_resume_actionAdapter(this));
		sDwn.addActionListener(new ChannelsEditorPanel_sDwn_actionAdapter(this));
		dCnx.addActionListener(new ChannelsEditorPanel_dCnx_actionAdapter(this));
		sndMsg.addActionListener(new ChannelsEditorPanel_sndMsg_actionAdapter(this));
		finishToolBar();

		this.setLayout(new BorderLayout());
		this.add(channelsTable, BorderLayout.CENTER);
		// With nothing selected at start, every button except New starts disabled.
		syncButtons();
	}
}
