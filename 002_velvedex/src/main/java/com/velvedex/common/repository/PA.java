package com.velvedex.common.repository;

/**
 * A process agent known to the repository, reached on a port of its host.
 */
public interface PA extends EntityID {

    Host getHost();

    RelatedVector getRelatedHost();

    int getPort();

    boolean isEditable();

    String getLoginUserName();

    String getLoginPassword();

    boolean isSsl();

    int getStatus();

    void setStatus(int status);

    boolean saveNeeded();

    void setSaveNeeded(boolean toggle);
}
