package com.velvedex.centralconfig.management.objects;

/**
 * What a naming service is asked to match (NamingServiceRequest hands it to findMatches).
 */
public class SearchCriteria {
}
