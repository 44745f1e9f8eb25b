package com.velvedex.centralconfig.db;

/**
 * Brings the database up to date with an object; false when the object is not one it handles or
 * the update fails.
 */
public interface DataUpdater {
    public boolean updateData(Object obj);
}
