package com.velvedex.centralconfig.swing;

import com.velvedex.common.repository.EntityID;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.PA;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the user name and password to log in to an object server or process agent with,
 * offering the name stored with it. wasCanceled tells whether the user gave up; the selection code
 * of the caller is not needed here.
 */
public class LockedOutPanel extends JDialog {
  JTextField userField = new JTextField(20);
  JPasswordField passwordField = new JPasswordField(20);
  boolean canceled = true;

  public LockedOutPanel(Frame owner, String title, boolean modal, EntityID entity, int selectionCode) {
    super(owner, title, modal);
    if (entity instanceof OS) {
      userField.setText(((OS) entity).getLoginUserName());
    } else if (entity instanceof PA) {
      userField.setText(((PA) entity).getLoginUserName());
    }
    final JOptionPane pane = new JOptionPane(new Object[] {"Log in to " + entity.getName(),
        "User name:", userField, "Password:", passwordField}, JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION);
    pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        canceled = !new Integer(JOptionPane.OK_OPTION).equals(pane.getValue());
        dispose();
      }
    });
    setContentPane(pane);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setLocationRelativeTo(owner);
  }

  public boolean wasCanceled() {
    return canceled;
  }

  public String getUserName() {
    return userField.getText();
  }

  public String getPassword() {
    return new String(passwordField.getPassword());
  }
}
