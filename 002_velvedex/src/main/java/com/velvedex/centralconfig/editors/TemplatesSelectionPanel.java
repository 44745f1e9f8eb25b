/*
 * Builds a Swing panel that assembles a "select <columns> from <database>.<table>" statement from
 * cached metadata, then either sends it on as an editor event or copies it to the system
 * clipboard. Choosing a database refills the table combo, and choosing a table refills the
 * checkable column list; each step reads from the MetaData given to setDataSource. The populating
 * flag keeps the combo handlers quiet while jbInit wires the components. The OK and To Clipboard
 * buttons both build their text with constructSQL, and the small adapter classes at the end route
 * each component's action events to the panel's handler methods.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.objectserver.MetaData;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmJList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Tab label, icon, shading and editor events come from DefaultEditor; the CellEditorListener and
 * ClipboardOwner callbacks here are all empty.
 */
public class TemplatesSelectionPanel extends DefaultEditor implements CellEditorListener, ClipboardOwner {

    /**
     * SELECT and FROM carry their own spaces, so constructSQL can concatenate them directly with
     * the column list and the qualified table name.
     */
    public final static String SELECT = "select ";
    public final static String FROM = " from ";

    /**
     * Empty; the clipboard copy passes null as owner, so this panel is not notified for that copy.
     */
    public void lostOwnership(Clipboard c, Transferable t) {
    }

    public final static String tabLabel = "Create Selection Statement";

    JmHeaderPanel headerPanel = null;
    JPanel jPanel5 = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel jLabel5 = new JLabel();
    JComboBox databaseComboBox = new JComboBox();
    JComboBox tableComboBox = new JComboBox();
    JmJList columnHeadings = new JmJList();
    TitledBorder titledBorder1;
    /**
     * Source of the cached database, table and column names; while it is null,
     * populateDatabaseCombo does nothing.
     */
    MetaData metaData = null;
    /**
     * Starts true so combo action events fired during construction are ignored; the no-arg
     * constructor clears it once jbInit has finished.
     */
    boolean populating = true;
    FlowLayout flowLayout1 = new FlowLayout();
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel2 = new JPanel();
    TitledBorder titledBorder2;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JButton jButton1 = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public ImageIcon getTabIcon() {
        return
        IconLib.
        loadImageIcon(
            "resources/scprompt.png");
    }

    public String getTabLabel() {
        return tabLabel;
    }

    /**
     * The no-arg constructor runs first, so the components exist and populating is already false
     * before the database combo is filled; any action event raised while filling is therefore
     * handled rather than skipped.
     */
    public TemplatesSelectionPanel(MetaData metaData) {
        this();

        setDataSource(metaData);

        populateDatabaseCombo();
    }

