/*
 * Shows one panel at a time. A column of toggle buttons in a scrollable strip on the left of a
 * split pane picks which panel fills the right side. addButtonedComponent pairs each panel with a
 * new button in panelTable. Clicking a button looks up its panel there, swaps it into the tabs
 * area and notifies the EditorShownListeners. On the first show, or when finishedAdding is called,
 * the first button in the ButtonGroup is selected and its panel displayed; if there are no buttons
 * yet, this is retried on the next show.
 */
package com.velvedex.swing;

import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JmCardPanel extends JmShadedPanel implements JmButtonPanel {
  /**
   * Starts at 70 pixels and sets the preferred size of the button strip in jbInit;
   * addButtonedComponent raises it to any larger button width it reads.
   */
  int maxButtonWidth = 70;

  Vector editorShownListeners = new Vector();
  /**
   * Keeps only one of the buttons made by createButton selected at a time; this_componentShown
   * takes its first element as the default.
   */
  ButtonGroup bg = new ButtonGroup();

  /**
   * Maps each toggle button to the panel it shows, so panels are looked up by the button object
   * itself, not by its title.
   */
  private Hashtable panelTable = new Hashtable();
  private Vector installedComponents = new Vector(1, 1);

  public MouseAdapter mouseAdapter = new MouseAdapter() {
    public void mouseClicked(MouseEvent e) {
      Button_mouseClicked(e);
    }

    public void mouseEntered(MouseEvent e) {
      Button_mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
      Button_mouseExited(e);
    }

  };
  JScrollPane buttonsScrollArea = new JScrollPane();
  JmShadedPanel tabs = new JmShadedPanel();
  Vector installedButtons = new Vector();
  JmShadedPanel buttons = new JmShadedPanel();
  JmSingleFiledLayout verticalFlowLayout1 = new JmSingleFiledLayout(1);
  static EtchedBorder etchedBorder = new EtchedBorder();
  JSplitPane jSplitPane1 = new JSplitPane();

  BorderLayout borderLayout1 = new BorderLayout();
  Object m_object = null;
  /**
   * Cleared once a default button has been shown, and set back to true while the group is still
   * empty so that a later show retries.
   */
  boolean firstTime = true;
  protected JComponent currentPanel = null;
  BorderLayout borderLayout2 = new BorderLayout();

  public void addEditorShownListener(EditorShownListener listener) {
    if (!this.editorShownListeners.contains(listener)) {
      this.editorShownListeners.addElement(listener);
    }

  }

  public void removeEditorShownListener(EditorShownListener listener) {
    if (this.editorShownListeners.contains(listener)) {
      this.editorShownListeners.removeElement(listener);
    }

  }

  public void fireComponentShown(EditorShownEvent messageEvent) {
    for (int i = 0; i < this.editorShownListeners.size(); i++) {
      ((EditorShownListener) this.editorShownListeners.elementAt(i)).
          panelShown(messageEvent);
    }

  }

  public JmCardPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Trims spare capacity and returns the internal vector itself, so changes made by the caller
   * affect this panel's list.
   */
  public Vector getInstalledComponents() {
    installedComponents.trimToSize();
    return installedComponents;
  }

  /**
   * Rebuilds the button strip in the order Lib.sortTextArray gives for the labels, putting a
   * 5-pixel vertical strut before each button, and leaves the first sorted button selected without
   * swapping in its panel. Buttons are found again by label through directory, so each label
   * should be unique, and at least one button must be installed because out[0] is read at the end.
   */
  public void sortButtonsAlphabetical() {
    JToggleButton button = null;

    Hashtable directory = new Hashtable();

    // After trimToSize the capacity equals the size, which is why capacity serves as the button
    // count in the loops below.
    this.installedButtons.trimToSize();
    String[] labels = new String[this.installedButtons.capacity()];

    String[] out = labels;

    for (int index = 0; index < this.installedButtons.capacity(); index++) {
      button = (JToggleButton) this.installedButtons.elementAt(index);
      labels[index] = button.getText();
      directory.put(button.getText(), button);
      button.setSelected(false);
      setButtonBgd(button);
    }

    String[] out2 = (String[]) Lib.sortTextArray( (Object []) labels);

    out = out2;

    this.buttons.invalidate();

    this.buttons.removeAll();

    for (int index = 0; index < this.installedButtons.capacity(); index++) {
      button = (JToggleButton) directory.get(out[index]);

      this.buttons.add(Box.createVerticalStrut(5), null);
      this.buttons.add(button, null);

      button.setSelected(false);
      setButtonBgd(button);
    }

    button = (JToggleButton) directory.get(out[0]);
    button.setSelected(true);
    setButtonBgd(button);

    this.buttons.validate();
  }

  public static void main(String[] args) {
    JmCardPanel bp = new JmCardPanel();
  }

  /**
   * Builds the split pane with the scrollable button column on the left and the tabs card area on
   * the right, with the divider starting 100 pixels in.
   */
  private void jbInit() throws Exception {

    this.setLayout(borderLayout1);
    this.buttons.setLayout(verticalFlowLayout1);

    // Buttons stack in a single column, so horizontal scrolling is turned off and only the
    // vertical bar is used.
    buttonsScrollArea.setHorizontalScrollBarPolicy(JScrollPane.
                                                   HORIZONTAL_SCROLLBAR_NEVER);
    buttonsScrollArea.setMinimumSize(new Dimension(0, 0));
    buttonsScrollArea.setPreferredSize(new Dimension(maxButtonWidth,
        maxButtonWidth));
    buttonsScrollArea.setToolTipText("");
    buttonsScrollArea.getVerticalScrollBar().setUnitIncrement(10);
    buttonsScrollArea.getHorizontalScrollBar().setUnitIncrement(10);
    jSplitPane1.setOpaque(false);
    jSplitPane1.setDividerSize(3);
    jSplitPane1.setLastDividerLocation(120);
    jSplitPane1.setOneTouchExpandable(true);
    this.setMaximumSize(new Dimension(1600, 1000));
    this.setMinimumSize(new Dimension(400, 200));
    this.setPreferredSize(new Dimension(400, 300));
    this.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        this_componentShown(e);
      }

    });
    tabs.setLayout(borderLayout2);
    tabs.setFillDirection(32);
    tabs.setRightColor(Color.lightGray);
    tabs.setShaded(true);
    tabs.setSolidFill(true);
    buttons.setRightColor(Color.lightGray);
    buttons.setShaded(true);
    buttons.setSolidFill(true);
    buttons.setFillDirection(64);
    buttons.setLeftColor(Color.gray);
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(buttonsScrollArea, JSplitPane.LEFT);
    jSplitPane1.add(tabs, JSplitPane.RIGHT);

    buttonsScrollArea.getViewport().add(buttons, BorderLayout.CENTER);
    jSplitPane1.setDividerLocation(100);
    jSplitPane1.setLastDividerLocation(maxButtonWidth + 30);
  }

  public void setDividerLocation(int pos) {
  }

  public JPanel getCards() {
    return tabs;
  }

  /**
   * Replaces whatever is in tabs with the panel mapped to the given button, revalidates and
   * repaints, then fires an EditorShownEvent for that panel. The key must be a button from
   * createButton, because getComponent returns null for anything else.
   */
  public synchronized void showComponent(Object m_object) {
    this.invalidate();
    tabs.removeAll();
    this.tabs.add(getComponent(m_object));
    currentPanel = getComponent(m_object);
    this.revalidate();
    this.repaint();
    this.fireComponentShown(new EditorShownEvent(currentPanel));
  }

  /**
   * The event source is the clicked JToggleButton, which is the panelTable key.
   */
  void Button_mouseClicked(MouseEvent e) {
    m_object = e.getSource();
    showComponent(m_object);

  }

  public JComponent getComponentsArea() {
    return tabs;
  }

  public JPanel getButtonArea() {
    return buttons;
  }

  void Button_mouseExited(MouseEvent e) {
    this.m_object = null;
  }

  void Button_mouseEntered(MouseEvent e) {
    m_object = e.getSource();

  }

  /**
   * Scales the icon to 32 by 32 with the label centred below it. Adds the button to the strip,
   * installedButtons and the ButtonGroup, and routes its mouse and change events back to this
   * panel. The icon must be an ImageIcon because it is cast before scaling.
   */
  private JToggleButton createButton(String labelString, Icon image) {
    JToggleButton retCon;
    retCon = new JToggleButton(labelString,
                               IconLib.createScaledImageIcon( (ImageIcon)
        image, 32, 32));
    retCon.setHorizontalTextPosition(SwingConstants.CENTER);
    retCon.setVerticalTextPosition(SwingConstants.BOTTOM);
    retCon.setMargin(new Insets(5, 0, 0, 0));
    retCon.setRequestFocusEnabled(false);
    retCon.setToolTipText(labelString);
    retCon.addMouseListener(this.mouseAdapter);
    buttons.add(retCon, null);
    installedButtons.addElement(retCon);
    retCon.setSelected(false);
    setButtonBgd(retCon);
    bg.add(retCon);
    retCon.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jToggleButton_stateChanged(e);
      }

    });
    return retCon;

  }

  public JComponent getSelectedComponent() {
    return currentPanel;
  }

  public JComponent getComponent(Object jToggleButton) {
    return (JComponent) panelTable.get(jToggleButton);
  }

  /**
   * Call after the last addButtonedComponent to select the first button and show its panel without
   * waiting for a show event; it does nothing once a default has been shown.
   */
  public void finishedAdding() {
    this_componentShown(null);
  }

  /**
   * Makes the panel currentPanel, inserts it at index 0 of tabs and maps it to a new button. The
   * component must be a JComponent; a ClassCastException or any other exception is logged through
   * Lib.log and false is returned.
   */
  public boolean addButtonedComponent(String title, Component component,
                                      Icon buttonIcon) {
    try {
      currentPanel = (JComponent) component;
      installedComponents.addElement(component);
      tabs.add(currentPanel, BorderLayout.CENTER, 0);
      JToggleButton tmp = createButton(title, buttonIcon);
      this.panelTable.put(tmp, component);

      maxButtonWidth = Math.max(maxButtonWidth, tmp.getWidth());
      return true;
    }
    catch (Exception e) {
      Lib.log(30000,
              "JmCardPanel::addButtonedComponent " + e.getMessage());
    }
    return false;
  }

  /**
   * The category icon, tooltip and lower title of these overloads are ignored; each one delegates
   * with only the title, component and button icon.
   */
  public boolean addButtonedComponent(String title, Icon categoryIcon,
                                      Component component, Icon buttonIcon) {
    return addButtonedComponent(title, component, buttonIcon);
  }

  public boolean addButtonedComponent(String title, Icon categoryIcon,
                                      Component component, String toolTip,
                                      Icon buttonIcon) {
    return addButtonedComponent(title, component, buttonIcon);
  }

  public boolean addButtonedComponent(String title, Icon categoryIcon,
                                      Component component, String toolTip,
                                      Icon buttonIcon, String lowerTitle) {
    return addButtonedComponent(title, component, buttonIcon);
  }

  void setButtonBgd(JToggleButton button) {
  }

  void jToggleButton_stateChanged(ChangeEvent e) {
    JToggleButton button = (JToggleButton) e.getSource();
    setButtonBgd(button);

  }

  /**
   * Takes the first button in the ButtonGroup, which is the first one created, selects it and
   * shows its panel, but only while firstTime is set.
   */
  void this_componentShown(ComponentEvent e) {
    if (firstTime == true) {
      firstTime = false;
      Enumeration it = bg.getElements();
      // No buttons yet: try again next time the panel is shown
      if (it == null || !it.hasMoreElements()) {
        firstTime = true;
      }
      else {
        JToggleButton button = (JToggleButton) it.nextElement();
        button.setSelected(true);
        setButtonBgd(button);
        showComponent(button);
      }
    }

  }
}
