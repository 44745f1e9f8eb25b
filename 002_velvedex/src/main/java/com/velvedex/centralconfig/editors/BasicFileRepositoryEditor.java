package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.FileRepository;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor of the central repository's file repositories. The repository opened (configureObject)
 * is shown by name, place and state above its configuration files (CRFilesPanel on its
 * directory). Its buttons open, add and remove repositories and read them again; a subclass that
 * lists repositories says what each does.
 */
public class BasicFileRepositoryEditor extends DefaultEditor {
  JLabel repositoryLabel = new JLabel(" No repository open");
  CRFilesPanel filesPanel = new CRFilesPanel();

  public BasicFileRepositoryEditor() {
    setLayout(new BorderLayout());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.setOpaque(false);
    addButton(buttons, "Open", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editButton_actionPerformed(e);
      }
    });
    addButton(buttons, "Add...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addButton_actionPerformed(e);
      }
    });
    addButton(buttons, "Remove", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteButton_actionPerformed(e);
      }
    });
    addButton(buttons, "Refresh", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        uploadData();
      }
    });

    JPanel repositoryPanel = new JPanel(new BorderLayout());
    repositoryPanel.setOpaque(false);
    repositoryPanel.add(repositoryLabel, BorderLayout.NORTH);
    repositoryPanel.add(filesPanel, BorderLayout.CENTER);

    add(buttons, BorderLayout.NORTH);
    add(repositoryPanel, BorderLayout.CENTER);
  }

  private void addButton(JPanel panel, String label, ActionListener action) {
    JButton button = new JButton(label);
    button.addActionListener(action);
    panel.add(button);
  }

  /**
   * Opens a file repository: its files are listed below.
   */
  public boolean configureObject(Object obj) {
    super.configureObject(obj);
    if (obj instanceof FileRepository) {
      FileRepository repository = (FileRepository) obj;
      repositoryLabel.setText(" " + repository.getName() + "   " + repository.getFilepath()
          + (repository.getInstalled() ? "   installed" : "   not installed"));
      filesPanel.setDirectory(repository.getFilepath());
    }
    return true;
  }

  /** Reads the repositories again. */
  public void uploadData() {
  }

  void editButton_actionPerformed(ActionEvent e) {
  }

  void addButton_actionPerformed(ActionEvent e) {
  }

  void deleteButton_actionPerformed(ActionEvent e) {
  }
}
