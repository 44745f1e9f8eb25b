package com.velvedex.common.repository;

import java.util.Vector;

/**
 * The entities an entity is related to by one kind of relationship. The kind is the relationship
 * type (the code stored with each relationship in the data repository) and the type ID of the
 * related entities; the stock index tells apart relations of the same kind held by one entity.
 */
public class RelatedVector extends Vector {

    protected int relationshipType;
    protected int relatedEntityType;
    protected boolean bidirectional;
    protected int stockIndex;

    public RelatedVector(int relationshipType, int relatedEntityType, boolean bidirectional) {
        this(relationshipType, relatedEntityType, bidirectional, 0);
    }

    public RelatedVector(int relationshipType, int relatedEntityType, boolean bidirectional, int stockIndex) {
        this.relationshipType = relationshipType;
        this.relatedEntityType = relatedEntityType;
        this.bidirectional = bidirectional;
        this.stockIndex = stockIndex;
    }

    public int getRelationshipType() {
        return relationshipType;
    }

    public int getRelatedEntityType() {
        return relatedEntityType;
    }

    /**
     * True when rv is the same kind of relation: same relationship type and related entity type,
     * whatever the stock index, direction or contents.
     */
    public boolean isSame(RelatedVector rv) {
        return rv.getRelationshipType() == relationshipType && rv.getRelatedEntityType() == relatedEntityType;
    }

    /**
     * Equal relations describe the same slot of an entity: same kind, direction and stock index.
     * The contents are not compared, so a relation stays equal to itself while it is filled.
     */
    public boolean equals(Object o) {
        if (!(o instanceof RelatedVector)) {
            return false;
        }
        RelatedVector rv = (RelatedVector) o;
        return isSame(rv) && rv.bidirectional == bidirectional && rv.stockIndex == stockIndex;
    }

    public int hashCode() {
        return ((relationshipType * 31 + relatedEntityType) * 31 + stockIndex) * 2 + (bidirectional ? 1 : 0);
    }
}
