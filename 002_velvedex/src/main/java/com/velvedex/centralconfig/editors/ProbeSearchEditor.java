package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.rmi.RemoteManagementAgentInterface;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.RMA;
import com.velvedex.common.repository.RemoteCentralRepository;

import java.rmi.Naming;
import java.util.Vector;

/**
 * Agents > Locate Probes: asks each of the repository's management agents (bound as
 * //host:port/RMA_id) for the probes installed on its host and searches them by probe and host
 * name. Agents that do not answer are skipped. Picking a probe shows its details from its agent.
 */
public class ProbeSearchEditor extends AgentSearchEditor {
  public ProbeSearchEditor() {
    setTabLabel("Locate Probes");
  }

  protected Object[] findAll(RemoteCentralRepository rcr) throws Exception {
    Vector probes = new Vector();
    RMA[] agents = rcr.getRMAs();
    for (int i = 0; agents != null && i < agents.length; i++) {
      if (agents[i].getHost() == null)
        continue;
      try {
        RemoteManagementAgentInterface agent = (RemoteManagementAgentInterface) Naming.lookup(
            "//" + agents[i].getHost().getName() + ":" + agents[i].getPort() + "/RMA_"
            + agents[i].getAgentId());
        String[] names = agent.getAllProbes();
        for (int j = 0; names != null && j < names.length; j++)
          probes.addElement(new Probe(names[j], agents[i].getHost().getName(), agent));
      } catch (Exception ex) {
        // an agent that is not running has nothing to offer
      }
    }
    return probes.toArray();
  }

  protected String describe(Object o) {
    Probe probe = (Probe) o;
    return probe.name + "  on " + probe.host;
  }

  protected void picked(Object o) {
    Probe probe = (Probe) o;
    try {
      ShowDialog.showMessage(null, probe.name + " on " + probe.host,
                             probe.agent.getProbeDetails(probe.name));
    } catch (Exception ex) {
      ShowDialog.showError(null, "Locate Probes", "The agent on " + probe.host
                           + " did not answer: " + ex.getMessage());
    }
  }

  /**
   * A probe found and the agent that knows it.
   */
  static class Probe {
    String name;
    String host;
    RemoteManagementAgentInterface agent;

    Probe(String name, String host, RemoteManagementAgentInterface agent) {
      this.name = name;
      this.host = host;
      this.agent = agent;
    }
  }
}
