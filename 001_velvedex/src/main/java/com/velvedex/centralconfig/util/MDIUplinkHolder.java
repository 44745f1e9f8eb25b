package com.velvedex.centralconfig.util;

/**
 * A window that carries the MDIUplink of the panel it shows.
 */
public interface MDIUplinkHolder {
  public void setMDIUplink(MDIUplink uplink);

  public MDIUplink getMDIUplink();
}
