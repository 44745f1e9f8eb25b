/*
 * Collects a user ID and password in a white Swing panel that sits inside its own JDialog. The
 * full constructor builds the components through jbInit, creates the dialog, and then fills the
 * fields from several sources in turn. The user name comes first from a BasicOS target's login,
 * then from the static userDetails table under the header title, then under the title plus the
 * target key, and the last match wins. Buttons, Enter/Escape keys and window closing all dispose
 * the dialog and set dialogCanceled, which callers read through wasCanceled. F1 and the help label
 * both open the same help page.
 */
package com.velvedex.aen;

import com.velvedex.centralconfig.actions.DoAENHelp;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.ThreadPool;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmSingleFiledLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class AenSignInDialog extends JPanel {


  /**
   * Supplies prompt texts, button texts and mnemonics; a missing key throws
   * MissingResourceException inside jbInit, which the no-arg constructor logs.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.velvedex.aen.AenSignInDialogResources");

  static ThreadPool _pool = null;


  static int poolSize = 3;

  final ImageIcon top = IconLib.getImageIcon("resources/LoginBanner.png");
  ImageIcon helpImage = IconLib.loadImageIcon("resources/musehelp.gif");

  JDialog dialog = null;
  static String _SEP_ = ":";

  String headerTitle = "Sign in";

  String VERSION = " Version:  8.1.0";
  /**
   * Suffix appended to a userDetails key, e.g. title "Sign in" with target key ":srv:hostA:4100"
   * gives "Sign in:srv:hostA:4100.sec.username".
   */
  private static final String _USER_NAME = ".sec.username";
  private static final String _PASSWORD = ".sec.password";

  /**
   * Set true by Cancel, Escape or closing the window, and false by OK or Enter; it starts false,
   * so wasCanceled reports false before any of these run.
   */
  boolean dialogCanceled = false;

  /**
   * Static table shared by every dialog; the cast to String when reading it means each stored
   * value is expected to be a String.
   */
  static Hashtable userDetails = new Hashtable();

  Object targetObject = null;

  static final String _registered = "\u00AE";

  JButton okButton = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  boolean firstTime = true;
  JLabel userIDpromptLabel = new JLabel();
  JTextField userIdTextField = new JTextField();
  JLabel passwordPromptLabel = new JLabel();
  JPasswordField passwordField = new JPasswordField();
  BorderLayout borderLayout4 = new BorderLayout();
  BorderLayout borderLayout5 = new BorderLayout();


  JLabel topLabel = new JLabel();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton cancelButton = new JButton();
  BorderLayout borderLayout3 = new BorderLayout();

  JmSingleFiledLayout verticalFlowLayout2 = new JmSingleFiledLayout();

  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();
  BorderLayout borderLayout8 = new BorderLayout();
  BorderLayout borderLayout9 = new BorderLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  BorderLayout borderLayout10 = new BorderLayout();
  BorderLayout borderLayout11 = new BorderLayout();
  BorderLayout borderLayout12 = new BorderLayout();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JPanel jPanel8 = new JPanel();
  BorderLayout borderLayout17 = new BorderLayout();
  BorderLayout borderLayout18 = new BorderLayout();
  JPanel jPanel9 = new JPanel();
  JPanel jPanel10 = new JPanel();
  BorderLayout borderLayout19 = new BorderLayout();
  BorderLayout borderLayout20 = new BorderLayout();
  BorderLayout borderLayout16 = new BorderLayout();
  BorderLayout borderLayout21 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  JmSingleFiledLayout verticalFlowLayout1 = new JmSingleFiledLayout(8);
  Border border1 = BorderFactory.createLineBorder(Color.white, 5);
  JPanel helpPanel = new JPanel();

  JLabel jLabel1 = new JLabel();
  BorderLayout borderLayout13 = new BorderLayout();
  /**
   * Only checks that a user name is stored under title plus target key; the stored value itself is
   * not examined.
   */
  public static boolean isAutoConnect(String headerTitle, Object target) {
    String keyFor = getKeyFor(target);

    // For a target that is not a BasicOS, keyFor is null and the concatenation yields the literal
    // text "null", e.g. "Sign innull.sec.username".
    return (userDetails.containsKey(headerTitle + keyFor + _USER_NAME));
  }

  // Builds ":name:host:port" for a BasicOS target, null for anything else.
  public static String getKeyFor(Object target) {
    if (target instanceof BasicOS)
      return _SEP_ + ((BasicOS)target).getName() + _SEP_ + ((BasicOS)target).getHost().getName() + _SEP_ +
              ((BasicOS)target).getPort();
    else
      return null;

  }

  String getTargetObjectKey() {
    return getKeyFor(targetObject);
  }
  public AenSignInDialog(Frame frame,
                                  String headerTitle,
                                  boolean modal,
                                  Object targetObject) {
    // Passes -1 as AUTO_CONNECT, which never triggers an automatic sign-in.
    this(frame, headerTitle, modal, targetObject, -1);

  }

  /**
   * Only AUTO_CONNECT == 1 together with a stored title-plus-target entry signs in automatically;
   * any other value behaves like -1.
   */
  public AenSignInDialog(Frame frame,
                                  String headerTitle,
                                  boolean modal,
                                  Object targetObject, int AUTO_CONNECT) {
    this();

    if (dialog == null) {
      dialog = new JDialog(frame) {
        // dialogInit runs during the JDialog constructor, so the F1 binding exists before the
        // dialog is ever shown; WHEN_IN_FOCUSED_WINDOW makes it fire whichever child has focus.
        protected void dialogInit() {
          super.dialogInit();
          JLayeredPane layeredPane = getLayeredPane();

          // F1 opens the sign-in help page
          layeredPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                  put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "do-effone");

          layeredPane.getActionMap().put("do-effone", new AbstractAction() {
            public void actionPerformed(ActionEvent ev) {
              // On Unix an empty configured browser shows an error instead of trying to launch the
              // help page.
              if (OpSys.isUnix() && AenApplicationContext.getBrowser().trim().equals("")) {
                AenApplicationContext.showError("system.application.browser", " Browser not specified\n");

                return;

              }

              DoAENHelp.showBrowserHTML(DoAENHelp.documentProtocol + DoAENHelp.documentRoot + "?aen_login.html");
            }
          });

        }
      };

      dialog.setTitle("IBM TIVOLI Netcool/OMNIbus ");
      dialog.getContentPane().add(this);


      // Closing the window through its frame counts as a cancel.
      dialog.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent evt) {
          dialog_windowClosing(evt);
        }
      });
    }

    // Seeds the fields from the target's own login settings, or blanks them; the userDetails
    // lookups below can override this.
    if (targetObject instanceof BasicOS) {
      BasicOS aSEProp = (BasicOS)targetObject;

      setUserName(aSEProp.getLoginUserName());
      setPassword(aSEProp.getLoginPassword());
    }
    else {
      this.setUserName("");
      this.setPassword("");
    }


    // An empty title keeps the default "Sign in" and skips the title-only lookup, but the default
    // is still used to build the target key below.
    if (headerTitle.length() > 0) {
      this.headerTitle = headerTitle;

      if (userDetails.containsKey(this.headerTitle + _USER_NAME)) {
        this.setUserName((String)userDetails.get(this.headerTitle + _USER_NAME));
        this.setPassword((String)userDetails.get(this.headerTitle + _PASSWORD));
      }
    }

    this.targetObject = targetObject;
    if (this.targetObject != null) {
      String skey = getTargetObjectKey();

      // An entry stored for this exact title and target takes precedence over the title-only
      // entry.
      if (userDetails.containsKey(this.headerTitle + skey + _USER_NAME)) {
        this.setUserName((String)userDetails.get(this.headerTitle + skey + _USER_NAME));
        this.setPassword((String)userDetails.get(this.headerTitle + skey + _PASSWORD));

        // Stored credentials with auto-connect requested: sign in without showing the dialog
        if (AUTO_CONNECT != -1)
          if (AUTO_CONNECT == 1)
            if (userDetails.containsKey(this.headerTitle + skey + _USER_NAME)) {
              new Thread() {
                public void run() {
                  okButton_actionPerformed(null);

                }
              }.start();
              // Returning here skips validateSettings, pack and centering, because the dialog is
              // disposed without being shown.
              return;
            }

      }
    }

    // Runs before pack so the OK button state matches any prefilled user name.
    validateSettings();
    // pack must come before centerDlg, which reads the dialog size; an unpacked dialog is 0x0 and
    // its corner would land at the screen centre.
    dialog.pack();
    dialog.setResizable(false);

    userIdTextField.requestFocus();
    centerDlg(dialog);

  }

  /**
   * Clamps the size to the screen and then centres it, e.g. screen 1920x1080 and dialog 505x400
   * give (707, 340); an oversized dialog is placed at 0.
   */
  void centerDlg(JDialog dialog) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension labelSize = dialog.getSize();

    if (labelSize.height > screenSize.height)
      labelSize.height = screenSize.height;
    if (labelSize.width > screenSize.width)
      labelSize.width = screenSize.width;

    dialog.setLocation((screenSize.width - labelSize.width) / 2,
                       (screenSize.height - labelSize.height) / 2);

  }


  /**
   * If jbInit throws, the error is logged and a partly built panel is returned.
   */
  public AenSignInDialog() {
    try {
      jbInit();
    } catch (Exception ex) {
      AenApplicationContext.logError(38, ex.getMessage());
    }
  }

  /**
   * Lays out a banner at the top and the buttons at the bottom, with the help label above a column
   * holding the user ID and password fields in the centre.
   */
  void jbInit() throws Exception {
    setLayout(borderLayout20);

    userIDpromptLabel.setBackground(Color.white);
    userIDpromptLabel.setText(res.getString("user_id_prompt"));

    passwordPromptLabel.setText(res.getString("password_prompt"));
    setBackground(Color.white);
    setBorder(BorderFactory.createEtchedBorder());
    // Width is 503 in the minimum, preferred and maximum sizes, so only the height can vary.
    setMaximumSize(new Dimension(503, Integer.MAX_VALUE));
    setMinimumSize(new Dimension(503, 371));
    setPreferredSize(new Dimension(503, 373));
     setToolTipText("");

    topLabel.setIcon(top);
    topLabel.setText(" ");

    // The mnemonic is the first character of the resource string; an empty string throws
    // StringIndexOutOfBoundsException.
    cancelButton.setMnemonic(res.getString("cancel_button_menomic").charAt(0));
    cancelButton.setText(res.getString("cancel_button_text"));

     cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // A Cancel click goes through jButton1_actionPerformed, which marks the dialog
            // canceled and disposes it.
            AenSignInDialog.this.jButton1_actionPerformed(e);
        }
    });
    // Each released key re-evaluates whether OK is enabled and handles Enter and Escape.
    userIdTextField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        userIdTextField_keyReleased(e);
      }
    });


    passwordField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        passwordField_keyReleased(e);
      }
    });


    okButton.setMnemonic(res.getString("login_button_menomic").charAt(0));
    okButton.setText(res.getString("login_button_text"));
     okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            AenSignInDialog.this.okButton_actionPerformed(e);
        }
    });

    jPanel8.setLayout(borderLayout17);
    jPanel7.setLayout(borderLayout18);
    jPanel6.setLayout(borderLayout16);
    jPanel9.setLayout(borderLayout21);
    jPanel10.setLayout(borderLayout19);

    jPanel6.setBorder(border1);
     jPanel6.setOpaque(false);
    jPanel5.setOpaque(false);
    jPanel10.setOpaque(false);
    jPanel9.setBackground(Color.white);
    jPanel9.setOpaque(false);
    jPanel8.setOpaque(false);
    jPanel7.setOpaque(false);
    jPanel4.setLayout(verticalFlowLayout1);

    jPanel4.setOpaque(false);
    jPanel4.setPreferredSize(new Dimension(150, 94));
    jLabel1.setForeground(new Color(111, 115, 140));
    jLabel1.setToolTipText("See OnLine help for Sign In");
    jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel1.setIcon(helpImage);
    jLabel1.setIconTextGap(20);
    jLabel1.setText("Type In your User ID and Password and Click Log In");
    // A single click on the help label opens the same page as F1.
    jLabel1.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        jLabel1_mouseReleased(e);
      }
    });
    helpPanel.setLayout(borderLayout13);
    helpPanel.setBackground(Color.white);


    userIdTextField.setMinimumSize(new Dimension(4, 24));
    userIdTextField.setPreferredSize(new Dimension(4, 24));


    passwordField.setMinimumSize(new Dimension(4, 24));
    passwordField.setPreferredSize(new Dimension(4, 24));
    jPanel5.add(okButton, null);

    jPanel5.add(cancelButton, null);

    jPanel8.add(passwordPromptLabel, BorderLayout.NORTH);
    jPanel8.add(passwordField, BorderLayout.CENTER);
    jPanel10.add(jPanel9, BorderLayout.CENTER);
    add(jPanel5, BorderLayout.SOUTH);
    add(jPanel10, BorderLayout.CENTER);
    jPanel7.add(userIdTextField, BorderLayout.CENTER);
    jPanel7.add(userIDpromptLabel, BorderLayout.NORTH);
    jPanel9.add(jPanel6, BorderLayout.CENTER);
    jPanel6.add(jPanel4, BorderLayout.WEST);
    jPanel4.add(jPanel7, null);
    jPanel4.add(jPanel8, null);
    jPanel10.add(helpPanel, BorderLayout.NORTH);
    helpPanel.add(jLabel1, BorderLayout.CENTER);
    this.add(topLabel, BorderLayout.NORTH);
    // Panel-level keys are handled by this_keyReleased, where Enter accepts without checking the
    // OK button state.
    addKeyListener(new KeyAdapter() {
       public void keyReleased(KeyEvent e) {
          AenSignInDialog.this.this_keyReleased(e);
       }
    });


}

  /**
   * OK is enabled only when the user ID is non-empty; whitespace counts as content and the
   * password is not checked.
   */
  void validateSettings() {
    if (this.getUserName().length() > 0) {
      okButton.setEnabled(true);
    }
    else {
      okButton.setEnabled(false);
    }
  }


   /**
    * Builds a String from the char array held by the password field.
    */
   public String getPassword() {
     return new String (passwordField.getPassword ());
   }

   private void setPassword (String pwd) {
   }
  public String getUserName ( ) {
    return userIdTextField.getText ();

  }
  public void setUserName ( String user) {
    userIdTextField.setText (user);

  }

  /**
   * After disposal the caller can still read getUserName and getPassword, because disposing the
   * dialog leaves the field contents in place.
   */
  void okButton_actionPerformed(ActionEvent e) {
    dialogCanceled = false;
    dialog.dispose();
  }

  public boolean wasCanceled() {
    return dialogCanceled;
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    dialogCanceled = true;
    dialog.dispose();
  }

  void nameField_keyReleased(KeyEvent e) {
    validateSettings();
    if (e.getKeyChar() == '\n') {
      if (okButton.isEnabled()) {
        okButton_actionPerformed(null);
        dialog.dispose();
      }
    }
    if (e.getKeyChar() == '\033') {
      dialogCanceled = true;
        dialog.dispose();
    }
  }

  void nameField_focusLost(FocusEvent e) {
    validateSettings();
  }

  /**
   * Enter ('\n') accepts only while OK is enabled, and Escape ('\033') cancels.
   */
  void passwordField_keyReleased(KeyEvent e) {
    validateSettings();
    if (e.getKeyChar() == '\n') {
      if (okButton.isEnabled()) {
        okButton_actionPerformed(null);
        dialog.dispose();
      }
    }
    if (e.getKeyChar() == '\033') {
      dialogCanceled = true;
      dialog.dispose();
    }
  }

  /**
   * Escape cancels; Enter always accepts here, even when the user ID is empty.
   */
  void this_keyReleased(KeyEvent e) {
    if (e.getKeyChar() == '\033') {
      dialogCanceled = true;
            dialog.dispose();
    }
    if (e.getKeyChar() == '\n') {
      dialogCanceled = false;
      okButton_actionPerformed (null) ;

    }

  }

  public void jButton1_actionPerformed(ActionEvent e) {
     dialogCanceled = true;
           dialog.dispose();
  }

  /**
   * Same Enter/Escape handling as the password field, so either field can submit the dialog.
   */
  public void userIdTextField_keyReleased(KeyEvent e) {
    validateSettings();
    if (e.getKeyChar() == '\n') {
      if (okButton.isEnabled()) {
        okButton_actionPerformed(null);
        dialog.dispose();
      }
    }
    if (e.getKeyChar() == '\033') {
      dialogCanceled = true;
      dialog.dispose();
    }
  }

  public JDialog getDialog() {
    return dialog;
  }

  public void dialog_windowClosing(WindowEvent e) {
    dialogCanceled = true;
            dialog.dispose();
  }

  public void jLabel1_mouseReleased(MouseEvent e) {
    // The first release of a double-click has count 1 and opens help; the second has count 2 and
    // is ignored.
    if (e.getClickCount() != 1)
      return;
    DoAENHelp.showBrowserHTML(DoAENHelp.documentProtocol + DoAENHelp.documentRoot + "?aen_login.html");



  }

}
