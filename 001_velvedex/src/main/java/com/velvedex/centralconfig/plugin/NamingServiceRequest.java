/*
 * Queries naming-service listeners: with search criteria it returns their matches, and without
 * criteria it returns their provider.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.management.objects.SearchCriteria;

public class NamingServiceRequest  implements PluginMessage {
  public NamingServiceRequest(SearchCriteria sc) {
    object=sc;
  }

  /**
   * Builds the form with no criteria, which makes firePluginMessage ask for the provider instead
   * of searching.
   */
  public NamingServiceRequest() {
    object=null;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.NamingServiceRequestListener";
  }

  SearchCriteria object;

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof NamingServiceRequestListener) {
      // The null check decides the call. Present criteria go to findMatches, and null criteria
      // call getProvider.
      if(object!=null)
        return ((NamingServiceRequestListener) plugin).findMatches(object);
      else
        return ((NamingServiceRequestListener) plugin).getProvider();

    } else {
      // Other listener types are passed to the plugin loader, and the caller gets null.
      ConfigurationContext.getPluginLoader().optimizeListeners(getListenerClass(),plugin);
    }
    return null;
  }

}
