/*
 * Keeps object-server records in the OBJECTSERVER table and in the shared entity cache under type
 * id 2. get reads the cache first and queries by ID only on a miss, while find and getAll read
 * only the cache. put inserts records whose id is -1 and hands any other to update. Both write the
 * row first, then the cache and the link to the related host, then an audit entry. resyncDB
 * creates the table from the tables spec, and resyncCacheObjects rebuilds the cache from every
 * row.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataRepositoryOS extends SubDataRepositoryBase {
	public static final String OS_TABLE = "OBJECTSERVER";
	public static final String OS_TABLE_ID = "ID";
	public static final String OS_TABLE_NAME = "NAME";
	public static final String OS_TABLE_INSTALL_PATH = "INSTALL_PATH";
	public static final String OS_TABLE_EDITABLE = "EDITABLE";
	public static final String OS_TABLE_PORT = "PORT";
	public static final String OS_TABLE_LOGIN_USERNAME = "LOGIN_USERNAME";
	public static final String OS_TABLE_LOGIN_PASSWORD = "LOGIN_PASSWORD";
	public static final String OS_TABLE_AUTHENTICATION_PRIORITY = "AUTHENTICATION_PRIORITY";
	public static final String OS_TABLE_VERSION = "VERSION";
	public static final String OS_TABLE_SSL = "SSL";
	/**
	 * Only getVals depends on this order, because it builds one value per column in the same
	 * sequence; createOSObjects reads columns by name.
	 */
	static final String[] OS_COLUMNS = {OS_TABLE_ID, OS_TABLE_NAME, OS_TABLE_INSTALL_PATH, OS_TABLE_EDITABLE, OS_TABLE_PORT, OS_TABLE_LOGIN_USERNAME, OS_TABLE_LOGIN_PASSWORD, OS_TABLE_AUTHENTICATION_PRIORITY, OS_TABLE_VERSION,
			OS_TABLE_SSL};
	// String[][] = {{table, [param, type, ]+}, ...}
	private static String[][] tables = {
			// objectserver table
			{OS_TABLE,
			 OS_TABLE_ID, "integer identity",
			 OS_TABLE_NAME, "varchar(255) not null",
			 OS_TABLE_INSTALL_PATH, "varchar",
			 OS_TABLE_EDITABLE, "integer",
			 OS_TABLE_PORT, "integer",
			 OS_TABLE_LOGIN_USERNAME, "varchar(255)",
			 OS_TABLE_LOGIN_PASSWORD, "varchar(255)",
			 OS_TABLE_AUTHENTICATION_PRIORITY, "integer",
			 OS_TABLE_VERSION, "varchar",
			 OS_TABLE_SSL, "integer"}};

	public static String getRepositoryName() {
		return "OS";
	}

	public DataRepositoryOS() {
		super();
	}

	public DataRepositoryOS(Connection dbConn, DataRepository dataRep, EntityCache entityCache) {
		super(dbConn, dataRep, entityCache);
	}
	
	/**
	 * Returns the cached record if there is one. Otherwise it queries by ID, caches the first row
	 * found and returns it. Null comes back when no row matches, or when the query throws, which
	 * is logged.
	 */
	public BasicOS get(int id) {
		BasicOS ent = (BasicOS) entityCache.getEntity(id, 2);
		if (ent != null) {
			return ent;
		}
		try {
			ResultSet queryResult =
				DBInteractor.querySingleTable(
					dbConn,
					OS_TABLE,
					OS_COLUMNS,
					OS_TABLE_ID + " = " + id);
			BasicOS[] objectServers = getAll(queryResult);
			if (objectServers == null || objectServers.length == 0) {
				return null;
			}
			entityCache.putEntity(objectServers[0]);
			return objectServers[0];
		} catch (Exception ex) {			
			CentralRepository.logSystem(
				"DataRepositoryOS.getOS",
				ex);
			return null;
		}
	}

	/**
	 * Scans only the cache and returns the first record whose host and port match, comparing host
	 * and name without regard to case. A null name matches any name, and a null host or port
	 * returns null at once.
	 */
	public BasicOS find(String host, String name, String port) {
		if (host == null || port == null)
			return null;
		BasicOS match = null;
		EntityID[] all = entityCache.getAllEntities(2);
		for (int i = 0; i < all.length; i++) {
			BasicOS os = (BasicOS) all[i];
			// Port is compared as text, so "4100" matches port 4100 but "04100" does not.
			if ((name == null || name.equalsIgnoreCase(os.getName())) && host.equalsIgnoreCase(os.getHost().getName()) && port.equals("" + os.getPort())) {
				match = os;
				break;
			}
		}
		return match;
	}

	/**
	 * Returns the record's id on success. It returns -1 when the id is -1, meaning there is no row
	 * to update, when updateRow reports failure, or when anything throws.
	 */
	private int update(OS os) {
		try {
			if (os.getID() == -1) {
				CentralRepository.logSystem(200,
					"DataRepositoryOS",
					"updateOS: attempt to update OS with id of -1");
				return -1;
			}
			// The cache takes the new values only after the row is written.
			String[] values = getVals(os);
			boolean result =
				DBInteractor.updateRow(
					dbConn,
					OS_TABLE,
					OS_COLUMNS,
					values,
					OS_TABLE_ID + " = " + os.getID());
			if (!result) {
				CentralRepository.logSystem(200,
					"DataRepositoryOS",
					"updateOS: failed to update row in OS table");
				return -1;
			}
			updateCache((Entity) os);
			updateRelated(os, os.getRelatedHost());
			CentralRepository.logAudit(400,
				"",
				"Updated OS: " + os.getName());
			return os.getID();
		} catch (Exception ex) {
			CentralRepository.logSystem(
				"DataRepositoryOS.updateOS",
				ex);
				return -1;
		}
	}

	public BasicOS[] getAll() {
		EntityID[] ids = entityCache.getAllEntities(2);
		BasicOS[] os = new BasicOS[ids.length];
		for (int i = 0; i < ids.length; i++) {
			os[i] = (BasicOS) ids[i];
		}
		return os;
	}

	/**
	 * Only entities with type id 2 are removed; any other is refused with false. The audit entry
	 * is written only after removeEntity succeeds.
	 */
	public boolean remove(EntityID entity) {
		if (entity.getTypeID() == 2) {
			boolean result = removeEntity(entity);
			if (result) {
				CentralRepository.logAudit(400,
					"",
					"Removed OS: " + entity.getName());
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * The generated key is set on the object before it is cached and related, so the cache entry
	 * and the host link carry the real id.
	 */
	public int put(OS os) {
		if (os.getID() != -1) {
			return update(os);
		}
		try {
			String[] values = getVals(os);
			int id = DBInteractor.insertRowAndGetKey(
				dbConn,
				OS_TABLE,
				OS_COLUMNS,
				values);
			os.setID(id);
			entityCache.putEntity(os);
			updateRelated(os, os.getRelatedHost());			
			CentralRepository.logAudit(400,
				"",
				"Added OS: " + os.getName());
			return id;
		} catch (Exception ex) {
			CentralRepository.logSystem(
				"DataRepositoryOS.putOS",
				ex);
			return -1;
		}
	}
	
	/**
	 * Builds one SQL literal per OS_COLUMNS entry, in that order. The ID slot is the literal null,
	 * text is escaped and single-quoted, and booleans become 1 or 0; createOSObjects reads only 1
	 * back as true.
	 */
	private String[] getVals(OS os) {
		String[] values = {
			"null",
			"'" + DBInteractor.escapeForHSQL(os.getName()) + "'",
			"'" + DBInteractor.escapeForHSQL(os.getInstallPath()) + "'",
			Integer.toString(os.isEditable() ? 1 : 0),
			Integer.toString(os.getPort()),
			"'" + DBInteractor.escapeForHSQL(os.getLoginUserName()) + "'",
			"'" + DBInteractor.escapeForHSQL(os.getLoginPassword()) + "'",
			Integer.toString(os.getAuthenticationPriority()),
			"'" + DBInteractor.escapeForHSQL(os.getVersion()) + "'",
			Integer.toString(os.isSsl() ? 1 : 0)};
		return values;
	}

	private BasicOS[] getAll(ResultSet rs) {
		EntityID[] ids = getEntities(rs, 2);
		BasicOS[] os = new BasicOS[ids.length];
		for (int i = 0; i < ids.length; i++) {
			os[i] = (BasicOS) ids[i];
		}
		return os;
	}
	
	/**
	 * Queries just ID and priority for rows whose AUTHENTICATION_PRIORITY is not -1, ordered by
	 * priority, and fills each full record through get. An entry is null where get fails. For
	 * example, priorities 2, -1 and 1 give two records, with priority 1 first.
	 */
	public BasicOS[] getOSAuthenticationList() {
		try {
			String[] columns = { OS_TABLE_ID, OS_TABLE_AUTHENTICATION_PRIORITY };
			ResultSet queryResult = DBInteractor.querySingleTable(dbConn, OS_TABLE, columns, OS_TABLE_AUTHENTICATION_PRIORITY + " != -1", OS_TABLE_AUTHENTICATION_PRIORITY);
			// Jumping to the last row gives the row count used to size the array, and beforeFirst
			// rewinds the cursor for the loop. This requires a scrollable result set.
			queryResult.last();
			int numRows = queryResult.getRow();
			queryResult.beforeFirst();
			BasicOS[] oss = new BasicOS[numRows];
			int i = 0;
			while (queryResult.next()) {
				oss[i++] = get(queryResult.getInt(1));
			}
			DBInteractor.closeResultSet(queryResult);
			return oss;
		} catch (SQLException e) {
			CentralRepository.logSystem(
				"DataRepositoryOS.getOSAuthenticationList",
				e);
			return new BasicOS[0];
		}
	}

	/**
	 * Returns null for an empty result, or after logging when reading throws.
	 */
	private BasicOS[] createOSObjects(ResultSet rs) {
		try {
			rs.last();
			int numRows = rs.getRow();
			if (numRows == 0) {
				return null;
			}
			BasicOS[] objectServers = new BasicOS[numRows];
			int count = 0;
			rs.beforeFirst();
			BasicOS obj = null;
			while (rs.next()) {
				obj = new BasicOS();
				obj.setID(rs.getInt(OS_TABLE_ID));
				obj.setName(rs.getString(OS_TABLE_NAME));
				obj.setInstallPath(rs.getString(OS_TABLE_INSTALL_PATH));
				obj.setEditable(rs.getInt(OS_TABLE_EDITABLE) == 1);
				obj.setLoginUserName(
					rs.getString(OS_TABLE_LOGIN_USERNAME));
				obj.setLoginPassword(
					rs.getString(OS_TABLE_LOGIN_PASSWORD));
				obj.setPort(rs.getInt(OS_TABLE_PORT));
				obj.setAuthenticationPriority(rs.getInt(OS_TABLE_AUTHENTICATION_PRIORITY));
				obj.setVersion(rs.getString(OS_TABLE_VERSION));
				obj.setSsl(rs.getInt(OS_TABLE_SSL) == 1);
				objectServers[count++] = obj;
			}
			return objectServers;
		} catch (Exception ex) {
			CentralRepository.logSystem(
				"DataRepositoryOS.createOSs",
				ex);
			return null;
		}
	}

	// Resyncable methods
	@Override
	public boolean resyncCacheObjects() {
		// The old type-2 entries are removed before the query runs. If the query or the build
		// throws, they are not restored and false is returned.
		try {
			entityCache.removeAllEntities(2);
			String where = "";
			ResultSet rs = DBInteractor.querySingleTable(
				dbConn,
				OS_TABLE,
				OS_COLUMNS,
				where,
				OS_TABLE_NAME);
			BasicOS[] objectServers = createOSObjects(rs);
			DBInteractor.closeResultSet(rs);
			entityCache.putEntities(objectServers);
			return true;
		} catch (Exception ex) {
			CentralRepository.logSystem(
				"DataRepositoryOS.resyncCache",
				ex);
			return false;
		}
	}

	@Override
	public boolean resyncDB() {
		// Each inner array of tables holds a table name followed by column-name and column-type
		// pairs.
		if (!createTables(tables)) {
			return false;
		}
		return true;
	}

	@Override
	public int getRepositoryEntityType() {
		return 2;
	}
}
