/*
 * On each event, starts a new thread whose handler asks ConfigurationContext to display an
 * information message keyed by the class name. Nothing limits concurrent runs. Exceptions from the
 * handler, or from creating or starting the thread, are logged through Lib.log and do not reach
 * the caller.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class InstallPackage extends JmAction {
    public InstallPackage() {
        this("InstallPackage");
    }

    public InstallPackage(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent event) {
        try {
            Thread internalThread = new Thread() {
                public void run() {
                    try {
                        handleAction();
                    } catch (Exception e) {
                        Lib.log(300, "Failure handling action",
                                e);
                    }
                }
            };
            internalThread.start();
        } catch (Exception e) {
            Lib.log(300, "Thread Failure", e);
        }
    }

    void handleAction() {
        ConfigurationContext.displayInformationMessage(400, "InstallPackage");
    }
}
