package com.velvedex.aen;

import com.velvedex.omnibus.niduc.NIducClientNamedValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * One pop-up: the event's line as the history draws it (AenTableRenderer) on its severity's
 * colour, its number in the stack and, on the newest, a "New" mark and a blue frame. A click on the
 * line opens the chosen application; the close button, or the pop-up time when it is above zero,
 * removes it.
 */
public class AenMsgPanel extends JPanel {

  static final Border LATEST = BorderFactory.createLineBorder(Color.blue, 2);
  static final Border OLDER = BorderFactory.createLineBorder(Color.lightGray, 2);

  JLabel posnLabel = new JLabel();
  JLabel textLabel = new JLabel() {
    /** Once laid out, the line wraps at its width and is as high as the wrapped text. */
    public Dimension getPreferredSize() {
      View html = (View) getClientProperty(BasicHTML.propertyKey);
      if (html != null && getWidth() > 0)
        html.setSize(getWidth() - getInsets().left - getInsets().right, 0);
      return super.getPreferredSize();
    }
  };
  JButton closeButton = new JButton("x");
  Timer timer;

  public AenMsgPanel(AenTimedEvent event, int seconds) {
    super(new BorderLayout(4, 0));
    setBackground(severityColor(event));
    setBorder(OLDER);
    posnLabel.setFont(posnLabel.getFont().deriveFont(Font.BOLD));
    textLabel.setText(new AenTableRenderer().getEventText(event));
    textLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    textLabel.setToolTipText("Open the application chosen in the properties");
    textLabel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        AenApplicationContext.launchApplication(AenApplicationContext.properties);
        AenApplicationContext.getContext().removePopup(AenMsgPanel.this);
      }
    });
    closeButton.setMargin(new Insets(0, 2, 0, 2));
    closeButton.setToolTipText("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AenApplicationContext.getContext().removePopup(AenMsgPanel.this);
      }
    });
    add(posnLabel, BorderLayout.WEST);
    add(textLabel, BorderLayout.CENTER);
    add(closeButton, BorderLayout.EAST);
    if (seconds > 0) {
      timer = new Timer(seconds * 1000, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          AenApplicationContext.getContext().removePopup(AenMsgPanel.this);
        }
      });
      timer.setRepeats(false);
      timer.start();
    }
  }

  /** The colour of the event's severity, white without one. */
  static Color severityColor(AenTimedEvent event) {
    Color color = null;
    Vector values = event.getEvent().getSummaryList();
    for (int i = 0; i < values.size(); i++) {
      NIducClientNamedValue value = (NIducClientNamedValue) values.elementAt(i);
      if (value.getName().equals("Severity"))
        color = AenApplicationContext.getContext().getColorForSeverity(Integer.parseInt(value.getValue().toString()));
    }
    return color == null ? Color.white : color;
  }

  /** Numbers the pop-up by its place in the stack, from 1. */
  public void setPosn(int posn) {
    posnLabel.setText(" " + (posn + 1));
  }

  public void indicateMsgIsLatest(boolean latest) {
    if (latest)
      posnLabel.setText(" New");
    setBorder(latest ? LATEST : OLDER);
  }
}
