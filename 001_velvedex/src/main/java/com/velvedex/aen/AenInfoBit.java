/*
 * Shows details of one of three applications, picked from a combo box whose index selects the
 * matching entry in NAMES, KEYS and DETAILS. setSharedData keeps the given table and redraws at
 * once; each pick reads the application's setting and the chosen-application key from that table.
 * The event list shows a program, while Webtop and TEP show an address and browser and pass the
 * expanded address to the info panel as its URL.
 */
package com.velvedex.aen;

import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * The Information tab: details of each application a notification can open, picked from a list.
 * For the Webtop and TEP, "More..." opens the page in the chosen browser.
 */
public class AenInfoBit extends JmShadedPanel implements AenDataProvider {

  /**
   * These three arrays are parallel: combo index i picks entry i in each, so they must keep the
   * same order and length.
   */
  static final String[] NAMES = {"Event list", "Webtop", "TEP"};
  static final String[] KEYS = {AenApplicationsPanel.EVENT_LIST, AenApplicationsPanel.WEBTOP, AenApplicationsPanel.TEP};
  static final String[] DETAILS = {
      "The event list program shows the object server's events; a click on a notification starts it"
      + " when it is the chosen application.",
      "Webtop shows the object server's events in the browser; a click on a notification opens its"
      + " page when it is the chosen application.",
      "The portal (TEP) shows the events in the browser; a click on a notification"
      + " opens its page when it is the chosen application."};

  TypedHashtable m_data = new TypedHashtable();
  JComboBox jComboBox1 = new JComboBox(NAMES);
  AenInfoPanel infoPanel = new AenInfoPanel();

  public AenInfoBit() {
    setLayout(new BorderLayout(0, 6));
    setShaded(true);
    setTaskFill(true);
    jComboBox1.addActionListener(new AenInfoBit_jComboBox1_actionAdapter(this));
    add(jComboBox1, BorderLayout.NORTH);
    add(infoPanel, BorderLayout.CENTER);
  }

  public void setSharedData(TypedHashtable table) {
    m_data = table;
    // The handler ignores its event, so calling it with null redraws the panel from the new table.
    jComboBox1_actionPerformed(null);
  }

  public TypedHashtable getSharedData() {
    return m_data;
  }

  /** Shows the details of the application picked. */
  public void jComboBox1_actionPerformed(ActionEvent e) {
    int i = jComboBox1.getSelectedIndex();
    String setting = m_data.getString("system.application." + KEYS[i]);
    // The mark appears only when this entry's key equals the stored launch setting.
    String chosen = KEYS[i].equals(m_data.getString("system.application.launch")) ? " (chosen)" : "";
    // Index 0 is a program, not a page, so the URL is replaced with an empty one instead of
    // keeping the last pick's.
    if (i == 0) {
      infoPanel.setFixedText(NAMES[i] + chosen + "\nProgram: " + setting);
      infoPanel.setURL("");
    } else {
      infoPanel.setFixedText(NAMES[i] + chosen + "\nAddress: " + setting + "\nBrowser: "
                             + m_data.getString("system.application.browser"));
      // The shown Address line keeps the stored text, but the URL is that text expanded against
      // the shared data.
      infoPanel.setURL(AenApplicationContext.expand(setting, m_data));
    }
    infoPanel.setVariableText(DETAILS[i]);
  }
}
