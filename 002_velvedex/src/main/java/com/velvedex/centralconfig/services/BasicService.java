package com.velvedex.centralconfig.services;

/**
 * Base of the simple services (LDAPService, IEHSService): it keeps the service name, the installed
 * flag and the on/off switch; each subclass does its own install().
 */
public abstract class BasicService
  implements Service, PowerSwitch
{
  protected String serviceName = "";
  boolean m_installed = false;
  boolean on = false;

  public String getServiceName()
  {
    return serviceName;
  }

  public boolean isInstalled()
  {
    return m_installed;
  }

  public void setInstalled(boolean installed)
  {
    m_installed = installed;
  }

  public void setOn()
  {
    on = true;
  }

  public void setOff()
  {
    on = false;
  }

  public boolean isOn()
  {
    return on;
  }
}
