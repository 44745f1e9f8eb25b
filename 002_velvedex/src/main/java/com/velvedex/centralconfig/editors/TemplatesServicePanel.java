/*
 * Builds a Swing panel that composes a statement of the form "svc update '<name>' <status>" from a
 * service, picked or typed in an editable combo, and a Good, Marginal or Bad status. When given an
 * OS node, configureObject lazily creates a ServicesData from the current object server connection
 * and fills both combos, muting their handlers with the populating flag. reconnect drops the
 * ServicesData, so the next configureObject builds a fresh one. OK and To Clipboard both build
 * their text with constructSQL: OK sends the statement as an editor event and closes the parent,
 * and To Clipboard copies it. Adapter classes at the end forward component actions to the panel.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.objectserver.ObjectServerConnect;
import com.velvedex.objectserver.ServicesData;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmHeaderPanel;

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
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Tab label, icon, shading and editor events come from DefaultEditor; the CellEditorListener and
 * ClipboardOwner callbacks here are empty.
 */
public class TemplatesServicePanel extends DefaultEditor implements CellEditorListener, ClipboardOwner {

    /**
     * Each label's array position is also the numeric status written into the statement, and
     * constructSQL relies on the combo holding these exact String objects.
     */
    private static final String[] SERVICE_STATUSES = {
        "Good","Marginal","Bad"
	};


	private static final int STATUS_GOOD = 0;
 	private static final int STATUS_MARGINAL = 1;
	private static final int STATUS_BAD = 2;


    public void lostOwnership(Clipboard c, Transferable t) {
    }

    public final static String tabLabel = "Create Service Update Statement";

    JmHeaderPanel headerPanel = null;
    JPanel jPanel5 = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel jLabel5 = new JLabel();
    JComboBox serviceComboBox = new JComboBox();
    JComboBox statusComboBox = new JComboBox();

    TitledBorder titledBorder1;

    /**
     * Created once by createOSData and reused until reconnect sets it back to null.
     */
    ServicesData servicesData = null;

    /**
     * The constructors never clear this flag; it becomes false only when configureObject finishes
     * filling the combos for an OS.
     */
    boolean populating = true;

    FlowLayout flowLayout1 = new FlowLayout();

    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder2;
    
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JButton jButton1 = new JButton();
    JLabel jLabel6 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public ImageIcon getTabIcon() {
        return
        IconLib.
        loadImageIcon(
            "resources/sccoloptions.png");
    }

