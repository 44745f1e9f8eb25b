/*
 * Stores distribution packages, type id 6, as ID and NAME rows in the PACKAGE table. Each
 * package's source file context and destinations are kept in the relations repository rather than
 * in columns. put inserts the row, caches the package, then adds one relationship per context.
 * update rewrites the name and refreshes both sets of relations. On resync, createPackages
 * rebuilds each package by fetching its related entities and loading them through the destination
 * and file-context repositories, so those must be able to return them.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;

public class DataRepositoryPackage extends SubDataRepositoryBase {
	public static final String PACKAGE_TABLE = "PACKAGE";
	public static final String PACKAGE_TABLE_ID = "ID";
	public static final String PACKAGE_TABLE_NAME = "NAME";
	static final String[] PACKAGE_COLUMNS = {PACKAGE_TABLE_ID, PACKAGE_TABLE_NAME};
	// String[][] = {{table, [param, type, ]+}, ...}
	private static String[][] tables = {
			// package table
			{PACKAGE_TABLE,
			 PACKAGE_TABLE_ID, "integer identity",
			 PACKAGE_TABLE_NAME, "varchar(255)"}};

	public static String getRepositoryName() {
		return "Package";
	}

	public DataRepositoryPackage() {
		super();
	}

	public DataRepositoryPackage(Connection dbConn, DataRepository dataRep, EntityCache entityCache) {
		super(dbConn, dataRep, entityCache);
	}

	/**
	 * Unlike the object-server and PA lookups, a missing row is thrown as an exception here, so it
	 * is logged before null is returned.
	 */
	public BasicDistributionPackage get(int id) {
		BasicDistributionPackage ent = (BasicDistributionPackage) entityCache.getEntity(id, 6);
		if (ent != null) {
			return ent;
		}
		try {
			ResultSet queryResult = DBInteractor.querySingleTable(dbConn, PACKAGE_TABLE, PACKAGE_COLUMNS, PACKAGE_TABLE_ID + " = " + Integer.toString(id));
			BasicDistributionPackage[] pkgs = getAll(queryResult);
			if (pkgs == null || pkgs.length == 0) {
				throw new Exception("failed to find package " + id);
			}
			entityCache.putEntity(pkgs[0]);
			return pkgs[0];
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryPackage", "getPackage: " + ex.toString());
			return null;
		}
	}

	public int put(DistributionPackage pkg) {
		try {
			if (pkg.getID() != -1) {
				return update(pkg);
			}
			// The contexts are read before the insert but linked only after setID, so each
			// DataRelationship is built from the package holding its new key.
			FileContext src = pkg.getFileContext();
			DestinationContext[] destinations = pkg.getDestinations();
			String[] values = {"null", "'" + DBInteractor.escapeForHSQL(pkg.getName()) + "'"};
			int id = DBInteractor.insertRowAndGetKey(dbConn, PACKAGE_TABLE, PACKAGE_COLUMNS, values);
			// If the insert yields -1, the exception is logged and -1 is returned, with nothing
			// cached or related.
			if (id == -1) {
				throw new Exception("failed to insert row in package table");
			}
			pkg.setID(id);
			entityCache.putEntity(pkg);
			DataRepositoryRelations relationsRep = dataRep.getRelationsRep();
			if (src != null) {
				// The source and every destination are linked with the value 1, the same value
				// createPackages passes when it looks them up.
				relationsRep.put(new DataRelationship(pkg, src, 1));
			}
			if (destinations != null) {
				for (int i = 0; i < destinations.length; i++) {
					relationsRep.put(new DataRelationship(pkg, destinations[i], 1));
				}
			}
			return id;
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryPackage", "putPackage: " + ex.toString());
			return -1;
		}
	}

	public BasicDistributionPackage[] getAll() {
		EntityID[] ids = entityCache.getAllEntities(6);
		BasicDistributionPackage[] pkgs = new BasicDistributionPackage[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pkgs[i] = (BasicDistributionPackage) ids[i];
		}
		return pkgs;
	}

	/**
	 * Only the name is written to the row. Contexts are handled afterwards by two updateRelated
	 * calls, one for file contexts and one for destinations.
	 */
	private int update(DistributionPackage pkg) {
		if (pkg.getID() == -1) {
			CentralRepository.logSystem(200, "DataRepositoryPackage", "updatePackage: attempt to package with id of -1");
			return -1;
		}
		try {
			String[] values = {"null", "'" + DBInteractor.escapeForHSQL(pkg.getName()) + "'"};
			boolean result = DBInteractor.updateRow(dbConn, PACKAGE_TABLE, PACKAGE_COLUMNS, values, PACKAGE_TABLE_ID + " = " + pkg.getID());
			if (!result) {
				CentralRepository.logSystem(200, "DataRepositoryPackage", "updatePackage: failed to update row in package table");
				return -1;
			}
			updateCache((Entity) pkg);
			updateRelated(pkg, pkg.getFileContexts());
			updateRelated(pkg, pkg.getDestinationContexts());
			return pkg.getID();
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryPackage", "updatePackage: " + ex.toString());
			return -1;
		}
	}

	private BasicDistributionPackage[] getAll(ResultSet rs) {
		EntityID[] ids = getEntities(rs, 6);
		BasicDistributionPackage[] pkgs = new BasicDistributionPackage[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pkgs[i] = (BasicDistributionPackage) ids[i];
		}
		return pkgs;
	}

	/**
	 * A package with no related destination is logged at level 300 but still kept, and
	 * destinations the destination repository cannot load are skipped. A package with no related
	 * source, or whose first source cannot be loaded, is dropped, so count lags numRows and the
	 * array ends in null slots. For example, three rows where the second has no source give
	 * [first, third, null].
	 */
	private BasicDistributionPackage[] createPackages(ResultSet rs) {
		try {
			rs.last();
			int numRows = rs.getRow();
			if (numRows == 0) {
				return null;
			}
			BasicDistributionPackage[] pkgs = new BasicDistributionPackage[numRows];
			int count = 0;
			rs.beforeFirst();
			BasicDistributionPackage pkg = null;
			while (rs.next()) {
				pkg = new BasicDistributionPackage();
				pkg.setID(rs.getInt(PACKAGE_TABLE_ID));
				pkg.setName(rs.getString(PACKAGE_TABLE_NAME));
				// get destinations
				Entity[] destinations = dataRep.getRelationsRep().getRelatedOfType(pkg, 1, 8);
				if (destinations.length == 0) {
					CentralRepository.logSystem(300, "DataRepositoryPackage", "createPackages: Failed to find a destination context related to package (id = " + rs.getInt("ID") + ")");
				}
				for (int i = 0; i < destinations.length; i++) {
					BasicDestinationContext dc = dataRep.getDestinationRep().get(destinations[i].getID());
					if (dc == null)
						continue;
					pkg.addDestinationContext(dc);
				}
				// get the source file context
				Entity[] sources = dataRep.getRelationsRep().getRelatedOfType(pkg, 1, 9);
				if (sources.length == 0) {
					CentralRepository.logSystem(300, "DataRepositoryPackage", "createPackages: Failed to find a file context related to package (id = " + rs.getInt("ID") + ")");
					continue;
				}
				BasicFileContext fc = dataRep.getFileContextRep().get(sources[0].getID());
				if (fc == null) {
					continue;
				}
				pkg.setFileContext(fc);
				pkgs[count++] = pkg;
			}
			return pkgs;
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryPackage", "createPackages: " + ex.toString());
			return null;
		}
	}

	/**
	 * Removes only entities whose type id is 6; any other is refused with false.
	 */
	public boolean remove(EntityID entity) {
		if (entity.getTypeID() == 6) {
			return removeEntity(entity);
		} else {
			return false;
		}
	}

	public static void main(String args[]) {
	}

	// Resyncable methods
	@Override
	public boolean resyncCacheObjects() {
		// Type-6 entries are cleared before the query, which is given a null where clause and no
		// ordering column. If the query or createPackages fails, the cache stays empty for this
		// type and false is returned.
		try {
			entityCache.removeAllEntities(6);
			ResultSet rs = DBInteractor.querySingleTable(dbConn, PACKAGE_TABLE, PACKAGE_COLUMNS, null);
			BasicDistributionPackage[] pkgs = createPackages(rs);
			DBInteractor.closeResultSet(rs);
			entityCache.putEntities(pkgs);
			return true;
		} catch (Exception ex) {
			CentralRepository.logSystem("DataRepositoryPackage.resyncCacheObjects.resyncCache", ex);
			return false;
		}
	}

	@Override
	public boolean resyncDB() {
		// Creates the PACKAGE table from the tables spec, which gives the table name followed by
		// column-name and column-type pairs.
		return createTables(tables);
	}

	@Override
	public int getRepositoryEntityType() {
		return 6;
	}
}
