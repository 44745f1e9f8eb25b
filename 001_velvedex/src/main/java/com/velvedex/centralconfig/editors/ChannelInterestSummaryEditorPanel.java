package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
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
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The summary of each channel interest (iduc_system.channel_interest.SummaryColumns): the columns
 * of the interest's table that its notifications carry, chosen from the table's columns. The tool
 * bar is the editor's uplink tool bar, which uplinkToolBar also puts into a given tool bar until
 * deactivate.
 */
public class ChannelInterestSummaryEditorPanel extends DefaultEditor
{
	JmTable summaryTable = null;

	Connection _connection = null;

	ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");

	JButton editButton = new JButton();
	JToolBar jToolBar1 = new JToolBar("Channel Summary Palette");
	JToolBar uplinkedToolBar = null;

	public ChannelInterestSummaryEditorPanel()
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
		return "Channel Summary";
	}

	public void download()
	{
		if (_connection == null)
		{
			if (!connect())
				return;
		}

		ResultSet rs = null;
		try
		{
			ConfigurationContext.showWorking(true);
			rs = DBInteractor.querySingleTable(_connection, "iduc_system.channel_interest",
				new String[] {"ChannelName", "DatabaseName", "TableName", "SummaryColumns"}, "", "ChannelName");
			Vector rows = new Vector();
			while (rs.next())
			{
				Vector row = new Vector(5);
				row.addElement(rs.getString(1));
				row.addElement(rs.getString(2));
				row.addElement(rs.getString(3));
				row.addElement(rs.getString(4) == null ? "" : rs.getString(4));
				row.addElement(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
				rows.add(row);
			}
			summaryTable.setNewData(rows);
			setReload(false);
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to get the channel interests from the ObjectServer:",
				"ChannelInterestSummaryEditorPanel.download()", ex);
		}
		finally
		{
			DBInteractor.closeResultSet(rs);
			ConfigurationContext.showWorking(false);
			syncButtons();
		}
	}

	public boolean reconnect()
	{
		_connection = null;
		return true;
	}

	private boolean connect()
	{
		try
		{
			if (os == null)
				setOS(ConfigurationContext.getCurrentObjectServerNode());
			_connection = os.getConnection();
			if (_connection == null)
			{
				DBInteractor.showFailedToConnect("ChannelInterestSummaryEditorPanel");
				return false;
			}
			return true;
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to connect to the ObjectServer:", "ChannelInterestSummaryEditorPanel", ex);
		}
		catch (Exception ex)
		{
			ConfigurationContext.getLogger().logSystem("ChannelInterestSummaryEditorPanel.connect", ex);
		}
		return false;
	}

	public void syncButtons()
	{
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
		String[] columns = os.getMetaData().getCachedColumns(interest[1], interest[2]);
		List summary = Arrays.asList(((String) summaryTable.getTable().getModel().getValueAt(row, 3)).split(","));
		JList columnList = new JList(columns);
		columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		for (int i = 0; i < columns.length; i++)
			if (summary.contains(columns[i]))
				columnList.addSelectionInterval(i, i);
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(columnList), "Summary of " + interest[0] + " on "
			+ interest[1] + "." + interest[2], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		Object[] chosen = columnList.getSelectedValues();
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < chosen.length; i++)
			list.append(i > 0 ? "," : "").append(chosen[i]);
		try
		{
			DBInteractor.updateRow(_connection, "iduc_system.channel_interest", new String[] {"SummaryColumns"},
				new String[] {"'" + DBInteractor.escapeForOS(list.toString()) + "'"}, "ChannelName = '"
					+ DBInteractor.escapeForOS(interest[0]) + "' and DatabaseName = '" + DBInteractor.escapeForOS(interest[1])
					+ "' and TableName = '" + DBInteractor.escapeForOS(interest[2]) + "'");
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to save the channel summary in the ObjectServer:",
				"ChannelInterestSummaryEditorPanel.editButton_actionPerformed", ex);
			return;
		}
		download();
		sendUpdatedMessage();
	}

	/**
	 * Puts the panel's tool bar into the given one, until deactivate.
	 */
	public void uplinkToolBar(JToolBar toolBar)
	{
		uplinkedToolBar = toolBar;
		toolBar.add(jToolBar1);
		toolBar.revalidate();
		toolBar.repaint();
	}

	public void deactivate()
	{
		if (uplinkedToolBar == null)
			return;
		uplinkedToolBar.remove(jToolBar1);
		uplinkedToolBar.revalidate();
		uplinkedToolBar.repaint();
		uplinkedToolBar = null;
	}

	private void jbInit() throws Exception
	{
		Vector headers = new Vector();
		headers.addElement(new ColumnData("Channel", 60, SwingConstants.LEFT, false));
		headers.addElement(new ColumnData("Database", 40, SwingConstants.LEFT, false));
		headers.addElement(new ColumnData("Table", 40, SwingConstants.LEFT, false));
		headers.addElement(new ColumnData("Summary Columns", 150, SwingConstants.LEFT, false));
		summaryTable = new JmTable("Channel Summary", headers, new Vector());
		summaryTable.setTabLabel("Channel Summary");
		summaryTable.setOpaque(false);
		summaryTable.getTable().setRowSelectionAllowed(true);
		summaryTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		summaryTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				syncButtons();
			}
		});

		editButton.setText("Edit");
		editButton.setIcon(editImage);
		editButton.setToolTipText("Choose the summary columns of the interest");
		editButton.setFocusPainted(false);
		editButton.setOpaque(false);
		editButton.addActionListener(new ChannelInterestSummaryEditorPanel_editButton_actionAdapter(this));
		jToolBar1.add(editButton, null);
		jToolBar1.setOpaque(false);
		jToolBar1.setFloatable(false);
		setUplinkToolBar(jToolBar1);

		this.setLayout(new BorderLayout());
		this.add(summaryTable, BorderLayout.CENTER);
		syncButtons();
	}
}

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
