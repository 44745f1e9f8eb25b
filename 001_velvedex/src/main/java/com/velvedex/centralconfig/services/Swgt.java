/*
 * Answers authentication requests for encrypted packets. The constructor registers it with the
 * plugin loader under "ENCRYPTED", and authenticate checks a packet against the current central
 * repository over RMI. If no repository is current yet, authenticate looks one up through RMI
 * naming with the packet's connection URL passed through Lib.allBut with "repository:", and makes
 * it current.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.AuthenticationRequestListener;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.rma.EncryptedPacket;
import com.velvedex.common.repository.util.Lib;

import java.rmi.Naming;
import java.rmi.RemoteException;

public final class Swgt
  implements Service, AuthenticationRequestListener
{
  boolean m_installed = false;

  public Swgt()
  {
    try
    {
      // Any failure here is swallowed, so the object is still constructed even if registration
      // fails.
      ConfigurationContext.getPluginLoader().registerPluginListener(this, "ENCRYPTED");

      System.out.println(new StringBuffer().append(" ").append(getServiceName()).append(" loaded").toString()); } catch (Exception localException) {
    }
  }

  public String getServiceName() {
    return new StringBuffer().append("Authentication : ").append("Service").toString();
  }

  public Object authenticate(EncryptedPacket paramEncryptedPacket)
  {
    if (ConfigurationContext.getRemoteCentralRepository("") == null)
    {
      try
      {
        RemoteCentralRepository localRemoteCentralRepository1 = null;
        RemoteCentralRepository localRemoteCentralRepository2 = (RemoteCentralRepository)Naming.lookup(Lib.allBut(paramEncryptedPacket.getConnectionURL(), "repository:"));

        System.out.println(new StringBuffer().append(" getRemoteCentralRepository ").append(localRemoteCentralRepository2.getIdent()).toString());

        if (localRemoteCentralRepository2 != null)
          ConfigurationContext.setCurrentRemoteCentralRepository(localRemoteCentralRepository2); 
      }
      catch (Exception localException) {
        // Any failure to find the repository answers FALSE instead of throwing.
        return Boolean.FALSE;
      }
    }

    boolean bool = false;
    try
    {
      // Calls authenticateRMI with 2 first, then with 1 only when the first call returns false.
      bool = ConfigurationContext.getRemoteCentralRepository("").authenticateRMI(paramEncryptedPacket, 2);

      if (!bool)
      {
        bool = ConfigurationContext.getRemoteCentralRepository("").authenticateRMI(paramEncryptedPacket, 1);
      }

    }
    catch (RemoteException localRemoteException)
    {
      bool = false;
    }

    if (bool) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  /**
   * Only sets the flag; listener registration already happened in the constructor.
   */
  public boolean install()
  {
    setInstalled(true);
    return isInstalled();
  }

  public boolean isInstalled() {
    return this.m_installed;
  }

  public void setInstalled(boolean paramBoolean) {
    this.m_installed = paramBoolean;
  }

  public static void main(String[] paramArrayOfString)
  {
    Automation localAutomation = new Automation();
  }
}
