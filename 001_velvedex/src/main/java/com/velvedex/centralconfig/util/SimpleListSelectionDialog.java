/*
 * Builds a dialog with an icon on the left, a top label, a read-only text area of values in a
 * scroll pane, a bottom label and a JmDialogButtons row. jbInit creates the borders and nests the
 * panels. It then wires button slots 1 and 4 to handlers that write OKED or CANCELLED into the
 * static mode field and dispose the dialog. The constructor lays out and packs, fills in the
 * values and texts, resets mode and only then shows the dialog.
 */
package com.velvedex.centralconfig.util;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmDialog;
import com.velvedex.swing.JmDialogButtons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 SimpleListSelectionDialog

 Shows a list of values between a top and a bottom text, with Yes and No
 buttons. The dialog is shown from the constructor; afterwards isOK() tells
 whether Yes was pressed.
 */

public class SimpleListSelectionDialog extends JmDialog {
  JPanel mainPanel = new JPanel();
  JPanel titlePanel = new JPanel();
  /**
   * Only slots 1 and 4 of this button row are used: the constructor labels them Yes and No and
   * jbInit attaches their listeners.
   */
  JmDialogButtons buttonPanel = new JmDialogButtons(5, 2);
  JPanel contentPanel = new JPanel();
  JScrollPane contentScrollPanel = new JScrollPane();
  JLabel typeIcon = new JLabel();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Values are shown as lines of text in this non-editable area rather than as selectable list
   * items.
   */
  private JTextArea contentList = new JTextArea();
  private int CANCELLED = 0;
  private int OKED = 1;
  /**
   * Static, so every instance shares one outcome; isOK on any instance reports the button pressed
   * in whichever dialog set it last.
   */
  public static int mode = 0;

  Border border1;
  TitledBorder titledBorder1;
  Border border2;
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel messageTextTop = new JLabel();
  JLabel messageTextBottom = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  Border border3;
  BorderLayout borderLayout4 = new BorderLayout();
  Border border4;
  Border border5;
  Border border6;

  public SimpleListSelectionDialog(Frame owner, String title, boolean modal,
      String topText, String bottomText,
      String[] values) {
    super(owner, title, modal);

    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    setValues(values);

    typeIcon.setIcon(Lib.getStandardIcon(2));

    buttonPanel.setText(1, "Yes");
    buttonPanel.setText(4, "No");

    messageTextTop.setText(topText);
    messageTextBottom.setText(bottomText);

    // Reset just before showing, so a dialog closed without pressing Yes reports false from isOK,
    // whatever an earlier dialog stored.
    mode = CANCELLED;
    // For a modal dialog this blocks until a button handler disposes it, so the caller can call
    // isOK as soon as the constructor returns.
    setVisible(true);
  }

  public void setValues(String[] values) {
    String buffer = "";
    for (int i = 0; i < values.length; i++) {
      // Each value is followed by a newline, so values a and b give the text a, newline, b,
      // newline; a null element becomes the text null and a null array throws
      // NullPointerException.
      buffer = buffer.concat(values[i] + "\n");
    }
    contentList.setText(buffer);
    // Moving the caret to the start keeps the scroll pane at the first line after the text is
    // replaced.
    contentList.setCaretPosition(0);
  }

  public boolean isOK() {
    return mode == OKED;
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(0, 4, 0, 4);
    titledBorder1 = new TitledBorder("");
    border2 = BorderFactory.createEmptyBorder(8, 12, 0, 0);
    border3 = BorderFactory.createEmptyBorder(12, 12, 0, 0);
    border4 = BorderFactory.createEmptyBorder(12, 12, 0, 0);
    border5 = BorderFactory.createEmptyBorder(8, 8, 0, 0);
    border6 = BorderFactory.createEmptyBorder(12, 12, 0, 0);
    mainPanel.setLayout(borderLayout3);
    buttonPanel.setLayout(flowLayout1);
    buttonPanel.setBorder(null);
    buttonPanel.setMaximumSize(new Dimension(32767, 30));
    buttonPanel.setMinimumSize(new Dimension(100, 30));
    buttonPanel.setOpaque(true);
    buttonPanel.setPreferredSize(new Dimension(100, 30));
    typeIcon.setBorder(border4);
    typeIcon.setMaximumSize(new Dimension(50, 50));
    typeIcon.setMinimumSize(new Dimension(50, 50));
    typeIcon.setPreferredSize(new Dimension(50, 50));
    typeIcon.setIconTextGap(12);
    typeIcon.setText("");
    typeIcon.setVerticalAlignment(SwingConstants.TOP);
    contentList.setBackground(SystemColor.control);
    // Style 0 is Font.PLAIN, at 11 points.
    contentList.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 11));
    contentList.setBorder(border2);
    contentList.setOpaque(false);
    contentList.setEditable(false);
    contentList.setMargin(new Insets(16, 8, 8, 8));
    contentList.setTabSize(4);
    contentScrollPanel.setVerticalScrollBarPolicy(JScrollPane.
        VERTICAL_SCROLLBAR_AS_NEEDED);
    contentScrollPanel.setBorder(border5);
    contentScrollPanel.setMinimumSize(new Dimension(50, 100));
    contentScrollPanel.setPreferredSize(new Dimension(50, 100));
    // These 450 by 300 sizes set the main area that pack uses when the constructor sizes the
    // window.
    mainPanel.setMinimumSize(new Dimension(450, 300));
    mainPanel.setPreferredSize(new Dimension(450, 300));
    messageTextTop.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 11));
    messageTextTop.setBorder(border3);
    messageTextTop.setMaximumSize(new Dimension(44, 60));
    messageTextTop.setMinimumSize(new Dimension(50, 60));
    messageTextTop.setOpaque(false);
    messageTextTop.setPreferredSize(new Dimension(50, 60));
    // Overwritten by the constructor with topText; the same holds for messageTextBottom and
    // bottomText.
    messageTextTop.setText("prompt");
    titlePanel.setBorder(null);
    titlePanel.setMinimumSize(new Dimension(50, 50));
    titlePanel.setPreferredSize(new Dimension(50, 50));
    titlePanel.setLayout(borderLayout1);
    contentPanel.setLayout(borderLayout4);
    messageTextBottom.setBorder(border6);
    messageTextBottom.setMaximumSize(new Dimension(32767, 32767));
    messageTextBottom.setMinimumSize(new Dimension(50, 50));
    messageTextBottom.setPreferredSize(new Dimension(50, 50));
    messageTextBottom.setText("prompt");
    getContentPane().add(mainPanel);
    titlePanel.add(messageTextTop, BorderLayout.CENTER);
    getContentPane().add(typeIcon, BorderLayout.WEST);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    contentPanel.add(messageTextBottom, BorderLayout.SOUTH);
    contentPanel.add(contentScrollPanel, BorderLayout.CENTER);
    mainPanel.add(contentPanel, BorderLayout.CENTER);
    mainPanel.add(titlePanel, BorderLayout.NORTH);
    // The text area becomes the scroll pane's view, so a long list of values scrolls vertically
    // inside it.
    contentScrollPanel.getViewport().add(contentList, BorderLayout.CENTER);

    // Slot 1 is the button labelled Yes in the constructor; pressing it sets mode to OKED.
    buttonPanel.addActionListener(1,
        new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    // Slot 4 is the button labelled No; pressing it sets mode to CANCELLED.
    buttonPanel.addActionListener(4,
        new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
  }

  void okButton_actionPerformed(ActionEvent e) {
    mode = OKED;
    dispose();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    mode = CANCELLED;
    dispose();
  }
}
