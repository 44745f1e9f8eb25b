/*
 * Lists, over RMI, the files of one directory on the central repository's host and runs that
 * repository's version control on the file picked. refresh finds the host's file system view under
 * a name built from the current configuration server's URL. Each button handler takes the file
 * name from the list selection and asks for any comment or revision. It then calls the matching
 * RMI method of the repository's file management system and prints the answer or the failure in
 * the output area. The two revision fields choose what Diff compares; picking another file resets
 * them, and the label beside the Diff button shows them.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.RemotableFileDescriptor;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.RemoteFileManagementSystem;
import com.velvedex.common.repository.RemoteFileSystemView;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.rmi.Naming;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The configuration files of one directory of the central repository's host, under the
 * repository's version control (its FileManagementSystem): add, remove, check out (an empty
 * revision gives the latest, reverting the file), check in, status, history, and the differences
 * between two revisions or a revision and the file. The file picked becomes the client's
 * selection, so the Repository > Configuration Files items act on it too. Answers show below the
 * list.
 */
public class CRFilesPanel extends JmPanel {
  /** Name under which the repository binds the file system of its own host. */
  static final String REPOSITORY_FILE_SYSTEM = "RFS/RMA_RCR_0";

  /**
   * Path on the repository's host passed to every listing and file management call; empty until
   * setDirectory is called.
   */
  String directory = "";
  /**
   * Null means the default end of a diff: the latest revision for revision0 and the file itself
   * for revision1. Both are cleared whenever another file is picked.
   */
  String revision0 = null;
  String revision1 = null;

  JLabel directoryLabel = new JLabel();
  JList fileList = new JList();
  JTextArea output = new JTextArea(10, 50);
  JLabel revisionsLabel = new JLabel();

  JButton newButton = new JButton("Add");
  JButton removeButton = new JButton("Remove");
  /**
   * Check Out is handled by editFile_actionPerformed, Check In by sendFile_actionPerformed, and
   * From... and To... by selFile0 and selFile1.
   */
  JButton editFile = new JButton("Check Out");
  JButton sendFile = new JButton("Check In");
  JButton statusButton = new JButton("Status");
  JButton historyButton = new JButton("History");
  JButton selFile0 = new JButton("From...");
  JButton selFile1 = new JButton("To...");
  JButton vdiff = new JButton("Diff");

  public CRFilesPanel() {
    super(new BorderLayout());
    setTabLabel("Configuration Files");
    output.setEditable(false);
    output.setFont(new Font("Monospaced", Font.PLAIN, 12));

    // The file list sits above the output; a resize weight of 0.5 shares extra height equally
    // between them.
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(fileList),
                                      new JScrollPane(output));
    split.setResizeWeight(0.5);

    // Two rows: the file actions, then the diff controls with the label that shows the chosen
    // revisions.
    JPanel buttons = new JPanel(new GridLayout(2, 1));
    JPanel fileButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    fileButtons.add(newButton);
    fileButtons.add(removeButton);
    fileButtons.add(editFile);
    fileButtons.add(sendFile);
    fileButtons.add(statusButton);
    fileButtons.add(historyButton);
    JPanel diffButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    diffButtons.add(selFile0);
    diffButtons.add(selFile1);
    diffButtons.add(vdiff);
    diffButtons.add(revisionsLabel);
    buttons.add(fileButtons);
    buttons.add(diffButtons);

    add(directoryLabel, BorderLayout.NORTH);
    add(split, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);

    newButton.addActionListener(new CRFilesPanel_newButton_actionAdapter(this));
    removeButton.addActionListener(new CRFilesPanel_removeButton_actionAdapter(this));
    editFile.addActionListener(new CRFilesPanel_editFile_actionAdapter(this));
    sendFile.addActionListener(new CRFilesPanel_sendFile_actionAdapter(this));
    statusButton.addActionListener(new CRFilesPanel_statusButton_actionAdapter(this));
    historyButton.addActionListener(new CRFilesPanel_historyButton_actionAdapter(this));
    selFile0.addActionListener(new CRFilesPanel_selFile0_actionAdapter(this));
    selFile1.addActionListener(new CRFilesPanel_selFile1_actionAdapter(this));
    vdiff.addActionListener(new CRFilesPanel_vdiff_actionAdapter(this));

