/*
 * Keeps PA records, type id 3, in the PA table and the shared entity cache. get checks the cache
 * before querying by ID, while find and getAll read only the cache. put inserts records whose id
 * is -1 and sends any other to update. Each write saves the row, then refreshes the cache and the
 * related-host link, then logs an audit entry naming the host and port. resyncCacheObjects
 * rebuilds the cache from every row, ordered by port.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;

public class DataRepositoryPA extends SubDataRepositoryBase {
	public static final String PA_TABLE = "PA";
	public static final String PA_TABLE_ID = "ID";
	public static final String PA_TABLE_PORT = "PORT";
	public static final String PA_TABLE_EDITABLE = "EDITABLE";
	public static final String PA_TABLE_LOGIN_USERNAME = "LOGIN_USERNAME";
	public static final String PA_TABLE_LOGIN_PASSWORD = "LOGIN_PASSWORD";
	public static final String PA_TABLE_SSL = "SSL";
	public static final String PA_TABLE_NAME = "NAME";
	/**
	 * getVals must produce its values in exactly this order; NAME comes last here.
	 */
	static final String[] PA_COLUMNS = {PA_TABLE_ID, PA_TABLE_PORT, PA_TABLE_EDITABLE, PA_TABLE_LOGIN_USERNAME, PA_TABLE_LOGIN_PASSWORD, PA_TABLE_SSL, PA_TABLE_NAME};

	// String[][] = {{table, [param, type, ]+}, ...}
	private static String[][] tables = {
			// PA table
			{PA_TABLE,
			 PA_TABLE_ID, "integer identity",
			 PA_TABLE_PORT, "integer",
			 PA_TABLE_EDITABLE, "integer",
			 PA_TABLE_LOGIN_USERNAME, "varchar(255)",
			 PA_TABLE_LOGIN_PASSWORD, "varchar(255)",
			 PA_TABLE_SSL, "integer",
			 PA_TABLE_NAME, "varchar(255)",
			 }};

	public static String getRepositoryName() {
		return "PA";
	}

	public DataRepositoryPA() {
		super();
	}

	public DataRepositoryPA(Connection dbConn, DataRepository dataRep, EntityCache entityCache) {
		super(dbConn, dataRep, entityCache);
	}

	/**
	 * One try covers the insert, the update path and the audit text built from getHost(). An
	 * exception anywhere is logged, and -1 is returned. The new key is stored on the object before
	 * it is cached and related.
	 */
	public int put(PA pa) {
		try {
			if (pa.getID()!= -1) {
				return update(pa);
			}
			String[] values = getVals(pa);
			int id = DBInteractor.insertRowAndGetKey(dbConn, PA_TABLE, PA_COLUMNS, values);
			pa.setID(id);
			entityCache.putEntity(pa);
			updateRelated(pa, pa.getRelatedHost());
			CentralRepository.logAudit(400, "", "Added PA: " + pa.getHost().getName() + " (" + pa.getPort() + ")");
			return id;
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryPA", "putPA: " + ex.toString());
			return -1;
		}
	}
	
	/**
	 * Returns one literal per PA_COLUMNS entry. The ID slot is the literal null, strings are
	 * escaped and single-quoted, and booleans become 1 or 0.
	 */
	private String[] getVals(PA pa) {
		String[] values = {
			"null",
			Integer.toString(pa.getPort()), 
			Integer.toString(pa.isEditable() ? 1 : 0),
			"'" + DBInteractor.escapeForHSQL(pa.getLoginUserName()) + "'",
			"'" + DBInteractor.escapeForHSQL(pa.getLoginPassword()) + "'",
			Integer.toString(pa.isSsl() ? 1 : 0),
			"'" + DBInteractor.escapeForHSQL(pa.getName()) + "'"};
		return values;
	}

	/**
	 * Returns the cached PA if present. Otherwise it queries by ID, caches the first row and
	 * returns it. Null is returned when no row matches or the query throws.
	 */
	public BasicPA get(int id) 
	{
		BasicPA ent = (BasicPA) entityCache.getEntity(id, 3);
		if (ent != null) 
		{
			return ent;
		}
		try 
		{
			ResultSet queryResult = DBInteractor.querySingleTable(dbConn,
					PA_TABLE, PA_COLUMNS, PA_TABLE_ID + " = " + id);
			BasicPA[] pas = getAll(queryResult);
			if (pas == null || pas.length == 0) 
			{
				return null;
			}
			entityCache.putEntity(pas[0]);
			return pas[0];
		} catch (Exception ex) 
		{
			CentralRepository.logSystem(200, "DataRepositoryPA", "getPA: " + ex.toString());
			return null;
		}
	}

	/**
	 * Returns the id on success and -1 on a -1 id, on a failed write or on any exception. Only
	 * after the row is written does it refresh the cache and host link and log the audit entry.
	 */
	private int update(PA pa) 
	{
		try 
		{
			if (pa.getID() == -1) 
			{
				CentralRepository.logSystem(200, "DataRepositoryPA", "updatePA: attempt to update PA with id of -1");
				return -1;
			}
			// The cache takes the new values only after the row is written.
			String[] values = getVals(pa);
			boolean result = DBInteractor.updateRow(dbConn, PA_TABLE, PA_COLUMNS, values,
				PA_TABLE_ID + " = " + pa.getID());
			if (!result) 
			{
				CentralRepository.logSystem(200, "DataRepositoryPA", "updatePA: failed to update row in PA table");
				return -1;
			}
			updateCache((Entity) pa);
			updateRelated(pa, pa.getRelatedHost());
			CentralRepository.logAudit(400, "", "Updated PA: " + pa.getHost().getName()  + " (" + pa.getPort() + ")");
			return pa.getID();
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryPA", "updatePA: " + ex.toString());
			return -1;
		}
	}

	public BasicPA[] getAll() 
	{
		EntityID[] ids = entityCache.getAllEntities(3);
		BasicPA[] pas = new BasicPA[ids.length];
		for (int i = 0; i < ids.length; i++) 
		{
			pas[i] = (BasicPA) ids[i];
		}
		return pas;
	}

	/**
	 * Accepts only type id 3. The port goes into the audit text only when the entity is a PA;
	 * otherwise the text says "< unknown >".
	 */
	public boolean remove(EntityID entity) 
	{
		if (entity.getTypeID() == 3 ) 
		{
			boolean result = removeEntity(entity);
			if (result) 
			{
				String port = "< unknown >";
				if (entity instanceof PA) 
					port = "" + ((PA) entity).getPort();
				CentralRepository.logAudit(400, "", "Removed PA: " + entity.getName() + " (" + port + ")");
				return true;
			}
			return false;
		} else 
		{
			return false;
		}
	}

    /**
     * Scans only the cache for the first PA whose host (ignoring case) and port text match. A null
     * paName matches any name, and a null hostname or port returns null. For example, port "8080"
     * matches getPort() 8080.
     */
    public BasicPA find(String hostname, String paName, String port) {
        if (hostname == null || port == null) return null;
        BasicPA match = null;
        EntityID[] all = entityCache.getAllEntities(3);
        for (int i = 0; i < all.length; i++) {
            BasicPA pa = (BasicPA) all[i];
            if (hostname.equalsIgnoreCase(pa.getHost().getName()) && (paName == null || paName.equalsIgnoreCase(pa.getName())) && port.equals("" + pa.getPort())) {
                match = pa;
                break;
            }
        }
        return match;
    }

	/**
	 * Turns query rows into PA objects through getEntities with type id 3.
	 */
	private BasicPA[] getAll(ResultSet rs) 
	{
		EntityID[] ids = getEntities(rs, 3);
		BasicPA[] pas = new BasicPA[ids.length];
		for (int i = 0; i < ids.length; i++) 
		{
			pas[i] = (BasicPA) ids[i];
		}
		return pas;
	}

	/**
	 * Unlike the object-server builder, this one sets type id 3 on each object itself. It returns
	 * null for an empty result, or after logging when reading throws.
	 */
	private BasicPA[] createPAs(ResultSet rs) 
	{
		try {
			rs.last();
			int numRows = rs.getRow();
			if (numRows == 0) 
			{
				return null;
			}
			BasicPA[] pas = new BasicPA[numRows];
			int count = 0;
			rs.beforeFirst();
			BasicPA pa = null;
			while (rs.next()) 
			{
				pa = new BasicPA();
				pa.setID(rs.getInt(PA_TABLE_ID));
				pa.setTypeID(3); 
				pa.setPort(rs.getInt(PA_TABLE_PORT));
				pa.setEditable(rs.getInt(PA_TABLE_EDITABLE) == 1);
				pa.setSsl(rs.getInt(PA_TABLE_SSL) == 1);
				pa.setLoginUserName(rs.getString(PA_TABLE_LOGIN_USERNAME));
				pa.setLoginPassword(rs.getString(PA_TABLE_LOGIN_PASSWORD));
				pa.setName(rs.getString(PA_TABLE_NAME));
				pas[count++] = pa;
			}
			return pas;
		} catch (Exception ex) 
		{
			CentralRepository.logSystem("DataRepositoryPA.createPAs", ex);
			return null;
		}
	}

	// Resyncable methods
	@Override
	public boolean resyncCacheObjects() {
		// Existing type-3 entries are removed before the query. If the query or the build fails,
		// they stay removed and false is returned.
		try {
			entityCache.removeAllEntities(3);
			String where = "";
			ResultSet rs = DBInteractor.querySingleTable(dbConn, PA_TABLE, PA_COLUMNS, where, PA_TABLE_PORT);
			BasicPA[] pas = createPAs(rs);
			DBInteractor.closeResultSet(rs);
			entityCache.putEntities(pas);
			return true;
		} catch (Exception ex) 
		{
			CentralRepository.logSystem(200, "DataRepositoryPA", "resyncCache: " + ex.toString());
			return false;
		}
	}

	@Override
	public boolean resyncDB() {
		// Creates the PA table from the tables spec, which gives the table name followed by
		// column-name and column-type pairs.
		return createTables(tables);
	}

	@Override
	public int getRepositoryEntityType() {
		return 3;
	}
}
