/*
 * Keeps regions in one database table and in the shared entity cache under type 13. put inserts
 * records whose ID is -1 and updates the rest, refreshing the cache and writing an audit entry.
 * get checks the cache before querying by ID, while getAll and find search only the cache.
 * resyncCacheObjects rebuilds the cache from the table, and resyncDB creates the table from the
 * tables definition.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;

public class DataRepositoryRegion
	extends SubDataRepositoryBase
{
	public static final String	REGION_TABLE			= "REGION";
	public static final String	REGION_TABLE_ID			= "ID";
	public static final String	REGION_TABLE_NAME		= "NAME";

	static final String[]		REGION_COLUMNS			= new String[] { REGION_TABLE_ID, REGION_TABLE_NAME, };

	/**
	 * Definition for createTables: the table name followed by column-name and SQL-type pairs, with
	 * ID as an identity column.
	 */
	private static String[][]	tables					= { new String[] {
			REGION_TABLE,
			REGION_TABLE_ID,
			"integer identity",
			REGION_TABLE_NAME,
			"varchar(255)"									} };

	public static String getRepositoryName()
	{
		return "Region";
	}

	public DataRepositoryRegion()
	{
	}

	public DataRepositoryRegion(Connection dbConn, DataRepository rep, EntityCache entCache)
	{
		super(dbConn, rep, entCache);
	}

	/**
	 * Refuses unsaved regions with ID -1. The cache is updated only after the row is written.
	 */
	private int update(Region region)
	{
		if (region.getID() == -1)
		{
			CentralRepository.logSystem(200,
										"DataRepositoryRegion",
										"updateRegion: attempt to update Region with id of -1");
			return -1;
		}

		try
		{
			String vals[] = getVals(region);
			if (!DBInteractor.updateRow(this.dbConn, REGION_TABLE, REGION_COLUMNS, vals, REGION_TABLE_ID + " = " + region.getID()))
			{
				CentralRepository.logSystem(200,
											"DataRepositoryRegion",
											"updateRegion: failed to update row in Region table");
				return -1;
			}
			updateCache((Entity) region);
			CentralRepository.logAudit(400,
										"",
										"updated region: " + region.getRegionName());
			return region.getID();
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(200,
										"DataRepositoryRegion",
										"updateRegion: " + ex.toString());
		}
		return -1;
	}

	/**
	 * The ID slot is the literal null, and the name is escaped and quoted. Any exception is logged
	 * and gives null instead of an array.
	 */
	private String[] getVals(Region region)
	{
		try
		{
			String vals[] = new String[] {
					"null",
					"'" + DBInteractor.escapeForHSQL(region.getRegionName()) + "'" };

			return vals;
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(200,
										"DataRepositoryRegion",
										"getRegionVals: " + ex.toString());
		}

		return null;
	}

	/**
	 * Only type 13 IDs are accepted. The audit text reads the name through a cast to Region, so
	 * the ID passed in is expected to be a Region.
	 */
	public boolean remove(EntityID id)
	{
		if (id.getTypeID() != 13)
			return false;

		if (removeEntity(id))
		{
			CentralRepository.logAudit(	400,
										"",
										"Removed region: " + ((Region) id).getRegionName());
			return true;
		}
		else
			return false;
	}

	/**
	 * An ID of -1 marks an unsaved region and leads to an insert; any other ID becomes an update.
	 * The key returned by the insert is set on the region before it is cached.
	 */
	public int put(Region region)
	{
		if (region.getID() != -1)
			return update(region);

		try
		{
			String vals[] = getVals(region);

			int id = DBInteractor.insertRowAndGetKey(this.dbConn, REGION_TABLE, REGION_COLUMNS, vals);
			region.setID(id);
			this.entityCache.putEntity(region);
			CentralRepository.logAudit(400,
										"",
										"Added region: " + region.getRegionName());
			return id;
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(200,
										"DataRepositoryRegion",
										"putRegion: " + ex.toString());
			return -1;
		}
	}

	/**
	 * On a cache miss, the first row of the ID query is cached and returned. The result is null if
	 * no row matches or the query throws.
	 */
	public BasicRegion get(int regionID)
	{
		try
		{
			BasicRegion region = (BasicRegion) this.entityCache.getEntity(regionID, 13);

			if (region != null)
				return region;

			ResultSet rs = DBInteractor.querySingleTable(	this.dbConn,
															REGION_TABLE,
															REGION_COLUMNS,
															REGION_TABLE_ID + " = " + regionID);
			BasicRegion regions[] = getAll(rs);
			if ((regions == null) || (regions.length == 0))
				return null;
			this.entityCache.putEntity(regions[0]);
			return regions[0];
		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(200,
										"DataRepositoryRegion",
										"getRegion: " + ex.toString());
			return null;
		}

	}

	public BasicRegion[] getAll()
	{
		EntityID entityIDs[] = this.entityCache.getAllEntities(13);
		BasicRegion regions[] = new BasicRegion[entityIDs.length];

		for (int count = 0; count < regions.length; count++)
			regions[count] = (BasicRegion) entityIDs[count];

		return regions;
	}

	private BasicRegion[] getAll(ResultSet rs)
	{
		EntityID entities[] = getEntities(rs, 13);
		BasicRegion regions[] = new BasicRegion[entities.length];

		for (int count = 0; count < entities.length; count++)
			regions[count] = (BasicRegion) entities[count];

		return regions;
	}

	/**
	 * Scans cached regions only, so a region is found here only after put, get or
	 * resyncCacheObjects has cached it. Matching ignores case, so "North" finds "NORTH", and the
	 * first match in cache order wins. A null name makes compareToIgnoreCase throw.
	 */
	public BasicRegion find(String name)
	{
		EntityID entityIDs[] = this.entityCache.getAllEntities(13);

		for (int count = 0; count < entityIDs.length; count++)
		{
			BasicRegion region = (BasicRegion) entityIDs[count];
			if (region.getName().compareToIgnoreCase(name) == 0)
				return region;
		}

		return null;
	}

	private BasicRegion[] createRegions(ResultSet rs)
	{
		try
		{
			// Moving to the last row to count needs a scrollable result set. With 2 rows, getRow
			// gives 2, beforeFirst rewinds, and slots 0 and 1 are filled. With no rows this
			// returns null.
			rs.last();
			int size = rs.getRow();
			if (size == 0)
				return null;

			BasicRegion regionArray[] = new BasicRegion[size];
			rs.beforeFirst();
			int count = 0;

			// The loop's update clause stores each region after its body runs, so the array
			// follows result order.
			for (BasicRegion region = null; rs.next(); regionArray[count++] = region)
			{
				region = new BasicRegion();

				region.setID(rs.getInt(REGION_TABLE_ID));
				region.setTypeID(13);
				region.setRegionName(rs.getString(REGION_TABLE_NAME));
			}

			return regionArray;

		}
		catch (Exception ex)
		{
			CentralRepository.logSystem(200,
										"DataRepositoryRegion",
										"createReagions: " + ex.toString());
		}

		return null;
	}

	@Override
	public boolean resyncCacheObjects()
	{
		try
		{
			// Cached regions are cleared first, so regions deleted from the table do not stay in
			// the cache after the reload.
			this.entityCache.removeAllEntities(13);
			ResultSet rs = DBInteractor.querySingleTable(this.dbConn, REGION_TABLE, REGION_COLUMNS, "", REGION_TABLE_NAME);

			BasicRegion regionArray[] = createRegions(rs);
			DBInteractor.closeResultSet(rs);
			this.entityCache.putEntities(regionArray);

			return true;
		}
		catch (Exception e)
		{
			CentralRepository.logSystem("DataRepositoryRegion.resyncCacheObjects", e);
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
		return 13;
	}

}
