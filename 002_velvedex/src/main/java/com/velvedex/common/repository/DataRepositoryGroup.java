/*
 * Keeps group records in the GROUPS table and mirrors them in the shared entity cache under entity
 * type 11, the same number getRepositoryEntityType reports. put inserts a group whose ID is -1 and
 * sends any other group to update; both write the row before touching the cache. get tries the
 * cache first and falls back to a query by ID, caching the first row found. resyncCacheObjects
 * rebuilds the cached groups from the whole table, and getAll reads only that cache, so it sees
 * only what has been loaded, put or fetched.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data access component for all group entities in the repository.
 *
 */
public class DataRepositoryGroup extends SubDataRepositoryBase {

    public static String getRepositoryName() {
        return "Group";
    }

    public DataRepositoryGroup() {
        super ();
    }

    public DataRepositoryGroup(Connection dbConn, DataRepository dbParent, EntityCache entityCache) {
        super (dbConn, dbParent, entityCache);
    }

// ---------------- Generic Table constants ------------------------------------

    public static final String GROUP_TABLE = "GROUPS";
    public static final String GROUP_TABLE_ID = "ID";
    public static final String GROUP_TABLE_NAME = "NAME";
    public static final String GROUP_TABLE_TYPE = "TYPE";

    /**
     * Column order here must match the value order built in getGroupVals, because the two arrays
     * are passed together to the insert and update calls.
     */
    static final String[] GROUP_COLUMNS = { GROUP_TABLE_ID, GROUP_TABLE_NAME, GROUP_TABLE_TYPE };

    /**
     * Each inner array describes one table: its name first, then pairs of column name and column
     * type, which resyncDB hands to createTables.
     */
    private static String[][] tables = {
        {
            GROUP_TABLE,
            GROUP_TABLE_ID, "integer identity",
            GROUP_TABLE_NAME, "varchar(255)",
            GROUP_TABLE_TYPE, "integer"
        }
    };

// -------- BasicGroup Specific Functions -------------------------------------

    // Add a new BasicGroup to the repository
    public int put(Group group) {
        // An ID of -1 marks a group not yet stored, and any other ID is treated as an existing
        // row. After insertion setID replaces the -1, so a later put on the same object goes to
        // update.
        if (group.getID() != -1) {
            return update(group);
        }
        else {
            try {
                String[] vals = getGroupVals(group);
                // The row is written before the group is cached, so an insert that throws leaves
                // the cache unchanged and put returns -1.
                int id = DBInteractor.insertRowAndGetKey(dbConn, GROUP_TABLE, GROUP_COLUMNS, vals);
                group.setID(id);
                entityCache.putEntity(group);
                CentralRepository.logAudit(400, "", "Added group: " + group.getName());
                return id;
            }
            catch (Exception e) {
                CentralRepository.logSystem(200, "DataRepositoryGroup", "putGroup: " + e.toString());
                return -1;
            }
        }
    }

    /**
     * Returns the entity type stored by this repository (groups).
     */
    @Override
    public int getRepositoryEntityType() {
        // Every cache call and type check in this class uses this same number, so they must change
        // together.
        return 11;
    }

    @Override
    public boolean resyncDB() {
        return createTables(tables);
    }

    public boolean remove(EntityID entity) {
        boolean retval = false;
        // Only entities whose type ID is 11 are removed; any other type returns false without
        // touching the table or the cache.
        if (entity.getTypeID() == 11) {
            boolean rc = removeEntity(entity);
            if (rc) {
                CentralRepository.logAudit(400, "", "Removed group: " + entity.getName());
            }
            retval = rc;
        }

        return retval;
    }

    @Override
    public boolean resyncCacheObjects() {
        try {
            // Groups are dropped from the cache before the query runs, so if loading fails no
            // groups stay cached until a later resync succeeds.
            entityCache.removeAllEntities(11);
            // createGroups calls last and beforeFirst on this result set, so it must be
            // scrollable; a forward-only one makes last throw.
            ResultSet rs = DBInteractor.querySingleTable(dbConn, GROUP_TABLE, GROUP_COLUMNS, "", GROUP_TABLE_NAME);
            BasicGroup[] loaded = createGroups(rs);
            DBInteractor.closeResultSet(rs);
            // createGroups returns an empty array for an empty table and null only when reading
            // failed, so only a read failure makes the resync return false.
            if (loaded == null) {
                return false;
            }
            entityCache.putEntities(loaded);
        }
        catch (Exception e) {
            CentralRepository.logSystem("DataRepositoryGroup.resyncCacheObjects", e);
            return false;

        }
        return true;
    }

