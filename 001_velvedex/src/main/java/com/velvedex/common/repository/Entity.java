/*
 * Holds an entity's numeric id, type id and status, plus a list of RelatedVector relations that
 * stays null until the first relationship is created. createRelationship builds a RelatedVector
 * and appends it unless an equal one is already listed, and the getRelated overloads filter that
 * list by related type or by isSame. Type names are looked up in EntityID.EntityTypes by type id,
 * and toString asks the ConfigurationContext label generator dispatcher for a label, falling back
 * to that type name. validateName is a static check for user-supplied names.
 */
package com.velvedex.common.repository;

import com.velvedex.centralconfig.ConfigurationContext;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Entity contains attributes shared by entities.  In particular a reference to all
 * related entities is held here.
 *
 */
public class Entity implements EntityID, Serializable, Cloneable {

    /**
     * -1 marks an id not yet assigned; the no-argument constructor leaves both ids at -1.
     */
    public int entityID = -1;

    public int entityTypeID = -1;

    protected boolean isValid = true;
    protected int status = 2;

    /* A list of related entities of type RelatedVector */
    protected Vector allRelations = null;

    private static final String DEFAULT_GENERATOR_CLASS = "com.velvedex.centralconfig.generators.DefaultLabelGenerator";

    public Entity() {
    }

    public Entity(int entityID, int entityTypeID) {
        setID(entityID);
        setTypeID(entityTypeID);
    }

    /**
     * super.clone copies every field shallowly, so the copy shares the same allRelations Vector as
     * the original; returns null if CloneNotSupportedException is caught.
     */
    public Object clone() {
        try {
            Entity rc = (Entity) super.clone();
            rc.setID(getID());
            rc.setTypeID(getTypeID());
            rc.setStatus(getStatus());
            return rc;
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setID(int id) {
        this.entityID = id;
    }

    public void setTypeID(int id) {
        this.entityTypeID = id;
    }

    public void setIdAndType(int entityID, int entityTypeID) {
        this.entityID = entityID;
        this.entityTypeID = entityTypeID;
    }

    public int getID() {
        return entityID;
    }

    public int getTypeID() {
        return entityTypeID;
    }

    public String getName() {
        return getType();
    }

    /**
     * If the type id is out of range (for example the default -1), indexing throws and entry 0 is
     * used instead; "INVALID" is returned only if that lookup also fails.
     */
    public String getType() {
        try {
            return EntityID.EntityTypes[ getTypeID()];
        }
        catch (Exception e) {}
        try {
            return EntityID.EntityTypes[ 0];
        }
        catch (Exception e) {}
        return "INVALID";
    }

    public boolean isValid() {
        return isValid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Vector getAllRelated() {
        return allRelations;
    }

    /**
     * Returns null when no relation was ever added, otherwise a new Vector, possibly empty,
     * holding the same RelatedVector objects whose related type matches; any exception during the
     * scan also yields null.
     */
    public Vector getRelated(int relatedEntityType) {
        if (allRelations == null) {
            return null;
        }

        Vector relatedVector = new Vector();
        try {
            RelatedVector rv = null;
            Enumeration ea = allRelations.elements();
            while (ea.hasMoreElements()) {
                rv = (RelatedVector) ea.nextElement();
                if (rv.getRelatedEntityType() == relatedEntityType) {
                    relatedVector.addElement(rv);
                }
            }
            return relatedVector;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same contract as getRelated(int), but matching on RelatedVector.isSame against the given
     * relation.
     */
    public Vector getRelated(RelatedVector rv) {
        try {
            if (allRelations == null) {
                return null;
            }
            Vector relatedVector = new Vector();
            RelatedVector rvh = null;
            Enumeration ea = allRelations.elements();
            while (ea.hasMoreElements()) {
                rvh = (RelatedVector) ea.nextElement();
                if (rvh.isSame(rv)) {
                    relatedVector.addElement(rvh);
                }
            }
            return relatedVector;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    public RelatedVector createRelationship(int type, int id, boolean bidirectional) {
        return createRelationship(type, id, bidirectional, 0);
    }

    /**
     * The new relation is returned even when an equal one was already listed and addRelated
     * skipped it.
     */
    public RelatedVector createRelationship(int type, int id, boolean bidirectional, int stockIndex) {
        RelatedVector rv = new RelatedVector(type, id, bidirectional, stockIndex);
        addRelated(rv);
        return rv;
    }

    private void addRelated(RelatedVector rv) {
        if (allRelations == null) {
            allRelations = new Vector();
        }

        // contains uses RelatedVector.equals, so duplicates by that measure are added only once.
        if (!allRelations.contains(rv)) {
            allRelations.add(rv);
        }
    }

    public void removeRelated(RelatedVector rv) {
        if (allRelations != null) {
            // Vector.remove drops only the first element equal to rv.
            allRelations.remove(rv);
        }
    }



    public String toString() {
        //Check the mapping to see if this entity has an associated generator
        try {
            String entityName="";

            // When the type's generator is the default class, the plain type name is used without
            // calling it; if the dispatcher or generator lookup throws, the catch also falls back
            // to getName.
            if (ConfigurationContext.getLabelGeneratorDispatcher().getGeneratorFor(getType()).getClass().getName().equals(DEFAULT_GENERATOR_CLASS)) {
               entityName = getName();
            } else {
               entityName = ConfigurationContext.getLabelGeneratorDispatcher().getGeneratorFor(getType()).getLabelFor(this);
            }
            return entityName;
        }
        catch (Exception e) {
            return getName();
        }
    }

    /**
     *
     * @param fieldLabel    type of item being name ie "Tier"
     * @param name          actual name
     * @return              null if no errors, or message if error
     */
    public static String validateName(String fieldLabel, String name) {
        // A null or empty label becomes "Name" in every message.
        if ((fieldLabel == null) || (fieldLabel.length() == 0)) {
            fieldLabel = "Name";
        }
        // Example with label "Tier": "9ab" gives "Tier must start with a letter.", "a b" gives
        // "Tier cannot contain spaces.", "a.b" gives the invalid-character message, and "a" or
        // "a-1_b" gives null; isLetter and isDigit accept any Unicode letter or digit.
        if (name.length() == 0) {
            return fieldLabel + " cannot be empty.";
        }
        else if (!Character.isLetter(name.charAt(0))) {
            return fieldLabel + " must start with a letter.";
        }
        else if (name.length() == 1) {
            return null;
        }

        char c;
        for (int i = 1; i < name.length(); i++) {
            c = name.charAt(i);
            if (!(Character.isLetter(c) || Character.isDigit(c) || c == '-' || c == '_')) {
                if (c == ' ') {
                    return fieldLabel + " cannot contain spaces.";
                }
                return fieldLabel + " contains an invalid character.  The valid character set is: a-z,A-Z,0-9,-,_";
            }
        }

        return null;
    }

}
