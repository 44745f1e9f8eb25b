package com.velvedex.centralconfig.management.objects;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * A relation in which a source has any number of targets and a target at most one source:
 * relating a target to a new source drops it from its old one. Sources and targets may be null.
 */
public class OneToManyRelation extends AbstractRelation
{
  private HashMap targets = new HashMap();
  private HashMap sources = new HashMap();

  public OneToManyRelation(String RelationName, String inverseName, int accessType)
  {
    this(2, RelationName, inverseName, accessType);
  }

  protected OneToManyRelation(int type, String RelationName, String inverseName, int accessType)
  {
    super(type, RelationName, inverseName, accessType);
  }

  public LinkedList getRelations(Object source)
  {
    return listFor(targets, source);
  }

  public LinkedList getInverseRelations(Object target)
  {
    return listFor(sources, target);
  }

  public void add(Object source, Object target)
  {
    if (isRelated(source, target))
      return;

    LinkedList owners = getInverseRelations(target);
    while (!owners.isEmpty())
      remove(owners.getFirst(), target);

    super.add(source, target);
    owners.add(source);
  }

  public boolean isRelated(Object source, Object target)
  {
    return getRelations(source).contains(target);
  }

  private static LinkedList listFor(HashMap map, Object key)
  {
    LinkedList list = (LinkedList)map.get(key);
    if (list == null)
    {
      list = new LinkedList();
      map.put(key, list);
    }
    return list;
  }
}
