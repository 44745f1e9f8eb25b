package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Base of the DataRepository* table classes. Each one owns one entity type and the tables given to
 * createTables; all of them share the parent's connection and entity cache. The main table of a
 * sub-repository is the one with the shortest name among its tables (TRANSACTION beside
 * TRANSACTION_HISTORY, GENERIC beside GENERIC_NAME_VALUE); its ID column is the entity ID.
 */
public abstract class SubDataRepositoryBase {
	protected Connection dbConn = null;
	protected DataRepository dataRep = null;
	protected EntityCache entityCache = null;

	private String entityTable = null;

	public SubDataRepositoryBase() {
	}

	public SubDataRepositoryBase(Connection dbConn, DataRepository dataRep, EntityCache entityCache) {
		this.dbConn = dbConn;
		this.dataRep = dataRep;
		this.entityCache = entityCache;
	}

	/**
	 * Creates the tables this sub-repository needs. Returns false if any of them is missing
	 * afterwards.
	 */
	public abstract boolean resyncDB();

	/**
	 * Reloads this sub-repository's entities from its tables into the cache.
	 */
	public abstract boolean resyncCacheObjects();

	public abstract int getRepositoryEntityType();

	/**
	 * Each inner array is a table name followed by pairs of column name and SQL type. A table that
	 * already exists is left as it is. Returns false if any table could not be created.
	 */
	protected boolean createTables(String[][] tables) {
		boolean result = true;
		for (int i = 0; i < tables.length; i++) {
			String[] table = tables[i];
			if ((entityTable == null) || (table[0].length() < entityTable.length()))
				entityTable = table[0];

			try {
				if (tableExists(table[0]))
					continue;

				StringBuffer sql = new StringBuffer("create table ").append(table[0]).append(" (");
				for (int c = 1; c + 1 < table.length; c += 2) {
					if (c > 1)
						sql.append(", ");
					sql.append(table[c]).append(' ').append(table[c + 1]);
				}
				sql.append(')');

				Statement s = dbConn.createStatement();
				try {
					s.execute(sql.toString());
				} finally {
					s.close();
				}
			} catch (SQLException e) {
				CentralRepository.logSystem(200, getClass().getName(), "createTables: " + table[0] + ": " + e.toString());
				result = false;
			}
		}
		return result;
	}

	private boolean tableExists(String table) throws SQLException {
		ResultSet rs = dbConn.getMetaData().getTables(null, null, table, new String[] {"TABLE"});
		try {
			return rs.next();
		} finally {
			rs.close();
		}
	}

	/**
	 * The cached entities of the given type whose IDs the rows hold (column ID), in row order. A
	 * row of this sub-repository's own type that is not cached yet, as happens while another
	 * sub-repository loads first, makes it reload its cache from the tables once. Rows that still
	 * have no entity are left out. The result set is closed.
	 */
	protected EntityID[] getEntities(ResultSet rs, int entityType) {
		Vector entities = new Vector();
		boolean reloaded = false;
		try {
			while (rs.next()) {
				int id = rs.getInt("ID");
				EntityID entity = entityCache.getEntity(id, entityType);
				if ((entity == null) && !reloaded && (entityType == getRepositoryEntityType())) {
					reloaded = true;
					resyncCacheObjects();
					resyncCacheRelations();
					entity = entityCache.getEntity(id, entityType);
				}
				if (entity != null)
					entities.add(entity);
			}
		} catch (SQLException e) {
			CentralRepository.logSystem(200, getClass().getName(), "getEntities: " + e.toString());
		} finally {
			DBInteractor.closeResultSet(rs);
		}
		return (EntityID[]) entities.toArray(new EntityID[entities.size()]);
	}

	public EntityID getEntity(int id, int entityType) {
		return entityCache.getEntity(id, entityType);
	}

	/**
	 * Replaces the cached copy with the given entity.
	 */
	protected void updateCache(EntityID entity) {
		entityCache.putEntity(entity);
	}

	/**
	 * Makes the stored relationships of one kind match the entity's RelatedVector: links to
	 * entities no longer in it are removed, links to new ones are added.
	 */
	protected void updateRelated(EntityID entity, RelatedVector related) {
		if (related == null)
			return;

		DataRepositoryRelations relations = dataRep.getRelationsRep();
		int type = related.getRelationshipType();
		Entity[] stored = relations.getRelatedOfType(entity, type, related.getRelatedEntityType());
		if (stored == null)
			stored = new Entity[0];

		Object[] current = related.toArray();
		for (int i = 0; i < stored.length; i++) {
			if (indexOf(current, stored[i]) == -1)
				removeRelationship(relations, entity, stored[i], type);
		}

		for (int i = 0; i < current.length; i++) {
			if ((current[i] != null) && (indexOf(stored, (EntityID) current[i]) == -1))
				relations.put(new DataRelationship(entity, (EntityID) current[i], type));
		}
	}

	private void removeRelationship(DataRepositoryRelations relations, EntityID from, EntityID to, int type) {
		DataRelationship rel = new DataRelationship(from, to, type);
		rel.setID(relations.findRelationship(rel));
		if (rel.getID() != -1)
			relations.remove(rel);
	}

	/**
	 * Position of the entity with the same ID and type, or -1.
	 */
	private static int indexOf(Object[] entities, EntityID entity) {
		for (int i = 0; i < entities.length; i++) {
			EntityID e = (EntityID) entities[i];
			if ((e != null) && (e.getID() == entity.getID()) && (e.getTypeID() == entity.getTypeID()))
				return i;
		}
		return -1;
	}

