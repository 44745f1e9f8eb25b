package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.management.objects.SearchCriteria;
import com.velvedex.centralconfig.management.objects.SearchResult;

/**
 * A naming service: answers NamingServiceRequest with the matches for search criteria, or with
 * its provider when the request has no criteria.
 */
public interface NamingServiceRequestListener
    extends PluginListener {
  public SearchResult findMatches(SearchCriteria criteria);

  public Object getProvider();
}
