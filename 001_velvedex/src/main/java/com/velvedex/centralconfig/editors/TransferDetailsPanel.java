/*
 * Edits a destination's transfer time and repeat mode, and writes each change straight into the
 * destination given by setDestination. It also keeps a one-line description under the controls in
 * step. The spinner's change listener stores the time, and the radio buttons' action listeners
 * store the repeat value. describe rebuilds the text from the spinner date and the selected
 * button. setDestination loads the controls while the destination field is null, so loading never
 * writes back.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.BasicDestinationContext;
import com.velvedex.swing.JmPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * When a package's files go to a destination: the transfer time, and whether the transfer is
 * repeated each week on that weekday or each month on that day. The choice is written to the
 * destination at once, its repeat value being NO_REPEAT, WEEKLY or MONTHLY.
 */
public class TransferDetailsPanel extends JmPanel {
  /**
   * Stored through setRepeatative; setDestination treats any value other than WEEKLY or MONTHLY as
   * NO_REPEAT.
   */
  public static final int NO_REPEAT = 0;
  public static final int WEEKLY = 1;
  public static final int MONTHLY = 2;

  BasicDestinationContext destination = null;

  JSpinner timeSpinner = new JSpinner(new SpinnerDateModel());
  JRadioButton noRepeat = new JRadioButton("Once");
  JRadioButton weekly = new JRadioButton("Every week");
  JRadioButton monthly = new JRadioButton("Every month");
  JLabel descriptionLabel = new JLabel(" ");

  public TransferDetailsPanel() {
    super(new BorderLayout());
    setTabLabel("Transfer");
    timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "yyyy-MM-dd HH:mm"));
    ButtonGroup repeat = new ButtonGroup();
    repeat.add(noRepeat);
    repeat.add(weekly);
    repeat.add(monthly);
    noRepeat.setSelected(true);

    // One grid row each for the spinner and the three buttons.
    JPanel choices = new JPanel(new GridLayout(4, 1));
    choices.add(timeSpinner);
    choices.add(noRepeat);
    choices.add(weekly);
    choices.add(monthly);
    add(choices, BorderLayout.CENTER);
    add(descriptionLabel, BorderLayout.SOUTH);

    // Only user clicks raise these action events; the setSelected calls in setDestination do not,
    // so loading never calls setRepeat.
    noRepeat.addActionListener(new TransferDetailsPanel_noRepeat_actionAdapter(this));
    weekly.addActionListener(new TransferDetailsPanel_weekly_actionAdapter(this));
    monthly.addActionListener(new TransferDetailsPanel_monthly_actionAdapter(this));
    // Weekly and monthly refresh the description from their change events, which also fire on
    // programmatic selection. Once has no change listener, so noRepeat_actionPerformed calls
    // describe itself.
    weekly.addChangeListener(new TransferDetailsPanel_weekly_changeAdapter(this));
    monthly.addChangeListener(new TransferDetailsPanel_monthly_changeAdapter(this));
    timeSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (destination != null)
          destination.setTransferTime((Date) timeSpinner.getValue());
        describe();
      }
    });
  }

  public void setDestination(BasicDestinationContext destination) {
    // Cleared first because setValue below can fire the spinner's change listener. With the field
    // null, that listener only redraws the description and does not write the time into the old or
    // new destination.
    this.destination = null;
    timeSpinner.setValue(destination.getTransferTime());
    weekly.setSelected(destination.getRepeatative() == WEEKLY);
    monthly.setSelected(destination.getRepeatative() == MONTHLY);
    noRepeat.setSelected(destination.getRepeatative() != WEEKLY
                         && destination.getRepeatative() != MONTHLY);
    this.destination = destination;
    describe();
  }

  void setRepeat(int repeat) {
    if (destination != null)
      destination.setRepeatative(repeat);
  }

  void noRepeat_actionPerformed(ActionEvent e) {
    setRepeat(NO_REPEAT);
    describe();
  }

  void weekly_actionPerformed(ActionEvent e) {
    setRepeat(WEEKLY);
  }

  void monthly_actionPerformed(ActionEvent e) {
    setRepeat(MONTHLY);
  }

  void weekly_stateChanged(ChangeEvent e) {
    describe();
  }

  void monthly_stateChanged(ChangeEvent e) {
    describe();
  }

  /**
   * Says in words when the transfer happens.
   */
  void describe() {
    Date time = (Date) timeSpinner.getValue();
    String at = new SimpleDateFormat("HH:mm").format(time);
    // The weekday or day of month comes from the spinner's date: under Monthly, a date on the 15th
    // at 14:30 reads " On day 15 of every month at 14:30".
    if (weekly.isSelected())
      descriptionLabel.setText(" Every " + new SimpleDateFormat("EEEE").format(time) + " at " + at);
    else if (monthly.isSelected())
      descriptionLabel.setText(" On day " + new SimpleDateFormat("d").format(time)
                               + " of every month at " + at);
    else
      descriptionLabel.setText(" Once, on " + new SimpleDateFormat("yyyy-MM-dd").format(time)
                               + " at " + at);
  }
}
