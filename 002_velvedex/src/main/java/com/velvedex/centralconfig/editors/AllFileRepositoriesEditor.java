/*
 * Lists the file repositories held by the current remote central repository in a single-selection
 * JList on the west side, and lets the user edit or remove them or browse a new one. uploadData
 * fills the shared DefaultListModel from one getFileRepositorysRMI call. The edit and delete
 * handlers work on the list's selected value and act only when it is a FileRepository. Editing is
 * handed to the inherited configureObject. Deletion asks for confirmation, removes the list entry,
 * then deletes it remotely and writes an audit entry.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.FileRepository;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmShadedPanel;
import com.velvedex.swing.jt.FileSystemViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class AllFileRepositoriesEditor extends BasicFileRepositoryEditor {

    JmShadedPanel itemsPanel = new JmShadedPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JList listOfThings = new JList();
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Backing model of listOfThings; uploadData and deleteButton_actionPerformed change it, and
     * the list reflects each change directly.
     */
    DefaultListModel model = new DefaultListModel();

    final ImageIcon resetImage = IconLib.getImageIcon("resources/undo24.gif");
    ImageIcon addImage = IconLib.loadImageIcon("resources/Add24.gif");
    ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");
    ImageIcon saveImage = IconLib.loadImageIcon("resources/save24.gif");
    ImageIcon editImage = IconLib.loadImageIcon("resources/edit24.gif");
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();

    public AllFileRepositoriesEditor() {
        try {
            listOfThings.setModel(model);
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public String getTabLabel() {
        return "File Repositories";
    }

    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        itemsPanel.setShaded(false);
        itemsPanel.setBorder(BorderFactory.createEtchedBorder());
        itemsPanel.setOpaque(false);
        itemsPanel.setPreferredSize(new Dimension(150, 150));
        itemsPanel.setLayout(borderLayout2);
        jPanel1.setLayout(borderLayout1);
        jPanel1.setOpaque(false);

        titledBorder2.setTitle(" Repositories");
        titledBorder2.setTitleFont(new Font("Dialog", 0, 11));
        listOfThings.addMouseListener(new AllFileRepositoriesEditor_listOfThings_mouseAdapter(this));
        jPanel2.setBorder(null);
        jPanel2.setOpaque(false);
        jPanel2.setLayout(borderLayout3);
        listOfThings.setOpaque(true);
        listOfThings.setModel(model);
        // Single selection makes getSelectedValue the one item that the edit and delete handlers
        // act on.
        listOfThings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.add(itemsPanel, BorderLayout.WEST);
        itemsPanel.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.NORTH);

        jScrollPane1.getViewport().add(listOfThings, null);

    }

    /**
     * Prints four fields of the selected repository to standard output, then passes it to the
     * inherited configureObject; with no selection or a value that is not a FileRepository nothing
     * happens.
     */
    void editButton_actionPerformed(ActionEvent e) {
        if (listOfThings.getSelectedValue() != null) {
            if (listOfThings.getSelectedValue() instanceof FileRepository) {
                FileRepository tip = (FileRepository) listOfThings.getSelectedValue();
                System.out.println(" " + tip.getDefaultInstallArchive());
                System.out.println(" " + tip.getFilepath());
                System.out.println(" " + tip.getName());
                System.out.println(" " + tip.getInstalled());
                super.configureObject(tip);
            }

        }
    }

    /**
     * The model is cleared only after the remote fetch returns, so when the fetch throws the old
     * entries stay and a warning dialog is shown instead.
     */
    public void uploadData() {
        Object newObject = null;
        try {
            FileRepository[] fileRepositorys = ConfigurationContext.getCurrentRemoteCentralRepository().getFileRepositorysRMI();

            model.removeAllElements();
            // The bound i <= length - 1 equals i < length; an empty array leaves the list empty.
            for (int i = 0; i <= fileRepositorys.length - 1; i++) {
                model.addElement(fileRepositorys[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();

            ShowDialog.showWarning(null, "Repository", "Unable to contact the central repository", true);
        }
    }

    public void downloadData() {
    }

    void listOfThings_mouseReleased(MouseEvent e) {
    }

    /**
     * Opens a file system viewer on the path of a fresh FileRepository, titled with its name;
     * nothing is added to the list or to the repository here.
     */
    void addButton_actionPerformed(ActionEvent e) {
        FileRepository newObj = new FileRepository();

        ConfigurationContext.showTheUser(new FileSystemViewer(newObj.getFilepath()), newObj.getName() + "", 4);

    }

    void deleteButton_actionPerformed(ActionEvent e) {
        if (listOfThings.getSelectedValue() != null) {
            if (listOfThings.getSelectedValue() instanceof FileRepository) {
                FileRepository tip = (FileRepository) listOfThings.getSelectedValue();
                if (ShowDialog.askYesNo(null, "Confirmation Required", "Remove " + tip.getName() + " from the system ?") == true) {
                    // The entry leaves the list before the remote delete, so if
                    // deleteFileRepository throws RemoteException the warning is shown but the
                    // entry stays out of the list until the next uploadData.
                    model.removeElement(tip);
                    try {
                        String n = tip.getName();
                        ConfigurationContext.getCurrentRemoteCentralRepository().deleteFileRepository(tip);
                        // The audit entry is written only after the remote delete returns without
                        // an exception.
                        ConfigurationContext.getLogger().logAudit(400, ConfigurationContext.getCurrentUserName(),
                                "Removed file repository: " + tip.getName());
                        ShowDialog.showMessage(null, "File Repository ", n + " has been removed.");

                    } catch (RemoteException ex) {
                        ShowDialog.showWarning(null, "File Repository", "Failed to remove repository", true);

                    }
                } else
                    ShowDialog.showMessage(null, "File Repository", "No action taken");
            }
        }
    }

    void listOfThings_mousePressed(MouseEvent e) {
        // A press with click count 2 runs the edit action; passing null is fine because
        // editButton_actionPerformed never reads its event.
        if (e.getClickCount() == 2)
            editButton_actionPerformed(null);
    }

}
