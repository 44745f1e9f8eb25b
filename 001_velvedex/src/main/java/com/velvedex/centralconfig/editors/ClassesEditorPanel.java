/*
 * Lists the rows of alerts.classes in a multi-select table and turns each button press into one
 * SQL statement, which goes to the inherited change method. read fills the table, and syncButtons
 * enables Edit for exactly one selected row and Delete for one or more. Each button's clicks reach
 * its handler through a small adapter class that only forwards the event. The add and rename
 * handlers trim the name and pass it through escapeForOS before it goes between quotes in the
 * statement.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmNumberSpinner;
import com.velvedex.swing.JmTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The event classes of an object server (alerts.classes: Tag, the class number events carry, and
 * its Name): add one with its number and name, rename one, delete some.
 */
public class ClassesEditorPanel extends ObjectServerListPanel
{
	/**
	 * Null until jbInit builds it with createTable; read, syncButtons and every handler use it
	 * without a null check.
	 */
	JmTable classesTable = null;

	ImageIcon addImage = IconLib.loadImageIcon("resources/snewclass.png");
	ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
	ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

	JButton addButton = new JButton();
	JButton editButton = new JButton();
	JButton deleteButton = new JButton();

	public ClassesEditorPanel()
	{
		super("Classes", "classes");
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			// A failure in jbInit is only printed, so the panel can be left partly built with
			// classesTable still null.
			ex.printStackTrace();
		}
	}

	public String getTabLabel()
	{
		return "Classes";
	}

	void read() throws SQLException
	{
		ResultSet rs = DBInteractor.querySingleTable(_connection, "alerts.classes", new String[] {"Tag", "Name"}, "", "Tag");
		try
		{
			Vector rows = new Vector();
			while (rs.next())
			{
				// Each row holds three values although the table has two columns: the tag, the
				// name, then the tag again.
				Vector row = new Vector(3);
				row.addElement(new Integer(rs.getInt(1)));
				row.addElement(rs.getString(2));
				row.addElement(new Integer(rs.getInt(1)));
				rows.add(row);
			}
			classesTable.setNewData(rows);
		}
		finally
		{
			// The result set is closed even when reading a row or setNewData throws.
			DBInteractor.closeResultSet(rs);
		}
	}

	public void syncButtons()
	{
		int i = classesTable.getTable().getSelectedRowCount();
		// Renaming works on one class, so Edit needs exactly one selected row; Delete accepts any
		// number above zero.
		editButton.setEnabled(i == 1);
		deleteButton.setEnabled(i > 0);
	}

	/**
	 * Asks for the number and name of a new class.
	 */
	void addButton_actionPerformed(ActionEvent e)
	{
		if (_connection == null)
			return;
		// The first argument is the table's current row count; for example, it is 3 when three
		// classes are listed.
		JmNumberSpinner tag = new JmNumberSpinner(classesTable.getTable().getRowCount(), 0, Integer.MAX_VALUE, 1);
		JTextField name = new JTextField(24);
		JPanel form = new JPanel(new GridLayout(2, 2, 8, 4));
		form.add(new JLabel("Class number:"));
		form.add(tag);
		form.add(new JLabel("Name:"));
		form.add(name);
		// Cancel, closing the dialog or a name of only blanks ends here, and no statement is sent.
		if (JOptionPane.showConfirmDialog(this, form, "New Class", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || name.getText().trim().length() == 0)
			return;
		// The tag goes into the statement as the spinner's int value, unquoted.
		change(new String[] {"insert into alerts.classes (Tag, Name) values (" + tag.getValueAsInt() + ", '"
			+ DBInteractor.escapeForOS(name.getText().trim()) + "')"});
	}

	void editButton_actionPerformed(ActionEvent e)
	{
		int row = classesTable.getTable().getSelectedRow();
		// The value is -1 when no row is selected.
		if (row == -1)
			return;
		Integer tag = (Integer) classesTable.getObjectAtRow(row);
		String name = ShowDialog.getInput(ConfigurationContext.getApplicationFrame(), "Edit Class",
			"Enter the name of class " + tag + ":", (String) classesTable.getTable().getModel().getValueAt(row, 1));
		// A null from getInput or a blank answer leaves the class as it is; otherwise the trimmed
		// name is set on the row whose Tag was read from the table.
		if (name != null && name.trim().length() > 0)
			change(new String[] {"update alerts.classes set Name = '" + DBInteractor.escapeForOS(name.trim())
				+ "' where Tag = " + tag});
	}

	void deleteButton_actionPerformed(ActionEvent e)
	{
		Object[] tags = selectedObjects(classesTable);
		// When nothing is selected, or the user answers no, no statement is sent.
		if (tags.length == 0
			|| !ShowDialog.askYesNo(null, "Confirmation Required", "Are you sure you want to delete the selected classes?"))
			return;
		// Joins the tags with commas, so tags 3, 5 and 8 give "3, 5, 8" and one delete statement
		// removes all three.
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < tags.length; i++)
			list.append(i > 0 ? ", " : "").append(tags[i]);
		change(new String[] {"delete from alerts.classes where Tag in (" + list + ")"});
	}

	private void jbInit() throws Exception
	{
		// Multiple-interval selection lets Delete act on several rows, including rows that are not
		// next to each other.
		classesTable = createTable("Classes", ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, new ColumnData[] {
			new ColumnData("Class", 20, SwingConstants.LEFT, false), new ColumnData("Name", 100, SwingConstants.LEFT, false)});

		initButton(addButton, "New", addImage, "New Class");
		initButton(editButton, "Edit", editImage, "Rename Class");
		initButton(deleteButton, "Delete", delImage, "Delete Classes");
		addButton.addActionListener(new ClassesEditorPanel_addButton_actionAdapter(this));
		editButton.addActionListener(new ClassesEditorPanel_editButton_actionAdapter(this));
		deleteButton.addActionListener(new ClassesEditorPanel_deleteButton_actionAdapter(this));
		finishToolBar();

		this.setLayout(new BorderLayout());
		this.add(classesTable, BorderLayout.CENTER);
		// With nothing selected yet, this leaves both Edit and Delete disabled.
		syncButtons();
	}
}

/**
 * Forwards each click of the New button to addButton_actionPerformed; the two adapters below do
 * the same for Edit and Delete.
 */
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
