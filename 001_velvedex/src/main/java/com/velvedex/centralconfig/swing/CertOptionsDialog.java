package com.velvedex.centralconfig.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.security.cert.X509Certificate;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks the user what to do with a server certificate that is not yet trusted, showing whom it was
 * issued to and by, and how long it is valid. getUserOption gives the answer: 0 reject (also when
 * the dialog is closed), 1 accept for this session, 2 accept always.
 */
public class CertOptionsDialog extends JDialog {
  static final String[] OPTIONS = {"Reject", "Accept for this session", "Accept always"};

  int userOption = 0;

  public CertOptionsDialog(JFrame owner, String title, String message, X509Certificate cert) {
    super(owner, title, true);
    String details = "Issued to: " + cert.getSubjectDN() + "\nIssued by: " + cert.getIssuerDN()
        + "\nValid from " + cert.getNotBefore() + " to " + cert.getNotAfter();
    final JOptionPane pane = new JOptionPane(new Object[] {message, details},
        JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, OPTIONS, OPTIONS[0]);
    pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        for (int i = 0; i < OPTIONS.length; i++) {
          if (OPTIONS[i].equals(pane.getValue())) {
            userOption = i;
          }
        }
        dispose();
      }
    });
    setContentPane(pane);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
  }

  public int getUserOption() {
    return userOption;
  }
}
