package com.velvedex.common.repository;

/**
 * A named group of entities; the group type says what it groups.
 */
public interface Group extends EntityID {

    int getGroupType();
}
