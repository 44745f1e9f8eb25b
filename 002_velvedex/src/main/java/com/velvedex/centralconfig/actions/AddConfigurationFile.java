/*
 * Adds the file behind the first selected tree node to the central repository. actionPerformed
 * starts a background thread that runs handleAction. handleAction reads the selection from
 * ConfigurationContext, splits the descriptor's absolute path into a directory and a file name,
 * and calls addFileRMI with the fixed comment "newly added". Repository and remote errors are
 * shown in dialogs, and anything else thrown inside the thread is logged.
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

public class AddConfigurationFile extends JmAction
{
  public AddConfigurationFile()
  {
    this("AddConfigurationFile");
  }

  public AddConfigurationFile(String name) {
    super(name);

    setEnabled(true);
  
  }

  /**
   * The remote calls and dialogs run on their own thread. Any exception that escapes handleAction,
   * such as a failed cast on an unexpected node, is logged instead of shown.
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
          // Only the first selected node is used. An empty selection makes next() throw, and that
          // exception reaches the thread's log call.
          JmDraggableNode n = (JmDraggableNode)i.next();
          
          RemotableFileDescriptor f = (RemotableFileDescriptor)n.getUserObject();
        try{
          RemoteCentralRepository icr = ConfigurationContext.getCurrentRemoteCentralRepository();
      if(icr == null)
      {
        ShowDialog.showError(null, "Add In ERROR", "Can not contact the Repository");
        return;
      }
          RemoteFileManagementSystem rfms = icr.getRemoteFileManagementSystem("");
          // directory part of the path, without the file name
          String path = f.getAbsolutePath();
          String name = f.getFileName();
          // For the path "/etc/app/server.conf" and the name "server.conf", lastIndexOf returns 9
          // and the result is "/etc/app/". The path must contain the file name, or substring
          // throws.
          name = path.substring(0, path.lastIndexOf(name));
          rfms.addFileRMI(name, f.getFileName(), "newly added");

            ShowDialog.showMessage(null, "Add file", "Added file " + f.getAbsolutePath() + " OK");
          }catch(CRException cre)
          {
            ShowDialog.showMessage(null, "Add In ERROR", cre.getMessage());
            cre.printStackTrace();
          }
          catch(RemoteException re)
          {
            ShowDialog.showMessage(null, "Add In ERROR", re.getMessage());
            re.printStackTrace();
          }
   

  }

}
