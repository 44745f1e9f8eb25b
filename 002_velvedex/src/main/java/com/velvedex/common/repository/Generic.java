package com.velvedex.common.repository;

/**
 * A named entity holding free-form String key/value pairs.
 */
public interface Generic extends EntityID {

    void setValue(String keyname, String value);

    String getValue(String keyname);

    String[] getKeys();
}
