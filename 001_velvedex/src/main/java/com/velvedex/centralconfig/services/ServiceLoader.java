/*
 * Loads the application's services from services.properties. install reads the class names listed
 * there, instantiates each through Lib.getInstance, calls that object's own install, and keeps
 * those that succeed in a list that getService searches by name. The installed flag and the name
 * list are static, so once one loader installs, install on any other instance returns true at once
 * while that instance's list stays empty.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.PluginListener;
import com.velvedex.centralconfig.util.Installable;
import com.velvedex.common.repository.util.Lib;

import java.util.Vector;

public class ServiceLoader
  implements Installable
{
  static boolean m_installed = false;
  static int nbServices = 0;
  static String[] services = null;

  Vector _services = new Vector();

  /**
   * Compares names case-insensitively and returns the first match, or null when none matches or
   * nothing is installed.
   */
  public Service getService(String paramString)
  {
    Service localObject = null;

    Service[] arrayOfService = getInstalledServices();
    for (int i = 0; (i < arrayOfService.length) && (localObject == null); i++) {
      if (arrayOfService[i].getServiceName().equalsIgnoreCase(paramString)) {
        localObject = arrayOfService[i];
      }
    }

    return localObject;
  }

  public Service[] getInstalledServices() {
    // trimToSize makes capacity equal to size, so the array gets exactly one slot per service.
    this._services.trimToSize();
    Service[] arrayOfService = new Service[this._services.capacity()];
    for (int i = 0; i < this._services.capacity(); i++) {
      arrayOfService[i] = ((Service)this._services.elementAt(i));
    }

    return arrayOfService;
  }

  boolean readProperties()
  {
    try
    {
      String str = "services.properties";
      nbServices = Lib.getUserAttributeInt(str, "nbServices", 0);
      services = new String[nbServices];
      for (int i = 0; i < nbServices; i++) {
        // Keys are service0, service1 and so on. A missing key yields "ERROR", not an empty
        // string, so installServices does not skip it.
        services[i] = Lib.getUserAttributeString(str, new StringBuffer().append("service").append(i).toString(), "ERROR");
      }

      return true; } catch (Exception localException) {
    }
    return false;
  }

  /**
   * Refuses a service already in the list (by equals) and returns false. A service that is also a
   * PluginListener is registered with the plugin loader too.
   */
  public boolean addService(Service paramService)
  {
    if (!this._services.contains(paramService)) {
      this._services.addElement(paramService);
      if ((paramService instanceof PluginListener)) {
        ConfigurationContext.getPluginLoader().registerPluginListener((PluginListener)paramService);
      }
      return true;
    }

    return false;
  }

  boolean installServices()
  {
    try
    {
      for (int i = 0; i < nbServices; i++) {
        // Empty entries are skipped without a message.
        if (services[i].equals(""))
          continue;
        try {
          Object localObject = Lib.getInstance(services[i]);

          Object localObject1 = null;
          if ((localObject instanceof Service)) {
            Service localService = (Service)localObject;
            // Only services whose own install returns true are kept. Each entry's failure is
            // caught and logged, so the remaining entries still load.
            if (localService.install())
              addService(localService);
            else {
              System.out.println(new StringBuffer().append("**Service ").append(services[i]).append(" stalled : ").toString()); 
            }
          }
          else {
            System.out.println(new StringBuffer().append("**Service NOT installed : ").append(services[i]).append(" because it is not a Service.").toString());
          }
        }
        catch (Exception localException) {
          System.out.println(new StringBuffer().append("**Service ").append(services[i]).append(" failed : ").append(localException.getMessage()).toString());
        }
  
      }

      return true; } catch (Exception localException1) {
      localException1.printStackTrace();
    }
    return false;
  }

  /**
   * Returns true at once when already installed, without reading the properties again.
   */
  public boolean install()
  {
    if (isInstalled()) {
      return true;
    }
    if (readProperties()) {
      setInstalled(installServices());
    }
    return isInstalled();
  }

  public boolean isInstalled() {
    return m_installed;
  }

  public void setInstalled(boolean paramBoolean) {
    ServiceLoader.m_installed = paramBoolean;
  }
}
