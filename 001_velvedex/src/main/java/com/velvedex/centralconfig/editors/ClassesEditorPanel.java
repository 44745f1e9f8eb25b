package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmNumberSpinner;
import com.velvedex.swing.JmTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The event classes of an object server (alerts.classes: Tag, the class number events carry, and
 * its Name): add one with its number and name, rename one, delete some. The tool bar is the
 * editor's uplink tool bar, which uplinkToolBar also puts into a given tool bar until deactivate.
 */
public class ClassesEditorPanel extends DefaultEditor
{
	JmTable classesTable = null;

	Connection _connection = null;

	ImageIcon addImage = IconLib.loadImageIcon("resources/snewclass.png");
	ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
	ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

	JButton addButton = new JButton();
	JButton editButton = new JButton();
	JButton deleteButton = new JButton();
	JToolBar jToolBar1 = new JToolBar("Classes Palette");
	JToolBar uplinkedToolBar = null;

	public ClassesEditorPanel()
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
		return "Classes";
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
			rs = DBInteractor.querySingleTable(_connection, "alerts.classes", new String[] {"Tag", "Name"}, "", "Tag");
			Vector rows = new Vector();
			while (rs.next())
			{
				Vector row = new Vector(3);
				row.addElement(new Integer(rs.getInt(1)));
				row.addElement(rs.getString(2));
				row.addElement(new Integer(rs.getInt(1)));
				rows.add(row);
			}
			classesTable.setNewData(rows);
			setReload(false);
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to get the classes from the ObjectServer:", "ClassesEditorPanel.download()",
				ex);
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
			OS server = (os != null) ? os : ConfigurationContext.getCurrentObjectServerNode();
			_connection = server.getConnection();
			if (_connection == null)
			{
				DBInteractor.showFailedToConnect("ClassesEditorPanel");
				return false;
			}
			return true;
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to connect to the ObjectServer:", "ClassesEditorPanel", ex);
		}
		catch (Exception ex)
		{
			ConfigurationContext.getLogger().logSystem("ClassesEditorPanel.connect", ex);
		}
		return false;
	}

	public void syncButtons()
	{
		int i = classesTable.getTable().getSelectedRowCount();
		editButton.setEnabled(i == 1);
		deleteButton.setEnabled(i > 0);
	}

	/**
	 * Runs the statement and reads the classes again.
	 */
	private void change(String sql)
	{
		try
		{
			DBInteractor.executeUpdate(_connection, sql);
		}
		catch (SQLException ex)
		{
			DBInteractor.showSQLError("Failed to change the classes in the ObjectServer:", "ClassesEditorPanel.change", ex);
			return;
		}
		download();
		sendUpdatedMessage();
	}

	/**
	 * Asks for the number and name of a new class.
	 */
	void addButton_actionPerformed(ActionEvent e)
	{
		if (_connection == null)
			return;
		JmNumberSpinner tag = new JmNumberSpinner(classesTable.getTable().getRowCount(), 0, Integer.MAX_VALUE, 1);
		JTextField name = new JTextField(24);
		JPanel form = new JPanel(new GridLayout(2, 2, 8, 4));
		form.add(new JLabel("Class number:"));
		form.add(tag);
		form.add(new JLabel("Name:"));
		form.add(name);
		if (JOptionPane.showConfirmDialog(this, form, "New Class", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || name.getText().trim().length() == 0)
			return;
		change("insert into alerts.classes (Tag, Name) values (" + tag.getValueAsInt() + ", '"
			+ DBInteractor.escapeForOS(name.getText().trim()) + "')");
	}

	void editButton_actionPerformed(ActionEvent e)
	{
		int row = classesTable.getTable().getSelectedRow();
		if (row == -1)
			return;
		Integer tag = (Integer) classesTable.getObjectAtRow(row);
		String name = ShowDialog.getInput(ConfigurationContext.getApplicationFrame(), "Edit Class",
			"Enter the name of class " + tag + ":", (String) classesTable.getTable().getModel().getValueAt(row, 1));
		if (name != null && name.trim().length() > 0)
			change("update alerts.classes set Name = '" + DBInteractor.escapeForOS(name.trim()) + "' where Tag = " + tag);
	}

	void deleteButton_actionPerformed(ActionEvent e)
	{
		int[] rows = classesTable.getTable().getSelectedRows();
		if (rows.length == 0
			|| !ShowDialog.askYesNo(null, "Confirmation Required", "Are you sure you want to delete the selected classes?"))
			return;
		StringBuffer tags = new StringBuffer();
		for (int i = 0; i < rows.length; i++)
			tags.append(i > 0 ? ", " : "").append(classesTable.getObjectAtRow(rows[i]));
		change("delete from alerts.classes where Tag in (" + tags + ")");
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
		Vector headers = new Vector();
		headers.addElement(new ColumnData("Class", 20, SwingConstants.LEFT, false));
		headers.addElement(new ColumnData("Name", 100, SwingConstants.LEFT, false));
		classesTable = new JmTable("Classes", headers, new Vector());
		classesTable.setTabLabel("Classes");
		classesTable.setOpaque(false);
		classesTable.getTable().setRowSelectionAllowed(true);
		classesTable.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		classesTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				syncButtons();
			}
		});

		initButton(addButton, "New", addImage, "New Class");
		initButton(editButton, "Edit", editImage, "Rename Class");
		initButton(deleteButton, "Delete", delImage, "Delete Classes");
		addButton.addActionListener(new ClassesEditorPanel_addButton_actionAdapter(this));
		editButton.addActionListener(new ClassesEditorPanel_editButton_actionAdapter(this));
		deleteButton.addActionListener(new ClassesEditorPanel_deleteButton_actionAdapter(this));
		jToolBar1.setOpaque(false);
		jToolBar1.setFloatable(false);
		setUplinkToolBar(jToolBar1);

		this.setLayout(new BorderLayout());
		this.add(classesTable, BorderLayout.CENTER);
		syncButtons();
	}
}

class ClassesEditorPanel_addButton_actionAdapter implements java.awt.event.ActionListener
{
	ClassesEditorPanel adaptee;

	ClassesEditorPanel_addButton_actionAdapter(ClassesEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.addButton_actionPerformed(e);
	}
}

class ClassesEditorPanel_editButton_actionAdapter implements java.awt.event.ActionListener
{
	ClassesEditorPanel adaptee;

	ClassesEditorPanel_editButton_actionAdapter(ClassesEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.editButton_actionPerformed(e);
	}
}

class ClassesEditorPanel_deleteButton_actionAdapter implements java.awt.event.ActionListener
{
	ClassesEditorPanel adaptee;

	ClassesEditorPanel_deleteButton_actionAdapter(ClassesEditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.deleteButton_actionPerformed(e);
	}
}