    /**
     * Builds the components only; the combos stay empty until configureObject receives an OS.
     */
    public TemplatesServicePanel() {
        super();

        try {
            jbInit();

            setTabLabel(tabLabel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the combos right away from the given node through configureObject.
     */
    public TemplatesServicePanel(OS osnode) {
        this();

        configureObject(osnode);
    }

    public String getTabLabel() {
        return tabLabel;
    }

    /**
     * Acts only on an OS; anything else, including null, just resets the heading, and true is
     * always returned. An exception thrown after populating is set is logged and leaves the flag
     * true.
     */
    public boolean configureObject(Object obj) {
        try {
            if (obj instanceof OS) {
                setOS((OS)obj);
                populating = true;

				// If createOSData fails, servicesData stays null; populateServicesCombo then
				// catches and logs its own exception, and the service combo is left as it was.
				if(servicesData == null) {
					createOSData();
				}

			    populateServicesCombo();
				populateStatusCombo();
	            populating = false;
			}
        } catch(Exception e) {
            ConfigurationContext.
                        getLogger().
                        logSystem(200,
                        "TemplatesServicePanel",
                        "configureObject: " + e.toString());
        }

        headerPanel.setHeadingText("Service Update");
        return true;
    }


    /**
     * Unwraps the node's user object; a null node falls through to configureObject(null), which
     * only resets the heading.
     */
    public boolean configureObject(JmDraggableNode obj) {
        if (obj != null) {
            return configureObject(obj.getUserObject());
        }

        return configureObject(null);
    }

    /**
     * Takes the JDBC connection from the current object server node. A null connection shows a
     * connection failure and returns false, an SQLException is reported in a dialog, and other
     * exceptions are logged; true is returned only once servicesData is built.
     */
    private boolean createOSData() {
        try {
            BasicOS basicOS =
            ConfigurationContext.getCurrentObjectServerNode();
            ObjectServerConnect connectMap =
            basicOS.getObjectServerConnect();
            Connection c = basicOS.getConnection();

            if (c == null) {
                DBInteractor.showFailedToConnect("TemplatesServicePanel");
                return false;
            }

            servicesData = new ServicesData(connectMap, c);

            return true;
        } catch (SQLException e) {
            DBInteractor.
                    showSQLError(
                    "Failed to get service information from the ObjectServer:",
                    "TemplatesServicePanel",
                    e);
        } catch (Exception e) {
            ConfigurationContext.
                    getLogger().
                    logSystem(200,
                    "TemplatesServicePanel",
                    "createOSData: " + e.toString());
        }

        return false;
    }

    /**
     * Only drops the cached ServicesData; the combos keep their entries until configureObject runs
     * again. Always returns true.
     */
    public boolean reconnect() {
        this.servicesData = null;

        return true;
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        ConfigurationContext.panelDisposeParent(this);
    }

    /**
     * Returns early while populating and does nothing otherwise; the combos are read only when OK
     * or To Clipboard is pressed.
     */
    void serviceComboBox_actionPerformed(ActionEvent e) {
        if (populating == true)
            return;
    }

    void statusComboBox_actionPerformed(ActionEvent e) {
        if (populating == true)
            return;
    }

    /**
     * Service names are sorted with Lib.sortTextArray before they are loaded, so the combo lists
     * them in that order.
     */
    private void populateServicesCombo() {
        try {
            String[] servicesStringArray = servicesData.getServiceNames();

            servicesStringArray = Lib.sortTextArray(servicesStringArray);
            Lib.updateComboBoxContents(serviceComboBox,servicesStringArray);
        } catch (Exception e) {
            ConfigurationContext.
                    getLogger().
                    logSystem(200,
                    "TemplatesServicePanel",
                    "populateServicesCombo: " + e.toString());
        }
    }

  /**
   * Reloads the three labels and resets the selection to Good, so each configureObject call starts
   * from status 0.
   */
  private void populateStatusCombo( ) {
	try {
        Lib.updateComboBoxContents(statusComboBox,SERVICE_STATUSES );
		statusComboBox.setSelectedIndex(STATUS_GOOD);
	} catch (Exception e) {
	    ConfigurationContext.
                    getLogger().
                    logSystem(200,
                    "TemplatesServicePanel",
                    "populateStatusCombo: " + e.toString());
		}
	}

    /**
     * closeWindow never changes, so a built statement is always sent and the parent disposed; a
     * null statement shows an error and keeps the dialog open.
     */
    void okButton_actionPerformed(ActionEvent e) {
        boolean closeWindow = true;

        String sql = constructSQL();

        if(sql == null) {
            ShowDialog.showError(null,"Incomplete Statement","You need to specify a service." );
            return;
        }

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
     * Returns null when no status is selected, no service is chosen, or the service text is blank
     * after trimming. Example: a typed " mail " with Marginal selected gives "svc update 'mail'
     * 1".
     */
    private String constructSQL() {
		if (statusComboBox.getSelectedIndex() == -1 ) {
			return null;
			}

		Object selectedService = serviceComboBox.getSelectedItem();
		if(selectedService == null)
			return null;

		// The service combo is editable, so the selected item may be typed text; because of the
		// trim, whitespace alone counts as no service.
		String serviceName = selectedService.toString().trim();
		if(serviceName.length() == 0)
			return null;

		// The status comes from a reference comparison against the array entries; a selected item
		// that is not one of those instances matches none of them, and null is returned.
		Integer status = null;

		// The combo holds the SERVICE_STATUSES instances themselves
		if(statusComboBox.getSelectedItem() == SERVICE_STATUSES[STATUS_GOOD] )
			status = new Integer(STATUS_GOOD);
		else
		if(statusComboBox.getSelectedItem() == SERVICE_STATUSES[STATUS_MARGINAL] )
			status = new Integer(STATUS_MARGINAL);
		else
		if(statusComboBox.getSelectedItem() == SERVICE_STATUSES[STATUS_BAD] )
			status = new Integer(STATUS_BAD);
		else
			return null;

        // The service name goes inside single quotes, followed by the status as its integer text.
        String sql = "svc update '".concat( serviceName ).concat( "' " ).concat(
            status.toString() );

        return sql;
    }

    /**
     * Builds a two-row grid, with the service label and editable combo on top and the status label
     * and combo below, plus To Clipboard, OK and Cancel along the bottom. Making the service combo
     * editable here is what lets constructSQL receive typed names.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");

        serviceComboBox.setBorder(BorderFactory.createEtchedBorder());
        serviceComboBox.setOpaque(false);
        serviceComboBox.addActionListener(new
                                   TemplatesServicePanel_serviceComboBox_actionAdapter(this));
        serviceComboBox.setEditable(true);

        statusComboBox.setBorder(BorderFactory.createEtchedBorder());
        statusComboBox.setOpaque(false);
        statusComboBox.addActionListener(new
                                   TemplatesServicePanel_statusComboBox_actionAdapter(this));

        cancelButton.setMaximumSize(new Dimension(70, 23));
        cancelButton.setMinimumSize(new Dimension(70, 23));
        cancelButton.setOpaque(false);
        cancelButton.setPreferredSize(new Dimension(70, 23));
        cancelButton.setMargin(new Insets(2, 0, 2, 0));
        okButton.setMaximumSize(new Dimension(70, 23));
        okButton.setMinimumSize(new Dimension(70, 23));
        okButton.setOpaque(false);
        okButton.setPreferredSize(new Dimension(70, 23));
        this.setPreferredSize(new Dimension(380, 150));
        this.setLayout(borderLayout3);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(452, 54));
        jPanel1.setLayout(gridBagLayout1);
        headerPanel = new JmHeaderPanel("Service Update",
                                        "Creates a service update statement.",
                                        "resources/sccoloptions.png");
        jPanel5.setLayout(flowLayout1);
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new
                                       TemplatesServicePanel_cancelButton_actionAdapter(this));
        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.addActionListener(new
                                   TemplatesServicePanel_okButton_actionAdapter(this));
        this.setShaded(true);
        this.setSolidFill(true);
        this.setInstalled(false);
        this.setMaximumSize(new Dimension(380, 150));
        this.setMinimumSize(new Dimension(380, 150));
        this.setOpaque(true);
        jPanel5.setOpaque(false);
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setHorizontalAlignment(SwingConstants.LEADING);
        jLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel5.setText("Staus:");
        titledBorder1.setTitleFont(new java.awt.Font("Dialog", 0, 11));
        titledBorder2.setTitleFont(new java.awt.Font("Dialog", 0, 11));
        titledBorder2.setTitle("Select");
        jPanel3.setLayout(borderLayout1);
        jPanel3.setOpaque(false);
        jButton1.setOpaque(false);
        jButton1.setMnemonic('T');
        jButton1.setText("To Clipboard");
        jButton1.addActionListener(new
                                   TemplatesServicePanel_jButton1_actionAdapter(this));
		jLabel6.setText("Service:");
		jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel6.setHorizontalAlignment(SwingConstants.LEADING);
		jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jPanel5.add(jButton1, null);
        jPanel5.add(okButton, null);
        jPanel5.add(cancelButton, null);
        this.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jPanel1, BorderLayout.CENTER);
	    // Column 1 has weight 1.0, so both combos take the spare width while the labels in column
	    // 0 keep their size.
	    jPanel1.add(statusComboBox,     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 12, 12), 0, 0));

        jPanel1.add(jLabel5,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 12, 0));

		jPanel1.add(jLabel6,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 12, 0));
		
        jPanel1.add(serviceComboBox,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 12), 0, 0));

        this.add(headerPanel, BorderLayout.NORTH);
        this.add(jPanel5, BorderLayout.SOUTH);
    }

    /**
     * Shows the panel with no OS configured, so both combos are empty.
     */
    public static void main(String[] args) {
        TemplatesServicePanel servicePanel = new TemplatesServicePanel();
        JFrame testFrame = new JFrame();
        testFrame.getContentPane().add(servicePanel, null);

        testFrame.setVisible(true);

    }

	/**
	 * Checks the statement the same way as OK but copies it to the system clipboard with a null
	 * owner and leaves the dialog open.
	 */
	void jButton1_actionPerformed(ActionEvent e) {
       String sql = constructSQL();

        if(sql == null) {
            ShowDialog.showError(null,"Incomplete Statement","You need to specify a service." );
            return;
        }

	   
       Toolkit.getDefaultToolkit().getSystemClipboard().setContents( new StringSelection( sql ), null );
	}
}


/**
 * Forwards service combo actions, which the panel ignores apart from the populating check.
 */
class TemplatesServicePanel_serviceComboBox_actionAdapter implements java.awt.event.ActionListener {
    TemplatesServicePanel adaptee;

    TemplatesServicePanel_serviceComboBox_actionAdapter(TemplatesServicePanel
            adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.serviceComboBox_actionPerformed(e);
    }
}

/**
 * Forwards status combo actions to statusComboBox_actionPerformed.
 */
class TemplatesServicePanel_statusComboBox_actionAdapter implements java.awt.event.ActionListener {
    TemplatesServicePanel adaptee;

    TemplatesServicePanel_statusComboBox_actionAdapter(TemplatesServicePanel
            adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.statusComboBox_actionPerformed(e);
    }
}

/**
 * Forwards Cancel presses, which dispose the parent without building a statement.
 */
class TemplatesServicePanel_cancelButton_actionAdapter implements java.awt.event.ActionListener {
    TemplatesServicePanel adaptee;

    TemplatesServicePanel_cancelButton_actionAdapter(TemplatesServicePanel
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
class TemplatesServicePanel_okButton_actionAdapter implements java.awt.event.ActionListener {
    TemplatesServicePanel adaptee;

    TemplatesServicePanel_okButton_actionAdapter(TemplatesServicePanel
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
class TemplatesServicePanel_jButton1_actionAdapter implements java.awt.event.ActionListener {
	TemplatesServicePanel adaptee;

	TemplatesServicePanel_jButton1_actionAdapter(TemplatesServicePanel
			adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
