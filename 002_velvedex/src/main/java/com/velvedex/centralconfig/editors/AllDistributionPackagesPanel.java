/*
 * Shows every distribution package from the current remote central repository in a table with name
 * and status, and keeps the table current in two ways. A java.util.Timer calls updateTable every
 * refreshPeriod milliseconds while the on flag is set. The popup menu offers an immediate refresh
 * and a toggle for that flag. Editor events change single rows in place, matched by package ID;
 * event ids not handled here fall back to a full reload. updateTable holds lock, so a full reload
 * from the timer thread and one from the UI never run at the same time.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.common.repository.BasicDistributionPackage;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.util.TimedAction;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

public class AllDistributionPackagesPanel extends DefaultEditor implements Printable, TimedAction {

    JmTable jTable1 = new JmTable();
    BorderLayout borderLayout1 = new BorderLayout();
    JMenuItem mi2 = null;
    /**
     * Guards updateTable, which runs both on the timer's thread and on UI actions, so two full
     * reloads never interleave.
     */
    Object lock = new Object();
    /**
     * Auto refresh flag; the timer keeps ticking when it is false and each tick then does nothing.
     */
    boolean on = false;
    static JFrame jf = new JFrame();
    JLabel jLabel1 = new JLabel();
    JmHeaderPanel mainTitleLabel;

    /**
     * @return int
     * @param g
     *                java.awt.Graphics
     * @param pf
     *                PageFormat
     * @param page
     *                int
     * @exception PrinterException
     */

    @Override
	public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        // Printing is handed entirely to the table component.
        return jTable1.print(g, pf, page);

    }

    @Override
	public String getTabLabel() {
        return "All Distribution Packages";
    }

    Timer timer;
    /**
     * Milliseconds between timer ticks (30000 = 30 s); only installTimer reads it, so changing it
     * later does not alter a timer already scheduled.
     */
    public int refreshPeriod = 30000;
    /**
     * Delay in milliseconds before the first tick; with 0 the first tick runs as soon as the timer
     * thread gets to it.
     */
    public int updateDelay = 0;

    public AllDistributionPackagesPanel() {

        try {
            // jbInit replaces jTable1 with a new JmTable, so the popup items below must be added
            // after it or they would land on the discarded table.
            jbInit();

            jTable1.getPopupMenu().addSeparator();

            JMenuItem mi = new JMenuItem("Refresh Now");
            jTable1.getPopupMenu().add(mi);
            mi.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    updateTable();
                }
            });

            // The text always names the action a click would take; it starts with "Off" because
            // the constructor turns auto refresh on.
            this.mi2 = new JMenuItem("Switch AutoRefresh Off");
            jTable1.getPopupMenu().add(mi2);
            ActionListener mia = new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    // toggle auto refresh and update the menu text
                    if (isOn()) {
                        setOff();
                        mi2.setText("Switch AutoRefresh On");
                    } else {
                        setOn();
                        mi2.setText("Switch AutoRefresh Off");
                    }

                }
            };
            mi2.addActionListener(mia);

            // Loads the first rows directly; the timer installed next repeats this every
            // refreshPeriod while auto refresh is on.
            updateTable();
            this.installTimer();
            this.setOn();

        } catch (Exception e) {

            // Any failure during construction is only printed, leaving a partly built panel on
            // screen.
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds all rows with one getAllPackagesRMI call, one row per package from createDataRow,
     * then setNewData replaces the table's data in one step; with 3 packages the label reads
     * "Repository: <ident> package count 3". A null repository returns before the table is
     * touched, so the previous rows stay; other exceptions are only printed.
     */
    public void updateTable() {
        synchronized (lock) {
            RemoteCentralRepository rcn = null;
            try {

                try {
                    rcn = ConfigurationContext.getCurrentRemoteCentralRepository();
                } catch (Exception e) {
                    jLabel1.setText("Repository: not contactable");
                }

                if (rcn == null) {
                    jLabel1.setText("Repository: no packages");
                    return;
                }

                BasicDistributionPackage packs[] = rcn.getAllPackagesRMI();

                jLabel1.setText("Repository: " + rcn.getIdent() + " package count " + packs.length);

                Vector dataRows = new Vector(packs.length);
                for (int index = 0; index < packs.length; index++) {
                    dataRows.addElement(createDataRow(packs[index]));
                }
                jTable1.getTable().invalidate();
                jTable1.setNewData(dataRows);
                jTable1.getTable().revalidate();

            } catch (Exception ep) {

                ep.printStackTrace();

            }

        }
    }

    public static void main(String[] args) {

        AllDistributionPackagesPanel ttestEditor = new AllDistributionPackagesPanel();
        // everything else is handled internally
        jf.getContentPane().add(ttestEditor);
        jf.pack();
        jf.setVisible(true);
    }

    @Override
	public void setOn() {
        on = true;
    }

    @Override
	public void setOff() {
        on = false;
    }

    @Override
	public boolean isOn() {
        return on;
    }

    @Override
	public void installTimer() {
        timer = new java.util.Timer();
        // Fixed-rate scheduling: each tick checks isOn when it runs, so toggling the flag pauses
        // and resumes refresh without cancelling or rescheduling the timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
			public void run() {
                if (isOn())
                    AllDistributionPackagesPanel.this.doScheduledTask();
            }
        }, updateDelay, refreshPeriod);

    }

    @Override
	public void doScheduledTask() {
        this.updateTable();
    }

    /**
     * Returns a new row data vector for inserting into the model.
     */
    private Vector createDataRow(BasicDistributionPackage bdp) {
        try {
            // Initial capacity 2 grows by 1 for the third element, the package itself, which
            // findRow later reads back; trimToSize then leaves a capacity of 3.
            Vector row = new Vector(2, 1);
            row.addElement(bdp.getName());
            // Concatenating with an empty string turns the status into its text form for the
            // Status column.
            row.addElement(bdp.getStatus() + "");
            row.addElement(bdp);
            row.trimToSize();
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the null row is passed straight on to the table by addRow or updateRow.
            return null;
        }
    }

    @Override
	public void editorEventFired(JmEditorEvent event) {
        // Every early return still runs the finally block, so showWorking(false) is also called
        // for ignored events that never called showWorking(true).
        try {
            // Events whose arg is not a package are ignored.
            if (!(event.arg instanceof BasicDistributionPackage))
                return;

            ConfigurationContext.showWorking(true);

            BasicDistributionPackage tip = (BasicDistributionPackage) event.arg;

            if (tip == null) {
                ConfigurationContext.getLogger().logSystem(300, "AllDistributionPackagesPanel",
                        "editorEventFired: editor event fired with null DistributionPackage item");
                return;
            }

            int type = event.id;

            // Id 4 deletes the row, 1 and 64 add one, 2 replaces one, 8 is ignored, and any other
            // id triggers a full updateTable; only the three row edits go on to re-sort and
            // sendUpdatedMessage.
            switch (type) {

                case 4:
                    deleteRow(tip);
                    break;

                case 1:
                    addRow(tip);
                    break;
                case 8:
                    return;
                case 64:
                    addRow(tip);
                    break;

                case 2:
                    updateRow(tip);
                    break;

                default:
                    updateTable();
                    return;
            }

            // Re-sorts because addRow appends at the end and updateRow may change a sorted value.
            jTable1.sort();
            sendUpdatedMessage();

        } catch (Exception e) {
            ConfigurationContext.getLogger().logSystem(300, "AllTransactionPanel", "editorEventFired: " + e.toString());
            return;
        } finally {
            ConfigurationContext.showWorking(false);

        }
    }

    /**
     * Removes the row of ep. When the table does not show ep nothing happens.
     */
    private void deleteRow(BasicDistributionPackage ep) {
        int row = findRow(ep);
        if (row > -1)
            jTable1.removeRow(row);
    }

    private void updateRow(BasicDistributionPackage ep) {

        // Like deleteRow, this targets the row of ep.
        int row = findRow(ep);

        // A package with no shown row is not added; the update is simply dropped.
        if (row > -1)
            jTable1.updateRow(row, createDataRow(ep));
    }

    /**
     * The row whose package has ep's ID, or -1; rows carry their package after their columns.
     */
    private int findRow(BasicDistributionPackage ep) {
        // Linear scan over the displayed rows; if two rows share an ID the first one wins.
        for (int i = 0; i < jTable1.getTable().getRowCount(); i++) {
            if (((BasicDistributionPackage) jTable1.getObjectAtRow(i)).getID() == ep.getID())
                return i;
        }
        return -1;
    }

    /**
     * Appends without looking for a row with the same ID, so an add event for a package already
     * shown gives it a second row.
     */
    private void addRow(BasicDistributionPackage ep) {
        jTable1.addRow(createDataRow(ep));
    }

    private void jbInit() throws Exception {

        this.mainTitleLabel = new com.velvedex.swing.JmHeaderPanel("Packages Report",
                "Below is a table of all the current configuration packages known to the system", "resources/sdownload.png");

        this.setLayout(borderLayout1);

        Vector tableColumnData = new Vector();

        Vector tableData = new Vector();

        // Only Name and Status are declared as columns.
        tableColumnData.addElement(new ColumnData("Name", 100, 0, false));
        tableColumnData.addElement(new ColumnData("Status", 100, 0, false));
        tableColumnData.trimToSize();

        tableData.trimToSize();

        // The table starts with empty data; rows arrive from updateTable.
        jTable1 = new com.velvedex.swing.JmTable("Packages", tableColumnData, tableData);

        jTable1.setOpaque(false);
        jTable1.setImageName("resources/package.gif");

        jLabel1.setText("OK");

        mainTitleLabel.setLeftColor(Color.white);
        mainTitleLabel.setRightColor(Color.white);
        mainTitleLabel.setOpaque(true);

        this.add(jTable1, BorderLayout.CENTER);
        this.add(jLabel1, BorderLayout.SOUTH);
        this.add(mainTitleLabel, BorderLayout.NORTH);

    }

}