    // Adjusting events are skipped so a drag across the list selects once, and a null selection
    // (the list being emptied by setListData) is not passed on.
    fileList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting() && fileList.getSelectedValue() != null)
          fileSelected((RemotableFileDescriptor) fileList.getSelectedValue());
      }
    });
    // Sets the label to "latest to the file" before any file is picked.
    showRevisions();
  }

  /**
   * Lists the files of the directory (a path on the repository's host).
   */
  public void setDirectory(String directory) {
    this.directory = directory;
    directoryLabel.setText(" Directory: " + directory);
    // Lists the new directory at once, so the label and the list change together.
    refresh();
  }

  public void refresh() {
    try {
      // The server URL is run through Lib.allBut with "repository:", and everything after its last
      // '/' is replaced by REPOSITORY_FILE_SYSTEM. For example "//host:1099/Server" looks up
      // "//host:1099/RFS/RMA_RCR_0"; with no '/' at all, lastIndexOf gives -1, so only the bare
      // name is looked up.
      String url = Lib.allBut(ConfigurationContext.getCurrentConfigurationServer(), "repository:");
      RemoteFileSystemView files = (RemoteFileSystemView) Naming.lookup(
          url.substring(0, url.lastIndexOf('/') + 1) + REPOSITORY_FILE_SYSTEM);
      RemotableFileDescriptor[] found = files.getFileDescriptors(directory);
      // A null answer is shown as an empty list rather than being passed to the JList.
      fileList.setListData(found == null ? new RemotableFileDescriptor[0] : found);
    } catch (Exception ex) {
      // Any failure, whether the lookup or the remote call, empties the list and writes the reason
      // to the output.
      fileList.setListData(new Object[0]);
      output.setText("Can not list " + directory + ": " + ex.getMessage());
    }
  }

  void fileSelected(RemotableFileDescriptor file) {
    revision0 = null;
    revision1 = null;
    showRevisions();
    // Makes the file the client's current selection under the type "File", after the diff ends
    // have been reset.
    ConfigurationContext.selectObject(file, "File");
  }

  /**
   * The file picked, or null after telling the user to pick one.
   */
  String getFileName() {
    RemotableFileDescriptor file = (RemotableFileDescriptor) fileList.getSelectedValue();
    if (file == null) {
      ShowDialog.showMessage(null, "Configuration Files", "Select a file first.");
      return null;
    }
    return file.getFileName();
  }

  /**
   * Throws instead of returning null, so each handler's catch reports "not logged on" through
   * showFailure.
   */
  RemoteFileManagementSystem getFileManagementSystem() throws Exception {
    RemoteCentralRepository rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
    if (rcr == null)
      throw new Exception("Not logged on to a central repository");
    return rcr.getRemoteFileManagementSystem("");
  }

  void showResult(String text) {
    output.setText(text);
    // Moves the caret to the start so long output is shown from its top.
    output.setCaretPosition(0);
  }

  void showFailure(String what, Exception ex) {
    showResult(what + " failed: " + ex.getMessage());
  }

  void newButton_actionPerformed(ActionEvent e) {
    String name = getFileName();
    if (name == null)
      return;
    String comment = ShowDialog.getInput(null, "Add", "Comment:");
    // A null comment means the dialog was cancelled and nothing is sent; an empty comment is still
    // sent.
    if (comment == null)
      return;
    try {
      getFileManagementSystem().addFileRMI(directory, name, comment);
      showResult(name + " added.");
    } catch (Exception ex) {
      showFailure("Add", ex);
    }
  }

  void removeButton_actionPerformed(ActionEvent e) {
    String name = getFileName();
    // The confirmation is asked only when a file is selected, because of the short-circuit.
    if (name == null || !ShowDialog.askYesNo(null, "Confirmation Required",
        "Remove " + name + " and its revisions from the repository?"))
      return;
    try {
      getFileManagementSystem().deleteFileRMI(directory, name);
      // The list is refreshed first, so the removal message replaces any listing error that
      // refresh wrote.
      refresh();
      showResult(name + " removed.");
    } catch (Exception ex) {
      showFailure("Remove", ex);
    }
  }

  /**
   * Check out: the revision typed, or the latest when none is, which reverts local changes.
   */
  void editFile_actionPerformed(ActionEvent e) {
    String name = getFileName();
    if (name == null)
      return;
    String revision = ShowDialog.getInput(null, "Check Out", "Revision (empty for the latest):");
    if (revision == null)
      return;
    try {
      // A blank or all-space entry uses the two-argument call for the latest revision; otherwise
      // the trimmed text is sent, so " 1.3 " becomes "1.3".
      if (revision.trim().length() == 0)
        getFileManagementSystem().getFileRevisionRMI(directory, name);
      else
        getFileManagementSystem().getFileRevisionRMI(directory, name, revision.trim());
      showResult(name + " checked out" + (revision.trim().length() == 0 ? "." : " at " + revision.trim() + "."));
    } catch (Exception ex) {
      showFailure("Check out", ex);
    }
  }

  void sendFile_actionPerformed(ActionEvent e) {
    String name = getFileName();
    if (name == null)
      return;
    String comment = ShowDialog.getInput(null, "Check In", "Comment:");
    if (comment == null)
      return;
    try {
      getFileManagementSystem().checkinFileRMI(directory, name, comment);
      showResult(name + " checked in.");
    } catch (Exception ex) {
      showFailure("Check in", ex);
    }
  }

  void statusButton_actionPerformed(ActionEvent e) {
    String name = getFileName();
    if (name == null)
      return;
    try {
      // The status text is shown exactly as the repository returns it.
      showResult(getFileManagementSystem().getFileStatusRMI(directory, name));
    } catch (Exception ex) {
      showFailure("Status", ex);
    }
  }

  void historyButton_actionPerformed(ActionEvent e) {
    String name = getFileName();
    if (name == null)
      return;
    try {
      showResult(getFileManagementSystem().getFileRevisionHistoryRMI(directory, name));
    } catch (Exception ex) {
      showFailure("History", ex);
    }
  }

  void selFile0_actionPerformed(ActionEvent e) {
    String revision = chooseRevision("From revision");
    // A null answer, from no selection or no revisions, keeps the previous From revision.
    if (revision != null) {
      revision0 = revision;
      showRevisions();
    }
  }

  void selFile1_actionPerformed(ActionEvent e) {
    String revision = chooseRevision("To revision");
    if (revision != null) {
      revision1 = revision;
      showRevisions();
    }
  }

  /**
   * Offers the revisions of the file's history (lines "revision <number> ...").
   */
  String chooseRevision(String title) {
    String name = getFileName();
    if (name == null)
      return null;
    // Each history line is split on whitespace, and the word after a leading "revision" is kept.
    // For example "revision 1.4 date ..." yields "1.4". The countTokens check guarantees a second
    // word exists before it is read.
    Vector revisions = new Vector();
    try {
      StringTokenizer lines = new StringTokenizer(
          getFileManagementSystem().getFileRevisionHistoryRMI(directory, name), "\n");
      while (lines.hasMoreTokens()) {
        StringTokenizer words = new StringTokenizer(lines.nextToken());
        if (words.countTokens() > 1 && words.nextToken().equals("revision"))
          revisions.addElement(words.nextToken());
      }
    } catch (Exception ex) {
      showFailure("History", ex);
      return null;
    }
    // An empty history says so and chooses nothing, leaving the diff ends unchanged.
    if (revisions.isEmpty()) {
      showResult(name + " has no revisions.");
      return null;
    }
    // The last revision found is preselected, at index size - 1.
    return (String) ShowDialog.getOneFromMany(null, "Revision of " + name + ":", title,
                                              revisions.toArray(), revisions.size() - 1);
  }

  void showRevisions() {
    // For example revision0 "1.2" and revision1 null show " 1.2 to the file".
    revisionsLabel.setText(" " + (revision0 == null ? "latest" : revision0) + " to "
                           + (revision1 == null ? "the file" : revision1));
  }

  /**
   * Differences from the first revision chosen (the latest if none) to the second (the file
   * itself if none).
   */
  void vdiff_actionPerformed(ActionEvent e) {
    String name = getFileName();
    if (name == null)
      return;
    try {
      RemoteFileManagementSystem fms = getFileManagementSystem();
      String diffs;
      // Three cases. With no ends chosen, the latest is compared with the file. With only From
      // set, that revision is compared with the file. Once To is set, the four-argument call is
      // used with "HEAD" standing in for an unset From, so From null and To "1.3" compares HEAD
      // with 1.3.
      if (revision0 == null && revision1 == null)
        diffs = fms.getFileDiffsRMI(directory, name);
      else if (revision1 == null)
        diffs = fms.getFileDiffsRMI(directory, name, revision0);
      else
        diffs = fms.getFileDiffsRMI(directory, name, revision0 == null ? "HEAD" : revision0, revision1);
      // An empty answer is reported as "No differences." instead of a blank output.
      showResult(diffs.length() == 0 ? "No differences." : diffs);
    } catch (Exception ex) {
      showFailure("Diff", ex);
    }
  }
}
