package com.velvedex.centralconfig.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * The definition of one process agent service: its name, the agent's type code for it, whether it
 * starts with the agent, and the names of its processes (the processes themselves are
 * ProcessItems, read from the agent service by service).
 */
public class ServiceItem implements Serializable {
  static final long serialVersionUID = 1;

  private String serviceName;
  private int serviceType;
  private boolean serviceStart;
  private int processCount;
  private Vector processNames;

  public ServiceItem(String serviceName, int serviceType, boolean serviceStart, Vector processNames) {
    this.serviceName = serviceName;
    this.serviceType = serviceType;
    this.serviceStart = serviceStart;
    setProcessNames(processNames);
    setProcessCount(processNames.size());
  }

  public ServiceItem(ServiceItem si) {
    this(si.serviceName, si.serviceType, si.serviceStart, new Vector(si.processNames));
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public int getServiceType() {
    return serviceType;
  }

  public boolean getServiceStart() {
    return serviceStart;
  }

  public void setProcessCount(int processCount) {
    this.processCount = processCount;
  }

  public void setProcessNames(Vector processNames) {
    this.processNames = processNames;
  }

  public String toString() {
    return serviceName;
  }
}
