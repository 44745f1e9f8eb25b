/*
 * Shows every channel interest with its summary columns and lets one be edited at a time. read
 * loads iduc_system.channel_interest, ordered by channel, into the table, and each row carries a
 * hidden key of channel, database and table. The Edit handler uses that key to fetch the table's
 * cached columns and offers them with the current summary preselected. It writes the comma-joined
 * choice back and then calls download and sendUpdatedMessage. The connection, table creation and
 * toolbar helpers are inherited from ObjectServerListPanel.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The summary of each channel interest (iduc_system.channel_interest.SummaryColumns): the columns
 * of the interest's table that its notifications carry, chosen from the table's columns.
 */
public class ChannelInterestSummaryEditorPanel extends ObjectServerListPanel
{
	JmTable summaryTable = null;

	ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");

	JButton editButton = new JButton();

	public ChannelInterestSummaryEditorPanel()
	{
		super("Channel Summary", "channel interests");
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			// A failure while building the panel is only printed, so the panel may show without
			// its table or button.
			ex.printStackTrace();
		}
	}

	public String getTabLabel()
	{
		return "Channel Summary";
	}

	void read() throws SQLException
	{
		ResultSet rs = DBInteractor.querySingleTable(_connection, "iduc_system.channel_interest",
			new String[] {"ChannelName", "DatabaseName", "TableName", "SummaryColumns"}, "", "ChannelName");
		try
		{
			Vector rows = new Vector();
			while (rs.next())
			{
				// A null summary is stored as "" so the Edit handler can always split it.
				Vector row = new Vector(5);
				row.addElement(rs.getString(1));
				row.addElement(rs.getString(2));
				row.addElement(rs.getString(3));
				row.addElement(rs.getString(4) == null ? "" : rs.getString(4));
				// A fifth element beyond the four shown columns holds the key; the Edit handler
				// casts getObjectAtRow's result to this String[].
				row.addElement(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
				rows.add(row);
			}
			summaryTable.setNewData(rows);
		}
		finally
		{
			// The result set is closed even when reading a row or setNewData throws.
			DBInteractor.closeResultSet(rs);
		}
	}

	public void syncButtons()
	{
		// Edit needs exactly one selected row.
		editButton.setEnabled(summaryTable.getTable().getSelectedRowCount() == 1);
	}

	/**
	 * Offers the columns of the interest's table, the summary's own already chosen, and saves the
	 * choice in table order.
	 */
	void editButton_actionPerformed(ActionEvent e)
	{
		int row = summaryTable.getTable().getSelectedRow();
		if (row == -1)
			return;
		String[] interest = (String[]) summaryTable.getObjectAtRow(row);
		// Column names come from the metadata cache for the interest's database (interest[1]) and
		// table (interest[2]).
		String[] columns = os.getMetaData().getCachedColumns(interest[1], interest[2]);
		// Model column 3 holds the summary text. An empty summary splits to [""], which matches no
		// column, so nothing is preselected. Names are not trimmed, so "Node, Summary" would match
		// only "Node".
		List summary = Arrays.asList(((String) summaryTable.getTable().getModel().getValueAt(row, 3)).split(","));
		JList columnList = new JList(columns);
		columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		for (int i = 0; i < columns.length; i++)
			if (summary.contains(columns[i]))
				columnList.addSelectionInterval(i, i);
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(columnList), "Summary of " + interest[0] + " on "
			+ interest[1] + "." + interest[2], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		// Selected values come back in list order, so the saved text follows the table's column
		// order rather than the old summary's. Choosing Summary and then Node still saves
		// "Node,Summary"; choosing nothing saves "".
		Object[] chosen = columnList.getSelectedValues();
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < chosen.length; i++)
			list.append(i > 0 ? "," : "").append(chosen[i]);
		try
		{
			// The row is found by all three key parts, so only this interest's summary changes.
			DBInteractor.updateRow(_connection, "iduc_system.channel_interest", new String[] {"SummaryColumns"},
				new String[] {"'" + DBInteractor.escapeForOS(list.toString()) + "'"}, "ChannelName = '"
					+ DBInteractor.escapeForOS(interest[0]) + "' and DatabaseName = '" + DBInteractor.escapeForOS(interest[1])
					+ "' and TableName = '" + DBInteractor.escapeForOS(interest[2]) + "'");
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to save the channel summary in the ObjectServer:",
				"ChannelInterestSummaryEditorPanel.editButton_actionPerformed", ex);
			// On failure the panel returns without reloading or sending the update notice.
			return;
		}
		download();
		sendUpdatedMessage();
	}

	private void jbInit() throws Exception
	{
		summaryTable = createTable("Channel Summary", ListSelectionModel.SINGLE_SELECTION, new ColumnData[] {
			new ColumnData("Channel", 60, SwingConstants.LEFT, false),
			new ColumnData("Database", 40, SwingConstants.LEFT, false),
			new ColumnData("Table", 40, SwingConstants.LEFT, false),
			new ColumnData("Summary Columns", 150, SwingConstants.LEFT, false)});

		initButton(editButton, "Edit", editImage, "Choose the summary columns of the interest");
		editButton.addActionListener(new ChannelInterestSummaryEditorPanel_editButton_actionAdapter(this));
		finishToolBar();

		this.setLayout(new BorderLayout());
		this.add(summaryTable, BorderLayout.CENTER);
		syncButtons();
	}
}

/**
 * Forwards a click on the Edit button to the panel's handler.
 */
class ChannelInterestSummaryEditorPanel_editButton_actionAdapter implements java.awt.event.ActionListener
{
	ChannelInterestSummaryEditorPanel adaptee;

	ChannelInterestSummaryEditorPanel_editButton_actionAdapter(ChannelInterestSummaryEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.editButton_actionPerformed(e);
	}
}
