package com.velvedex.centralconfig.util;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.common.repository.oem.OEM;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmCheckBox;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 *
 *
 * This utility class delegates to javax.swing.JOptionPane, except it will get
 * real parents for the JFrames.
 *
 *
 * The class comprises of quick ways to invoke the normal JOptionPane stuff.
 *
 */
public class ShowDialog {

  static String product = OEM.getProductId();
  /**
   * Loaded lazily by okToShow from the user file. Each key and its value are both the decimal
   * hashCode string of a hidden message.
   */
  static Hashtable messagesToNotShow = null;
  /**
   * Length limit passed to Lib.breakStrings for every message text that gets wrapped.
   */
  public static int maxStringLength = 120;
  /**
   * showConnecting shows a pane only while this is false, and sets it to true when it does.
   */
  static boolean connecting = false;
  static JOptionPane connectingOptionPane = null;

  /**
   * Sets the application name; null is ignored.
   */
  public static void setApplicationRootName(String appName) {
    if (appName != null) product = appName;

  }

  /**
   * Takes a frame and converts it if it is null
   */

  private static JFrame normaliseFrame(JFrame frame) {
    // A null parent is replaced by the application frame, so the dialog is owned by that frame
    // instead of having no owner.
    if (frame == null) return ConfigurationContext.getApplicationFrame();
    return frame;
  }

  /**
   * Shows a JOptionPane warning.
   */
  public static void showWarning(JFrame parent,
                                 String title,
                                 String message) {
    JOptionPane jop = new JOptionPane();
    parent = normaliseFrame(parent);
    jop.setMessage(Lib.breakStrings(message, maxStringLength));
    jop.setMessageType(JOptionPane.WARNING_MESSAGE);
    jop.createDialog(parent, title).setVisible(true);

  }

  /**
   * Shows a JOptionPane warning unless the user chose to hide this message.
   */
  public static void showWarning(JFrame parent,
                                 String title,
                                 String message,
                                 boolean showMessage) {
    if (okToShow(message)) {
      JOptionPane jop = new JOptionPane();
      parent = normaliseFrame(parent);
      // The message is set unwrapped, so the checkbox listener hashes exactly the text that
      // okToShow(message) checks later.
      jop.setMessage(message);
      jop.setMessageType(JOptionPane.WARNING_MESSAGE);
      installMessageDontShowFilter(jop, message);
      jop.createDialog(parent, title).setVisible(true);
    }
  }

