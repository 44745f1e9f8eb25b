/*
 * Loads every tip from a resource bundle into a list once, then shows one tip at a time in a
 * read-only, word-wrapped text area. The dialog keeps no index of its own: showNextTip reads the
 * shared nextTipOfTheDay preference and advances it, both when the dialog is built and on each
 * Next Tip press. The check box writes its state to the preferences as soon as it is clicked, so
 * Close has nothing left to save.
 */
package com.velvedex.centralconfig.swing;

import com.velvedex.common.repository.util.Lib;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows one tip at a time from the TipOfTheDay bundle (tip0, tip1, ...). Each tip shown moves the
 * user's place on (nextTipOfTheDay in ui.preferences), so the next opening starts at a new tip.
 * The box is the showTipOfTheDay preference the preferences panel also sets.
 */
public class TipOfTheDayDialog extends JDialog {
  /**
   * The preferences attribute file that both the startup flag and the tip place are read from and
   * written to.
   */
  static final String PREFERENCES = "ui.preferences";

  Vector tips = new Vector();
  JTextArea tipText = new JTextArea();
  /**
   * The box starts from the stored preference, or checked when the preference is unset, because
   * the field is built before the constructor body runs.
   */
  JCheckBox showAtStartup = new JCheckBox("Show tips at start up",
      Lib.getUserAttributeStringTruthValue(PREFERENCES, "showTipOfTheDay", true));

  public TipOfTheDayDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    ResourceBundle bundle = ResourceBundle.getBundle("com.velvedex.centralconfig.swing.TipOfTheDay");
    try {
      // The loop has no bound of its own and stops only when getString throws for the first
      // missing key. With tip0 to tip4 present, five tips load; a gap at tip2 means tip3 and later
      // are never loaded.
      for (int i = 0; ; i++)
        tips.addElement(bundle.getString("tip" + i));
    }
    catch (MissingResourceException e) {
      // the tips run from tip0 up to the first number missing
    }

    tipText.setEditable(false);
    tipText.setLineWrap(true);
    tipText.setWrapStyleWord(true);
    tipText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JScrollPane scroller = new JScrollPane(tipText);
    // The fixed preferred size, not the tip text, decides the size that pack gives the dialog.
    scroller.setPreferredSize(new Dimension(400, 150));

    showAtStartup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Lib.setPersonalAttributeString(PREFERENCES, "showTipOfTheDay", showAtStartup.isSelected());
      }
    });
    JButton next = new JButton("Next Tip");
    next.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showNextTip();
      }
    });
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(next);
    buttons.add(close);
    JPanel south = new JPanel(new BorderLayout());
    south.add(showAtStartup, BorderLayout.WEST);
    south.add(buttons, BorderLayout.EAST);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(scroller, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // Showing a tip here advances the stored place, so each opening moves the user on by one tip,
    // even if Next Tip is never pressed.
    showNextTip();
    pack();
  }

  public String getTip() {
    return tipText.getText();
  }

  void showNextTip() {
    // The index is read fresh on every call. A stored value outside the loaded tips, for example
    // after tips are removed from the bundle, falls back to the first tip.
    int index = Lib.getUserAttributeInt(PREFERENCES, "nextTipOfTheDay", 0);
    if (index < 0 || index >= tips.size())
      index = 0;
    tipText.setText((String) tips.elementAt(index));
    // Moves the caret back to the start, so a long tip is scrolled to its top rather than left
    // where the last tip ended.
    tipText.setCaretPosition(0);
    // The stored place wraps around: with five tips, showing index 4 stores 0.
    Lib.setPersonalAttributeString(PREFERENCES, "nextTipOfTheDay", (index + 1) % tips.size());
  }
}
