package com.velvedex.centralconfig.common;

import java.io.Serializable;

/**
 * One process of a process agent's service: its name, the host it runs on, the command that
 * starts it and whether the agent reports it running. The repository hands these on over RMI and
 * JMS, so it is serializable.
 */
public class ProcessItem implements Serializable {
  static final long serialVersionUID = 1;

  private String processName;
  private String host;
  private String command;
  private boolean running;

  public ProcessItem(String processName, String host, String command, boolean running) {
    this.processName = processName;
    this.host = host;
    this.command = command;
    this.running = running;
  }

  public ProcessItem(ProcessItem pi) {
    this(pi.processName, pi.host, pi.command, pi.running);
  }

  public String getProcessName() {
    return processName;
  }

  public void setProcessName(String processName) {
    this.processName = processName;
  }

  public String getHost() {
    return host;
  }

  public String getCommand() {
    return command;
  }

  public boolean isRunning() {
    return running;
  }

  public String toString() {
    return processName;
  }
}
