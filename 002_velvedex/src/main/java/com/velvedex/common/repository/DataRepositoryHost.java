/*
 * Keeps host records in the HOST table and mirrors them in the shared entity cache under entity
 * type 1, the number getRepositoryEntityType reports. put inserts a host whose ID is -1 and sends
 * any other host to update; both write the row first, then the cache, and pass the host's related
 * region to updateRelated. Reads go through the cache: get falls back to a query by ID, find scans
 * cached hosts by name, and getAll returns the cached hosts as they stand. resyncCacheObjects
 * rebuilds the cached hosts from the table, attaching related entities to each host through
 * setRelatedEntities.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Data access component for all entities relating to a host in the repository.
 *
 */
public class DataRepositoryHost extends SubDataRepositoryBase {
    public static String getRepositoryName() {
        return "Host";
    }

    public DataRepositoryHost() {
        super ();
    }

    public DataRepositoryHost(Connection dbConn, DataRepository dbParent, EntityCache entityCache) {
        super (dbConn, dbParent, entityCache);
    }

// ---------------- Generic Table constants ------------------------------------

    public static final String HOST_TABLE = "HOST";
    public static final String HOST_TABLE_ID = "ID";
    public static final String HOST_TABLE_NAME = "NAME";
    public static final String HOST_TABLE_PLATFORM = "PLATFORM";
    public static final String HOST_TABLE_IPADDRESS = "IPADDRESS";
    public static final String HOST_TABLE_EDITABLE = "EDITABLE";
    public static final String HOST_TABLE_LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String HOST_TABLE_LOGIN_PASSWORD = "LOGIN_PASSWORD";
    public static final String HOST_TABLE_REGION = "REGION";

    /**
     * Seven columns, in the same order as the values getVals builds; REGION is declared in the
     * table but not listed here, so the inserts, updates and row reads in this class do not
     * include it.
     */
    static final String[] HOST_COLUMNS = { HOST_TABLE_ID, HOST_TABLE_NAME, HOST_TABLE_PLATFORM,
                                           HOST_TABLE_IPADDRESS, HOST_TABLE_EDITABLE,
                                           HOST_TABLE_LOGIN_USERNAME, HOST_TABLE_LOGIN_PASSWORD };

    /**
     * Table name, then pairs of column name and type for createTables; this order differs from
     * HOST_COLUMNS, and getVals follows HOST_COLUMNS.
     */
    private static String[][] tables = {
        {
            HOST_TABLE,
            HOST_TABLE_ID, "integer identity",
            HOST_TABLE_NAME, "varchar(255)",
            HOST_TABLE_PLATFORM, "varchar(255)",
            HOST_TABLE_EDITABLE, "smallint",
            HOST_TABLE_LOGIN_USERNAME, "varchar(255)",
            HOST_TABLE_LOGIN_PASSWORD, "varchar(255)",
            HOST_TABLE_IPADDRESS, "varchar(15)",
            HOST_TABLE_REGION, "varchar(255)"
        }
    };

// -------- Host Specific Functions -------------------------------------

    // add new Host to repository
    public int put(Host host) {
        // An ID of -1 marks a host not yet stored; setID replaces it after insertion, so a later
        // put on the same object goes to update.
        if (host.getID() != -1) {
            return update(host);
        }
        else {
            try {
                String[] vals = getVals(host);
                int hostID = DBInteractor.insertRowAndGetKey(dbConn, HOST_TABLE, HOST_COLUMNS, vals);
                host.setID(hostID);
                // The host is cached and its related region updated only once the insert has
                // produced its ID.
                entityCache.putEntity(host);
                updateRelated(host, host.getRelatedRegion());
                CentralRepository.logAudit(400, "", "Added host: " + host.getName());
                return hostID;
            }
            catch (Exception e) {
                CentralRepository.logSystem(200, "DataRepositoryHost", "putHost: " + e.toString());
                return -1;
            }
        }
    }

