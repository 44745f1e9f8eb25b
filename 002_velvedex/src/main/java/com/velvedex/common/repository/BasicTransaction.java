package com.velvedex.common.repository;

import java.util.Date;

/**
 * A transaction entity (type 5). It is related to the package it distributes by relationship
 * type 3.
 */
public class BasicTransaction extends Entity implements Transaction {

    protected String description;
    protected String initiator;
    protected int state;
    protected Date creationTime;
    protected Date modifiedTime;
    protected RelatedVector relatedPackage = null;

    public BasicTransaction(String description, String initiator, int state, Date creationTime, Date modifiedTime) {
        setTypeID(5);
        relatedPackage = createRelationship(3, 6, false);
        this.description = description;
        this.initiator = initiator;
        this.state = state;
        this.creationTime = creationTime;
        this.modifiedTime = modifiedTime;
    }

    public String getDescription() {
        return description;
    }

    public String getInitiator() {
        return initiator;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public int getState() {
        return state;
    }

    /**
     * A state change is a modification, so the modified time becomes now; the history row written
     * for the change carries that time.
     */
    public void setState(int state) {
        this.state = state;
        this.modifiedTime = new Date();
    }

    public RelatedVector getRelatedPackage() {
        return relatedPackage;
    }
}
