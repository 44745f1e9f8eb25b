/*
 * Builds a shaded bar of seven wizard buttons, aligned to the right and all sized to match the
 * widest one. Each button is stored under its upper-cased label, so handleButtonBarEvent can show,
 * hide, enable or disable a button by name. Each press becomes a ButtonBarButtonEvent that carries
 * the matching name constant and goes to every registered listener in the order they registered.
 * Setup runs once, in the constructor, through jbInit and then resizeButtons.
 */
package com.velvedex.common.repository.ui;

import com.velvedex.common.repository.ui.events.ButtonBarButtonEvent;
import com.velvedex.common.repository.ui.events.ButtonBarButtonEventGenerator;
import com.velvedex.common.repository.ui.events.ButtonBarListener;
import com.velvedex.common.repository.ui.events.ButtonButtonEventListener;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * ButtonBar is a simple panel that will be used to appear on the bottom of the
 * Wizard, with buttons for back, next, finish, cancel. finish indicates it is
 * last step in the wizard. cancel cancels the current wizard.
 */
public class ButtonBar extends JmShadedPanel
    implements ButtonBarListener, ButtonBarButtonEventGenerator {
  static final long serialVersionUID = 18;


  /**
   * These are the names carried by press events. Each one equals its button's label, so a listener
   * can pass a name from a press event back to handleButtonBarEvent to change that same button.
   */
  public static final String BACK = "Back";
  public static final String NEXT = "Next";
  public static final String FINISH = "Finish";
  public static final String RESTART = "Restart";
  public static final String CANCEL = "Cancel";
  public static final String HELP = "Help";
  public static final String OK = "OK";

  JButton backButton = new JButton();
  JButton nextButton = new JButton();
  JButton finishedButton = new JButton();
  JButton cancelButton = new JButton();
  JButton restartButton = new JButton();
  JButton helpButton = new JButton();
  /**
   * Holds the registered listeners; addButtonBarButtonEventListener keeps duplicates out.
   */
  Vector listeners = new Vector(1, 1);
  /**
   * Maps each upper-cased label to its button; storeButton fills it, and resizeButtons and
   * handleButtonBarEvent read it.
   */
  Hashtable buttons = new Hashtable();
  JButton okButton = new JButton();
  JPanel jToolBar1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Copies the whole preferred size (width and height) of the widest stored button onto every
   * button as its preferred, minimum and maximum size. With widths 50, 70 and 62, all three become
   * 70 wide with the height of the 70-wide button. On a tie, the first button in the table's
   * iteration order wins, and an empty table changes nothing.
   */
  private void resizeButtons() {
    Dimension biggest = new Dimension(0, 0);
    Collection c = buttons.values();
    for (Iterator i = c.iterator(); i.hasNext(); ) {
      JButton button = (JButton) i.next();
      if (biggest.getWidth() < button.getPreferredSize().getWidth())
        biggest = button.getPreferredSize();
    }

    for (Iterator i = c.iterator(); i.hasNext(); ) {
      JButton button = (JButton) i.next();
      button.setPreferredSize(biggest);
      button.setMaximumSize(biggest);
      button.setMinimumSize(biggest);
    }
  }

  public ButtonBar() {
    // jbInit already resizes once and then resizeButtons repeats it. Any failure is only printed,
    // which leaves a partly built bar.
    try {
      jbInit();
      resizeButtons();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The key is the label at the time of the call, so this must run after setText. A later label
   * change does not update the key, and a second button with the same label replaces the first.
   */
  void storeButton(JButton button) {
    buttons.put(button.getText().toUpperCase(), button);
  }

  public void addButtonBarButtonEventListener(ButtonButtonEventListener l) {
    // Duplicates are detected with equals, and trimToSize keeps the capacity equal to the number
    // of listeners.
    if (!listeners.contains(l)) {
      listeners.addElement(l);
      listeners.trimToSize();
    }
  }

  public void fireButtonBarButtonEvent(ButtonBarButtonEvent evt) {
    if (listeners.size() == 0)
      return;
    // Listeners run in registration order on the calling thread, and an exception from one of them
    // stops delivery to the rest.
    for (int i = 0; i < listeners.size(); i++)
      ((ButtonButtonEventListener) listeners.elementAt(i)).
          fireButtonButtonEvent(evt);
  }

  private void jbInit() throws Exception {
    setFillDirection(FlowLayout.LEFT);
    setShaded(true);
    setBorder(BorderFactory.createLoweredBevelBorder());
    setSize(new Dimension(532 + 48, 37));

    backButton.setOpaque(true);
    backButton.setMnemonic('B');
    backButton.setText("Back");
    backButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        backButton_actionPerformed(e);
      }
    });
    // resizeButtons overwrites these fixed sizes at the end of jbInit.
    nextButton.setMinimumSize(new Dimension(46, 26));
    nextButton.setOpaque(true);
    nextButton.setPreferredSize(new Dimension(50, 26));
    nextButton.setMnemonic('N');
    nextButton.setText("Next");
    nextButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nextButton_actionPerformed(e);
      }
    });
    finishedButton.setOpaque(true);
    finishedButton.setMnemonic('F');
    finishedButton.setText("Finish");
    finishedButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finishedButton_actionPerformed(e);
      }
    });
    cancelButton.setOpaque(true);
    cancelButton.setMnemonic('C');
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    restartButton.setOpaque(true);
    restartButton.setMnemonic('R');
    restartButton.setText("Restart");
    restartButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        restartButton_actionPerformed(e);
      }
    });
    helpButton.setOpaque(true);
    helpButton.setMnemonic('H');
    helpButton.setText("Help");
    helpButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        helpButton_actionPerformed(e);
      }
    });
    setLayout(borderLayout1);
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    okButton.setText("OK");
    okButton.setOpaque(true);
    okButton.setMnemonic('O');
    // The panel is transparent so the bar's shading shows behind the buttons. JPanel's default
    // flow layout places the buttons in the order they are added, and the EAST slot keeps the
    // group at the right.
    jToolBar1.setOpaque(false);
    jToolBar1.add(backButton, null);
    jToolBar1.add(nextButton, null);
    jToolBar1.add(restartButton, null);
    jToolBar1.add(finishedButton, null);
    jToolBar1.add(okButton, null);
    jToolBar1.add(cancelButton, null);
    jToolBar1.add(helpButton, null);
    add(jToolBar1, BorderLayout.EAST);
    // Every button is stored after its setText above, because storeButton keys by the current
    // label.
    storeButton(okButton);
    storeButton(backButton);
    storeButton(nextButton);
    storeButton(finishedButton);
    storeButton(cancelButton);
    storeButton(restartButton);
    storeButton(helpButton);

    resizeButtons();
  }

  public void handleButtonBarEvent(ButtonBarEvent edt) {
    // An arg that is not a String throws ClassCastException and a null arg throws
    // NullPointerException. Matching ignores case because both sides are upper-cased, so "next"
    // finds the Next button and an unknown name is ignored.
    String name = (String) edt.arg;
    JButton button = (JButton) buttons.get(name.toUpperCase());
    if (button == null)
      return;

    // event ids: 0 hide, 1 show, 2 enable, 3 disable
    switch (edt.id) {
      case 3:
        button.setEnabled(false);
        break;

      case 2:
        button.setEnabled(true);
        break;

      case 0:
        button.setVisible(false);
        break;

      case 1:
        button.setVisible(true);
        break;
    }
    // The repaint still runs for an id outside 0 to 3, even though such an id changes nothing
    // else.
    button.repaint();
  }

  // event id 1 marks a button press
  void backButton_actionPerformed(ActionEvent e) {
    fireButtonBarButtonEvent(new ButtonBarButtonEvent(e,
        1, BACK));
  }

  void nextButton_actionPerformed(ActionEvent e) {
    fireButtonBarButtonEvent(new ButtonBarButtonEvent(e,
        1, NEXT));
  }

  void finishedButton_actionPerformed(ActionEvent e) {
    fireButtonBarButtonEvent(new ButtonBarButtonEvent(e,
        1, FINISH));
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    fireButtonBarButtonEvent(new ButtonBarButtonEvent(e,
        1, CANCEL));
  }

  void restartButton_actionPerformed(ActionEvent e) {
    fireButtonBarButtonEvent(new ButtonBarButtonEvent(e,
        1, RESTART));
  }

  void helpButton_actionPerformed(ActionEvent e) {
    fireButtonBarButtonEvent(new ButtonBarButtonEvent(e,
        1, HELP));
  }

  void okButton_actionPerformed(ActionEvent e) {
    fireButtonBarButtonEvent(new ButtonBarButtonEvent(e,
        1, OK));
  }
}
