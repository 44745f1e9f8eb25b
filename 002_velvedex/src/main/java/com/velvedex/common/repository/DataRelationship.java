package com.velvedex.common.repository;

/**
 * One stored relationship (entity type 4): the source entity is related to the target entity by
 * a relationship type. Only the IDs and type IDs of both ends are kept.
 */
public class DataRelationship extends Entity {

    protected int sourceID;
    protected int sourceType;
    protected int targetID;
    protected int targetType;
    protected int relationshipType;

    public DataRelationship(EntityID source, EntityID target, int relationshipType) {
        super(-1, 4);
        this.sourceID = source.getID();
        this.sourceType = source.getTypeID();
        this.targetID = target.getID();
        this.targetType = target.getTypeID();
        this.relationshipType = relationshipType;
    }

    public int getSourceID() {
        return sourceID;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getTargetID() {
        return targetID;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getRelationshipType() {
        return relationshipType;
    }
}
