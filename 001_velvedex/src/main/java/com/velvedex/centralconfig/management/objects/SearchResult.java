package com.velvedex.centralconfig.management.objects;

/**
 * The matches a naming service found for a SearchCriteria.
 */
public class SearchResult {
}
