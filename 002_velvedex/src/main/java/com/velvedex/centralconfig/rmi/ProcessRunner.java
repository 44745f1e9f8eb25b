/*
 * Swing panel that runs an external command and shows its standard output and standard error in
 * two text areas. The command line is remoteCommand plus the text typed in the argument field. A
 * run thread starts it with Runtime.exec, then link starts two Stream2Screen threads that copy
 * each output line into the areas through the event queue. The run thread then blocks in waitFor.
 * The CTR flag makes the Run button alternate between starting a run and stopping then restarting
 * it. CTS, set by setRemoteCommand or setCTS, must be true for any run to start.
 */
package com.velvedex.centralconfig.rmi;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ProcessRunner extends JmShadedPanel {
    private static final long serialVersionUID = -2539282417939582666L;

    /**
     * Set by link to the process's output streams; the getters return them.
     */
    InputStream iOutStream = null;

    InputStream iErrStream = null;

    String fileType = "";

    /**
     * Reader threads, replaced on each link; the old ones are only flagged to stop.
     */
    Stream2Screen stdErr = null;

    Stream2Screen stdOut = null;

    /**
     * The running process. clickedStop sets it to null, which lets the waiting run thread see that
     * its process was stopped.
     */
    Process proc = null;

    /**
     * When true, the next button press starts a run; when false, the press stops the current
     * process and then starts a new one.
     */
    boolean CTR = true;// can the process be run/runs/stop

    boolean TTD = false;// time to die ?

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel jPanel1 = new JPanel();

    JSplitPane jSplitPane1 = new JSplitPane();

    /**
     * The initial text is cleared to "" in jbInit, so the field starts empty.
     */
    JTextField tfCommand = new JTextField("java -help", 65);

    /**
     * Each ProcessRunner has its own status label.
     */
    JLabel lStatus = new JLabel();

    JScrollPane jScrollPane1 = new JScrollPane();

    JScrollPane jScrollPane2 = new JScrollPane();

    JTextArea taStdOut = new JTextArea();

    JTextArea taStdErr = new JTextArea();

    BorderLayout borderLayout3 = new BorderLayout();

    JLabel exeName = new JLabel();

    JLabel jLabel1 = new JLabel();

    /**
     * Command prefix placed before the typed arguments; null when setRemoteCommand got null or an
     * empty string.
     */
    String remoteCommand;

    /**
     * Run gate checked first in clickedRun; false makes a run only show "cannot initiate".
     */
    boolean CTS;

    TitledBorder titledBorder1;

    TitledBorder titledBorder2;

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JmHeaderPanel headerpanel = new JmHeaderPanel("Runner ",
            "This panel permits the invocation of executables",
            "resources/stproc.png");

    JButton jButton1 = new JButton();

    public JTextArea getPanel() {
        return taStdOut;
    }

    /**
     * A failure in jbInit is printed, and the panel is left as far as it was built.
     */
    public ProcessRunner() {
        super();

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setting the command here also sets CTS, true for a non-empty command.
     */
    public ProcessRunner(String command) {
        this();
        setRemoteCommand(command);
    }

    public void setpOutStream(InputStream pOutStream) {
        this.iOutStream = pOutStream;
    }

    public void setpErrStream(InputStream pErrStream) {
        this.iErrStream = pErrStream;
    }

    public InputStream getpOutStream() {
        return iOutStream;
    }

    public InputStream getpErrStream() {
        return iErrStream;
    }

    /**
     * Old readers stop only after their next line arrives or their stream ends, because TTS is
     * checked after each readLine. The new pair starts at once on the new streams.
     */
    public void link(InputStream pErrStream, InputStream pOutStream) {
        if (stdOut != null) {
            stdOut.setTimeToStop();
        }

        if (stdErr != null) {
            stdErr.setTimeToStop();
        }

        setpErrStream(pErrStream);

        setpOutStream(pOutStream);

        stdErr = new Stream2Screen(pErrStream, taStdErr);

        stdOut = new Stream2Screen(pOutStream, taStdOut);

        stdErr.start();

        stdOut.start();
    }

    /**
     * Called from the button's background thread, or from a background thread when Enter is
     * pressed. waitFor holds that thread until the process exits.
     */
    private void clickedRun() {
        if (CTS == false) {
            lStatus.setText("cannot initiate");

            return;
        }

        try {
            // With remoteCommand "java" and arguments "-version", cmd is "java -version".
            // Runtime.exec(String) splits it on whitespace, so quoted arguments with spaces are
            // not kept together.
            String cmd = getRemoteCommand() + " " + tfCommand.getText();

            lStatus.setText("Command invoked");

            taStdErr.setText("");

            taStdOut.setText("");

            java.lang.Runtime rt = java.lang.Runtime.getRuntime();

            try {
                proc = rt.exec(cmd);
            } catch (java.io.IOException ex) {
                ConfigurationContext.getLogger().logSystem(
                        200,
                        "ProcessRunner.clickedRun", cmd,
                        " could not be invoked. Please check that "
                                + getRemoteCommand()
                                + " exists and is on the search path.");

                return;
            }

            if (proc == null) {
                return;
            }

            // Readers start before waitFor so both pipes are drained while the process runs; a
            // process writing more than the pipe buffer would otherwise block.
            link(proc.getErrorStream(), proc.getInputStream());

            // Captured so the exit check can tell whether clickedStop has since replaced proc with
            // null.
            Process started = proc;

            int exitVal = 0;

            try {
                exitVal = started.waitFor();

                // The button is reset only on a nonzero exit of a process that was not stopped.
                // After exit 0, CTR stays false, so the next press goes through the
                // stop-and-restart branch.
                if (exitVal != 0 && proc == started) {
                    CTR = true;
                }

            } catch (InterruptedException e) {
                System.err.println(e);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Destroying the process ends its streams, so the reader threads reach end of input. Clearing
     * proc makes the waiting run thread skip its CTR reset.
     */
    private void clickedStop() {
        if (proc != null) {
            TTD = true;

            proc.destroy();

            proc = null;
        }

        lStatus.setText("Process stopped");
    }

    /**
     * Builds a north header and argument row, an output split in the centre, and the status label
     * at the page end.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("StdOut");
        titledBorder2 = new TitledBorder("StdError");

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jPanel1.setLayout(gridBagLayout1);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setLastDividerLocation(200);
        jSplitPane1.setLeftComponent(null);
        jSplitPane1.setRightComponent(null);
        jSplitPane1.setTopComponent(null);
        tfCommand.setPreferredSize(new Dimension(200, 24));
        tfCommand.setText("");

        tfCommand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfCommand_actionPerformed(e);
            }
        });

        tfCommand.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                tfCommand_keyPressed(e);
            }
        });

        taStdOut.setBackground(Color.black);
        taStdOut.setForeground(Color.green);
        taStdOut.setBorder(titledBorder1);
        taStdOut.setText("Ready");
        taStdErr.setBackground(Color.lightGray);
        taStdErr.setBorder(titledBorder2);
        taStdErr.setEditable(false);
        taStdErr.setText("Ok");
        setLayout(borderLayout3);
        exeName.setFont(new java.awt.Font("Dialog", 1, 12));
        exeName.setHorizontalAlignment(SwingConstants.CENTER);
        exeName.setText("-");
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("arguments:");
        setMaximumSize(new Dimension(1200, 1200));
        setPreferredSize(new Dimension(598, 350));

        JmShadedPanel nPanel = new JmShadedPanel();
        nPanel.setLayout(new BorderLayout());

        headerpanel.setDefaultImage("resources/stproc.png");
        jButton1.setText("Run");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jButton1_actionPerformed(ae);
            }
        });
        lStatus.setText(" ");
        nPanel.add(jPanel1, BorderLayout.SOUTH);
        this.add(nPanel, java.awt.BorderLayout.NORTH);
        add(lStatus, BorderLayout.PAGE_END);
        // With the preferred width of 200 set above, ipadx -198 leaves a base width of about 2
        // pixels. The 1.0 weight with horizontal fill then gives the field the spare row width.
        jPanel1.add(tfCommand,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), -198, 0));
        jPanel1.add(exeName,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 2, 0, 0), 145, 1));

        this.add(jSplitPane1, BorderLayout.CENTER);

        headerpanel.setDetailedText("Process:");
        headerpanel.setDefaultImage("resources/stproc.png");
        headerpanel.setDetailedText("file: ");
        headerpanel.setHeadingText("Executable Runner ");

        // In a vertical split LEFT is the top pane and RIGHT the bottom, so stdout sits above
        // stderr.
        jSplitPane1.add(jScrollPane1, JSplitPane.LEFT);

        jScrollPane1.getViewport().add(taStdOut, null);

        jSplitPane1.add(jScrollPane2, JSplitPane.RIGHT);

        jScrollPane2.getViewport().add(taStdErr, null);

        jPanel1.add(jLabel1,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 12, 1));

        jPanel1.add(jButton1,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                        0, 0));

        nPanel.add(headerpanel, java.awt.BorderLayout.NORTH);

        jSplitPane1.setDividerLocation(200);
    }

    void runButton_actionPerformed(ActionEvent e) {
        clickedRun();
    }

    void stopButton_actionPerformed(ActionEvent e) {
        clickedStop();
    }

    /**
     * Enter runs on its own background thread and skips the CTR toggle that the button uses.
     */
    void tfCommand_keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            new Thread() {
                public void run() {
                    clickedRun();
                }
            }.start();
        }
    }

    public void setProcessArguments(String args) {
        tfCommand.setText(args);
    }

    /**
     * A null or empty command clears remoteCommand, shows ">" and blocks runs. A non-empty one
     * also replaces the header detail text set in jbInit.
     */
    public void setRemoteCommand(String remoteCommand) {
        if ((remoteCommand != null) && (remoteCommand.length() > 0)) {
            this.remoteCommand = remoteCommand;

            exeName.setText(remoteCommand);

            headerpanel.setDetailedText("remote process: " + remoteCommand);

            CTS = true;
        } else {
            this.remoteCommand = null;

            exeName.setText(">");

            CTS = false;
        }
    }

    public String getRemoteCommand() {
        return remoteCommand;
    }

    public void setCTS(boolean can) {
        CTS = can;
    }

    public boolean isCTS() {
        return CTS;
    }

    /**
     * Replaces the stderr area's whole text; it does not append.
     */
    public void setMessage(String m) {
        taStdErr.setText(m);
    }

    void tfCommand_actionPerformed(ActionEvent e) {
    }

    void runjButton_actionPerformed(ActionEvent e) {
    }

    /**
     * With CTR true, a thread clears CTR and runs the command, blocking until exit. Otherwise a
     * thread stops the process, resets CTR, CTS and TTD, then re-enters this method with CTR true,
     * so a press during a run starts the command again.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        if (this.CTR == true) {
            new Thread() {
                public void run() {
                    CTR = false;

                    clickedRun();
                }
            }.start();
        } else {
            new Thread() {
                public void run() {
                    clickedStop();

                    CTR = true;

                    CTS = true;

                    TTD = false;

                    // The event argument is not read, so null is accepted.
                    jButton1_actionPerformed(null);
                }
            }.start();
        }
    }

    /**
     * Appends one piece of text on the event dispatch thread; queued through invokeLater, appends
     * keep their posting order.
     */
    class logRunnable implements Runnable {
        String text = null;

        JTextArea area;

        logRunnable(JTextArea messages, String txt) {
            area = messages;

            text = txt;
        }

        public void run() {
            area.append(text);
        }
    }// end class logRunnable

    /**
     * Copies one stream into one text area line by line until end of input or until setTimeToStop
     * is seen after a read.
     */
    class Stream2Screen extends Thread {
        InputStream _in;

        JTextArea _ta;

        boolean TTS = false;

        /**
         * Only queues the append, so the reading thread never touches the text area directly.
         */
        public synchronized void log(String n) {
            SwingUtilities.invokeLater(new logRunnable(_ta, n));
        }

        public Stream2Screen(InputStream logInput, JTextArea TextArea) {
            this._in = logInput;

            this._ta = TextArea;
        }

        public void setTimeToStop() {
            this.TTS = true;
        }

        public void run() {
            String tmp;

            final java.io.BufferedReader br = new java.io.BufferedReader(
                    new java.io.InputStreamReader(_in));

            try {
                // readLine strips the line ending, so "\n" is added back; a blocked read keeps the
                // thread here until the next line or end of stream.
                while (((tmp = br.readLine()) != null) && !TTS) {
                    log(tmp + "\n");
                }// while

                _in.close();

                // Runs on this reader thread, not the event thread; with two readers the label
                // shows whichever finishes last.
                lStatus.setText("Stream closed");
            } catch (java.io.IOException iox) {
                // A read failure, such as the stream closing under destroy, ends the reader with
                // this status text.
                lStatus.setText("Reset Ping");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }// end class Stream2Screen
}// end class