	/**
	 * Fills each RelatedVector of the entity with the cached entities its stored relationships
	 * point to. Related entities that are not cached yet are left out; resyncCacheRelations runs
	 * again once every sub-repository has loaded.
	 */
	protected void setRelatedEntities(Entity entity) {
		Vector all = entity.getAllRelated();
		if (all == null)
			return;

		DataRepositoryRelations relations = dataRep.getRelationsRep();
		for (int i = 0; i < all.size(); i++) {
			RelatedVector rv = (RelatedVector) all.elementAt(i);
			Entity[] stored = relations.getRelatedOfType(entity, rv.getRelationshipType(), rv.getRelatedEntityType());
			rv.clear();
			if (stored == null)
				continue;
			for (int j = 0; j < stored.length; j++) {
				EntityID related = entityCache.getEntity(stored[j].getID(), stored[j].getTypeID());
				if (related != null)
					rv.add(related);
			}
		}
	}

	/**
	 * Sets the related entities of every cached entity of this sub-repository's type. Runs after
	 * all sub-repositories have loaded their objects.
	 */
	public void resyncCacheRelations() {
		EntityID[] entities = entityCache.getAllEntities(getRepositoryEntityType());
		for (int i = 0; i < entities.length; i++) {
			if (entities[i] instanceof Entity)
				setRelatedEntities((Entity) entities[i]);
		}
	}

	/**
	 * Logs each cached entity of this type that holds a kind of relation with no entity in it,
	 * such as an object server without its host.
	 */
	public void entityIntegrityCheck() {
		EntityID[] entities = entityCache.getAllEntities(getRepositoryEntityType());
		for (int i = 0; i < entities.length; i++) {
			if (!(entities[i] instanceof Entity))
				continue;
			Vector all = ((Entity) entities[i]).getAllRelated();
			if (all == null)
				continue;
			for (int j = 0; j < all.size(); j++) {
				RelatedVector rv = (RelatedVector) all.elementAt(j);
				if (rv.isEmpty())
					CentralRepository.logSystem(300, getClass().getName(), "entityIntegrityCheck: "
							+ entities[i].getName() + " (id = " + entities[i].getID() + ") has no related "
							+ typeName(rv.getRelatedEntityType()));
			}
		}
	}

	private static String typeName(int type) {
		if ((type >= 0) && (type < EntityID.EntityTypes.length))
			return EntityID.EntityTypes[type];
		return EntityID.EntityTypes[0];
	}

	/**
	 * The sub-repository of the parent that stores entities of the given type.
	 */
	private SubDataRepositoryBase getRepositoryFor(int entityType) {
		if (entityType == getRepositoryEntityType())
			return this;
		switch (entityType) {
			case 1:
				return dataRep.getHostRep();
			case 2:
				return dataRep.getOSRep();
			case 3:
				return dataRep.getPARep();
			case 4:
				return dataRep.getRelationsRep();
			case 5:
				return dataRep.getTransactionRep();
			case 6:
				return dataRep.getPackageRep();
			case 8:
				return dataRep.getDestinationRep();
			case 9:
				return dataRep.getFileContextRep();
			case 10:
				return dataRep.getFileRep();
			case 11:
				return dataRep.getGroupRep();
			case 12:
				return dataRep.getRMARep();
			case 13:
				return dataRep.getRegionRep();
			case 14:
				return dataRep.getGenericRep();
			default:
				return null;
		}
	}

	/**
	 * Removes the entity, whatever its type, from its main table and from the cache, together with
	 * the relationships it holds to other entities. Returns true if its row was deleted.
	 */
	public boolean removeEntity(EntityID entity) {
		SubDataRepositoryBase rep = getRepositoryFor(entity.getTypeID());
		if ((rep == null) || (rep.entityTable == null))
			return false;

		try {
			if (entity instanceof Entity)
				removeRelations((Entity) entity);

			PreparedStatement ps = dbConn.prepareStatement("delete from " + rep.entityTable + " where ID = ?");
			int rows;
			try {
				ps.setInt(1, entity.getID());
				rows = ps.executeUpdate();
			} finally {
				ps.close();
			}
			entityCache.removeEntity(entity.getID(), entity.getTypeID());
			return rows > 0;
		} catch (Exception e) {
			CentralRepository.logSystem(200, getClass().getName(), "removeEntity: " + e.toString());
			return false;
		}
	}

	private void removeRelations(Entity entity) {
		Vector all = entity.getAllRelated();
		if (all == null)
			return;
		DataRepositoryRelations relations = dataRep.getRelationsRep();
		for (int i = 0; i < all.size(); i++) {
			RelatedVector rv = (RelatedVector) all.elementAt(i);
			Entity[] stored = relations.getRelatedOfType(entity, rv.getRelationshipType(), rv.getRelatedEntityType());
			for (int j = 0; (stored != null) && (j < stored.length); j++)
				removeRelationship(relations, entity, stored[j], rv.getRelationshipType());
		}
	}

	/**
	 * Empties the main table of the sub-repository for the given type and drops that type from the
	 * cache, with the relationships its cached entities hold.
	 */
	public boolean removeAllOfType(int entityType) {
		SubDataRepositoryBase rep = getRepositoryFor(entityType);
		if ((rep == null) || (rep.entityTable == null))
			return false;

		try {
			EntityID[] entities = entityCache.getAllEntities(entityType);
			for (int i = 0; i < entities.length; i++) {
				if (entities[i] instanceof Entity)
					removeRelations((Entity) entities[i]);
			}
			DBInteractor.deleteRows(dbConn, rep.entityTable, null);
			entityCache.removeAllEntities(entityType);
			return true;
		} catch (Exception e) {
			CentralRepository.logSystem(200, getClass().getName(), "removeAllOfType: " + e.toString());
			return false;
		}
	}

	public void removeAll() {
		removeAllOfType(getRepositoryEntityType());
	}
}
