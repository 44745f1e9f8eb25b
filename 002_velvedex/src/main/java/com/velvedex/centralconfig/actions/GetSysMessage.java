/*
 * Fetches the repository's status message on a background thread and shows it in a message dialog
 * when it is non-empty. A static volatile flag is set under the class lock in actionPerformed and
 * cleared by the worker's finally block. While a fetch or its dialog is pending, further triggers
 * are ignored. A missing repository, a null or empty message, or a RemoteException all end the
 * action without any dialog.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

public class GetSysMessage extends JmAction {
    /**
     * Static and shared by all instances; true from the moment a worker is claimed until it
     * finishes.
     */
    static volatile boolean locked = false;

    public GetSysMessage() {
        this("GetSysMessage");
    }

    public GetSysMessage(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent event) {

        // The test and the set happen under the class lock so that two events cannot both see
        // false and start two workers.
        synchronized (GetSysMessage.class) {
            if (locked)
                return;
            locked = true;
        }


        try {
            Thread internalThread = new Thread() {
                public void run() {
                    try {
                        handleAction();
                    } catch (Exception e) {
                        Lib.log(300, "Failure handling action",
                                e);
                    } finally {
                        locked = false;
                    }
                }
            };
            internalThread.start();
        } catch (Exception e) {
            // The thread could not be created or started, so its finally block never runs and the
            // flag is released here instead.
            locked = false;
            Lib.log(300, "Thread Failure", e);
        }
    }

    public void handleAction() {
        RemoteCentralRepository rcr = ConfigurationContext.getRemoteCentralRepository("");
        if (rcr == null)
            return;

        try {
            String motd = rcr.getStatusMessage();
            if (motd == null)
                return;

            if (motd.length() > 0) {
                locked = true;
                ShowDialog.showMessage(null, "Netcool", motd);
                locked = false;
            }
       } catch (RemoteException e) {
       }

    }
}
