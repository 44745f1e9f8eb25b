/*
 * Edits the object server, the launch choice, the event list program and two browser addresses in
 * the shared properties table, and hands the browser setting to an embedded browser selection
 * panel. setSharedData fills the fields from the table and keeps the table; getSharedData writes
 * the trimmed fields back into that same table and asks the browser panel to do the same. The
 * radio buttons only change the launch value and which field is enabled, and nothing reaches the
 * table until getSharedData runs. wtBrowser_actionPerformed instead builds a copy of the settings
 * with the current field values and passes it to the context's launcher.
 */
package com.velvedex.aen;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The Application tab: the object server to sign in to, the application a click on a
 * notification opens (the event list program, or the Webtop or TEP page in the browser) and the
 * browser. In the program and the addresses %host, %port and %user stand for the signed-in
 * session; the fields' menu inserts them. Open tries the choice as it stands.
 */
public class AenApplicationsPanel extends JmShadedPanel implements AenDataProvider {

  /**
   * Values stored in system.application.launch; each also completes a key, e.g. "tep" names
   * system.application.tep.
   */
  static final String EVENT_LIST = "eventlist";
  static final String WEBTOP = "webtop";
  static final String TEP = "tep";

  /**
   * Table last given by setSharedData; getSharedData writes into it and returns the same object.
   */
  TypedHashtable m_data = new TypedHashtable();
  /**
   * Current launch choice; only choose sets it, and putFields writes it back.
   */
  String launch = EVENT_LIST;

  JTextField objectServer = new JTextField();
  JRadioButton useEventList = new JRadioButton("Event list:");
  JRadioButton useWebtop = new JRadioButton("Webtop:");
  JRadioButton useTEP = new JRadioButton("TEP:");
  ButtonGroup group = new ButtonGroup();
  JTextField jTextField1 = new JTextField();
  JButton jButton1 = new JButton("...");
  JTextField webtopURL = new JTextField();
  JTextField tepURL = new JTextField();
  JButton wtBrowserButton = new JButton("Open");
  /**
   * One menu serves the three text fields; insert finds the target field through getInvoker.
   */
  JPopupMenu jPopupMenu1 = new JPopupMenu();
  JMenuItem jMenuItem1 = new JMenuItem("Insert %host");
  JMenuItem jMenuItem2 = new JMenuItem("Insert %port");
  JMenuItem jMenuItem3 = new JMenuItem("Insert %user");
  AenBrowserSelectionPanel browserPanel = new AenBrowserSelectionPanel();

  public AenApplicationsPanel() {
    setShaded(true);
    setTaskFill(true);
    setLayout(new BorderLayout());
    TitledBorder border = new TitledBorder("Object server and application:");
    border.setTitleColor(Color.black);
    setBorder(border);
    objectServer.setToolTipText("host:port of the object server to sign in to");
    objectServer.addActionListener(new AenApplicationsPanel_objectServer_actionAdapter(this));
    useEventList.addActionListener(new AenApplicationsPanel_useEventList_actionAdapter(this));
    useWebtop.addActionListener(new AenApplicationsPanel_useWebtop_actionAdapter(this));
    useTEP.addActionListener(new AenApplicationsPanel_useTEP_actionAdapter(this));
    group.add(useEventList);
    group.add(useWebtop);
    group.add(useTEP);
    jTextField1.setToolTipText("Event list program and arguments");
    jTextField1.addActionListener(new AenApplicationsPanel_jTextField1_actionAdapter(this));
    jButton1.setToolTipText("Locate the event list program");
    jButton1.addActionListener(new AenApplicationsPanel_jButton1_actionAdapter(this));
    wtBrowserButton.setToolTipText("Open the chosen application now");
    wtBrowserButton.addActionListener(new AenApplicationsPanel_wtBrowserButton_actionAdapter(this));
    jMenuItem1.addActionListener(new AenApplicationsPanel_jMenuItem1_actionAdapter(this));
    jMenuItem2.addActionListener(new AenApplicationsPanel_jMenuItem2_actionAdapter(this));
    jMenuItem3.addActionListener(new AenApplicationsPanel_jMenuItem3_actionAdapter(this));
    jPopupMenu1.add(jMenuItem1);
    jPopupMenu1.add(jMenuItem2);
    jPopupMenu1.add(jMenuItem3);
    jTextField1.setComponentPopupMenu(jPopupMenu1);
    webtopURL.setComponentPopupMenu(jPopupMenu1);
    tepURL.setComponentPopupMenu(jPopupMenu1);

    // Four rows with aligned fields, and the browser panel takes the remaining space below them.
    JPanel rows = new JPanel();
    rows.setOpaque(false);
    rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
    rows.add(row(new JLabel("Object server:"), objectServer, null));
    rows.add(row(useEventList, jTextField1, jButton1));
    rows.add(row(useWebtop, webtopURL, null));
    rows.add(row(useTEP, tepURL, wtBrowserButton));
    add(rows, BorderLayout.NORTH);
    add(browserPanel, BorderLayout.CENTER);
  }

