package com.velvedex.common.repository.ui;

import java.io.Serializable;

/**
 * What the central repository hands a client at logon. The key is the hash of the client's
 * connection URL and user name, the session id counts logons, and the start time tells one run of
 * the server from the next. Tokens are Hashtable keys on the server after an RMI round trip, so
 * equality is by value.
 */
public class ClientSessionToken implements Serializable {
  static final long serialVersionUID = 1;

  Integer key;
  int clientSessionId;
  long serverStartTime;

  public ClientSessionToken(int key, int clientSessionId, long serverStartTime) {
    this.key = new Integer(key);
    this.clientSessionId = clientSessionId;
    this.serverStartTime = serverStartTime;
  }

  public Integer getKey() {
    return key;
  }

  public int getClientSessionId() {
    return clientSessionId;
  }

  /** The session, as the server's log names it. */
  public int getId() {
    return clientSessionId;
  }

  public long getServerStartTime() {
    return serverStartTime;
  }

  public boolean equals(Object o) {
    if (!(o instanceof ClientSessionToken))
      return false;
    ClientSessionToken t = (ClientSessionToken) o;
    return key.equals(t.key) && clientSessionId == t.clientSessionId &&
        serverStartTime == t.serverStartTime;
  }

  public int hashCode() {
    return key.hashCode() ^ clientSessionId ^ (int) serverStartTime;
  }
}
