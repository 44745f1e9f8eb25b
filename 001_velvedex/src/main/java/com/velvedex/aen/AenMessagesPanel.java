/*
 * Edits five pop-up and history settings held as strings in a shared table. setSharedData loads
 * the table into the check boxes and spinners; getSharedData writes the controls back into that
 * same table and returns it, so the caller's table changes in place. The spinner models bound what
 * the user can pick.
 */
package com.velvedex.aen;

import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmShadedPanel;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * The Messages tab: whether notifications pop up, how long a pop-up stays (0 until closed), how
 * many are stacked, whether the newest is on top, and how many the history keeps.
 */
public class AenMessagesPanel extends JmShadedPanel implements AenDataProvider {

  TypedHashtable m_data = new TypedHashtable();

  JCheckBox popupEnabled = new JCheckBox("Show notifications as pop-ups");
  /**
   * Timeout runs 0 to 3600 seconds in steps of 1, starting at 10; 0 is the until-closed setting.
   */
  JSpinner popupTimeout = new JSpinner(new SpinnerNumberModel(10, 0, 3600, 1));
  /**
   * Pop-ups run 1 to 20; history runs 10 to 1000 in steps of 10.
   */
  JSpinner popupMax = new JSpinner(new SpinnerNumberModel(5, 1, 20, 1));
  JCheckBox popupTopDown = new JCheckBox("Newest pop-up on top");
  JSpinner historyMax = new JSpinner(new SpinnerNumberModel(100, 10, 1000, 10));

  public AenMessagesPanel() {
    setShaded(true);
    setTaskFill(true);
    TitledBorder border = new TitledBorder("Pop-ups and history:");
    border.setTitleColor(Color.black);
    setBorder(border);
    // Zero rows and two columns make the grid add rows as needed, so components go in pairs: the
    // two check boxes fill the first row, then each label sits beside its spinner.
    JPanel grid = new JPanel(new GridLayout(0, 2, 8, 6));
    grid.setOpaque(false);
    // The grid and check boxes are not opaque, so the shaded panel shows through.
    popupEnabled.setOpaque(false);
    popupTopDown.setOpaque(false);
    grid.add(popupEnabled);
    grid.add(popupTopDown);
    grid.add(new JLabel("Pop-up time (seconds, 0 until closed):"));
    grid.add(popupTimeout);
    grid.add(new JLabel("Pop-ups at most:"));
    grid.add(popupMax);
    grid.add(new JLabel("Notifications in the history:"));
    grid.add(historyMax);
    add(grid);
  }

  public void setSharedData(TypedHashtable table) {
    m_data = table;
    popupEnabled.setSelected(m_data.isTrue("popup.enabled"));
    popupTopDown.setSelected(m_data.isTrue("popup.topdown"));
    // Each of these three keys must hold a decimal integer string, or the Integer constructor
    // throws NumberFormatException.
    popupTimeout.setValue(new Integer(m_data.getString("popup.timeout")));
    popupMax.setValue(new Integer(m_data.getString("popup.max")));
    historyMax.setValue(new Integer(m_data.getString("history.max")));
  }

  public TypedHashtable getSharedData() {
    // Values go back as strings: a ticked box becomes "true", a timeout of 10 becomes "10".
    m_data.put("popup.enabled", String.valueOf(popupEnabled.isSelected()));
    m_data.put("popup.topdown", String.valueOf(popupTopDown.isSelected()));
    m_data.put("popup.timeout", popupTimeout.getValue().toString());
    m_data.put("popup.max", popupMax.getValue().toString());
    m_data.put("history.max", historyMax.getValue().toString());
    return m_data;
  }
}
