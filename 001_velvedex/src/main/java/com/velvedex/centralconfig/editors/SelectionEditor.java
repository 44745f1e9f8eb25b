/*
 * Shows a single-selection list of choices inside a titled panel with OK and Cancel buttons, and
 * reports the chosen value to editor listeners. Choosing works four ways: the OK button, a double
 * click, or Enter or Space on the list all go through okButton_actionPerformed. That method fires
 * editor event 16 with the selected value and then closes the hosting container through
 * ConfigurationContext.panelDisposeParent. Cancel, Escape, Backspace and Delete close the
 * container without firing anything. Callers supply the choices as a string array through the
 * constructor, or fill the list through getSelectionList.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.objectserver.MetaData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmDraggableNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * The CellEditorListener and ClipboardOwner callbacks have empty bodies, so stopped or cancelled
 * edits and lost clipboard ownership leave this editor unchanged.
 */
public class SelectionEditor extends DefaultEditor
    implements CellEditorListener, ClipboardOwner {

  TitledBorder titledBorder1;
  MetaData metaData = null;
  TitledBorder titledBorder2;

  /**
   * Both setTabLabel and setCurrentLabel write this field. It stays "" if jbInit throws, because
   * the constructor then skips setTabLabel.
   */
  String currentLabel = "";
  JScrollPane jScrollPane1 = new JScrollPane();
  JList selectionList = new JList();

  public void lostOwnership(Clipboard clipboard, Transferable contents) {}

  public void setTabLabel(String s) {
    currentLabel = s;
  }


  public String getTabLabel() {
    return currentLabel;
  }

  /**
   * The icon is loaded again through IconLib on every call rather than cached.
   */
  public ImageIcon getTabIcon() {
    ImageIcon l = (ImageIcon) IconLib.loadImageIcon(
            "resources/scprompt.png");
    return l;
  }


  /**
   * this() runs first, so the layout and listeners exist before Lib.updateListContents fills the
   * list with the given strings.
   */
  public SelectionEditor(String sels[]) {
    this();
    Lib.updateListContents(selectionList, sels);
  }

  public SelectionEditor(MetaData ai) {
    this();
    setDataSource(ai);
  }

  /**
   * An exception from jbInit is only printed, which can leave a partly built panel with an empty
   * tab label.
   */
  public SelectionEditor() {
    try {
      jbInit();
      setTabLabel("Delete Statement Template");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setDataSource(MetaData ai) {
    this.metaData = ai;
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    ConfigurationContext.panelDisposeParent(this);
  }

  public boolean configureObject(Object o) {
    return true;
  }

  /**
   * Unwraps the node's user object, or passes null for a null node. Because
   * configureObject(Object) returns true, this overload also always returns true.
   */
  public boolean configureObject(JmDraggableNode node) {
    if (node != null) {
      Object user = node.getUserObject();
      return configureObject(user);
    }

    return configureObject(null);
  }

  /**
   * The event goes out before the parent is disposed, so listeners get the selection while the
   * panel is still attached. The value is null if nothing is selected.
   */
  void okButton_actionPerformed(ActionEvent e) {
     boolean cd = true;
     generateEditorEvent(16, constructSQL());
     if (cd) {
       ConfigurationContext.panelDisposeParent(this);
     }

  }

  public void editingStopped(ChangeEvent e) {
  }

  public void editingCanceled(ChangeEvent e) {
  }

  /**
   * With single selection the list has at most one selected value, and this returns it unchanged
   * despite the method name.
   */
  private Object constructSQL() {
    return selectionList.getSelectedValue();
  }

  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel2 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JmDialogButtons buttonPanel = new JmDialogButtons(5);
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    this.setLayout(borderLayout3);
    this.setLeftColor(SystemColor.controlLtHighlight);
    this.setShaded(true);
    this.setSolidFill(true);
    this.setInstalled(false);
    // Minimum and preferred size are both 360 by 310, so the layout will not shrink the panel
    // below that.
    this.setMinimumSize(new Dimension(360, 310));
    this.setNextFocusableComponent(selectionList);
    this.setOpaque(true);
    this.setPreferredSize(new Dimension(360, 310));
    titledBorder1.setTitleFont(new Font("Dialog", 0, 11));
    titledBorder1.setTitle("From");
    titledBorder2.setTitleFont(new Font("Dialog", 0, 11));
    titledBorder2.setTitle("Select");
    selectionList.setBackground(Color.white);
    selectionList.setOpaque(true);
    // Single selection makes getSelectedValue the user's only pick, which is what constructSQL
    // reports.
    selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // These adapters route list clicks and key presses to selectionList_mouseClicked and
    // selectionList_keyPressed below.
    selectionList.addMouseListener(new SelectionEditor_selectionList_mouseAdapter(this));
    selectionList.addKeyListener(new SelectionEditor_selectionList_keyAdapter(this));
    jScrollPane1.setOpaque(true);
    jLabel1.setBorder(null);
    jLabel1.setToolTipText(
        "Double click or enter to select  CTrl C to copy esc/BkSp to close");
    jLabel1.setText("Select an item or esc to cancel");
    jPanel1.setLayout(borderLayout1);
    jPanel2.setLayout(borderLayout2);
    // 1 = OK button, 4 = Cancel button
    buttonPanel.addActionListener(1,
                                  new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    buttonPanel.addActionListener(4,
                                  new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    jPanel2.setOpaque(false);
    jPanel1.setOpaque(false);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jPanel1.add(jLabel1, BorderLayout.NORTH);
    this.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(buttonPanel, BorderLayout.EAST);
    jScrollPane1.getViewport().add(selectionList, null);
    this.add(jPanel1, BorderLayout.CENTER);
  }

  void jButton1_actionPerformed(ActionEvent e) {
    generateEditorEvent(16, constructSQL());
  }

  /**
   * VK_COPY fires the event through jButton1_actionPerformed and then disposes the parent, which
   * has the same net effect as OK. Escape, Backspace and Delete cancel. Enter and Space confirm.
   */
  void selectionList_keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_COPY) {
      jButton1_actionPerformed(null);
      ConfigurationContext.panelDisposeParent(this);
    }

    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.
             VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
      cancelButton_actionPerformed(null);
    }
    else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.
             VK_SPACE) {
      okButton_actionPerformed(null);
    }
  }

  /**
   * Only a click count of exactly 2 confirms, and a single click just moves the selection.
   */
  void selectionList_mouseClicked(MouseEvent e) {
    if ( (e.getClickCount() == 2)) {
      okButton_actionPerformed(null);
    }
  }

  public JList getSelectionList() {
    return selectionList;
  }

  public void setCurrentLabel(String label) {
    this.currentLabel = label;
  }
}
