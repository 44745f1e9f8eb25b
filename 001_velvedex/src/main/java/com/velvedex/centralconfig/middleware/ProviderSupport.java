package com.velvedex.centralconfig.middleware;

/**
 * Marks a data provider that ProviderDispatcher can hand out for an object type (see Provider).
 */
public interface ProviderSupport {
}
