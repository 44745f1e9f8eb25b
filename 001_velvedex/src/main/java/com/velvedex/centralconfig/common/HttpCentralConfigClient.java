package com.velvedex.centralconfig.common;

/**
 * Logs on to a configuration server over HTTP rather than RMI: the logon is the authenticated
 * request for the server's modules page (registerSessionCookie), whose answer "ok" means logged
 * on. logout closes that connection.
 */
public class HttpCentralConfigClient
    extends CentralRepositoryClient {

  public HttpCentralConfigClient(String url, String user, String pass) {
    super(url, user, pass);
  }

  public String logon(String url, String user, String pass) {
    setUserDetails(url, user, pass);
    msg = registerSessionCookie();
    return msg;
  }
}
