/*
 * Each time the action fires, a new background thread calls ConfigurationContext.showTheUser with
 * a freshly built AgentSearchEditor titled "Locate Agents". Nothing prevents concurrent runs, so
 * repeated events each create their own editor. Exceptions from the handler, or from creating or
 * starting the thread, are logged through Lib.log and do not reach the caller.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.AgentSearchEditor;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class LocateAgents extends JmAction {
    public LocateAgents() {
        this("LocateAgents");
    }

    public LocateAgents(String name) {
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
        ConfigurationContext.showTheUser(new AgentSearchEditor(),
                                         "Locate Agents");
    }
}
