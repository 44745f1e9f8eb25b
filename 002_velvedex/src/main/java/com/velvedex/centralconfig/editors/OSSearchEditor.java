package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.RemoteCentralRepository;

/**
 * Agents > Locate ObjectServers: the agent search over the repository's object servers, each
 * described by name, host and port.
 */
public class OSSearchEditor extends AgentSearchEditor {
  public OSSearchEditor() {
    setTabLabel("Locate ObjectServers");
  }

  protected Object[] findAll(RemoteCentralRepository rcr) throws Exception {
    return rcr.getOSs();
  }

  protected String describe(Object o) {
    OS os = (OS) o;
    return os.getName() + "  " + (os.getHost() == null ? "?" : os.getHost().getName()) + ":"
        + os.getPort();
  }
}
