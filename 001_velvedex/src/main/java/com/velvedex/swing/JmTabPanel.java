/*
 * Shows a set of components as tabs in a JTabbedPane and, when icons are on, a scrollable column
 * of buttons in a split pane beside the tabs, with one button per added component. Each
 * addButtonedComponent call adds a tab, makes a button through createButton and records the
 * button-to-component pair in panelTable. Releasing the mouse on a button goes through
 * mouseAdapter and Button_mouseClicked to showComponent, which selects that component's tab. The
 * showIcons flag must be set before jbInit runs, because jbInit picks the layout from it.
 */
package com.velvedex.swing;

import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.plaf.basic.JmBasicTabbedPaneUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class JmTabPanel
    extends JPanel
    implements JmButtonPanel {
    /**
     * Only the width is read: createButton moves the divider to 130 + 25 = 155 pixels.
     */
    Dimension dim = new Dimension(130, 90);
    private boolean showIcons = true;
    /**
     * Keys are the button objects from createButton and values are their components, so a lookup
     * by event source finds the tab to show.
     */
    private Hashtable panelTable = new Hashtable();
    /**
     * Acts on mouse release, not on click; createButton attaches this listener to every button it
     * makes.
     */
    public MouseAdapter mouseAdapter = new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
            Button_mouseClicked(e);
        }
    };

    JScrollPane buttonsScrollArea = new JScrollPane();
    JTabbedPane tabs = new JTabbedPane();
    /**
     * Every button createButton makes, in creation order; sortButtonsAlphabetical reads it.
     */
    Vector installedButtons = new Vector();
    JPanel buttons = new JPanel();
    transient JmSingleFiledLayout verticalFlowLayout1 = new
        JmSingleFiledLayout();
    static EtchedBorder etchedBorder = new EtchedBorder();
    JSplitPane jSplitPane1 = new JSplitPane();
    BorderLayout borderLayout1 = new BorderLayout();

    public void finishedAdding() {}

    /**
     * Collects each button's text, takes the array Lib.sortTextArray returns, then empties the
     * button column and re-adds each button, found by its text in hash, with a 5-pixel vertical
     * strut before it; invalidate before and validate and repaint after make the column lay out
     * again.
     */
    public void sortButtonsAlphabetical() {
        Hashtable hash = new Hashtable();
        // trimToSize makes capacity equal size, so the loops that run to capacity visit exactly
        // the installed buttons; for example, 3 buttons in a default capacity of 10 give a
        // capacity of 3.
        installedButtons.trimToSize();
        String[] arr1 = new String[installedButtons.capacity()];
        String[] arr2 = new String[installedButtons.capacity()];
        int i = 0;

        for (i = 0; i < installedButtons.capacity(); i++) {
            JButton b = (JButton) installedButtons.elementAt(i);
            arr1[i] = b.getText();

            hash.put(b.getText(), b);
        }

        arr1 = (String[]) Lib.sortTextArray(arr1);
        buttons.invalidate();
        buttons.removeAll();

        for (i = 0; i < installedButtons.capacity(); i++) {
            JButton button = (JButton) hash.get(arr1[i]);
            buttons.add(Box.createVerticalStrut(5), null);
            buttons.add(button, null);
        }

        buttons.validate();
        buttons.repaint();
    }

    public static void main(String[] args) {
        new JmTabPanel();
    }

    /**
     * Every component added through addButtonedComponent, in order; the capacity grows by one
     * element at a time.
     */
    private Vector installedComponents = new Vector(1, 1);

    /**
     * Field initializers run before this body, so showIcons is true in the no-argument
     * constructor; here it is set before jbInit reads it, and a failure in jbInit is only printed.
     */
    public JmTabPanel(boolean showIcons) {
        this.showIcons = showIcons;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public JmTabPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In icon mode the button scroll area goes left and the tabs right in the split pane, with the
     * divider at 120; otherwise the tabs fill the panel alone and the button column is never
     * shown, though buttons are still created.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        buttons.setLayout(verticalFlowLayout1);
        buttonsScrollArea.getVerticalScrollBar().setUnitIncrement(10);
        buttonsScrollArea.getHorizontalScrollBar().setUnitIncrement(10);
        // Only vertical scrolling of the button column is possible; the zero minimum sizes below
        // let the split divider move fully to the edge.
        buttonsScrollArea.setHorizontalScrollBarPolicy(JScrollPane.
            HORIZONTAL_SCROLLBAR_NEVER);
        buttonsScrollArea.setMinimumSize(new Dimension(0, 0));
        buttonsScrollArea.setToolTipText("");
        buttons.setMinimumSize(new Dimension(0, 0));
        jSplitPane1.setDividerSize(3);
        jSplitPane1.setLastDividerLocation(120);
        this.setMaximumSize(new Dimension(1600, 1000));
        this.setMinimumSize(new Dimension(400, 200));
        this.setPreferredSize(new Dimension(400, 300));
        // Style 0 is Font.PLAIN, at size 11.
        tabs.setFont(new java.awt.Font("Dialog", 0, 11));
        JmBasicTabbedPaneUI tabUI = new JmBasicTabbedPaneUI();
        tabUI.setClosable(false);
        tabUI.setShadded(false);
        tabUI.setSolid(true);
        tabs.setUI(tabUI);
        if (showIcons) {
            jSplitPane1.add(buttonsScrollArea, JSplitPane.LEFT);
            jSplitPane1.add(tabs, JSplitPane.RIGHT);
            buttonsScrollArea.getViewport().add(buttons, null);
            jSplitPane1.setDividerLocation(120);
            this.add(jSplitPane1, java.awt.BorderLayout.CENTER);
        }
        else {
            this.add(tabs, java.awt.BorderLayout.CENTER);
        }

    }

    public void setDividerLocation(int position) {
        jSplitPane1.setDividerLocation(position);
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    void Button_mouseEntered(MouseEvent e) {
    }

    /**
     * comp is a key in panelTable, normally a button; an unknown key does nothing, and the cast
     * needs the registered component to be a JPanel.
     */
    public void showComponent(Object comp) {
        JPanel p = (JPanel) panelTable.get(comp);
        if (p != null) {
            tabs.setSelectedComponent(p);
            p.repaint();
            p.getParent().repaint();
        }
    }

    void Button_mouseClicked(MouseEvent e) {
        showComponent(e.getSource());
    }

    public JComponent getComponentsArea() {
        return (JComponent) tabs;
    }

    public JPanel getButtonArea() {
        return buttons;
    }

    void Button_mouseExited(MouseEvent e) {
    }

    /**
     * The label sits centered under the icon; the button joins the button column and
     * installedButtons.
     */
    private JButton createButton(String text, Icon ic) {
        JButton jb = new JButton(text, ic);

        jb.setRequestFocusEnabled(false);
        jb.invalidate();

        jb.setHorizontalTextPosition(SwingConstants.CENTER);
        jb.setVerticalTextPosition(SwingConstants.BOTTOM);
        jb.setRequestFocusEnabled(false);
        jb.setOpaque(false);
        jb.addMouseListener(mouseAdapter);
        buttons.add(jb, null);
        // Runs for every new button, so the divider ends at 155 pixels rather than the 120 set in
        // jbInit.
        jSplitPane1.setDividerLocation(dim.width + 25);

        jb.validate();
        jb.repaint();
        installedButtons.addElement(jb);
        return jb;
    }

    public JComponent getSelectedComponent() {
        return (JComponent) tabs.getSelectedComponent();
    }

    /**
     * Returns the field itself, trimmed so capacity equals size; changes a caller makes show up in
     * this panel's list.
     */
    public Vector getInstalledComponents() {
        installedComponents.trimToSize();
        return installedComponents;
    }

    /**
     * The same icon serves tab and button; with showIcons the tab gets ic scaled to 32 by 32,
     * which needs an ImageIcon, and any exception makes the result false.
     */
    public boolean addButtonedComponent(String name, Component comp, Icon ic) {
        try {
            tabs.addTab(name,
                        showIcons ? IconLib.createScaledImageIcon((ImageIcon)
                ic, 32, 32) : null, comp);

            panelTable.put(createButton(name, ic), comp);
            installedComponents.addElement(comp);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Tab icon ic and button icon buttonIcon are separate here.
     */
    public boolean addButtonedComponent(String name, Icon ic, Component comp,
                                        Icon buttonIcon) {
        try {
            tabs.addTab(name,
                        showIcons ? IconLib.createScaledImageIcon((ImageIcon)
                ic, 32, 32) : null, comp);

            panelTable.put(createButton(name, buttonIcon), comp);
            installedComponents.addElement(comp);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Also sets tip as the tab's tooltip.
     */
    public boolean addButtonedComponent(String name, Icon ic, Component comp,
                                        String tip, Icon buttonIcon) {
        try {
            tabs.addTab(name,
                        showIcons ? IconLib.createScaledImageIcon((ImageIcon)
                ic, 32, 32) : null, comp, tip);

            panelTable.put(createButton(name, buttonIcon), comp);
            installedComponents.addElement(comp);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * The button label buttonText may differ from the tab title name; showComponent still works
     * because panelTable is keyed by the button, not by text.
     */
    public boolean addButtonedComponent(String name, Icon ic, Component comp,
                                        String tip, Icon buttonIcon,
                                        String buttonText) {
        try {
            tabs.addTab(name,
                        showIcons ? IconLib.createScaledImageIcon((ImageIcon)
                ic, 32, 32) : null, comp, tip);

            panelTable.put(createButton(buttonText, buttonIcon), comp);
            installedComponents.addElement(comp);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
