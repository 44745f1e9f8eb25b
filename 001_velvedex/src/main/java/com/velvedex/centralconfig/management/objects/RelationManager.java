package com.velvedex.centralconfig.management.objects;

import java.util.LinkedList;

/**
 * Keeps the named relations of the client (type 1 one-to-one, 2 one-to-many) and the
 * relationships made under them.
 */
public interface RelationManager
{
  public void newRelation(int type, String RelationName, String inverseName);

  public void newSystemRelation(int type, String RelationName, String inverseName);

  public void deleteRelation(String RelationName);

  public void addRelationship(String relationName, Object source, Object target);

  public void breakRelationship(String relationName, Object source, Object target);

  public LinkedList getRelations(String RelationName, Object source);
}
