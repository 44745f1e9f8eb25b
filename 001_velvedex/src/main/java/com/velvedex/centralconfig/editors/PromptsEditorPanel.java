package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.PromptItem;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.PromptData;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The tool prompts of an object server in a list showing each prompt's name and type; prompts are
 * made and edited in PromptEditorPanel and deleted here. The tool bar is the editor's uplink tool
 * bar.
 */
public class PromptsEditorPanel extends DefaultEditor {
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
  JToolBar jToolBar1 = new JToolBar("Prompts Palette");

  public PromptsEditorPanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getTabLabel() {
    return "Prompts";
  }

  public void download() {
    if (_promptData == null) {
      if (!createOSData())
        return;
    }

    try {
      ConfigurationContext.showWorking(true);
      promptsList.setListData(_promptData.getAllPrompts());
      setReload(false);
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to get the prompts from the ObjectServer:",
          "PromptsEditorPanel.download()", ex);
    } finally {
      ConfigurationContext.showWorking(false);
      syncButtons();
    }
  }

  public boolean reconnect() {
    _promptData = null;
    return true;
  }

  private boolean createOSData() {
    try {
      OS server = (os != null) ? os : ConfigurationContext.getCurrentObjectServerNode();
      Connection con = server.getConnection();
      if (con == null) {
        DBInteractor.showFailedToConnect("PromptsEditorPanel");
        return false;
      }
      if (os == null)
        setOS(server);
      _promptData = new PromptData(server.getObjectServerConnect(), con);
      return true;
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to connect to the ObjectServer:", "PromptsEditorPanel", ex);
    } catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("PromptsEditorPanel.createOSData", ex);
    }
    return false;
  }

  public void syncButtons() {
    int i = promptsList.getSelectedIndices().length;
    editButton.setEnabled(i == 1);
    deleteButton.setEnabled(i > 0);
  }

  private void showPrompt(PromptItem prompt, boolean existing) {
    PromptEditorPanel panel = new PromptEditorPanel();
    panel.setOS(this.os);
    panel.setEditingExistingObject(existing);
    panel.setPromptData(_promptData);
    panel.addJmEditorEventListener(this);
    panel.configureObject(prompt);
    ConfigurationContext.showTheUser(panel, existing ? "Edit Prompt" : "New Prompt", 8, false);
  }

  public void editorEventFired(JmEditorEvent e) {
    if ((e.id == 1 || e.id == 2) && e.arg instanceof PromptItem) {
      download();
      sendUpdatedMessage();
    }
  }

  void addButton_actionPerformed(ActionEvent e) {
    if (_promptData != null)
      showPrompt(new PromptItem(), false);
  }

  void editButton_actionPerformed(ActionEvent e) {
    if (promptsList.getSelectedValue() != null)
      showPrompt((PromptItem) promptsList.getSelectedValue(), true);
  }

  void deleteButton_actionPerformed(ActionEvent e) {
    Object[] prompts = promptsList.getSelectedValues();
    if (prompts.length == 0)
      return;
    if (!ShowDialog.askYesNo(null, "Confirmation Required",
        "Are you sure you want to delete the selected prompts?"))
      return;

    try {
      for (int i = 0; i < prompts.length; i++)
        _promptData.removePrompt(((PromptItem) prompts[i]).getPromptName());
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to delete the prompt from the ObjectServer:",
          "PromptsEditorPanel.deleteButton_actionPerformed", ex);
    }
    download();
    sendUpdatedMessage();
  }

  private void initButton(JButton button, String text, ImageIcon icon, String toolTip) {
    button.setText(text);
    button.setIcon(icon);
    button.setToolTipText(toolTip);
    button.setFocusPainted(false);
    button.setOpaque(false);
    jToolBar1.add(button, null);
  }

  private void jbInit() throws Exception {
    mainTitleLabel = new JmHeaderPanel("Prompts", "Below is a list of the prompts tools can ask",
        "resources/scprompt.png");
    mainTitleLabel.setLeftColor(Color.white);
    mainTitleLabel.setRightColor(Color.white);
    mainTitleLabel.setShaded(true);
    mainTitleLabel.setSolidFill(true);
    mainTitleLabel.setOpaque(true);

    promptCellRenderer.setShowType(true);
    promptsList.setCellRenderer(promptCellRenderer);
    promptsList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        syncButtons();
      }
    });

    initButton(addButton, "New", addImage, "New Prompt");
    initButton(editButton, "Edit", editImage, "Edit Prompt");
    initButton(deleteButton, "Delete", delImage, "Delete Prompts");
    addButton.addActionListener(new PromptsEditorPanel_addButton_actionAdapter(this));
    editButton.addActionListener(new PromptsEditorPanel_editButton_actionAdapter(this));
    deleteButton.addActionListener(new PromptsEditorPanel_deleteButton_actionAdapter(this));
    jToolBar1.setOpaque(false);
    jToolBar1.setFloatable(false);
    setUplinkToolBar(jToolBar1);

    this.setLayout(new BorderLayout());
    this.add(mainTitleLabel, BorderLayout.NORTH);
    this.add(new JScrollPane(promptsList), BorderLayout.CENTER);
    syncButtons();
  }
}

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
