/*
 * Declares the single callback through which repository events reach listeners.
 */
package com.velvedex.common.repository;

import java.util.EventListener;

/**
 * Receives RepositoryEvents.
 */
public interface RepositoryEventListener extends EventListener {

    void repositoryEventFired(RepositoryEvent repositoryEvent);
}
