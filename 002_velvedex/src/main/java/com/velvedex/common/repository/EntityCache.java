package com.velvedex.common.repository;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory copy of the repository's entities, held per entity type and keyed by entity ID. One
 * cache is shared by all sub-repositories of a DataRepository. Each type keeps its entities in the
 * order they were first put, so a reload in name order is listed in name order.
 */
public class EntityCache {
	private Hashtable types = new Hashtable();

	private Map getType(int typeID) {
		Integer key = Integer.valueOf(typeID);
		Map entities = (Map) types.get(key);
		if (entities == null) {
			entities = new LinkedHashMap();
			types.put(key, entities);
		}
		return entities;
	}

	/**
	 * Stores the entity under its own type and ID, replacing any entity cached under the same
	 * pair.
	 */
	public synchronized void putEntity(EntityID entity) {
		getType(entity.getTypeID()).put(Integer.valueOf(entity.getID()), entity);
	}

	/**
	 * A null array and null elements are skipped: the loaders return null when a table is empty
	 * and leave null slots for rows they could not build.
	 */
	public synchronized void putEntities(EntityID[] entities) {
		if (entities == null)
			return;
		for (int i = 0; i < entities.length; i++) {
			if (entities[i] != null)
				putEntity(entities[i]);
		}
	}

	/**
	 * Returns null when nothing of that type is cached under the ID.
	 */
	public synchronized EntityID getEntity(int id, int typeID) {
		return (EntityID) getType(typeID).get(Integer.valueOf(id));
	}

	/**
	 * Never null: a type with nothing cached gives an empty array.
	 */
	public synchronized EntityID[] getAllEntities(int typeID) {
		Map entities = getType(typeID);
		return (EntityID[]) entities.values().toArray(new EntityID[entities.size()]);
	}

	public synchronized void removeEntity(int id, int typeID) {
		getType(typeID).remove(Integer.valueOf(id));
	}

	public synchronized void removeAllEntities(int typeID) {
		types.remove(Integer.valueOf(typeID));
	}
}
