package com.velvedex.common.repository;

/**
 * Installs, polls and shuts down the repositories of the central repository, registered by type
 * and name (e.g. "DATA"/"PRIMARY"), and listens to their events.
 */
public interface RepositoryManager extends Initializable, RepositoryEventListener {

    void setRepositoryRoot(String repositoryRoot);

    Repository getRepository(String type, String name);

    String getRepositoryState(String type, String name);

    FileManagementSystem getFileManagementSystem();

    void shutDown();
}
