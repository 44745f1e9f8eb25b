/*
 * Keeps RMA records in one database table and mirrors them in the shared entity cache under type
 * 12. put inserts records whose ID is -1 and sends all others to update. Both paths refresh the
 * cache, pass the related host to updateRelated and write an audit entry. get checks the cache
 * before querying by ID, and getAll reads only the cache, so it matches the table only once
 * resyncCacheObjects or earlier calls have filled it. resyncDB creates the table from the tables
 * definition.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;

public class DataRepositoryRMA
	extends SubDataRepositoryBase
{

	// Constants
	public static final String	RMA_TABLE						= "RMA";
	public static final String	RMA_TABLE_ID					= "ID";
	public static final String	RMA_TABLE_PORT					= "PORT";
	public static final String	RMA_TABLE_EDITABLE				= "EDITABLE";
	public static final String	RMA_TABLE_CERTIFICATE_FILE		= "CERT_FILE";
	public static final String	RMA_TABLE_ROOT_PATH				= "ROOT_PATH";
	public static final String	RMA_TABLE_INSTALL_PATH			= "INSTALL_PATH";
	public static final String	RMA_TABLE_IDENT					= "IDENT";
	public static final String	RMA_TABLE_AGENT_ID				= "AGENT_IDENT";
	/**
	 * Column order must match the value order built by getVals, because both arrays go together to
	 * insert and update.
	 */
	static final String[]		RMA_COLUMNS						= new String[] { RMA_TABLE_ID, RMA_TABLE_PORT,
			RMA_TABLE_EDITABLE, RMA_TABLE_CERTIFICATE_FILE, RMA_TABLE_ROOT_PATH, RMA_TABLE_INSTALL_PATH,
			RMA_TABLE_IDENT, RMA_TABLE_AGENT_ID							};

	/**
	 * Definition handed to createTables: the table name, then alternating column names and SQL
	 * types, with ID declared as an identity column.
	 */
	private static String[][]	tables							= { new String[] {
			RMA_TABLE,
			RMA_TABLE_ID,
			"integer identity",
			RMA_TABLE_PORT,
			"integer",
			RMA_TABLE_EDITABLE,
			"integer",
			RMA_TABLE_CERTIFICATE_FILE,
			"varchar(255)",
			RMA_TABLE_ROOT_PATH,
			"varchar",
			RMA_TABLE_INSTALL_PATH,
			"varchar", RMA_TABLE_IDENT, "varchar", RMA_TABLE_AGENT_ID, "integer"									} };

	public static String getRepositoryName()
	{
		return RMA_TABLE;
	}

	public DataRepositoryRMA()
	{
	}

	public DataRepositoryRMA(Connection dbConn, DataRepository rep, EntityCache entCache)
	{
		super(dbConn, rep, entCache);
	}

	/**
	 * Returns the row ID, or -1 if the insert yields no key or anything throws.
	 */
	public int put(RMA rma)
	{
		try
		{
			if (rma.getID() != -1)
				return update(rma);

			String valArray[] = getVals(rma);
			int id = DBInteractor.insertRowAndGetKey(this.dbConn, RMA_TABLE, RMA_COLUMNS, valArray);

			if (id == -1)
				return -1;
			// The key is set before caching because the cache looks entities up by ID.
			rma.setID(id);
			this.entityCache.putEntity(rma);
			updateRelated(rma, rma.getRelatedHost());
			CentralRepository.logAudit(	400,
										"",
										"Added RMA: " + rma.getHost().getName() + " (" + rma.getPort() + ")");
			return id;
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(	200,
											"DataRepositoryRMA",
											"putRMA: " + ex.toString());
			ex.printStackTrace();
		}

		return -1;
	}

	private String[] getVals(RMA rma)
	{
		// Values follow RMA_COLUMNS order, and strings are escaped and wrapped in single quotes.
		// For port 5000, editable true and agent 7, the numeric slots read "5000", "1" and "7".
		// The ID slot is the literal null.
		String vals[] = new String[]
		{
				"null",
				Integer.toString(rma.getPort()),
				Integer.toString(rma.isEditable() ? 1 : 0),
				"'" + DBInteractor.escapeForHSQL(rma.getCertificateFilePath()) + "'",
				"'" + DBInteractor.escapeForHSQL(rma.getRootDir()) + "'",
				"'" + DBInteractor.escapeForHSQL(rma.getInstallDirectory()) + "'",
				"'" + DBInteractor.escapeForHSQL(rma.getIdent()) + "'",
				Integer.toString(rma.getAgentId())
		};

		return vals;
	}

	public BasicRMA get(int rmaId)
	{
		// A cache miss falls through to a single query filtered on ID, and the first row found is
		// cached so the next call for this ID skips the database.
		BasicRMA rma = (BasicRMA) this.entityCache.getEntity(rmaId, 12);

		if (rma != null)
			return rma;

		try
		{
			ResultSet rs = DBInteractor.querySingleTable(	this.dbConn,
															RMA_TABLE,
															RMA_COLUMNS,
															RMA_TABLE_ID + " = " + rmaId);
			BasicRMA rmas[] = getAll(rs);
			if ((rmas == null) || (rmas.length == 0))
				return null;

			this.entityCache.putEntity(rmas[0]);
			return rmas[0];
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(	200,
											"DataRepositoryRMA",
											"getRMA: " + ex.toString());
			return null;
		}
	}

	/**
	 * The cache is updated only after the row is written.
	 */
	private int update(RMA rma)
	{
		try
		{
			if (rma.getID() == -1)
			{
				CentralRepository.logSystem(	200,
												"DataRepositoryRMA",
												"updateRMA: attempt to update RMA with id of -1");
				return -1;
			}

			String vals[] = getVals(rma);

			// The WHERE clause is built from the ID, so every column of the row with this ID is
			// rewritten from getVals.
			if (!DBInteractor.updateRow(this.dbConn, RMA_TABLE, RMA_COLUMNS, vals, RMA_TABLE_ID + " = " + rma.getID()))
			{
				CentralRepository.logSystem(	200,
												"DataRepositoryRMA",
												"updateRMA: failed to update row in RMA table");
				return -1;
			}
			updateCache((Entity) rma);
			updateRelated(rma, rma.getRelatedHost());

			CentralRepository.logAudit(	400,
										"",
										"Updated RMA: " + rma.getHost().getName() + " (" + rma.getPort() + ")");
			return rma.getID();
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(	200,
											"DataRepositoryRMA",
											"updateRMA: " + ex.toString());
			return -1;
		}

	}

	/**
	 * Reads only the cache and never the database, giving one element per cached type 12 entity.
	 */
	public BasicRMA[] getAll()
	{
		EntityID entityIds[] = this.entityCache.getAllEntities(12);
		BasicRMA rmas[] = new BasicRMA[entityIds.length];

		for (int count = 0; count < entityIds.length; count++)
		{
			rmas[count] = (BasicRMA) entityIds[count];
		}

		return rmas;
	}

	/**
	 * Only type 12 IDs are accepted. The port goes into the audit text only when the ID is an RMA
	 * object; any other EntityID logs "< unknown >".
	 */
	public boolean remove(EntityID id)
	{
		if (id.getTypeID() != 12)
			return false;

		if (removeEntity(id))
		{
			String port = "< unknown >";
			if (id instanceof RMA)
				port = ((RMA) id).getPort() + "";

			CentralRepository.logAudit(	400,
										"",
										"Removed RMA: " + id.getID() + "(" + port + ")");
			return true;
		}

		return false;
	}

	private BasicRMA[] getAll(ResultSet rs)
	{
		EntityID entArray[] = getEntities(rs, 12);
		BasicRMA rmas[] = new BasicRMA[entArray.length];

		for (int count = 0; count < entArray.length; count++)
			rmas[count] = (BasicRMA) entArray[count];

		return rmas;
	}

	private BasicRMA[] createRMAs(ResultSet rs)
	{
		try
		{
			// Jumping to the last row to count needs a scrollable result set. With 3 rows, getRow
			// gives 3, beforeFirst rewinds, and the loop fills slots 0 to 2. With no rows this
			// returns null, not an empty array.
			rs.last();
			int size = rs.getRow();
			if (size == 0)
				return null;

			BasicRMA rmaArray[] = new BasicRMA[size];
			rs.beforeFirst();
			int count = 0;

			for (BasicRMA rma = null; rs.next(); rmaArray[count++] = rma)
			{
				rma = new BasicRMA();
				rma.setID(rs.getInt(RMA_TABLE_ID));
				rma.setTypeID(12);

				rma.setPort(rs.getInt(RMA_TABLE_PORT));
				// Any stored value other than 1 reads as not editable.
				rma.setEditable(rs.getInt(RMA_TABLE_EDITABLE) == 1 ? true : false);
				rma.setCertificateFilePath(rs.getString(RMA_TABLE_CERTIFICATE_FILE));
				rma.setRootDir(rs.getString(RMA_TABLE_ROOT_PATH));
				rma.setInstallDirectory(rs.getString(RMA_TABLE_INSTALL_PATH));
				rma.setIdent(rs.getString(RMA_TABLE_IDENT));
				rma.setAgentId(rs.getInt(RMA_TABLE_AGENT_ID));

				setRelatedEntities(rma);
			}

			return rmaArray;
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(	200,
											"DataRepositoryRMA",
											"createRMAs: " + ex.toString());
		}

		return null;
	}

	@Override
	public boolean resyncCacheObjects()
	{
		try
		{
			// Cached RMAs are dropped before the reload, so rows deleted from the table do not
			// linger in the cache.
			this.entityCache.removeAllEntities(12);
			ResultSet rs = DBInteractor.querySingleTable(this.dbConn, RMA_TABLE, RMA_COLUMNS, "", RMA_TABLE_ID);
			BasicRMA rmas[] = createRMAs(rs);
			DBInteractor.closeResultSet(rs);
			this.entityCache.putEntities(rmas);
			return true;
		}
		catch (Exception e)
		{
			CentralRepository.logSystem("DataRepositoryRMA.resyncCacheObjects", e);
		}
		return false;
	}

	@Override
	public boolean resyncDB()
	{
		return createTables(tables);
	}

	@Override
	public int getRepositoryEntityType()
	{
		return 12;
	}

}
