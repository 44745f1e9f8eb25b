package com.velvedex.centralconfig.management.objects;

import java.util.LinkedList;

/**
 * A relation in which a source has at most one target and a target at most one source: a new
 * relationship replaces the ones either side had before.
 */
public class OneToOneRelation extends OneToManyRelation
{
  public OneToOneRelation(String RelationName, String inverseName, int accessType)
  {
    super(1, RelationName, inverseName, accessType);
  }

  public void add(Object source, Object target)
  {
    if (isRelated(source, target))
      return;

    LinkedList current = getRelations(source);
    while (!current.isEmpty())
      remove(source, current.getFirst());

    super.add(source, target);
  }
}
