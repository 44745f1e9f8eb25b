package com.velvedex.common.repository;

/**
 * Sends RepositoryEvents to the listeners registered with it.
 */
public interface RepositoryEventGenerator {

    void addRepositoryListener(RepositoryEventListener listener);

    void removeRepositoryListener(RepositoryEventListener listener);
}
