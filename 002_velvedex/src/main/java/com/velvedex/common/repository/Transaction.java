package com.velvedex.common.repository;

import java.util.Date;

/**
 * The record of one package distribution: who started it, when, and the state it has reached.
 */
public interface Transaction extends EntityID {

    String getDescription();

    String getInitiator();

    Date getCreationTime();

    Date getModifiedTime();

    int getState();

    void setState(int state);

    RelatedVector getRelatedPackage();
}
