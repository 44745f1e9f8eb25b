package com.velvedex.common.repository;

/**
 * A machine known to the repository, on which object servers, process agents and agents run.
 */
public interface Host extends EntityID {

    String getPlatform();

    String getIpAddress();

    boolean isEditable();

    String getLoginUserName();

    String getLoginPassword();

    Region getRegion();

    RelatedVector getRelatedRegion();

    int getStatus();

    void setStatus(int status);
}