    public BasicGroup get(int id) {
        try {

            // try entity cache
            BasicGroup group = (BasicGroup) entityCache.getEntity(id, 11);
            // A cache hit returns without querying the database.
            if (group != null) {
                return group;
            }

            // pull from db
            ResultSet rs = DBInteractor.querySingleTable(dbConn, GROUP_TABLE, GROUP_COLUMNS, GROUP_TABLE_ID + " = " + id);
            // Rows are turned into groups through the base class's getEntities with type 11; an ID
            // with no row gives an empty array and get returns null.
            BasicGroup[] groups = getAll(rs);

            // return if no groups found
            if (groups == null || groups.length == 0) {
                return null;
            }

            // add to cache
            entityCache.putEntity(groups[0]);
            return groups[0];
        }
        catch (SQLException e) {
            CentralRepository.logSystem(200, "DataRepositoryGroup", "getGroup: " + e.toString());
            return null;
        }
    }

    /**
     * Reads only the entity cache, never the table.
     */
    public BasicGroup[] getAll() {
        EntityID[] entities = entityCache.getAllEntities(11);
        BasicGroup[] groups = new BasicGroup[entities.length];
        for (int i = 0; i < entities.length; i++) {
            groups[i] = (BasicGroup) entities[i];
        }
        return groups;
    }

    private BasicGroup[] getAll(ResultSet rs) {
        EntityID[] entities = getEntities(rs, 11);
        BasicGroup[] groups = new BasicGroup[entities.length];
        for (int i = 0; i < entities.length; i++) {
            groups[i] = (BasicGroup) entities[i];
        }
        return groups;
    }

    public BasicGroup[] getGroupsOfType(int groupType) {
        try {
            // Queries the table on every call and neither reads nor fills the cache; it returns
            // null when the query throws an SQLException.
            ResultSet rs = DBInteractor.querySingleTable(dbConn, GROUP_TABLE, GROUP_COLUMNS, GROUP_TABLE_TYPE + " = " + groupType);
            return getAll(rs);
        }
        catch (java.sql.SQLException e) {
            CentralRepository.logSystem(200, "DataRepositoryGroup", "getGroupsOfType: " + e.toString());
        }
        return null;
    }

    private BasicGroup[] createGroups(ResultSet rs) {

        try {
            // Moving to the last row and reading its number gives the row count, e.g. three rows
            // leave getRow at 3; beforeFirst then rewinds so the loop starts at the first row.
            rs.last();
            int numRecords = rs.getRow();
            // An empty table gives an empty array; null means the rows could not be read.
            if (numRecords == 0) {
                return new BasicGroup[0];
            }
            BasicGroup[] retval = new BasicGroup[numRecords];
            int currentRecord = 0;

            rs.beforeFirst();
            BasicGroup g = null;
            while (rs.next()) {
                g = new BasicGroup();
                // Each group gets type ID 11 so the cache and remove treat it as a group.
                g.setID(rs.getInt(GROUP_TABLE_ID));
                g.setTypeID(11);
                g.setName(rs.getString(GROUP_TABLE_NAME));
                g.setGroupType(rs.getInt(GROUP_TABLE_TYPE));
                retval[currentRecord++] = g;
            }
            return retval;

        }
        catch (Exception e) {
            CentralRepository.logSystem(200, "DataRepositoryGroup", "createGroups: " + e.toString());
        }
        return null;

    }

    private String[] getGroupVals(Group group) {
        // The first value is the literal null for the ID column; the name is escaped and quoted,
        // and the group type goes in unquoted as a number.
        String[] vals = {
            "null",
            "'" + DBInteractor.escapeForHSQL(group.getName()) + "'",
                Integer.toString(group.getGroupType())
        };
        return vals;
    }

    private int update(Group group) {
        // put sends only IDs other than -1 here, and this check stops a direct call from updating
        // with the new-group marker.
        if (group.getID() == -1) {
            CentralRepository.logSystem(200, "DataRepositoryGroup", "updateGroup: attempt to update Group with id of -1");
            return -1;
        }

        // The cache takes the new values only after the row is written.
        try {
            String[] vals = getGroupVals(group);
            int id = group.getID();
            // The row is matched by ID; when updateRow reports false the cache is left alone and
            // -1 is returned, otherwise the same ID comes back.
            if (!DBInteractor.updateRow(dbConn, GROUP_TABLE, GROUP_COLUMNS, vals, GROUP_TABLE_ID + " = " + id)) {
                CentralRepository.logSystem(200, "DataRepositoryGroup", "updateGroup: failed to update row in Group table");
                return -1;
            }
            updateCache((Entity) group);
            CentralRepository.logAudit(400, "", "Updated group: " + group.getName());
            return id;
        }
        catch (Exception e) {
            CentralRepository.logSystem(200, "DataRepositoryGroup", "updateHost: " + e.toString());
            return -1;
        }
    }

}