    /**
     * Remove a Host from the repository
     */
    public boolean remove(EntityID entity) {
        boolean retval = false;
        // Only entities with type ID 1 are removed; other types return false and leave storage
        // alone.
        if (entity.getTypeID() == 1) {
            boolean rc = removeEntity(entity);
            if (rc) {
                CentralRepository.logAudit(400, "", "Removed host: " + entity.getName());
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Returns the entity type stored by this repository (hosts).
     */
    @Override
    public int getRepositoryEntityType() {
        return (1);
    }

    @Override
    public boolean resyncDB() {
        return createTables(tables);
    }

    // returns a Host whose name matches
    public BasicHost find(String name) {
        // Scans only cached hosts, comparing names without regard to case, and returns the first
        // match or null; a null name makes compareToIgnoreCase throw.
        EntityID[] objects = entityCache.getAllEntities(1);
        BasicHost host = null;
        for (int i = 0; i < objects.length; i++) {
            host = (BasicHost) objects[i];
            if (host.getName().compareToIgnoreCase(name) == 0) {
                return host;
            }
        }
        return null;
    }

    public BasicHost[] getAll() {
        // Returns the cached hosts only; the table is not queried.
        EntityID[] entities = entityCache.getAllEntities(1);
        BasicHost[] hosts = new BasicHost[entities.length];
        for (int i = 0; i < entities.length; i++) {
            hosts[i] = (BasicHost) entities[i];
        }
        return hosts;
    }

    private BasicHost[] getAll(ResultSet rs) {
        EntityID[] entities = getEntities(rs, 1);
        BasicHost[] hosts = new BasicHost[entities.length];
        for (int i = 0; i < entities.length; i++) {
            hosts[i] = (BasicHost) entities[i];
        }
        return hosts;
    }

    public BasicHost get(int id) {
        try {

            // try entity cache
            BasicHost host = (BasicHost) entityCache.getEntity(id, 1);
            // A cache hit returns at once; a miss queries by ID below and caches the first row
            // found.
            if (host != null) {
                return host;
            }

            // pull from db
            ResultSet rs = DBInteractor.querySingleTable(dbConn, HOST_TABLE, HOST_COLUMNS, HOST_TABLE_ID + " = " + id);
            BasicHost[] hosts = getAll(rs);

            // return if no host found
            if (hosts == null || hosts.length == 0) {
                return null;
            }

            // add to cache
            entityCache.putEntity(hosts[0]);
            return hosts[0];
        }
        catch (Exception e) {
            CentralRepository.logSystem(200, "DataRepositoryHost", "getHost: " + e.toString());
            return null;
        }

    }

    @Override
    public boolean resyncCacheObjects() {
        try {
            // Hosts are dropped from the cache before the query, so a failed load leaves no hosts
            // cached.
            entityCache.removeAllEntities(1);
            ResultSet rs = DBInteractor.querySingleTable(dbConn, HOST_TABLE, HOST_COLUMNS, "", HOST_TABLE_NAME);
            // The inner finally closes the result set whether loading succeeds, returns early or
            // throws.
            try {
                BasicHost[] hosts = createHosts(rs);
                // createHosts returns null both for an empty table and for a read failure;
                // rs.last() is true only when rows exist, so false is returned only when rows were
                // there but could not be read.
                if (hosts == null && rs.last()) {
                    return false;
                }
                entityCache.putEntities(hosts);
            }
            finally {
                DBInteractor.closeResultSet(rs);
            }
        }
        catch (Exception e) {
            CentralRepository.logSystem("DataRepositoryHost.resyncCacheObjects", e);
            return false;
        }
        return true;
    }

    private BasicHost[] createHosts(ResultSet rs) {

        try {
            // The last row's number is the row count, e.g. five rows give 5; this needs a
            // scrollable result set, and beforeFirst rewinds before the loop.
            rs.last();
            int numRecords = rs.getRow();
            if (numRecords == 0) {
                return null;
            }
            BasicHost[] retVal = new BasicHost[numRecords];
            //Let's grab all the relevant data

            int currentRecord = 0;
            BasicHost h = null;
            rs.beforeFirst();
            while (rs.next()) {
                h = new BasicHost();
                h.setID(rs.getInt(HOST_TABLE_ID));
                h.setTypeID(1);
                h.setName(rs.getString(HOST_TABLE_NAME));
                h.setIpAddress(rs.getString(HOST_TABLE_IPADDRESS));
                h.setPlatform(rs.getString(HOST_TABLE_PLATFORM));
                // EDITABLE is written as 1 or 0 by getVals, and only 1 reads back as true.
                h.setEditable(rs.getInt(HOST_TABLE_EDITABLE) == 1);
                h.setLoginUserName(rs.getString(HOST_TABLE_LOGIN_USERNAME));
                h.setLoginPassword(rs.getString(HOST_TABLE_LOGIN_PASSWORD));
                // Each host read from the table gets its related entities attached before it goes
                // into the array.
                setRelatedEntities(h);
                retVal[currentRecord++] = h;
            }
            return retVal;

        }
        catch (Exception e) {
            CentralRepository.logSystem(200, "DataRepositoryHost", "createPAs: " + e.toString());
        }
        return null;
    }

    private String[] getVals(Host host) {
        try {
            // Order must match HOST_COLUMNS: the literal null for the ID, then name, platform, IP
            // address, the editable flag as 1 or 0, login user name and login password, with text
            // values escaped and quoted. On any exception getVals returns null.
            String[] vals = {
                "null",
                "'" + DBInteractor.escapeForHSQL(host.getName()) + "'",
                    "'" + DBInteractor.escapeForHSQL(host.getPlatform()) + "'",
                    "'" + DBInteractor.escapeForHSQL(host.getIpAddress()) + "'",
                    Integer.toString(host.isEditable() ? 1 : 0),
                    "'" + DBInteractor.escapeForHSQL(host.getLoginUserName()) + "'",
                    "'" + DBInteractor.escapeForHSQL(host.getLoginPassword()) + "'"
            };
            return vals;
        }
        catch (Exception e) {
            CentralRepository.logSystem(200, "DataRepositoryHost", "getHostVals: " + e.toString());
        }
        return null;
    }

    // updates a Host already in the repository
    private int update(Host host) {
        // put sends only IDs other than -1 here; this guard covers direct calls.
        if (host.getID() == -1) {
            CentralRepository.logSystem(200, "DataRepositoryHost", "updateHost: attempt to update Host with id of -1");
            return -1;
        }

        // The related entities and the cache take the new values only after the row is written.
        try {
            String[] vals = getVals(host);
            int hostID = host.getID();
            // The row is matched by ID; on success the method returns that same ID, and a false
            // result returns -1.
            if (!DBInteractor.updateRow(dbConn, HOST_TABLE, HOST_COLUMNS, vals, HOST_TABLE_ID + " = " + hostID)) {
                CentralRepository.logSystem(200, "DataRepositoryHost", "updateHost: failed to update row in Host table");
                return -1;
            }
            updateRelated(host, host.getRelatedRegion());
            updateCache((Entity) host);
            CentralRepository.logAudit(400, "", "updated host: " + host.getName());
            return hostID;
        }
        catch (Exception e) {
            CentralRepository.logSystem(200, "DataRepositoryHost", "updateHost: " + e.toString());
            return -1;
        }

    }

    public static void main(String[] args) {
    }
}
