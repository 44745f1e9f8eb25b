/*
 * Fetches a revision of the first selected configuration file from the central repository.
 * actionPerformed starts a thread that runs handleAction. handleAction asks for a version number.
 * Blank input calls the two-argument getFileRevisionRMI, and other input calls the three-argument
 * form with that version. A cancelled prompt or a missing repository ends the action early.
 * Repository and remote errors appear in a dialog, and other exceptions in the thread are logged.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.centralrepository.CRException;
import com.velvedex.common.repository.RemotableFileDescriptor;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.RemoteFileManagementSystem;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmDraggableNode;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Iterator;

public class CheckOutConfigurationFile extends JmAction
{
  public CheckOutConfigurationFile()
  {
    this("CheckOutConfigurationFile");
  }

  public CheckOutConfigurationFile(String name) {
    super(name);

    setEnabled(true);

  }

  /**
   * The work runs on a separate thread, so the input prompt and the remote fetch do not hold up
   * the caller.
   */
  public void actionPerformed(ActionEvent e)
  {
    try{
      Thread t = new Thread()
      {
        public void run()
        {
          try{
          handleAction();
          }catch(Exception e)
          {
              Lib.log(300, "Failure handling action", e);
          }
        }
      };

      t.start();
    }catch(Exception e1)
    {
      Lib.log(300, "Thread Failure", e1);
    }

  }

  public void handleAction()
  {
          Iterator i = ConfigurationContext.getCurrentSelection().iterator();
          // Only the first selected node is used. An empty selection throws from next(), and the
          // thread logs it.
          JmDraggableNode n = (JmDraggableNode)i.next();

          RemotableFileDescriptor f = (RemotableFileDescriptor)n.getUserObject();
        try{
          RemoteCentralRepository icr = ConfigurationContext.getCurrentRemoteCentralRepository();
          if(icr == null)
          {
        ShowDialog.showMessage(null, "Checkout ERROR", "Can not contact the Repository");
        return;
          }
          RemoteFileManagementSystem rfms = icr.getRemoteFileManagementSystem("");
          String version = ShowDialog.getInput(null, "Version Control", "File Version to check out");

          // A cancelled prompt returns null and nothing is fetched. No success message is shown.
          if(version == null)
            return;

          // an empty version checks out without naming a revision
          if(version.trim().equals(""))
          {
            String path = f.getAbsolutePath();
            String name = f.getFileName();
            // For "/srv/conf/app.ini" with the name "app.ini", the directory becomes "/srv/conf/".
            name = path.substring(0, path.lastIndexOf(name));
            rfms.getFileRevisionRMI(name, f.getFileName());
          }
          else
          {
            String path = f.getAbsolutePath();
            String name = f.getFileName();
            name = path.substring(0, path.lastIndexOf(name));
            // The emptiness test trims the input, but the version is passed on untrimmed. " 1.4 "
            // is sent with its spaces.
            rfms.getFileRevisionRMI(name, f.getFileName(), version);
          }

          ShowDialog.showMessage(null, "Check out file", "Checked out file " + f.getAbsolutePath() + " OK");
          }catch(CRException cre)
          {
            ShowDialog.showMessage(null, "Checkout ERROR", cre.getMessage());
            cre.printStackTrace();
          }
          catch(RemoteException re)
          {
            ShowDialog.showMessage(null, "Checkout ERROR", re.getMessage());
            re.printStackTrace();
          }


  }

  /**
   * Opens only the version prompt and discards the answer. No repository is involved.
   */
  public static void main(String[] s)
  {
    ShowDialog.getInput(null, "Version Control", "File Version to check out");
  }

}