  /**
   * The west component gets 100 by 24 pixels so every row's field starts at the same x; radio
   * buttons turn transparent so the shaded background shows, and east is optional.
   */
  JPanel row(Component west, Component center, Component east) {
    JPanel row = new JPanel(new BorderLayout(6, 0));
    row.setOpaque(false);
    west.setPreferredSize(new Dimension(100, 24));
    if (west instanceof JRadioButton)
      ((JRadioButton) west).setOpaque(false);
    row.add(west, BorderLayout.WEST);
    row.add(center, BorderLayout.CENTER);
    if (east != null)
      row.add(east, BorderLayout.EAST);
    return row;
  }

  public void setSharedData(TypedHashtable table) {
    m_data = table;
    objectServer.setText(m_data.getString("system.objectserver"));
    jTextField1.setText(m_data.getString("system.application.eventlist"));
    webtopURL.setText(m_data.getString("system.application.webtop"));
    tepURL.setText(m_data.getString("system.application.tep"));
    // choose selects one radio button and enables only its field; an unknown launch value leaves
    // all three unselected and disabled.
    choose(m_data.getString("system.application.launch"));
    browserPanel.setSharedData(table);
  }

  public TypedHashtable getSharedData() {
    // The fields are written into the table before it is returned, so the caller sees the edits in
    // the same object.
    putFields(m_data);
    browserPanel.getSharedData();
    return m_data;
  }

  /**
   * Each text is trimmed before it is stored; the launch value is the last one set by choose.
   */
  void putFields(Hashtable table) {
    table.put("system.objectserver", objectServer.getText().trim());
    table.put("system.application.launch", launch);
    table.put("system.application.eventlist", jTextField1.getText().trim());
    table.put("system.application.webtop", webtopURL.getText().trim());
    table.put("system.application.tep", tepURL.getText().trim());
  }

  /** Selects the launch choice and enables its field. */
  void choose(String choice) {
    launch = choice;
    useEventList.setSelected(EVENT_LIST.equals(choice));
    useWebtop.setSelected(WEBTOP.equals(choice));
    useTEP.setSelected(TEP.equals(choice));
    jTextField1.setEnabled(EVENT_LIST.equals(choice));
    jButton1.setEnabled(EVENT_LIST.equals(choice));
    webtopURL.setEnabled(WEBTOP.equals(choice));
    tepURL.setEnabled(TEP.equals(choice));
  }

  public void useEventList_actionPerformed(ActionEvent e) {
    choose(EVENT_LIST);
  }

  public void useWebtop_actionPerformed(ActionEvent e) {
    choose(WEBTOP);
  }

  public void useTEP_actionPerformed(ActionEvent e) {
    choose(TEP);
  }

  /** Warns when the program is given by a path that does not exist. */
  public void jTextField1_actionPerformed(ActionEvent e) {
    // Only the first word is checked, and only when it contains Lib.FS; a missing file then gives
    // a warning, and the text is kept.
    String[] words = Lib.tokenize(jTextField1.getText());
    if (words.length > 0 && words[0].indexOf(Lib.FS) >= 0 && !Lib.fileExists(words[0]))
      AenApplicationContext.showWarning("Configuration Setting", " Problems locating the event list program\n");
  }

  /** Warns when the object server is not given as host:port. */
  public void objectServer_actionPerformed(ActionEvent e) {
    // Same pattern as checkApplicationProperties uses; the result is only a warning, and the text
    // stays as typed.
    if (!objectServer.getText().trim().matches("[^:\\s]+:\\d+"))
      AenApplicationContext.showWarning("Configuration Setting", " Give the object server as host:port\n");
  }

  public void jButton1_actionPerformed(ActionEvent e) {
    JFileChooser jfc = new JFileChooser();
    // Replaces the whole field with the chosen file's absolute path, so arguments typed after the
    // program are lost.
    if (jfc.showDialog(AenApplicationContext.getFrame(), "Select Event List") == JFileChooser.APPROVE_OPTION)
      jTextField1.setText(jfc.getSelectedFile().getAbsolutePath());
  }

  public void jMenuItem1_actionPerformed(ActionEvent e) {
    insert("%host");
  }

  public void jMenuItem2_actionPerformed(ActionEvent e) {
    insert("%port");
  }

  public void jMenuItem3_actionPerformed(ActionEvent e) {
    insert("%user");
  }

  /** Puts the text at the caret of the field whose menu was used. */
  void insert(String text) {
    // The invoker is the field the menu was opened on; the text replaces any selection or goes in
    // at the caret.
    JTextField field = (JTextField) jPopupMenu1.getInvoker();
    if (field != null)
      field.replaceSelection(text);
  }

  /** Opens the chosen application with the settings as they stand, saved or not. */
  public void wtBrowser_actionPerformed(ActionEvent e) {
    // A copy is used so trying an unsaved choice leaves the shared settings unchanged; the browser
    // is read straight from its field for the same reason.
    Hashtable config = new Hashtable(m_data);
    putFields(config);
    config.put("system.application.browser", browserPanel.browserName.getText());
    AenApplicationContext.launchApplication(config);
  }
}
