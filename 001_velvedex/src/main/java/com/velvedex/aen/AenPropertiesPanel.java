/*
 * Builds a tabbed properties panel with a heading strip, a central tab pane and OK/Cancel buttons,
 * and can wrap it in a modal-style AenDialog bound to F1 for help and Escape to cancel. Tabs added
 * by callers that implement AenDataProvider share one TypedHashtable: setSharedData pushes the
 * table down, and scrapeAndSave pulls it back before saving the application properties. OK saves
 * filters and properties and closes the dialog only when the property check passes. Cancel, Escape
 * and the window close button mark the dialog as cancelled and dispose it.
 */
package com.velvedex.aen;

import com.velvedex.centralconfig.actions.DoAENHelp;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class AenPropertiesPanel extends JmShadedPanel implements AenDataProvider, AenRefreshable {
    /**
     * The dialog is static, so every instance's getDialog returns the dialog created by the most
     * recent four-argument constructor, or null if none has been built.
     */
    static AenDialog dialog = null;

    public static final String CHANNELS_TAB = "Channels";

    public static final String APPLICATIONS_TAB = "Application";

    public static final String MESSAGES_TAB = "Messages";

    public static final String INFO_TAB = "Information";

    public static final String ABOUT_TAB = "About";

    static final String AEN_PROPERTIES_HELP_FILE_NAME = "properties.html";
    JTabbedPane jTabbedPane1 = new JTabbedPane();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel jPanel3 = new JPanel();

    JPanel jPanel4 = new JPanel();

    JButton cancelButton = new JButton();

    BorderLayout borderLayout2 = new BorderLayout();

    FlowLayout flowLayout1 = new FlowLayout();

    JPanel jPanel5 = new JPanel();

    BorderLayout borderLayout3 = new BorderLayout();

    TitledBorder titledBorder1 = new TitledBorder("");

    TitledBorder titledBorder2 = new TitledBorder("");

    final ImageIcon left = IconLib.getImageIcon("resources/mmsmall.gif");

    final ImageIcon right = IconLib.getImageIcon("resources/heading_right.gif");

    boolean dialogCanceled = false;

    /**
     * Escape records a cancel before disposing, so wasCancelled reports true to the caller
     * afterwards.
     */
    AbstractAction ESC = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            dialogCanceled = true;
            getDialog().dispose();
        }
    };

    AbstractAction F1 = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            // On Unix, help needs a configured browser, so a blank browser setting shows an error
            // and opens nothing.
            if (OpSys.isUnix() && AenApplicationContext.getBrowser().trim().equals("")) {
                AenApplicationContext.showError("system.application.browser",
                        " Browser not specified\n");
                return;
            }

            // The help address is protocol, root, "?" and the file name, ending in
            // "?properties.html".
            DoAENHelp.showBrowserHTML(DoAENHelp.documentProtocol
                    + DoAENHelp.documentRoot + "?" + AEN_PROPERTIES_HELP_FILE_NAME);
        }
    };

    boolean designTime = true;

    /**
     * The table is replaced by setSharedData and scrapeAndSave, so callers should not keep the
     * initial empty table.
     */
    TypedHashtable m_data = new TypedHashtable();

    JButton jButton1 = new JButton();

    JLabel jLabel1 = new JLabel();

    JPanel jPanel1 = new JPanel();

    JPanel jPanel2 = new JPanel();

    /**
     * The header's own help button uses the header's HTML file name, which jbInit sets to the same
     * properties page that F1 opens.
     */
    JmHeaderPanel jPanel6 = new JmHeaderPanel() {
        public void showOnLineHelp() {
            DoAENHelp.showBrowserHTML(DoAENHelp.documentProtocol
                    + DoAENHelp.documentRoot + "?" + getHTMLFileName());
        }
    };

    BorderLayout borderLayout4 = new BorderLayout();

    JLabel jLabel2 = new JLabel();

    JLabel jLabel3 = new JLabel();

    /**
     * This constructor builds only the layout and no dialog. Any layout failure is logged with
     * code 37 instead of being thrown.
     */
    public AenPropertiesPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            AenApplicationContext.logError(37, e.
                    getMessage());
        }
    }

    public String getFirstTitle() {
        return jTabbedPane1.getTitleAt(0);
    }

    public boolean isSelectedTab(String tabname) {
        // This reads the title at the selected index, so it expects at least one tab to be
        // selected. With no tabs the index is -1 and getTitleAt fails.
        return jTabbedPane1.getTitleAt(jTabbedPane1.getSelectedIndex()).equals(tabname);
    }

    public void doRefresh() {
        // Only tabs that implement AenRefreshable are refreshed; other tab components are skipped.
        for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
            if (jTabbedPane1.getComponentAt(i) instanceof AenRefreshable) {
                ((AenRefreshable) jTabbedPane1.getComponentAt(i)).doRefresh();
            }
        }
    }

    public boolean wasCancelled() {
        return dialogCanceled;
    }

    public void addTab(JComponent component, String title) {
        jTabbedPane1.addTab(title, component);
    }

    public void addTab(ImageIcon icon, JComponent component, String title) {
        jTabbedPane1.addTab(title, icon, component);
    }

    public AenDialog getDialog() {
        return dialog;
    }

    public AenPropertiesPanel(JFrame frame, String title, boolean designTime) {
        // The field stores the negation of the argument.
        this.designTime = !designTime;

        try {
            jbInit();

            dialog = new AenDialog(frame, title) {
                protected void dialogInit() {
                    super.dialogInit();

                    // Each key is bound under all three input-map conditions, so F1 and Escape
                    // fire whatever component inside the dialog holds focus.
                    JLayeredPane lp = getLayeredPane();

                    // F1 opens the help page and Escape closes the dialog
                    lp
                            .getInputMap(JComponent.WHEN_FOCUSED)
                            .put(
                            KeyStroke
                            .getKeyStroke(KeyEvent.VK_F1, 0),
                            "do-effone");
                    lp
                            .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                            .put(
                            KeyStroke
                            .getKeyStroke(KeyEvent.VK_F1, 0),
                            "do-effone");
                    lp
                            .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                            .put(
                            KeyStroke
                            .getKeyStroke(KeyEvent.VK_F1, 0),
                            "do-effone");

                    lp.getActionMap().put("do-effone", F1);

                    lp
                            .getInputMap(JComponent.WHEN_FOCUSED)
                            .put(
                            KeyStroke
                            .getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                            "do-esc");
                    lp
                            .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                            .put(
                            KeyStroke
                            .getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                            "do-esc");
                    lp
                            .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                            .put(
                            KeyStroke
                            .getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                            "do-esc");

                    lp.getActionMap().put("do-esc", ESC);
                }
            };

            // The panel becomes the dialog's content, and the window listener routes the close
            // button to propertiesDialog_windowClosing.
            dialog.getContentPane().add(this);

            dialog
                    .addWindowListener(new AenPropertiesPanel_propertiesDialog_windowAdapter(
                    this));
        } catch (Exception e) {
            AenApplicationContext.logError(37, e.
                    getMessage());
        }
    }

    public void showTab(String tabName) {
        boolean done = false;

        // Only the first tab whose title matches exactly is selected. An unknown name leaves the
        // selection unchanged.
        for (int i = 0; i < jTabbedPane1.getTabCount() && !done; i++) {
            if (jTabbedPane1.getTitleAt(i).equals(tabName)) {
                jTabbedPane1.setSelectedIndex(i);
                done = true;
            }
        }
    }

    public void setTabEnabled(String tabName, boolean status) {
        boolean done = false;

        // Like showTab, this changes only the first exact title match and ignores unknown names.
        for (int i = 0; i < jTabbedPane1.getTabCount() && !done; i++) {
            if (jTabbedPane1.getTitleAt(i).equals(tabName)) {
                jTabbedPane1.setEnabledAt(i, status);
                done = true;
            }
        }
    }

    private void jbInit() throws Exception {
        // The panel is fixed at a minimum and preferred size of 550 by 490. The buttons sit in the
        // south, the etched tab pane in the centre, and the heading with its left and right icons
        // in the north.
        Dimension dim = new Dimension(550, 490);

        this.setMinimumSize(dim);
        this.setPreferredSize(dim);
        this.setSize(dim);

        this.setShaded(true);
        this.setFillDirection(2);
        this.setTaskFill(true);
        this.setLayout(borderLayout1);
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton
                .addActionListener(new AenPropertiesPanel_cancelButton_actionAdapter(
                this));
        jPanel3.setLayout(borderLayout2);
        jPanel4.setLayout(flowLayout1);
        jPanel5.setLayout(borderLayout3);
        jPanel5.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setOpaque(false);
        jPanel3.setOpaque(false);
        jPanel4.setOpaque(false);
        titledBorder1.setTitle("History");
        titledBorder1.setTitleColor(Color.black);
        titledBorder2.setTitle("Popups");
        titledBorder2.setTitleColor(Color.black);
        jButton1.setMnemonic('O');
        jButton1.setSelectedIcon(null);
        jButton1.setText("OK");
        jButton1
                .addActionListener(new AenPropertiesPanel_jButton1_actionAdapter(
                this));
        jLabel1.setText("    ");
        jPanel1.setOpaque(false);
        jPanel2.setLayout(borderLayout4);
        jPanel6.setBorder(null);
        jPanel6.setDefaultImage(null);
        jPanel6.setPreferredSize(new Dimension(60, 32));
        jPanel6.setHeadingText("");
        jLabel2.setPreferredSize(new Dimension(80, 32));
        jLabel2.setIcon(right);
        jLabel2.setVerticalAlignment(SwingConstants.TOP);
        jPanel2.setPreferredSize(new Dimension(140, 34));
        jLabel3.setIcon(left);
        jLabel3.setVerticalAlignment(SwingConstants.TOP);
        this.add(jPanel3, BorderLayout.SOUTH);
        jPanel4.add(jLabel1);
        jPanel4.add(jButton1);
        jPanel4.add(cancelButton);
        jPanel3.add(jPanel1, BorderLayout.WEST);
        jPanel3.add(jPanel4, BorderLayout.EAST);
        this.add(jPanel5, BorderLayout.CENTER);
        jPanel5.add(jTabbedPane1, BorderLayout.CENTER);
        this.add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jPanel6, BorderLayout.CENTER);
        jPanel2.add(jLabel2, BorderLayout.EAST);
        jPanel2.add(jLabel3, BorderLayout.WEST);

        jPanel6.setHTMLFileName(AEN_PROPERTIES_HELP_FILE_NAME);
    }

    /* interface implementations */
    public void setSharedData(TypedHashtable table) {
        m_data = table;

        // The same table instance is handed to each child that implements AenDataProvider, so
        // edits made by one tab are visible to the others.
        int tabCount = jTabbedPane1.getTabCount();

        for (int i = 0; i < tabCount; i++) {
            if (jTabbedPane1.getComponent(i) instanceof AenDataProvider) {
                ((AenDataProvider) jTabbedPane1.getComponent(i)).setSharedData(
                        table);
            }
        }
    }

    public TypedHashtable getSharedData() {
        return m_data;
    }

    public void scrapeAndSave() {
        int tabCount = jTabbedPane1.getTabCount();

        // Each provider's table overwrites m_data in turn, so with several providers m_data ends
        // as the table returned by the last one before the properties are saved.
        for (int i = 0; i < tabCount; i++) {
            if (jTabbedPane1.getComponent(i) instanceof AenDataProvider) {
                m_data = ((AenDataProvider) jTabbedPane1.getComponent(i)).
                        getSharedData();
            }
        }

        AenApplicationContext.saveProperties();
    }

    public void jButton2_actionPerformed(ActionEvent e) {
        // Defaults are restored and post-processed only after the user confirms. Declining leaves
        // the properties untouched.
        if (AenApplicationContext.getConfirmation("Confirmation required",
                "Reset All Properties?")) {
            AenApplicationContext.resetDefaultProperties();
            AenApplicationContext.postProcessProperties();
        }
    }

    public void jButton1_actionPerformed(ActionEvent e) {
        // Filters are saved first, and only when a filter manager exists.
        if(AenApplicationContext.getFilterManager() != null)
        	AenApplicationContext.getFilterManager().saveFilters();

        scrapeAndSave();

        // If the property check fails, the dialog stays open with the scraped values already
        // saved, so the user can correct them.
        if (AenApplicationContext.checkApplicationProperties(true)) {
            AenApplicationContext.postProcessProperties();

            dialogCanceled = false;
            dialog.setVisible(false);

            dialog.dispose();
        }
    }

    public void propertiesDialog_windowClosing(WindowEvent e) {
        // Closing the window counts as a cancel, the same as the Cancel button and Escape.
        dialogCanceled = true;
        dialog.dispose();
    }

    public void cancelButton_actionPerformed(ActionEvent e) {
        dialogCanceled = true;
        dialog.dispose();
    }
}
