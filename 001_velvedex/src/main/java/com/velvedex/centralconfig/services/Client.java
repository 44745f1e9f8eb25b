package com.velvedex.centralconfig.services;

/**
 * A client's session with a configuration server (the central repository over RMI, a
 * configuration server over HTTP): it logs on with a URL, user and password, tells how that went
 * and logs out.
 */
public interface Client {
  /**
   * Returns the message of the attempt, which getMessage keeps.
   */
  public String logon(String url, String user, String password);

  public String getMessage();

  public String getServerURL();

  public String getUserName();

  public void logout();
}
