/*
 * Registers named relations and answers queries about them through two Hashtables: relations is
 * keyed by the forward name and inverseRelations by the inverse name, and both point at the same
 * relation object. newRelation or newSystemRelation must create a relation before addRelationship,
 * breakRelationship or any query can act on its name. Unknown names are printed to standard
 * output, or they give false or null. Inverse queries look up the shared object by its inverse
 * name and pass source and target in swapped order.
 */
package com.velvedex.centralconfig.management.managers;

import com.velvedex.centralconfig.management.objects.AbstractRelation;
import com.velvedex.centralconfig.management.objects.OneToManyRelation;
import com.velvedex.centralconfig.management.objects.OneToOneRelation;
import com.velvedex.centralconfig.management.objects.Relation;
import com.velvedex.centralconfig.management.objects.RelationManager;

import java.util.Hashtable;
import java.util.LinkedList;

public class DefaultRelationManager implements RelationManager
{
  /**
   * setRelations replaces only this forward index; inverseRelations keeps its own entries.
   */
  private Hashtable relations = new Hashtable();
  private Hashtable inverseRelations = new Hashtable();
  // core methods
  public void reload()
  {
  }

  public void save()
  {
  }



  public static void main(String[] args)
  {
  }

  public void setRelations(Hashtable relations)
  {
    this.relations = relations;
  }

  public Hashtable getRelations()
  {
    return relations;
  }

   /**
    * Always false whatever the arguments; named checks go through the three-argument isRelated.
    */
   public boolean isRelated(Object source, Object target) {
     return false;
  }

  public void addRelationship(String relationName, Object source, Object target)
  {
    if (getRelations().containsKey(relationName))
    {
      Relation relation = (Relation)getRelations().get(relationName);

      if (relation != null)
        relation.add(source, target);
    }
    else
    {
      // An unknown name is only printed, and no exception reaches the caller.
      System.out.println("**** RelationManager -  Don't know about " + relationName);
    }
  }

  public void breakRelationship(String relationName, Object source, Object target)
  {

    if (getRelations().containsKey(relationName))
    {
      Relation relation = (Relation)getRelations().get(relationName);

      if (relation != null)
        relation.remove(source, target);
    }
    else
    {
      System.out.println("**** RelationManager -  Don't know about " +relationName);
    }
  }

   /**
    * Delegates to isTrue, which differs only in argument order.
    */
   public boolean isRelated(String RelationName, Object source, Object target) {
          return isTrue(source, RelationName, target);
  }


   /**
    * Swaps the arguments before asking the shared relation: if "contains" has the inverse
    * "containedIn", then isInverseRelated("containedIn", part, whole) asks contains(whole, part).
    */
   public boolean isInverseRelated(String InverseRelationName, Object source, Object target) {
          if (inverseRelations.containsKey(InverseRelationName))
            return ( (Relation) inverseRelations.get(InverseRelationName)).isRelated(target, source);

          return false;
  }


   public boolean isTrue(Object source, String RelationName, Object target)
   {
     if (relations.containsKey(RelationName))
        return ( (Relation) relations.get(RelationName)).isRelated(source, target);

      return false;
   }


   /**
    * Null for an unknown name; otherwise whatever the relation's getRelations gives for source.
    */
   public LinkedList getRelations(String RelationName, Object source) {
    if (relations.containsKey(RelationName))
      return ( (Relation) relations.get(RelationName)).getRelations(source);

    return null;
  }

  public LinkedList getInverseRelations(String InverseRelationName,
                                        Object source) {
    if (inverseRelations.containsKey(InverseRelationName))
      return ( (Relation) inverseRelations.get(InverseRelationName))
          .getInverseRelations(source);

    return null;
  }
  // RelationManager interface

  public void deleteRelation(String RelationName) {

  }

    public void newRelation(int type, String RelationName, String inverseName) {
      // Access type 0 creates an ordinary relation and 1 a system relation; the value is passed to
      // the relation's constructor.
      _newRelation(type, RelationName, inverseName, 0);
    }

    public void newSystemRelation(int type, String RelationName, String inverseName) {
      _newRelation(type, RelationName, inverseName, 1);
    }

    protected void _newRelation(int type, String RelationName, String inverseName, int accessType)
    {
      AbstractRelation r = null;

      // Type 1 builds a one-to-one relation and 2 a one-to-many; 3 and 4 only print a message, and
      // any other value is ignored, so nothing is registered for them.
      switch (type)
      {
        case 1:
            r = new OneToOneRelation(RelationName, inverseName, accessType);
            break;

        case 2:
            r = new OneToManyRelation(RelationName, inverseName, accessType);
            break;

        case 3:
            System.out.println(" MANY TO ONE NOT IMPLEMENTED");
            break;

        case 4:
            System.out.println(" MANY TO MANY NOT IMPLEMENTED");
            break;
        default:
            break;
      }

      if (r != null)
      {
        // Both indexes get the same instance, so links added under the forward name are seen
        // through the inverse name; an existing entry under either name is overwritten.
        relations.put(RelationName, r);
        inverseRelations.put(inverseName, r);
      }
    }
}
