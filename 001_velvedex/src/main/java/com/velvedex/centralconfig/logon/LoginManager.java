package com.velvedex.centralconfig.logon;

import com.velvedex.common.repository.rma.EncryptedPacket;
import com.velvedex.common.repository.util.Lib;

/**
 * Makes the packet a client logs on to a central repository with: the repository URL, the user
 * and this host's name. No password goes with it (the repository's doLogon asks for none) and
 * the client calls from no port of its own, so the port is 0.
 */
public class LoginManager {

  public static EncryptedPacket getCredentials(String url, String user) {
    return new EncryptedPacket(url, user, null, Lib.getHostName(), 0);
  }
}