  /**
   * Adds a "Do not show" checkbox to the pane. Ticking it stores the hash of p_message,
   * unticking removes it, and the table is saved at once. messagesToNotShow is loaded through
   * okToShow when the box is toggled, if it is not loaded yet.
   */
  static void installMessageDontShowFilter(JOptionPane p_parent, final String p_message) {
    final JmCheckBox jb = new JmCheckBox("Do not show this message again.");

    jb.setHorizontalTextPosition(SwingConstants.LEADING);
    jb.setHorizontalAlignment(SwingConstants.RIGHT);
    jb.setBounds(new Rectangle(56, 42, 331, 25));
    jb.setFocusPainted(false);
    jb.setMnemonic('n');
    jb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okToShow(p_message);

        if (( (JCheckBox) e.getSource()).isSelected()) {
          // For example, "ab".hashCode() is 97*31+98 = 3105, so "3105" is stored as both key and
          // value. Different messages with the same hash are hidden together.
          messagesToNotShow.put(p_message.hashCode() + "", p_message.hashCode() + "");
        }
        else {
          messagesToNotShow.remove(p_message.hashCode() + "");
        }
        // The table is saved after every toggle, so the choice survives even if the application
        // ends unexpectedly.
        Lib.saveUserHashtable(messagesToNotShow, "hiddenMessages.hashtable");

      }
    });
    p_parent.add(jb);
  }

  public static void showConnecting(JFrame parent,
                                    String title,
                                    String message) {

    if (!connecting) {
      connecting = true;
      connectingOptionPane = new JOptionPane(Lib.breakStrings(message,
          maxStringLength));
      JDialog connectingDialog = connectingOptionPane.createDialog(normaliseFrame(parent), title);
      connectingDialog.setModal(false);
      connectingDialog.setVisible(true);
    }
  }

  static void dontShowConnecting(String title, String message) {

    // The pane's dialog is closed and the pane dropped only if it is on screen. The connecting
    // flag is cleared so a later call can show it again.
    if (connectingOptionPane != null && connectingOptionPane.isShowing()) {
      SwingUtilities.getWindowAncestor(connectingOptionPane).dispose();
      connectingOptionPane = null;
    }
    connecting = false;
  }

  /**
   * Shows a JOptionPane error unless the user chose to hide this message.
   */
  public static void showError(JFrame parent,
                               String title,
                               String message,
                               boolean showMessage) {
    // When the message is hidden, nothing is shown and the call just returns.
    if (okToShow(message)) showError(parent, title, message);

  }

  public static void showDialogError(JDialog parent,
                                     String title,
                                     String message,
                                     boolean showMessage) {
    if (okToShow(message)) showDialogError(parent, title, message);
  }

  /**
   * Opens a JOptionPane error dialog.
   */
  public static void showError(JFrame parent,
                               String title,
                               String message) {
    JOptionPane jop = new JOptionPane();
    parent = normaliseFrame(parent);
    jop.setMessage(Lib.breakStrings(message, maxStringLength));
    jop.setMessageType(JOptionPane.ERROR_MESSAGE);
    jop.createDialog(parent, title).setVisible(true);
  }

  public static void showDialogError(JDialog parent,
                                     String title,
                                     String message) {
    JOptionPane jop = new JOptionPane();
    jop.setMessage(Lib.breakStrings(message, maxStringLength));
    jop.setMessageType(JOptionPane.ERROR_MESSAGE);
    jop.createDialog(parent, title).setVisible(true);
    // parent is not normalised here and is used after the dialog closes, so it must not be null.
    parent.setFocusable(true);
  }

  /**
   * Shows a JOptionPane information dialog.
   */
  public static void showMessage(JFrame parent,
                                 String title,
                                 String message) {

    JOptionPane jop = new JOptionPane();
    parent = normaliseFrame(parent);

    // The checkbox is added after the message and type are set, as setting them rebuilds the
    // pane's contents. The listener uses the unwrapped message passed here.
    jop.setMessage(Lib.breakStrings(message, maxStringLength));
    jop.setMessageType(JOptionPane.INFORMATION_MESSAGE);
    installMessageDontShowFilter(jop, message);
    jop.createDialog(parent, title).setVisible(true);
  }

  /**
   * Shows a JOptionPane information message unless the user chose to hide it.
   */
  public static void showMessage(JFrame parent,
                                 String title,
                                 String message,
                                 boolean showMessage) {
    if (okToShow(message)) showMessage(parent, title, message);
  }

  /**
   * Show dialog that asks for a yes or no answer.
   * 'message' is the title.
   */
  public static boolean askYesNo(JFrame parent,
                                 String message,
                                 String toolTip) {
    boolean yesNo = false;
    JOptionPane jop = new JOptionPane();

    parent = normaliseFrame(parent);

    // showConfirmDialog blocks and returns YES_OPTION, NO_OPTION or CLOSED_OPTION. Only YES_OPTION
    // gives true.
    int val = JOptionPane.showConfirmDialog(parent, Lib.breakStrings(toolTip,
        maxStringLength), message, JOptionPane.YES_NO_OPTION);
    if (val == JOptionPane.YES_OPTION) yesNo = true;
    if (val == JOptionPane.NO_OPTION) {
      yesNo = false;
    }
    if (val == JOptionPane.CLOSED_OPTION) {
      yesNo = false;
    }
    return yesNo;
  }

  /**
   * Asks for a Y/N answer, which is then returned, unless the user chose to
   * hide this message; then the showMessage argument is returned.
   * 'message' is the title.
   */
  public static boolean askYesNo(JFrame parent,
                                 String message,
                                 String toolTip,
                                 boolean showMessage) {

    if (okToShow(toolTip)) {

      boolean yesNo = false;
      JOptionPane jop = new JOptionPane();
      jop.setOpaque(true);
      parent = normaliseFrame(parent);

      jop.setMessage(Lib.breakStrings(toolTip, maxStringLength));
      jop.setMessageType(JOptionPane.QUESTION_MESSAGE);
      jop.setOptionType(JOptionPane.YES_NO_OPTION);
      installMessageDontShowFilter(jop, toolTip);
      jop.createDialog(parent, message).setVisible(true);
      int val = confirmValue(jop);
      if (val == JOptionPane.YES_OPTION) yesNo = true;
      if (val == JOptionPane.NO_OPTION) {
        yesNo = false;
      }
      if (val == JOptionPane.CLOSED_OPTION) yesNo = false;

      return yesNo;
    }
    // When the user has hidden this question, the caller's default is returned without asking.
    return showMessage;
  }

  /**
   * Show yes/no/cancel option pane; 'toolTip' is the shown text.
   */
  public static boolean getConfirmation(JFrame parent,
                                        String message,
                                        String toolTip) {
    boolean yesNo = false;

    parent = normaliseFrame(parent);

    JOptionPane tmpJop = new JOptionPane();

    installMessageDontShowFilter(tmpJop, toolTip);

    // With no option type given, the pane offers Yes, No and Cancel. Cancel, like No and closing
    // the window, gives false.
    int val = JOptionPane.showConfirmDialog(parent,
                                            Lib.breakStrings(toolTip,
        maxStringLength));

    if (val == JOptionPane.YES_OPTION) yesNo = true;
    if (val == JOptionPane.NO_OPTION) yesNo = false;
    if (val == JOptionPane.CLOSED_OPTION) yesNo = false;
    return yesNo;
  }

  /**
   * Asks for confirmation, which is then returned, unless the user chose to
   * hide this message; then the showMessage argument is returned.
   */
  public static boolean getConfirmation(JFrame parent,
                                        String message,
                                        String toolTip,
                                        boolean showMessage) {

    if (okToShow(toolTip)) {

      boolean yesNo = false;

      parent = normaliseFrame(parent);

      JOptionPane tmpJop = new JOptionPane(toolTip, JOptionPane.QUESTION_MESSAGE,
          JOptionPane.YES_NO_CANCEL_OPTION);

      installMessageDontShowFilter(tmpJop, toolTip);

      tmpJop.createDialog(parent, UIManager.getString("OptionPane.titleText")).setVisible(true);
      int val = confirmValue(tmpJop);

      if (val == JOptionPane.YES_OPTION) {
        yesNo = true;
      }
      if (val == JOptionPane.NO_OPTION) {
        yesNo = false;
      }
      if (val == JOptionPane.CLOSED_OPTION) {
        yesNo = false;
      }

      return yesNo;
    }
    // The caller's default stands in for the answer when the question is hidden.
    return showMessage;
  }

  /**
   * Shows a JOptionPane.showInputDialog with the title and message.
   */

  public static String getInput(JFrame parent,
                                String title,
                                String message) {
    parent = normaliseFrame(parent);

    // Returns null if the user cancels or closes the dialog.
    return JOptionPane.showInputDialog(parent,
                                       Lib.breakStrings(message,
        maxStringLength), title, JOptionPane.QUESTION_MESSAGE);
  }

  public static String getInput(JFrame parent,
                                String title,
                                String message,
                                String def) {
    // showInputDialog with an initial value takes no title argument. So the title is set through
    // the global UIManager key, and the old value is put back both after success and on an
    // exception.
    String t = UIManager.getString("OptionPane.inputDialogTitle");
    try {
      UIManager.put("OptionPane.inputDialogTitle", title);
      parent = normaliseFrame(parent);
      JOptionPane myPane = new JOptionPane();
      myPane.setInitialSelectionValue(def);

      String ret = JOptionPane.showInputDialog(parent,
                                               Lib.breakStrings(message,
          maxStringLength), def);
      UIManager.put("OptionPane.inputDialogTitle", t);

      return ret;
    }
    catch (Exception e) {
      UIManager.put("OptionPane.inputDialogTitle", t);
    }
    // Reached only after an exception. It gives an empty string, whereas a cancelled dialog gives
    // null.
    return "";
  }

  public static void main(String[] args) {

    // Manual test entry point that opens the checkbox list dialog with three sample items.
    Object[] items = getFromMany(null,
                                 "test",
                                 "get some",
                                 new Object[] {
                                 "aa a thing ", "ss", "dd"});
    System.out.println("here");
    for (int i = 0; i < items.length; i++) {
      System.out.println("b " + items[i]);
    }
  }

  /**
   * Provides a modified list-selection dialog with support for check-boxes
   * selecting items.
   * The 'question' parameter sets the title of the dialog, while the prompt is used as
   * the header for the list.
   */
  public static Object[] getFromMany(JFrame parent,
                                     String question,
                                     String prompt,
                                     Object[] choices) {
    parent = normaliseFrame(parent);
    // Modal and shown by its own constructor, so the next line runs only after OK or Cancel. The
    // result comes from the dialog's own list.
    ListSelectionDialog dialog = new ListSelectionDialog(parent, question,
        true, prompt, choices);
    return dialog.getSelectedValues();
  }

  /**
   * This method provides the standard JOptionPane.showInputDialog(...) selection list.
   */
  public static Object getOneFromMany(JFrame frame,
                                      String prompt,
                                      String question,
                                      Object[] choices) {
    // Preselects the first choice, so choices must not be empty.
    return getOneFromMany(frame, prompt, question, choices, 0);
  }

  public static Object getOneFromMany(JFrame frame,
                                      String prompt,
                                      String question,
                                      Object[] choices2,
                                      int defaultSelection) {

    frame = normaliseFrame(frame);
    // prompt becomes the message text and the wrapped question becomes the title. defaultSelection
    // must be a valid index into choices2. Returns null if cancelled.
    return JOptionPane.showInputDialog(
        frame,
        prompt,
        Lib.breakStrings(question, maxStringLength),
        JOptionPane.INFORMATION_MESSAGE,
        null,
        choices2,
        choices2[defaultSelection]);
  }

  private static int confirmValue(JOptionPane p_pane) {
    Object value = p_pane.getValue();
    return value instanceof Integer ? ( (Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
  }

  public static boolean okToShow(String message) {

    // The file is read on the first call only. If there is none, an empty table is created and
    // saved, so later reads find it.
    if (messagesToNotShow == null) {

      messagesToNotShow =
          (Hashtable) Lib.readUserHashtable("hiddenMessages.hashtable");
      if (messagesToNotShow == null) {
        messagesToNotShow = new Hashtable();
        Lib.saveUserHashtable(messagesToNotShow, "hiddenMessages.hashtable");
      }
    }

    // Hashtable.contains checks values, and values always equal keys here, so this matches a key
    // lookup. message must not be null.
    return !messagesToNotShow.contains(message.hashCode() + "");
  }
}
