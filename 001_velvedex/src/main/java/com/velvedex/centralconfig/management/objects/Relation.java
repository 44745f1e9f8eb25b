package com.velvedex.centralconfig.management.objects;

import java.util.LinkedList;

/**
 * A named relation between objects: each source has a list of related targets and each target
 * the inverse list of its sources.
 */
public interface Relation
{
  public void add(Object source, Object target);

  public void remove(Object source, Object target);

  public boolean isRelated(Object source, Object target);

  public LinkedList getRelations(Object source);

  public LinkedList getInverseRelations(Object target);
}
