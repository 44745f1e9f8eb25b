package com.velvedex.swing;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Button that closes and reopens the side panel of a split pane. "Expanded" means the panel is
 * closed and the other side has the room. Changes of the state are fired as the "expanded"
 * property. Hidden until install gives it a split pane.
 */
public class JmNavBarCloser extends JPanel {
  JButton jButton1 = new JButton();

  private String openText = "";
  private String closeText = "";
  private JSplitPane splitPane = null;
  private JPanel panel = null;
  private boolean expanded = false;
  private int openLocation = -1;

  public JmNavBarCloser() {
    super(new BorderLayout());
    jButton1.setMargin(new Insets(0, 4, 0, 4));
    jButton1.setRequestFocusEnabled(false);
    jButton1.addActionListener(new JmNavBarCloser_jButton1_actionAdapter(this));
    add(jButton1, BorderLayout.CENTER);
    setVisible(false);
  }

  /**
   * @param openText button text while the panel is closed
   * @param closeText button text while the panel is open
   * @param splitPane the split pane holding panel
   * @param panel the side panel to close and reopen
   */
  public void install(String openText, String closeText, JSplitPane splitPane, JPanel panel) {
    this.openText = openText;
    this.closeText = closeText;
    this.splitPane = splitPane;
    this.panel = panel;
    jButton1.setText(expanded ? openText : closeText);
    setVisible(true);
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Only records the state; perfromAction applies it.
   */
  public void setExpanded(boolean expanded) {
    boolean old = this.expanded;
    this.expanded = expanded;
    firePropertyChange("expanded", old, expanded);
  }

  /**
   * Closes or reopens the panel to match the state. Reopening puts the divider back where it was
   * before closing, or at the panel's preferred width.
   */
  public void perfromAction() {
    jButton1.setText(expanded ? openText : closeText);
    if (splitPane == null) {
      return;
    }

    if (expanded) {
      if (splitPane.getDividerLocation() > 1) {
        openLocation = splitPane.getDividerLocation();
      }
      panel.setVisible(false);
    } else {
      panel.setVisible(true);
      splitPane.setDividerLocation(openLocation > 1 ? openLocation : panel.getPreferredSize().width);
    }
  }

  void jButton1_actionPerformed(ActionEvent e) {
    setExpanded(!expanded);
    perfromAction();
  }
}
