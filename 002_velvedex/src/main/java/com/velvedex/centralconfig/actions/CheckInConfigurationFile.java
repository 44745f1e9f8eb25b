/*
 * Checks the first selected configuration file into the central repository under a comment the
 * user types. actionPerformed starts a thread that runs handleAction. handleAction takes the file
 * descriptor from the current selection and returns early if there is no repository or the prompt
 * is cancelled. It then passes the directory, the file name and the comment to checkinFileRMI.
 * Repository and remote failures appear in an error dialog, and other exceptions inside the thread
 * are logged.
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

public class CheckInConfigurationFile extends JmAction
{
  public CheckInConfigurationFile()
  {
    this("CheckInConfigurationFile");
  }

  public CheckInConfigurationFile(String name) {
    super(name);

    setEnabled(true);
  
  }

  /**
   * The prompt and the remote call run on a new thread, so actionPerformed returns at once.
   * Exceptions not caught in handleAction are logged, not shown.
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
          // Only the first selected node is checked in. With an empty selection, next() throws,
          // and the thread's catch logs it.
          JmDraggableNode n = (JmDraggableNode)i.next();
          
          RemotableFileDescriptor f = (RemotableFileDescriptor)n.getUserObject();
        try{
          RemoteCentralRepository icr = ConfigurationContext.getCurrentRemoteCentralRepository();
      // A null repository shows an error and stops before the user is asked for a comment.
      if(icr == null)
      {
        ShowDialog.showError(null, "Check In ERROR", "Can not contact the Repository");
        return;
      }
          RemoteFileManagementSystem rfms = icr.getRemoteFileManagementSystem("");
          // The text entered is passed to checkinFileRMI as it is. A cancelled prompt (null)
          // ends the action here; empty text is not checked.
          String commitTag = ShowDialog.getInput(null, "Comment Tag", "Comment : ");
          if(commitTag == null)
          {
            return;
          }
          String path = f.getAbsolutePath();
          String name = f.getFileName();
          // The directory is the path up to the last occurrence of the file name. For
          // "/opt/cfg/a.xml" with the name "a.xml", it is "/opt/cfg/".
          name = path.substring(0, path.lastIndexOf(name));
          rfms.checkinFileRMI(name, f.getFileName(), commitTag);

          ShowDialog.showMessage(null, "Check in file", "Checked in file " + f.getAbsolutePath() + " OK");
          }catch(CRException cre)
          {
            // The error dialog shows only the exception message. The stack trace goes to standard
            // error.
            ShowDialog.showMessage(null, "Check In ERROR", cre.getMessage());
            cre.printStackTrace();
          }
          catch(RemoteException re)
          {
            ShowDialog.showMessage(null, "Check In ERROR", re.getMessage());
            re.printStackTrace();
          }
   

  }

}
