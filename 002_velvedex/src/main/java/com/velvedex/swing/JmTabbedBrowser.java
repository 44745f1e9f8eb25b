package com.velvedex.swing;

import com.velvedex.common.repository.ui.IconLib;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A column of toggle buttons, one per page. Choosing a button (a click, or fire()) asks the
 * EditorShownListener to show that page and then tells it which page was chosen.
 */
public class JmTabbedBrowser extends JPanel {
  private EditorShownListener listener;
  private Vector buttons = new Vector();
  private ButtonGroup group = new ButtonGroup();

  /**
   * @param name names the browser (its component name)
   * @param listener the owner that shows the chosen pages
   */
  public JmTabbedBrowser(String name, EditorShownListener listener) {
    this.listener = listener;
    setName(name);
    setLayout(new JmSingleFiledLayout());
  }

  /**
   * Adds a button for page, labelled label with the image at iconPath above the text. The page
   * must be a JPanel.
   */
  public void add(String label, String iconPath, final Component page) {
    JmToggleButton button = new JmToggleButton();
    button.setText(label);
    button.setIcon(IconLib.createScaledImageIcon(IconLib.getImageIcon(iconPath), 32, 32));
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.setVerticalTextPosition(SwingConstants.BOTTOM);
    button.setRequestFocusEnabled(false);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showPage(page);
      }
    });
    group.add(button);
    buttons.addElement(button);
    add(button);
  }

  /**
   * The JmToggleButtons in the order they were added.
   */
  public Enumeration getButtons() {
    return buttons.elements();
  }

  void showPage(Component page) {
    listener.showSubEditor((JPanel) page);
    listener.dataChanged(new EditorShownEvent((JComponent) page));
  }
}
