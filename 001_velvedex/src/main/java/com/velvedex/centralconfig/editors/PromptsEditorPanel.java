/*
 * Lists an object server's tool prompts and opens PromptEditorPanel to add or edit one. The
 * inherited download connects, open makes the PromptData, and read replaces the list's contents.
 * The same PromptData is handed to each editor, which saves through it and fires an event that
 * makes this panel reload and notify others. Deletion goes through the shared deleteSelected,
 * which calls drop for each prompt. The three adapter classes at the end forward each button's
 * action to its handler.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.PromptItem;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.PromptData;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The tool prompts of an object server in a list showing each prompt's name and type; prompts are
 * made and edited in PromptEditorPanel and deleted here.
 */
public class PromptsEditorPanel extends ObjectServerListPanel {
  /**
   * Made by open on the connection and shared with every PromptEditorPanel opened here.
   */
  PromptData _promptData = null;

  ImageIcon addImage = IconLib.loadImageIcon("resources/scprompt.png");
  ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
  ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

  JmHeaderPanel mainTitleLabel;
  JList promptsList = new JList();
  PromptCellRenderer promptCellRenderer = new PromptCellRenderer();
  JButton addButton = new JButton();
  JButton editButton = new JButton();
  JButton deleteButton = new JButton();

  public PromptsEditorPanel() {
    super("Prompts", "prompts");
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getTabLabel() {
    return "Prompts";
  }

  void read() throws SQLException {
    // setListData replaces the whole list and its selection; download's finally block then brings
    // the buttons back in step.
    promptsList.setListData(_promptData.getAllPrompts());
  }

  void open(Connection con) {
    _promptData = new PromptData(os.getObjectServerConnect(), con);
  }

  public void syncButtons() {
    // Two selected prompts enable Delete only; one enables Edit too; none disables both.
    int i = promptsList.getSelectedIndices().length;
    editButton.setEnabled(i == 1);
    deleteButton.setEnabled(i > 0);
  }

  private void showPrompt(PromptItem prompt, boolean existing) {
    PromptEditorPanel panel = new PromptEditorPanel();
    // These setters must come before configureObject, which reads the server's metadata and locks
    // the name of an existing prompt.
    panel.setOS(this.os);
    panel.setEditingExistingObject(existing);
    panel.setPromptData(_promptData);
    panel.addJmEditorEventListener(this);
    panel.configureObject(prompt);
    ConfigurationContext.showTheUser(panel, existing ? "Edit Prompt" : "New Prompt", 8, false);
  }

  public void editorEventFired(JmEditorEvent e) {
    // Reloads only for a save, 1 for new or 2 for edited, carrying a PromptItem; the editor's
    // Cancel event 8 is ignored.
    if ((e.id == 1 || e.id == 2) && e.arg instanceof PromptItem) {
      download();
      sendUpdatedMessage();
    }
  }

  void addButton_actionPerformed(ActionEvent e) {
    // Before the first connection _promptData is null, so New does nothing.
    if (_connection != null)
      showPrompt(new PromptItem(), false);
  }

  void editButton_actionPerformed(ActionEvent e) {
    // Edit works on the first selected prompt, and the editor is given the listed item itself.
    if (promptsList.getSelectedValue() != null)
      showPrompt((PromptItem) promptsList.getSelectedValue(), true);
  }

  void deleteButton_actionPerformed(ActionEvent e) {
    // getSelectedValues returns the chosen prompts in index order, so the deletes run from the top
    // of the list down.
    deleteSelected(promptsList.getSelectedValues(), "prompt");
  }

  void drop(Object prompt) throws SQLException {
    // Prompts are removed by name only.
    _promptData.removePrompt(((PromptItem) prompt).getPromptName());
  }

  private void jbInit() throws Exception {
    mainTitleLabel = createHeader("Prompts", "Below is a list of the prompts tools can ask",
        "resources/scprompt.png");

    // The renderer shows each prompt's type beside its name.
    promptCellRenderer.setShowType(true);
    promptsList.setCellRenderer(promptCellRenderer);
    // Uses the base panel's listener, so each selection change re-runs syncButtons.
    promptsList.addListSelectionListener(selectionSync);

    initButton(addButton, "New", addImage, "New Prompt");
    initButton(editButton, "Edit", editImage, "Edit Prompt");
    initButton(deleteButton, "Delete", delImage, "Delete Prompts");
    addButton.addActionListener(new PromptsEditorPanel_addButton_actionAdapter(this));
    editButton.addActionListener(new PromptsEditorPanel_editButton_actionAdapter(this));
    deleteButton.addActionListener(new PromptsEditorPanel_deleteButton_actionAdapter(this));
    finishToolBar();

    this.setLayout(new BorderLayout());
    this.add(mainTitleLabel, BorderLayout.NORTH);
    this.add(new JScrollPane(promptsList), BorderLayout.CENTER);
    syncButtons();
  }
}

/**
 * Forwards the New button's action to the panel's handler; the next two adapters do the same for
 * Edit and Delete.
 */
class PromptsEditorPanel_addButton_actionAdapter implements java.awt.event.ActionListener {
  PromptsEditorPanel adaptee;

  PromptsEditorPanel_addButton_actionAdapter(PromptsEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed(e);
  }
}

class PromptsEditorPanel_editButton_actionAdapter implements java.awt.event.ActionListener {
  PromptsEditorPanel adaptee;

  PromptsEditorPanel_editButton_actionAdapter(PromptsEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.editButton_actionPerformed(e);
  }
}

class PromptsEditorPanel_deleteButton_actionAdapter implements java.awt.event.ActionListener {
  PromptsEditorPanel adaptee;

  PromptsEditorPanel_deleteButton_actionAdapter(PromptsEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButton_actionPerformed(e);
  }
}
