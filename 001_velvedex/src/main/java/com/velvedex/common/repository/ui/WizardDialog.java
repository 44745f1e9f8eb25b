package com.velvedex.common.repository.ui;

import com.velvedex.centralconfig.util.Builder;
import com.velvedex.centralconfig.util.HelpProvider;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.ui.events.ButtonBarButtonEvent;
import com.velvedex.common.repository.ui.events.ButtonButtonEventListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Runs a wizard. The class name given names its helper: Finish asks the helper to build and
 * closes the dialog when that succeeds, Help asks it for help, Cancel closes. A name that does not
 * load, or a helper without build or help, falls back to DefaultWizardHelper for that part. The
 * wizard has a single step, so the bar's Back, Next, Restart and OK buttons are hidden.
 */
public class WizardDialog extends JDialog implements ButtonButtonEventListener {
  static final long serialVersionUID = 1;

  ButtonBar buttonBar = new ButtonBar();
  JPanel contentPanel = new JPanel(new BorderLayout());
  Builder builder;
  HelpProvider helpProvider;

  public WizardDialog(Frame owner, String helperClassName) {
    super(owner, helperClassName, false);
    Object helper = null;
    try {
      helper = Class.forName(helperClassName).newInstance();
    } catch (Exception ex) {
      // no such helper: the default one stands in
    }
    DefaultWizardHelper fallback = new DefaultWizardHelper();
    builder = helper instanceof Builder ? (Builder) helper : fallback;
    helpProvider = helper instanceof HelpProvider ? (HelpProvider) helper : fallback;

    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    pack();
    setLocationRelativeTo(owner);
  }

  private void jbInit() throws Exception {
    String[] unused = {ButtonBar.BACK, ButtonBar.NEXT, ButtonBar.RESTART, ButtonBar.OK};
    for (int i = 0; i < unused.length; i++)
      buttonBar.handleButtonBarEvent(new ButtonBarEvent(this, ButtonBarEvent.HIDE, unused[i]));
    buttonBar.addButtonBarButtonEventListener(this);
    contentPanel.setPreferredSize(new Dimension(580, 300));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    getContentPane().add(buttonBar, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  public void fireButtonButtonEvent(ButtonBarButtonEvent evt) {
    if (ButtonBar.FINISH.equals(evt.arg)) {
      if (builder.build())
        dispose();
      else
        ShowDialog.showDialogError(this, getTitle(), builder.giveReasonForFailure());
    } else if (ButtonBar.HELP.equals(evt.arg)) {
      helpProvider.displayHelp();
    } else if (ButtonBar.CANCEL.equals(evt.arg)) {
      dispose();
    }
  }
}
