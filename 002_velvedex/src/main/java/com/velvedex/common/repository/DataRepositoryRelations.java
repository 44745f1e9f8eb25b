package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Repository of relationships between entities, one RELATIONSHIP row per DataRelationship.
 * Relationships are read straight from the table, so nothing of this type is cached. The related
 * entities returned are the cached ones where the cache has them, otherwise bare Entity objects
 * carrying only ID and type.
 *
 * getRelated and getRelatedOfType give the targets of d's relationships (a package's file context
 * and destinations). getAllRelated gives the entities that hold a relationship to d (the hosts of
 * a region, the entities that would be left dangling if d were deleted), getAllInverseRelated the
 * entities d holds relationships to.
 */
public class DataRepositoryRelations extends SubDataRepositoryBase {
	public static final String RELATIONSHIP_TABLE = "RELATIONSHIP";
	public static final String RELATIONSHIP_TABLE_ID = "ID";
	public static final String RELATIONSHIP_TABLE_SOURCE_ID = "SOURCE_ID";
	public static final String RELATIONSHIP_TABLE_SOURCE_TYPE = "SOURCE_TYPE";
	public static final String RELATIONSHIP_TABLE_TARGET_ID = "TARGET_ID";
	public static final String RELATIONSHIP_TABLE_TARGET_TYPE = "TARGET_TYPE";
	public static final String RELATIONSHIP_TABLE_RELATIONSHIP_TYPE = "RELATIONSHIP_TYPE";
	static final String[] RELATIONSHIP_COLUMNS = {RELATIONSHIP_TABLE_ID,
			RELATIONSHIP_TABLE_SOURCE_ID, RELATIONSHIP_TABLE_SOURCE_TYPE,
			RELATIONSHIP_TABLE_TARGET_ID, RELATIONSHIP_TABLE_TARGET_TYPE,
			RELATIONSHIP_TABLE_RELATIONSHIP_TYPE};
	private static String[][] tables = {
			{RELATIONSHIP_TABLE,
			 RELATIONSHIP_TABLE_ID, "integer identity",
			 RELATIONSHIP_TABLE_SOURCE_ID, "integer",
			 RELATIONSHIP_TABLE_SOURCE_TYPE, "integer",
			 RELATIONSHIP_TABLE_TARGET_ID, "integer",
			 RELATIONSHIP_TABLE_TARGET_TYPE, "integer",
			 RELATIONSHIP_TABLE_RELATIONSHIP_TYPE, "integer"}};

	public static String getRepositoryName() {
		return "Relations";
	}

	public DataRepositoryRelations(Connection dbConn, DataRepository dataRep, EntityCache entityCache) {
		super(dbConn, dataRep, entityCache);
	}

	/**
	 * Stores the relationship unless an identical one is stored already, and returns the ID of
	 * the stored row, or -1 on failure.
	 */
	public int put(DataRelationship rel) {
		int id = findRelationship(rel);
		if (id != -1) {
			rel.setID(id);
			return id;
		}
		try {
			String[] values = {"null",
					Integer.toString(rel.getSourceID()), Integer.toString(rel.getSourceType()),
					Integer.toString(rel.getTargetID()), Integer.toString(rel.getTargetType()),
					Integer.toString(rel.getRelationshipType())};
			id = DBInteractor.insertRowAndGetKey(dbConn, RELATIONSHIP_TABLE, RELATIONSHIP_COLUMNS, values);
			rel.setID(id);
			return id;
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryRelations", "putRelationship: " + ex.toString());
			return -1;
		}
	}

	/**
	 * Returns the ID of the stored row with the same ends and relationship type, or -1.
	 */
	public int findRelationship(DataRelationship rel) {
		ResultSet rs = null;
		try {
			rs = DBInteractor.querySingleTable(dbConn, RELATIONSHIP_TABLE, RELATIONSHIP_COLUMNS,
					RELATIONSHIP_TABLE_SOURCE_ID + " = " + rel.getSourceID()
					+ " and " + RELATIONSHIP_TABLE_SOURCE_TYPE + " = " + rel.getSourceType()
					+ " and " + RELATIONSHIP_TABLE_TARGET_ID + " = " + rel.getTargetID()
					+ " and " + RELATIONSHIP_TABLE_TARGET_TYPE + " = " + rel.getTargetType()
					+ " and " + RELATIONSHIP_TABLE_RELATIONSHIP_TYPE + " = " + rel.getRelationshipType());
			if (rs.next()) {
				return rs.getInt(RELATIONSHIP_TABLE_ID);
			}
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryRelations", "findRelationship: " + ex.toString());
		} finally {
			DBInteractor.closeResultSet(rs);
		}
		return -1;
	}

