/*
 * Chooses a database and table from an OS's cached MetaData in two combos, lists the table's
 * offered columns each with an empty value, and turns the filled values into SQL with
 * constructSQL. configureObject fills the database combo; picking a database refills the table
 * combo and empties the grid; picking a table refills the grid, keeping the columns Vector
 * row-aligned with the model. setDatabase and setTable go through the same combo handlers, so
 * calling them in that order after configureObject fills the tables and then the grid. The
 * populating flag and the empty selection fillCombo leaves keep a refill from cascading into the
 * next level.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.objectserver.ColumnMetaItem;
import com.velvedex.objectserver.MetaData;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog panel that builds an insert ("insert into db.t (c, ...) values (v, ...)") or an update
 * ("update db.t set c = v, ..." followed by the where clause it was given) from the values typed
 * against a table's columns. Columns left blank are left out; system columns are never offered,
 * and an update does not offer the primary key columns. OK raises the statement as editor event
 * 16 and closes the parent; To Clipboard (also on the value table's right-click menu) copies it.
 */
public class TemplatesInsertPanel extends DefaultEditor {

    public static final int INSERT = 0;
    public static final int UPDATE = 1;

    /** Type codes of the columns whose values are quoted: char and varchar. */
    private static final int CHAR_TYPE = 2;
    private static final int VARCHAR_TYPE = 10;

    /**
     * Only UPDATE is tested for, so any other value behaves as INSERT.
     */
    int type;
    MetaData metaData = null;
    /**
     * Appended unchanged right after the last assignment, so it carries its own leading space, as
     * in the setWhereClause example; inserts ignore it.
     */
    String whereClause = "";
    String heading;
    /**
     * When false, right-clicks on the value table show no menu; the To Clipboard button is
     * governed separately.
     */
    boolean popupActive = true;
    /** Set while the combos are refilled, so their handlers do not refill the next level. */
    boolean populating = false;
    /**
     * The ColumnMetaItem for each row of valuesModel, in the same order; constructSQL reads model
     * row i against element i here, so the two are always cleared and filled together.
     */
    Vector columns = new Vector();

