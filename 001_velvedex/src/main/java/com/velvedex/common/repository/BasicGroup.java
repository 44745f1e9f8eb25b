/*
 * Holds a group's name and integer group type; both constructors set the entity type ID to 11, and
 * the two-argument form then applies the given name and type.
 */
package com.velvedex.common.repository;

public class BasicGroup extends Entity implements Group {

    protected String name = null;
    /**
     * Stays -1 unless setGroupType is called, as with the no-argument constructor.
     */
    protected int type = -1;

    /**
     * Construct an empty BasicGroup.
     */
    public BasicGroup() {
        setTypeID(11);
    }

    public BasicGroup(String name_, int type_) {
        this();
        setName(name_);
        setGroupType(type_);
    }

    public String getName() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }


    public void setGroupType(int t) {
        type = t;
    }

    public int getGroupType() {
        return type;
    }
}