	/**
	 * Returns the stored relationship with this ID, or null.
	 */
	public DataRelationship get(int id) {
		ResultSet rs = null;
		try {
			rs = DBInteractor.querySingleTable(dbConn, RELATIONSHIP_TABLE, RELATIONSHIP_COLUMNS,
					RELATIONSHIP_TABLE_ID + " = " + id);
			if (!rs.next()) {
				return null;
			}
			DataRelationship rel = new DataRelationship(
					new Entity(rs.getInt(RELATIONSHIP_TABLE_SOURCE_ID), rs.getInt(RELATIONSHIP_TABLE_SOURCE_TYPE)),
					new Entity(rs.getInt(RELATIONSHIP_TABLE_TARGET_ID), rs.getInt(RELATIONSHIP_TABLE_TARGET_TYPE)),
					rs.getInt(RELATIONSHIP_TABLE_RELATIONSHIP_TYPE));
			rel.setID(id);
			return rel;
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryRelations", "getRelationship: " + ex.toString());
			return null;
		} finally {
			DBInteractor.closeResultSet(rs);
		}
	}

	/**
	 * Deletes the stored relationship with the ID of rel. Only type 4 is removed.
	 */
	public boolean remove(EntityID rel) {
		if (rel.getTypeID() == 4) {
			return removeEntity(rel);
		}
		return false;
	}

	public Entity[] getRelated(EntityID d, int relationshipType) {
		return getOtherEnds(d, true, RELATIONSHIP_TABLE_RELATIONSHIP_TYPE + " = " + relationshipType);
	}

	public Entity[] getRelatedOfType(EntityID d, int relationshipType, int type) {
		return getOtherEnds(d, true, RELATIONSHIP_TABLE_RELATIONSHIP_TYPE + " = " + relationshipType
				+ " and " + RELATIONSHIP_TABLE_TARGET_TYPE + " = " + type);
	}

	public Entity[] getInverseRelated(EntityID d, int relationshipType) {
		return getOtherEnds(d, false, RELATIONSHIP_TABLE_RELATIONSHIP_TYPE + " = " + relationshipType);
	}

	public Entity[] getInverseRelatedOfType(EntityID d, int relationshipType, int type) {
		return getOtherEnds(d, false, RELATIONSHIP_TABLE_RELATIONSHIP_TYPE + " = " + relationshipType
				+ " and " + RELATIONSHIP_TABLE_SOURCE_TYPE + " = " + type);
	}

	public Entity[] getAllRelated(EntityID d) {
		return getOtherEnds(d, false, null);
	}

	public Entity[] getAllInverseRelated(EntityID d) {
		return getOtherEnds(d, true, null);
	}

	/**
	 * Finds the rows with d at the source end (fromSource) or the target end, narrowed by
	 * condition when not null, and returns the entities at the other end. Failures are logged
	 * and give an empty array.
	 */
	private Entity[] getOtherEnds(EntityID d, boolean fromSource, String condition) {
		String idColumn = fromSource ? RELATIONSHIP_TABLE_SOURCE_ID : RELATIONSHIP_TABLE_TARGET_ID;
		String typeColumn = fromSource ? RELATIONSHIP_TABLE_SOURCE_TYPE : RELATIONSHIP_TABLE_TARGET_TYPE;
		String otherIdColumn = fromSource ? RELATIONSHIP_TABLE_TARGET_ID : RELATIONSHIP_TABLE_SOURCE_ID;
		String otherTypeColumn = fromSource ? RELATIONSHIP_TABLE_TARGET_TYPE : RELATIONSHIP_TABLE_SOURCE_TYPE;

		String predicate = idColumn + " = " + d.getID() + " and " + typeColumn + " = " + d.getTypeID();
		if (condition != null) {
			predicate += " and " + condition;
		}

		Vector ends = new Vector();
		ResultSet rs = null;
		try {
			rs = DBInteractor.querySingleTable(dbConn, RELATIONSHIP_TABLE, RELATIONSHIP_COLUMNS, predicate);
			while (rs.next()) {
				int id = rs.getInt(otherIdColumn);
				int type = rs.getInt(otherTypeColumn);
				Entity end = (Entity) entityCache.getEntity(id, type);
				ends.add(end != null ? end : new Entity(id, type));
			}
		} catch (Exception ex) {
			CentralRepository.logSystem(200, "DataRepositoryRelations", "getRelated: " + ex.toString());
		} finally {
			DBInteractor.closeResultSet(rs);
		}
		return (Entity[]) ends.toArray(new Entity[ends.size()]);
	}

	// Resyncable methods
	@Override
	public boolean resyncCacheObjects() {
		// Relationships are read straight from the table, so there is nothing to reload.
		return true;
	}

	@Override
	public boolean resyncDB() {
		return createTables(tables);
	}

	@Override
	public int getRepositoryEntityType() {
		return 4;
	}
}
