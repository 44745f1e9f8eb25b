/*
 * Swing window that looks up a remote central repository over RMI from the command-line URL, shows
 * its status message in the window title and refreshes it every two seconds. The Shutdown button
 * starts a one-shot Swing timer whose delay comes from the minutes spinner; when the timer fires
 * it sends the message text to shutDownRMI and refreshes the title. Abort stops that timer locally
 * and asks the repository to abort its shutdown. Every handler reads centralRepository, so
 * setRepository must run first, as main does before showState.
 */
package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.Naming;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class RepositoryMonitorFrame extends JFrame {
    /**
     * Stays null until setRepository runs; main sets it before the first showState call.
     */
    RemoteCentralRepository centralRepository = null;

    JmShadedPanel jPanel1 = new JmShadedPanel();

    JmHeaderPanel mainTitleLabel;

    BorderLayout borderLayout1 = new BorderLayout();

    JmShadedPanel jPanel2 = new JmShadedPanel();

    JButton jButton1 = new JButton();

    JSpinner delay = new JSpinner();

    /**
     * The pending shutdown, if any, kept here so that a second Shutdown click or Abort can stop
     * it.
     */
    Timer shutDownTimer = null;

    JLabel jLabel1 = new JLabel();

    JTextField shutDownMessage = new JTextField();

    JLabel jLabel2 = new JLabel();

    /**
     * Holds the user names from getUsersRMI, rebuilt in full on each refresh.
     */
    DefaultListModel model = new DefaultListModel();

    JTextField jTextField1 = new JTextField();

    JPasswordField jPasswordField1 = new JPasswordField();

    JLabel jLabel3 = new JLabel();

    JLabel jLabel4 = new JLabel();

    JButton jButton4 = new JButton();

    DefaultListModel logModel = new DefaultListModel();

    DefaultListModel auditModel = new DefaultListModel();

    private int maxLogList = 10;

    private int maxAuditList = 10;

    /**
     * These match the strings decodeErrorCode returns for levels 500 down to 100.
     */
    public static final String DEBUG = " DEBUG ";

    public static final String INFO = "INFO ";

    public static final String WARN = "* WARNING * ";

    public static final String ERROR = "** ERROR ** ";

    public static final String FATAL = "*** FATAL *** ";

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Converts a numeric error code to an error description Used when
     * displaying logs
     * 
     * @param errorCode
     *            the numeric log level
     * @return the display text for the level
     */
    String decodeErrorCode(int errorCode) {
        // Lower numbers are more severe: 100 is fatal and 500 is debug. Any other code, e.g. 250
        // or 0, falls through to "INFO ".
        switch (errorCode) {
            case 500:
                return " DEBUG ";

            case 400:
                return "INFO ";

            case 300:
                return "* WARNING * ";

            case 200:
                return "** ERROR ** ";

            case 100:
                return "*** FATAL *** ";
        }
        return "INFO ";
    }

    /**
     * Sets the repository attribute of the RepositoryMonitorFrame object
     * 
     * @param centralRepository
     *            The new repository value
     */
    public void setRepository(RemoteCentralRepository centralRepository) {
        this.centralRepository = centralRepository;
    }

    /** Construct the frame */
    public RepositoryMonitorFrame() {
        try {
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());

            setTitle("Repository Monitor");
            // Closing the window ends the JVM, which also stops the polling timer.
            setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry Point.
     * 
     * @param args
     *            command line arguments: the repository's URL as the client gives it,
     *            repository://host:port/CentralRepository.
     */
    public static void main(String[] args) {
        RepositoryMonitorFrame frame = new RepositoryMonitorFrame();

        try {
            // The argument is passed through Lib.allBut with "repository:" before Naming.lookup.
            // With no argument, args[0] throws ArrayIndexOutOfBoundsException, which is caught
            // here, so the message reads "(no URL given)" and the process exits with status 1. A
            // failed lookup, or a bound object of another type, exits the same way.
            frame.setRepository((RemoteCentralRepository) Naming.lookup(Lib.allBut(args[0], "repository:")));
        } catch (Exception e) {
            System.err.println("Cannot reach the repository " + (args.length > 0 ? args[0] : "(no URL given)") + ": " + e.getMessage());
            System.exit(1);
        }
        // Called once directly so the title shows the state before the first two-second tick.
        frame.showState();
        // A Swing timer runs the lambda on the event thread every 2000 ms, so a slow remote call
        // holds up repainting until it returns.
        new Timer(2000, e -> frame.showState()).start();

        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Shows the repository's state in the title.
     */
    void showState() {
        String state;
        try {
            // A RemoteException, e.g. after the repository has shut down, shows as "not reachable"
            // instead of stopping the polling.
            state = centralRepository.getStatusMessage();
        } catch (RemoteException e) {
            state = "not reachable";
        }
        setTitle("Repository Monitor: " + state);
    }

    /**
     * Build the GUI.
     * 
     * @exception Exception
     *                thrown if subcomponent does not initialize correctly.
     */
    private void jbInit() throws Exception {
        jButton1.setEnabled(true);
        jButton1.setOpaque(false);
        jButton1.setFocusPainted(true);
        jButton1.setMargin(new Insets(1, 1, 1, 1));
        mainTitleLabel = new JmHeaderPanel(
                "CentralRepository Monitor",
                "The CentralRepository workings", "resources/sconfig1.png");
        jPanel1.setFillDirection(128);
        jPanel1.setRequestFocusEnabled(true);
        jPanel1.setLayout(borderLayout1);
        mainTitleLabel.setLeftColor(Color.white);
        mainTitleLabel.setRightColor(Color.white);
        mainTitleLabel.setOpaque(true);
        jPanel2.setLayout(gridBagLayout1);
        jButton1.setText("Shutdown");
        jButton1.addActionListener(new RepositoryMonitorFrame_jButton1_actionAdapter(
                this));
        jLabel1.setText("minutes delay.");
        jLabel2.setFont(new Font("Dialog", 1, 11));
        jLabel2.setVerifyInputWhenFocusTarget(true);
        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText("Message:");
        jLabel2.setVerticalAlignment(SwingConstants.CENTER);
        shutDownMessage.setText("");
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setOpaque(false);
        jLabel3.setVerticalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Username:");
        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setFont(new Font("Dialog", 1, 11));
        jLabel3.setVerifyInputWhenFocusTarget(true);
        jLabel4.setVerticalAlignment(SwingConstants.CENTER);
        jLabel4.setText("Password:");
        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setFont(new Font("Dialog", 1, 11));
        jLabel4.setVerifyInputWhenFocusTarget(true);
        jPasswordField1.setSelectionStart(0);
        jPasswordField1.setText("");
        jPasswordField1.setEchoChar('*');
        jButton4.setOpaque(false);
        jButton4.setText("Abort");
        jButton4
                .addActionListener(new RepositoryMonitorFrame_jButton4_actionAdapter(
                        this));
        this.getContentPane().add(jPanel1, "Center");
        jPanel1.add(mainTitleLabel, "North");
        jPanel1.add(jPanel2, "Center");
        // Grid rows: 0 holds the username, 1 the password, 2 the Shutdown button, delay spinner
        // and "minutes delay." label, 3 the message, and 4 the Abort button.
        jPanel2.add(shutDownMessage, new GridBagConstraints(1, 3, 2, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 6, 0, 16),
                283, 0));
        jPanel2.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 6, 0, 0), 87,
                0));
        jPanel2.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 13, 0, 6), 21, 0));
        jPanel2.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 13, 0, 6), 12, 0));
        jPanel2.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 12, 0, 7), 16, 0));
        jPanel2.add(jPasswordField1, new GridBagConstraints(1, 1, 2, 1,
                1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 6, 0, 196),
                105, 0));
        jPanel2.add(jButton4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 6, 63, 0), 12, 0));
        jPanel2.add(jButton1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 6, 0, 0), 26, 2));
        jPanel2.add(delay, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 6, 0, 36), 20,
                0));
        jPanel2.add(jLabel1, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 37), 104, 0));
        // The spinner starts at 1 minute, so a Shutdown click with no change waits 60000 ms.
        delay.setValue(new Integer(1));
        jPasswordField1.setEchoChar('*');
    }

    /**
     * Shuts the repository down once the delay, in minutes, has passed; Abort stops the wait.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        // Stopping the old timer first means repeated clicks restart the wait instead of queueing
        // several shutdowns.
        if (shutDownTimer != null)
            shutDownTimer.stop();
        // The delay in minutes is multiplied by 60000 ms, e.g. 5 minutes gives 300000 ms; the cast
        // expects the spinner to hold an Integer, as set in jbInit.
        shutDownTimer = new Timer(((Integer) delay.getValue()).intValue() * 60000, ev -> {
            try {
                // The text from the message field is prefixed with "CentralRepository: " before it
                // is sent.
                centralRepository.shutDownRMI("CentralRepository: " + shutDownMessage.getText());
            } catch (RemoteException ex) {
                // the repository exits while answering
            }
            showState();
        });
        // Makes the timer fire once; a repeating timer would call shutDownRMI again after every
        // delay period.
        shutDownTimer.setRepeats(false);
        shutDownTimer.start();
    }

    /**
     * Refreshes the user list model from the repository.
     */
    public void handleUserActivity() {
        try {
            String[] users = centralRepository.getUsersRMI();

            // clear and then setSize fill the model with empty slots, which the loop overwrites in
            // order; any failure, including a null array, leaves the model empty rather than half
            // filled.
            model.clear();
            model.setSize(users.length);

            for (int i = 0; i < users.length; i++)
                model.setElementAt(users[i], i);
        } catch (Exception e) {
            model.clear();
        }
    }

    /**
     * Does the same refresh as handleUserActivity, as a button handler.
     */
    void jButton3_actionPerformed(ActionEvent e) {
        try {
            String[] users = centralRepository.getUsersRMI();

            model.clear();
            model.setSize(users.length);

            for (int i = 0; i < users.length; i++)
                model.setElementAt(users[i], i);
        } catch (Exception ex) {
            model.clear();
        }
    }

    void jButton4_actionPerformed(ActionEvent e) {
        // The local timer is stopped before the remote call, so the shutdown pending in this
        // window does not fire even when the repository is unreachable.
        if (shutDownTimer != null)
            shutDownTimer.stop();
        try {
            // abortShutDown(true) is sent whether or not this window had a timer running.
            centralRepository.abortShutDown(true);
        } catch (RemoteException ex) {
            // shown as not reachable
        }
        showState();
    }

    /**
     * Gets the maxLogList attribute of the RepositoryMonitorFrame object
     * 
     * @return The maxLogList value
     */
    public int getMaxLogList() {
        // Defaults to 10; this class only reads and writes it through these accessors, as it does
        // maxAuditList.
        return maxLogList;
    }

    /**
     * Sets the maxLogList attribute of the RepositoryMonitorFrame object
     * 
     * @param maxLogList
     *            The new maxLogList value
     */
    public void setMaxLogList(int maxLogList) {
        this.maxLogList = maxLogList;
    }

    /**
     * Gets the maxAuditList attribute of the RepositoryMonitorFrame object
     * 
     * @return The maxAuditList value
     */
    public int getMaxAuditList() {
        return maxAuditList;
    }

    /**
     * Sets the maxAuditList attribute of the RepositoryMonitorFrame object
     * 
     * @param maxAuditList
     *            The new maxAuditList value
     */
    public void setMaxAuditList(int maxAuditList) {
        this.maxAuditList = maxAuditList;
    }
}
