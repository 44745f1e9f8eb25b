package com.velvedex.common.repository;

/**
 * A named region that hosts belong to. Its status is the worst status among its hosts.
 */
public interface Region extends EntityID {

    String getRegionName();

    int getStatus();

    void setStatus(int status);
}
