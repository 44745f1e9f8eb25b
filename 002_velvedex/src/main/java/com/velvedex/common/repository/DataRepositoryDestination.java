/*
 * Stores destination contexts in the DESTINATION table and keeps them in the shared entity cache
 * as entity type 8. put() inserts a context whose id is -1 and records the generated key, or else
 * updates the existing row and then the cache. get() tries the cache first and falls back to a
 * query by id. resyncCacheObjects() reloads every row at startup and attaches a file context found
 * through the relations sub-repository, so the relations and file-context sub-repositories must
 * already be registered in the parent.
 */
package com.velvedex.common.repository;

import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataRepositoryDestination extends SubDataRepositoryBase {
	public static final String DESTINATION_TABLE = "DESTINATION";
	public static final String DESTINATION_TABLE_ID = "ID";
	public static final String DESTINATION_TABLE_IP = "INETADDRESS";
	public static final String DESTINATION_TABLE_ROOTDIR = "ROOTDIR";
	public static final String DESTINATION_TABLE_TRANSFERTIME = "TRANSFERTIME";
	public static final String DESTINATION_TABLE_FTP = "FTP";
	public static final String DESTINATION_TABLE_REPEATATIVE = "REPEATATIVE";

	/**
	 * Column order shared by every insert, update and select here; getVals must return its values
	 * in exactly this order.
	 */
	final static String[] DESTINATION_COLUMNS = {
		DESTINATION_TABLE_ID,
		DESTINATION_TABLE_IP,
		DESTINATION_TABLE_ROOTDIR,
		DESTINATION_TABLE_TRANSFERTIME,
		DESTINATION_TABLE_FTP,
		DESTINATION_TABLE_REPEATATIVE
		};

	/**
	 * One table definition, the name followed by column and type pairs, consumed by createTables
	 * in resyncDB.
	 */
	private static String[][] tables = {
		{
			DESTINATION_TABLE,
			DESTINATION_TABLE_ID, "integer identity",
			DESTINATION_TABLE_IP, "varchar(15)",
			DESTINATION_TABLE_ROOTDIR, "varchar(255)",
			DESTINATION_TABLE_TRANSFERTIME, "bigint",
			DESTINATION_TABLE_FTP, "integer",
			DESTINATION_TABLE_REPEATATIVE, "integer"
		}
	};

	public static String getRepositoryName(){
		return "Destination";
	}

	public DataRepositoryDestination() {
	}

	public DataRepositoryDestination(Connection con,
		DataRepository dataRep,
		EntityCache entityCache) {
		super(con, dataRep, entityCache);
	}

	/**
	 * Returns the row id, or -1 when the insert or update fails. On insert, the passed context
	 * itself receives the new id and is cached.
	 */
	public int
	put(DestinationContext ap) {
		try {
			if (ap.getID() != -1) {
				return update(ap);
			} else {
				// The ID value is the SQL keyword null so the identity column assigns the key that
				// insertRowAndGetKey returns.
				String[] vals = getVals(ap);
				int entityID = DBInteractor.insertRowAndGetKey(dbConn, DESTINATION_TABLE, DESTINATION_COLUMNS, vals);

				ap.setID(entityID);
				entityCache.putEntity(ap);

				return entityID;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CentralRepository.logSystem(200, "DataRepositoryDestination", "putDestination: " + e.toString());
		}

		return -1;
	}

	public BasicDestinationContext
	get(int id) {
		// A cache hit returns the shared instance. On a miss the row is queried by id, and the
		// first match is cached and returned; no row, or any exception, yields null after logging.
		BasicDestinationContext ap = (BasicDestinationContext) entityCache.getEntity(id, 8);
		if (ap != null)
			return ap;

		try {
			ResultSet rs = DBInteractor.querySingleTable(dbConn,
				DESTINATION_TABLE,
				DESTINATION_COLUMNS,
				DESTINATION_TABLE_ID + " = " + id);

			if (rs == null)
				return null;

			BasicDestinationContext[] aps = getAll(rs);
			if ((aps == null) || (aps.length == 0)) {
				throw new Exception("failed to find destination " + id);
			}

			entityCache.putEntity(aps[0]);

			return aps[0];
		} catch (Exception e) {
			CentralRepository.logSystem(200, "DataRepositoryDestination", "getDestination: " + e.toString());
		}

		return null;
	}

	/**
	 * An id of -1 marks an unsaved context; put() sends those to the insert path instead.
	 */
	private int
	update(DestinationContext ap) {
		try {
			if (ap.getID() == -1) {
				CentralRepository.logSystem(200, "DataRepositoryDestination", "updateDestination: attempt to destination with id of -1");
				return -1;
			}

			// The cache takes the new values only after the row is written.
			String[] vals = getVals(ap);
			String command = DESTINATION_TABLE_ID + " = " + ap.getID();
			if (!DBInteractor.updateRow(dbConn, DESTINATION_TABLE, DESTINATION_COLUMNS, vals, command)) {
				CentralRepository.logSystem(200, "DataRepositoryDestination", "updateDestination: failed to update row in destination table");
				return -1;
			}
			updateCache((Entity) ap);

			return ap.getID();
		} catch (SQLException sqle) {
			CentralRepository.logSystem(200, "DataRepositoryDestination", "updateDestination: " + sqle.toString());
		}

		return -1;
	}

	private String[]
	getVals(DestinationContext ap) {
		FileTransferProtocol ftp = ap.getFileTransferProtocol();
		String ftpIDString = "null";

		if (ftp != null)
			ftpIDString = Integer.toString(ftp.getId());

		// quotes inside the values are doubled for the SQL string literals
		return new String[]{
				"null",
				"'" + String.valueOf(ap.getInetAddress()).replace("'", "''") + "'",
				"'" + ap.getRootDirectory().toExternalForm().replace("'", "''") + "'",
				Long.toString(ap.getTransferTime().getTime()),
				ftpIDString,
				Integer.toString(ap.getRepeatative())
				};
	}

	private
	BasicDestinationContext[] getAll(ResultSet rs) {
		EntityID[] entityIDs = getEntities(rs, 8);
		BasicDestinationContext[] aps = new BasicDestinationContext[entityIDs.length];
		for (int n = 0; n < entityIDs.length; n++) {
			aps[n] = (BasicDestinationContext) entityIDs[n];
		}

		return aps;
	}

	/**
	 * Needs a scrollable ResultSet, because it jumps to the last row to size the array and then
	 * rewinds; an empty table yields null. A row with no related entity keeps no file context and
	 * is logged.
	 */
	private
	BasicDestinationContext[]
	createDestinations(ResultSet rs) {
		try {
			rs.last();
			int rowCount = rs.getRow();
			if (rowCount == 0)
				return null;

			BasicDestinationContext[] ads = new BasicDestinationContext[rowCount];

			int count = 0;
			rs.beforeFirst();
			BasicDestinationContext ad = null;
			Entity[] relations = null;
			BasicFileContext fileContext = null;
			while (rs.next()) {
				ad = new BasicDestinationContext();
				ad.setID(rs.getInt(DESTINATION_TABLE_ID));
				ad.setInetAddress(rs.getString(DESTINATION_TABLE_IP));
				ad.setRootDirectory(new URL(rs.getString(DESTINATION_TABLE_ROOTDIR)));
				ad.setTransferTime(new Date(rs.getLong(DESTINATION_TABLE_TRANSFERTIME)));
				ad.setRepeatative(rs.getInt(DESTINATION_TABLE_REPEATATIVE));
				// JMS is the one protocol there is; getVals stored its id
				JMSFileTransferProtocol jms = new JMSFileTransferProtocol();
				if (rs.getInt(DESTINATION_TABLE_FTP) == jms.getId())
					ad.setFileTransferProtocol(jms);

				relations = dataRep.getRelationsRep().getRelatedOfType(ad,
					1,
					9);

				if ((relations == null) || (relations.length == 0)) {
					CentralRepository.logSystem(300, "DataRepositoryDestination", "createDestinations: Failed to find a file context related to destination (id = " + ad.getID() + ")");
				} else {
					// Only the first related entity is used; its id is loaded through the
					// file-context sub-repository.
					fileContext = dataRep.getFileContextRep().get(relations[0].getID());
					if (fileContext == null)
						continue;

					ad.setFileContext(fileContext);
				}

				ads[count++] = ad;
			}

			return ads;
		} catch (Exception e) {
			CentralRepository.logSystem(200, "DataRepositoryDestination", "createDestinations: " + e.toString());
		}

		return null;
	}

	/**
	 * Removes only ids of this repository's type 8; any other type gets false.
	 */
	public boolean remove(EntityID entityID) {
		if (entityID.getTypeID() == 8) {
			return removeEntity(entityID);
		}

		return false;
	}

	/**
	 * Clears every type-8 entry first, so the cache ends up holding exactly the rows now in the
	 * table. The result set is closed before the entities are cached.
	 */
	public boolean resyncCacheObjects() {
		try {
			entityCache.removeAllEntities(8);

			ResultSet rs = DBInteractor.querySingleTable(dbConn,
				DESTINATION_TABLE,
				DESTINATION_COLUMNS,
				null);

			BasicDestinationContext[] aps = createDestinations(rs);
			DBInteractor.closeResultSet(rs);
			entityCache.putEntities(aps);
			return true;
		} catch (Exception e) {
			CentralRepository.logSystem(200, "DataRepositoryDestination", "resyncCache: " + e.toString());
		}

		return false;
	}

	/**
	 * Creates the DESTINATION table from the definition above through the base class.
	 */
	public boolean resyncDB() {
		return super.createTables(this.tables);
	}

	public int
	getRepositoryEntityType() {
		return 8;
	}
}