    JmHeaderPanel headerPanel = null;
    JComboBox databaseComboBox = new JComboBox();
    JComboBox tableComboBox = new JComboBox();
    /**
     * Only the Value column is editable; the column names come from the chosen table.
     */
    DefaultTableModel valuesModel = new DefaultTableModel(new Object[] {"Column", "Value"}, 0) {
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }
    };
    JTable valuesTable = new JTable(valuesModel);
    JPopupMenu valuesPopup = new JPopupMenu();
    JButton clipboardButton = new JButton("To Clipboard");
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    /**
     * @param type INSERT or UPDATE
     */
    public TemplatesInsertPanel(int type) {
        this.type = type;
        // The starting heading; setTitleEnds can later wrap it with a prefix and suffix.
        heading = (type == UPDATE) ? "Update" : "Insert";

        try {
            // Layout errors are logged rather than thrown, so construction always returns a panel.
            jbInit();
        } catch (Exception e) {
            ConfigurationContext.getLogger().logSystem("TemplatesInsertPanel.TemplatesInsertPanel", e);
        }
    }

    public ImageIcon getTabIcon() {
        return IconLib.loadImageIcon("resources/scprompt.png");
    }

    public String getTabLabel() {
        return heading;
    }

    /**
     * The heading reads start + "Insert" or "Update" + end, for example "Update Selected Rows".
     */
    public void setTitleEnds(String start, String end) {
        heading = start + ((type == UPDATE) ? "Update" : "Insert") + end;
        // The header panel is rebuilt in place, and getTabLabel now returns the new heading too.
        headerPanel.setHeadingText(heading);
    }

    /**
     * The clause an update ends with, such as " where RowID in (1,2)".
     */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public void setPopupActive(boolean active) {
        popupActive = active;
    }

    public void setCopyToClipboardButtonVisible(boolean visible) {
        clipboardButton.setVisible(visible);
    }

    public void setDatabaseEnabled(boolean enabled) {
        databaseComboBox.setEnabled(enabled);
    }

    public void setTableEnabled(boolean enabled) {
        tableComboBox.setEnabled(enabled);
    }

    public void setDatabase(String database) {
        databaseComboBox.setSelectedItem(database);
    }

    public void setTable(String table) {
        tableComboBox.setSelectedItem(table);
    }

    /**
     * An OS gives the databases and tables to choose from.
     */
    public boolean configureObject(Object obj) {
        super.configureObject(obj);

        if (obj instanceof OS) {
            // Without meta data the database combo is not filled, so nothing further can be
            // chosen.
            metaData = ((OS) obj).getMetaData();
            if (metaData != null)
                fillCombo(databaseComboBox, metaData.getCachedDatabases());
        }
        return true;
    }

    /**
     * A null item array leaves the combo untouched. The flag silences the handlers while
     * Lib.updateComboBoxContents swaps the items; the selection is then cleared, and the action
     * event that fires is ignored because the selected item is null, so the next level waits for
     * the user's pick.
     */
    private void fillCombo(JComboBox combo, String[] items) {
        if (items == null)
            return;
        populating = true;
        Lib.updateComboBoxContents(combo, items);
        populating = false;
        combo.setSelectedItem(null);
    }

    void databaseComboBox_actionPerformed(ActionEvent e) {
        if (populating || databaseComboBox.getSelectedItem() == null)
            return;
        // A new database makes the previous table and its columns meaningless, so the grid and
        // column list are emptied until a table is picked.
        fillCombo(tableComboBox, metaData.getCachedTables((String) databaseComboBox.getSelectedItem()));
        valuesModel.setRowCount(0);
        columns.clear();
    }

    /**
     * Lists the table's columns that can take a value.
     */
    void tableComboBox_actionPerformed(ActionEvent e) {
        if (populating || tableComboBox.getSelectedItem() == null)
            return;

        // Both the grid and the column list are emptied before refilling so they stay aligned row
        // for row.
        valuesModel.setRowCount(0);
        columns.clear();
        Vector all = metaData.getCachedColumnMetaByOrdinal((String) databaseComboBox.getSelectedItem(),
                                                           (String) tableComboBox.getSelectedItem());
        if (all == null)
            return;

        for (int i = 0; i < all.size(); i++) {
            ColumnMetaItem column = (ColumnMetaItem) all.get(i);
            // A skipped column gets neither a row nor an entry in columns, keeping the two
            // aligned.
            if (column.getIsSystem() || (type == UPDATE && column.getIsPrimaryKey()))
                continue;
            columns.add(column);
            valuesModel.addRow(new Object[] {column.getName(), ""});
        }
    }

    /**
     * The statement, or null when no value was entered.
     */
    String constructSQL() {
        // Commits a cell still being edited so its text is read; without this the last value typed
        // would be left out.
        if (valuesTable.isEditing())
            valuesTable.getCellEditor().stopCellEditing();

        Vector names = new Vector();
        Vector values = new Vector();
        for (int row = 0; row < columns.size(); row++) {
            // The model row index is also the index into columns, which holds one item per row.
            String value = (String) valuesModel.getValueAt(row, 1);
            // An empty cell drops the column from the statement; a value of only spaces is not
            // empty and is used as typed.
            if (value == null || value.length() == 0)
                continue;
            ColumnMetaItem column = (ColumnMetaItem) columns.get(row);
            names.add(column.getName());
            // Char and varchar values pass through DBInteractor.escapeForOS and are single-quoted;
            // any other value goes in as typed, so 42 in a numeric column is written 42 while abc
            // in a char column becomes 'abc'.
            if (column.getDataType() == CHAR_TYPE || column.getDataType() == VARCHAR_TYPE)
                values.add("'" + DBInteractor.escapeForOS(value) + "'");
            else
                values.add(value);
        }
        if (names.isEmpty())
            return null;

        // The table is named database.table from the two combos' current selections.
        String table = databaseComboBox.getSelectedItem() + "." + tableComboBox.getSelectedItem();
        if (type == UPDATE) {
            // For example, values a=1 and b='x' with the where clause " where RowID in (1,2)" give
            // "update db.t set a = 1, b = 'x' where RowID in (1,2)".
            StringBuffer sql = new StringBuffer("update ").append(table).append(" set ");
            for (int i = 0; i < names.size(); i++)
                sql.append(i > 0 ? ", " : "").append(names.get(i)).append(" = ").append(values.get(i));
            return sql.append(whereClause).toString();
        }
        // Names and values were added in the same order, so each value lines up with its column in
        // the two lists DBInteractor.buildList produces.
        return "insert into " + table + " (" + DBInteractor.buildList((String[]) names.toArray(new String[0]))
            + ") values (" + DBInteractor.buildList((String[]) values.toArray(new String[0])) + ")";
    }

    /**
     * Shared by OK and To Clipboard so both report an empty statement the same way.
     */
    private String constructSQLOrComplain() {
        String sql = constructSQL();
        if (sql == null)
            ShowDialog.showError(null, "Incomplete Statement", "You need to enter a value for at least one column.");
        return sql;
    }

    void okButton_actionPerformed(ActionEvent e) {
        String sql = constructSQLOrComplain();
        if (sql == null)
            return;

        // The statement goes out with the event before the parent is disposed.
        generateEditorEvent(16, sql);
        ConfigurationContext.panelDisposeParent(this);
    }

    void clipboardButton_actionPerformed(ActionEvent e) {
        String sql = constructSQLOrComplain();
        if (sql != null)
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sql), null);
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        // Cancel raises no event; the parent is simply closed.
        ConfigurationContext.panelDisposeParent(this);
    }

    private void jbInit() throws Exception {
        // Built here rather than at the field because the heading and text depend on the type,
        // which the constructor sets before calling jbInit.
        headerPanel = new JmHeaderPanel(heading, "Creates " + (type == UPDATE ? "an update" : "an insert")
                                        + " statement.", "resources/scprompt.png");
        setTabLabel(heading);

        databaseComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                databaseComboBox_actionPerformed(e);
            }
        });
        tableComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableComboBox_actionPerformed(e);
            }
        });
        JPanel fromPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fromPanel.setOpaque(false);
        fromPanel.add(databaseComboBox);
        fromPanel.add(new JLabel("."));
        fromPanel.add(tableComboBox);

        JMenuItem copyItem = new JMenuItem("To Clipboard");
        // One listener serves both the menu item and the button, so both run the same copy path.
        ActionListener copy = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clipboardButton_actionPerformed(e);
            }
        };
        copyItem.addActionListener(copy);
        valuesPopup.add(copyItem);
        // Both press and release are checked because platforms differ on which of the two
        // isPopupTrigger is true for.
        valuesTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        JScrollPane valuesScroll = new JScrollPane(valuesTable);
        // Fixes the starting size of the value grid; without it the scroll pane would follow the
        // table's own preferred size.
        valuesScroll.setPreferredSize(new Dimension(380, 260));

        clipboardButton.addActionListener(copy);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(clipboardButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);
        contentPanel.add(fromPanel, BorderLayout.NORTH);
        contentPanel.add(valuesScroll, BorderLayout.CENTER);

        setShaded(true);
        setSolidFill(true);
        setLayout(new BorderLayout());
        add(headerPanel, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    void showPopup(MouseEvent e) {
        // Shows the menu at the mouse position only when popups are enabled and the event is the
        // platform's popup gesture.
        if (popupActive && e.isPopupTrigger())
            valuesPopup.show(valuesTable, e.getX(), e.getY());
    }
}
