package com.velvedex.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Collapsible task pane: a header button showing the subject and a small image, over a holder
 * with the shaded core panel, which shows the help text. Components added to the task list go
 * into the core panel. A click on the header expands or collapses it while it is switchable.
 */
public class JmTaskList extends JPanel {
  JButton header = new JButton();
  JPanel holder = new JPanel(new BorderLayout());
  JmShadedPanel core = new JmShadedPanel(new BorderLayout());
  JLabel helpLabel = new JLabel();

  private JPanel context = null;
  private boolean expanded = true;
  private boolean switchable = true;
  private boolean autoExpansionFill = false;
  private boolean built = false;

  public JmTaskList() {
    super(new BorderLayout());
    header.setHorizontalAlignment(SwingConstants.LEFT);
    header.setRequestFocusEnabled(false);
    header.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (switchable) {
          setExpanded(!expanded);
        }
      }
    });
    core.add(helpLabel, BorderLayout.NORTH);
    holder.add(core, BorderLayout.CENTER);
    add(header, BorderLayout.NORTH);
    add(holder, BorderLayout.CENTER);
    built = true;
  }

  /**
   * Once built, children go into the core panel.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    if (built) {
      core.add(comp, constraints, index);
    } else {
      super.addImpl(comp, constraints, index);
    }
  }

  public void setHelpSubject(String subject) {
    header.setText(subject);
  }

  public void setHelpText(String text) {
    helpLabel.setText(text);
  }

  public void setRealSmallImage(ImageIcon image) {
    header.setIcon(image);
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
    holder.setVisible(expanded);
    revalidate();
    if (context != null) {
      context.revalidate();
      context.repaint();
    }
  }

  public void setSwitchable(boolean switchable) {
    this.switchable = switchable;
  }

  /**
   * The panel the task list sits in; it is laid out again on expanding or collapsing.
   */
  public void setContext(JPanel context) {
    this.context = context;
  }

  /**
   * While on, the expanded task list asks for the height its context has left over.
   */
  public void setAutoExpansionFill(boolean autoExpansionFill) {
    this.autoExpansionFill = autoExpansionFill;
  }

  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    if (autoExpansionFill && expanded && context != null) {
      int others = 0;
      for (int i = 0; i < context.getComponentCount(); i++) {
        Component c = context.getComponent(i);
        if (c != this && c.isVisible()) {
          others += c.getPreferredSize().height;
        }
      }
      size.height = Math.max(size.height, context.getHeight() - others);
    }
    return size;
  }

  public void setCoreLeftColor(Color color) {
    core.setLeftColor(color);
  }

  public void setCoreRightColor(Color color) {
    core.setRightColor(color);
  }

  public JPanel getHolder() {
    return holder;
  }

  public JmShadedPanel getCorePanel() {
    return core;
  }
}
