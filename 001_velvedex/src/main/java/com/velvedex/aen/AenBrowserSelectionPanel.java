/*
 * Shows a text field and a "..." button for choosing the browser executable, and exchanges that
 * path with shared configuration data under the key system.application.browser. setSharedData
 * adopts the given table and pushes its value through setBrowserApp, which checks the path and may
 * show a warning. getSharedData writes the field's current text back into that same table. The
 * button, through its adapter, opens a file chooser and sends the chosen path through the same
 * check.
 */
package com.velvedex.aen;

import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel used to select a browser
 */
public class AenBrowserSelectionPanel extends JmShadedPanel implements AenDataProvider, AenRefreshable {

    /**
     * Replaced wholesale by setSharedData; getSharedData updates and returns whichever table is
     * current, so the caller's own table receives the new value.
     */
    TypedHashtable m_data = new TypedHashtable();

    JLabel browserNameLabel = new JLabel();
    JTextField browserName = new JTextField();
    JButton selectBrowser = new JButton();
    AenBSBLayout layout1 = new AenBSBLayout();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    TitledBorder titledBorder1 = new TitledBorder("");

    public void doRefresh()
    {
    }

    public void setSharedData(TypedHashtable sharedData)
    {
        m_data = sharedData;
        
        setBrowserApp(m_data.getString("system.application.browser"));
    }

    /**
     * Copies the field text even when it is blank or names a missing file, since setBrowserApp
     * still shows a non-blank path that failed the existence check.
     */
    public TypedHashtable getSharedData()
    {
        String browserapp = browserName.getText();

        m_data.put("system.application.browser", browserapp);

        return m_data;
    }

    public AenBrowserSelectionPanel()
    {
        try
        {
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        browserNameLabel.setMaximumSize(new Dimension(100, 14));
        browserNameLabel.setPreferredSize(new Dimension(70, 14));
        browserNameLabel.setText("Application:  ");
        selectBrowser.setToolTipText("Launch file selection dialog");
        selectBrowser.setText("...");
        selectBrowser.addActionListener(new AenBrowserSelectionPanel_jButton1_actionAdapter(this));
        setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout2);
        jPanel1.setOpaque(false);
        setBorder(titledBorder1);
        setMinimumSize(new Dimension(122, 50));
        setPreferredSize(new Dimension(130, 50));
        setShaded(true);
        setTaskFill(true);
        titledBorder1.setTitle("Browser Settings:");
        titledBorder1.setTitleFont(new Font("Tahoma", 1, 11));
        titledBorder1.setTitleColor(Color.black);
        browserName.setToolTipText("Browser Application");
        add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(browserNameLabel, BorderLayout.WEST);
        jPanel1.add(browserName, BorderLayout.CENTER);
        jPanel1.add(selectBrowser, BorderLayout.EAST);
    }


    /**
     * Opens the chooser over the application frame without checking the dialog's return value, so
     * the result is the absolute path of the selected file, or null when no file is selected.
     */
    String getBrowserApp()
    {
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle("Select Browser Appliction");

        jfc.showDialog(AenApplicationContext.getFrame(), "Select Browser");

        File browserFile = jfc.getSelectedFile();

        if (browserFile != null)
        {
            return browserFile.getAbsolutePath();
        } else
        {
            return null;
        }
    }

    /**
     * The argument must be non-null because trim is called on it. An existing file is shown in the
     * field. A blank value on Windows changes nothing and shows no warning. A blank value
     * elsewhere gives a "not specified" warning and leaves the field unchanged. A non-blank path
     * that does not exist gives a warning but is still shown in the field.
     */
    void setBrowserApp(String newBrowserApp)
    {
        boolean wasBlank = false;

        if (newBrowserApp.trim().equals(""))
        {
            if (OpSys.isWindows())
            {
                wasBlank = true;
            }
        }

        if (!Lib.fileExists(newBrowserApp))
        {
            if (!wasBlank) // a blank setting is tolerated silently on Windows
            {
                if (newBrowserApp.trim().equals(""))
                {
                    AenApplicationContext.showWarning("Configuration Setting", " Browser not specified\n");
                } else
                {
                    AenApplicationContext.showWarning("Configuration Setting", " Problems locating the specified browser\n");
                    browserName.setText(newBrowserApp);
                }
            }
        } else
            browserName.setText(newBrowserApp);
    }

    /**
     * A chooser that returns null leaves the field exactly as it was.
     */
    void locateBrowser()
    {
        String newBrowserApp = getBrowserApp();

        if (newBrowserApp != null)
            setBrowserApp(newBrowserApp);
    }

    public void jButton1_actionPerformed(ActionEvent e)
    {
        locateBrowser();
    }
}