    /**
     * If jbInit throws, the trace is printed and populating stays true, so the combo handlers keep
     * ignoring events.
     */
    public TemplatesSelectionPanel() {
        super();

        try {
            jbInit();

            setTabLabel(tabLabel);

            populating = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the metadata source without refilling any combo; the MetaData constructor calls
     * populateDatabaseCombo itself after this.
     */
    public void setDataSource(MetaData metaData) {
        this.metaData = metaData;

        createInputVerifiers();
    }

    private void createInputVerifiers() {
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        ConfigurationContext.panelDisposeParent(this);
    }

    /**
     * Selecting a database refills only the table combo; the column list is refilled later, when a
     * table is chosen.
     */
    void databaseComboBox_actionPerformed(ActionEvent e) {
        if (populating == true)
            return;
        updateOnDatabaseSelection();
    }

    void tableComboBox_actionPerformed(ActionEvent e) {
        if (populating == true)
            return;
        updateOnTableSelection();
    }

    void updateOnDatabaseSelection() {
        populateTableCombo();
    }

    /**
     * Refills the column list for the current database and table pair, and also prints a trace
     * line to standard output.
     */
    void updateOnTableSelection() {
        System.out.println("updateOnTableSelection called");
        populateColumnOptions();
    }

    /**
     * Does not read obj: OK is enabled from the inherited isEditingExistingObject result, the
     * heading is reset, and true is always returned.
     */
    public boolean configureObject(Object obj) {
        okButton.setEnabled(isEditingExistingObject());
        headerPanel.setHeadingText("Select");
        return true;
    }


    /**
     * Unwraps the node's user object; a null node falls through to configureObject(null).
     */
    public boolean configureObject(JmDraggableNode obj) {
        if (obj != null) {
            return configureObject(obj.getUserObject());
        }

        return configureObject(null);
    }

    /**
     * Does nothing when no MetaData is set or it returns no cached databases; any exception is
     * logged rather than shown to the user.
     */
    private void populateDatabaseCombo() {
        try {
			if (metaData == null) {
				return;
			}

            String[] databasesStringArray 
				= metaData.getCachedDatabases();

            if (databasesStringArray == null) {
                return;
            }

            Lib.
                    updateComboBoxContents(databaseComboBox,
                                           databasesStringArray);
        } catch (Exception e) {
            ConfigurationContext.
                    getLogger().
                    logSystem(200,
                    "TemplatesSelectionPanel",
                    "populateDatabaseCombo: " + e.toString());
        }
    }

    /**
     * Reads the tables for the currently selected database; if none are cached, the old table
     * entries are kept. With no MetaData set, the call on metaData throws and the catch logs it.
     */
    private void populateTableCombo() {
        try {
            String databaseName = (String)databaseComboBox.getSelectedItem();
            String[] tablesStringArray 
				= metaData.getCachedTables(databaseName);

            if (tablesStringArray == null) {
                return;
            }

            Lib.
                    updateComboBoxContents(tableComboBox,
                                           tablesStringArray);
        } catch (Exception e) {
            ConfigurationContext.
                    getLogger().
                    logSystem(200,
                    "TemplatesSelectionPanel",
                    "populateTableCombo: " + e.toString());
        }
    }

    /**
     * Returns before clearing when no columns are cached, so the previous list stays visible;
     * otherwise the list is rebuilt with "*" first and one entry per column after it.
     */
    private void populateColumnOptions() {
        try {
            String databaseName = (String)databaseComboBox.getSelectedItem();
            String tableName = (String)tableComboBox.getSelectedItem();
            String[] columnsStringArray 
					= metaData.getCachedColumns(databaseName,tableName);

            if (columnsStringArray == null) {
                return;
            }

			((DefaultListModel)columnHeadings.getModel()).clear();

			// "*" must sit at row 0, because constructSQL checks that row to choose between the
			// wildcard and a column list.
			columnHeadings.addObject("*","*" );

			for (int i=0; i<columnsStringArray.length; i++) {
				// Passes false as the third argument, unlike the "*" entry, which uses the
				// two-argument form.
				columnHeadings.addObject(columnsStringArray[i],columnsStringArray[i],false);
			}
        } catch (Exception e) {
            ConfigurationContext.
                    getLogger().
                    logSystem(200,
                    "TemplatesSelectionPanel",
                    "populateColumnOptions: " + e.toString());
        }
    }

    /**
     * closeWindow never changes, so after the statement is sent the parent is always disposed; a
     * null statement shows an error and keeps the dialog open.
     */
    void okButton_actionPerformed(ActionEvent e) {
        boolean closeWindow = true;

        String sql = constructSQL();


        if(sql == null) {
            ShowDialog.showError(null,"Incomplete Statement","You need to select at least one columns or * " );
            return;
        }

        // Hands the SQL text to the inherited generateEditorEvent with event code 16.
        generateEditorEvent(
            16,
            sql);

        if (closeWindow == true)
            ConfigurationContext.panelDisposeParent(this);
    }

    public void editingStopped(ChangeEvent e) {
    }

    public void editingCanceled(ChangeEvent e) {
    }

    /**
     * Builds the statement from the checked rows and returns null when nothing is checked.
     * Example: with database db, table t and columns id and name checked, the result is "select
     * id,name from db.t"; with row 0 checked it is "select * from db.t" whatever else is checked.
     */
    private String constructSQL() {
        Object[] selectedHeadings =
        columnHeadings.getCheckedSelection();

        String selectString = "";

        if(selectedHeadings.length == 0)
            return null;

        // The first row is the "*" entry
        if(columnHeadings.isCheckedAtRow(0)) {
            selectString = "*";
        } else {
            // Joins the checked values with commas and no spaces; the first item starts the string
            // so no leading comma appears.
            for (int count = 0; count < selectedHeadings.length; count++) {
                if (count == 0)
                    selectString = selectedHeadings[count] + "";
                else
                    selectString = selectString + "," + selectedHeadings[count];
            }
        }
        
        // The database and table are joined with "." to give a qualified name such as db.t after
        // FROM.
        String sql = SELECT.concat( selectString ).concat( FROM ).concat( 
        			databaseComboBox.getSelectedItem() + "." ).concat( 
        			tableComboBox.getSelectedItem() + "" );

        return sql;
    }

    /**
     * Builds the component tree: the header at the top, a From row and the checkable column list
     * in the middle, and To Clipboard, OK and Cancel along the bottom. It runs while populating is
     * still true, so combo events raised during set-up are ignored.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        databaseComboBox.setBorder(BorderFactory.createEtchedBorder());
        databaseComboBox.setOpaque(false);
        databaseComboBox.addActionListener(new
                                           TemplatesSelectionPanel_databaseComboBox_actionAdapter(this));
        tableComboBox.setBorder(BorderFactory.createEtchedBorder());
        tableComboBox.setOpaque(false);
        tableComboBox.addActionListener(new
                                        TemplatesSelectionPanel_tableComboBox_actionAdapter(this));
        cancelButton.setMaximumSize(new Dimension(67, 25));
        cancelButton.setOpaque(false);
        okButton.setMaximumSize(new Dimension(67, 25));
        okButton.setMinimumSize(new Dimension(67, 25));
        okButton.setOpaque(false);
        okButton.setPreferredSize(new Dimension(67, 25));
        setPreferredSize(new Dimension(400, 590));
        setLayout(borderLayout3);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(452, 54));
        jPanel1.setLayout(gridBagLayout1);
        headerPanel = new JmHeaderPanel("Select Statement",
                                        "Creates a select statement.",
                                        "resources/scprompt.png");
        jPanel5.setLayout(flowLayout1);
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new
                                       TemplatesSelectionPanel_cancelButton_actionAdapter(this));
        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.addActionListener(new
                                   TemplatesSelectionPanel_okButton_actionAdapter(this));
        this.setShaded(true);
        this.setSolidFill(true);
        this.setInstalled(false);
        this.setMaximumSize(new Dimension(400, 590));
        this.setMinimumSize(new Dimension(400, 590));
        this.setOpaque(true);
        jPanel5.setOpaque(false);
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel5.setText(".");
        titledBorder1.setTitleFont(new java.awt.Font("Dialog", 0, 11));
        titledBorder1.setTitle("From");
        jPanel2.setBorder(titledBorder2);
        jPanel2.setOpaque(false);
        jPanel2.setLayout(borderLayout1);
        titledBorder2.setTitleFont(new java.awt.Font("Dialog", 0, 11));
        titledBorder2.setTitle("Select");
        jPanel3.setLayout(borderLayout2);
        jPanel3.setOpaque(false);
        jButton1.setOpaque(false);
        jButton1.setMnemonic('T');
        jButton1.setText("To Clipboard");
        jButton1.addActionListener(new
                                   TemplatesSelectionPanel_jButton1_actionAdapter(this));
        jPanel5.add(jButton1, null);
        jPanel5.add(okButton, null);
        jPanel5.add(cancelButton, null);
        this.add(jPanel3, BorderLayout.CENTER);
        // The grid row reads database, ".", table from left to right, matching the qualified name
        // in the FROM clause; both combos get weight 1.0 and share the spare width.
        jPanel1.add(jLabel5,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 4, 0), 16, 0));
        jPanel1.add(tableComboBox,
                    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 4, 5), 139, 2));
        jPanel1.add(databaseComboBox,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 12, 4, 0), 152, 2));
        jPanel3.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(columnHeadings, null);
        jPanel3.add(jPanel1, BorderLayout.NORTH);
        this.add(headerPanel, BorderLayout.NORTH);
        this.add(jPanel5, BorderLayout.SOUTH);
    }

    /**
     * Shows the panel alone in a frame with no MetaData, so every combo and the column list stay
     * empty.
     */
    public static void main(String[] args) {
        TemplatesSelectionPanel selectionPanel = new TemplatesSelectionPanel();
        JFrame testFrame = new JFrame();
        testFrame.getContentPane().add(selectionPanel, null);

        testFrame.setVisible(true);

    }

	/**
	 * Checks the statement the same way as OK but copies it to the system clipboard instead of
	 * sending an event, and leaves the dialog open.
	 */
	void jButton1_actionPerformed(ActionEvent e) {
       String sql = constructSQL();


        if(sql == null) {
            ShowDialog.showError(null,"Incomplete Statement","You need to select at least one columns or * " );
            return;
        }

	   
       Toolkit.getDefaultToolkit().getSystemClipboard().setContents( new StringSelection( sql ), null );
	}
}

/**
 * Forwards database combo action events to the panel's package-private handler.
 */
class TemplatesSelectionPanel_databaseComboBox_actionAdapter implements java.awt.event.ActionListener {
    TemplatesSelectionPanel adaptee;

    TemplatesSelectionPanel_databaseComboBox_actionAdapter(TemplatesSelectionPanel
            adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.databaseComboBox_actionPerformed(e);
    }
}

/**
 * Forwards table combo selections to tableComboBox_actionPerformed.
 */
class TemplatesSelectionPanel_tableComboBox_actionAdapter implements java.awt.event.ActionListener {
    TemplatesSelectionPanel adaptee;

    TemplatesSelectionPanel_tableComboBox_actionAdapter(TemplatesSelectionPanel
            adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.tableComboBox_actionPerformed(e);
    }
}

/**
 * Forwards Cancel presses, which dispose the parent without building a statement.
 */
class TemplatesSelectionPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener {
    TemplatesSelectionPanel adaptee;

    TemplatesSelectionPanel_cancelButton_actionAdapter(TemplatesSelectionPanel
            adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}

/**
 * Forwards OK presses to the handler that sends the statement and closes the parent.
 */
class TemplatesSelectionPanel_okButton_actionAdapter implements java.awt.event.ActionListener {
    TemplatesSelectionPanel adaptee;

    TemplatesSelectionPanel_okButton_actionAdapter(TemplatesSelectionPanel
            adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}


/**
 * Forwards To Clipboard presses to jButton1_actionPerformed.
 */
class TemplatesSelectionPanel_jButton1_actionAdapter implements java.awt.event.ActionListener {
	TemplatesSelectionPanel adaptee;

	TemplatesSelectionPanel_jButton1_actionAdapter(TemplatesSelectionPanel
			adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
