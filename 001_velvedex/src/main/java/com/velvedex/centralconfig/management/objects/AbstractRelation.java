/*
 * Base for named relations that holds a numeric type, a forward name, an inverse name and a system
 * flag. The four-argument constructor sends access type 0 to defineRelation and any other value to
 * defineSystemRelation. Storage belongs to subclasses: add, get and remove work only through
 * getRelations and getInverseRelations, which return null here, so add and remove depend on
 * subclasses overriding both. getTypeAsString and toString turn the type code into text.
 */
package com.velvedex.centralconfig.management.objects;

import java.util.LinkedList;

public abstract class AbstractRelation implements Relation
{
  private int type = 0;
  private int accessType;
  private String name = "";
  private String inverseName = "";
  /**
   * Set only by defineSystemRelation; defineRelation never clears it, so a later defineRelation
   * call keeps a system relation flagged.
   */
  private boolean m_system = false;

  public boolean isSystem() {
      return m_system;
  }

  public AbstractRelation()
  {
  }

  public AbstractRelation(int type, String RelationName, String inverseName)
  {
      this(type, RelationName, inverseName, 0);
  }

  public AbstractRelation(int type, String RelationName, String inverseName, int accessType)
  {
      if ( accessType == 0) {
          defineRelation(type, RelationName, inverseName);
      } else {
          defineSystemRelation(type, RelationName, inverseName);
      }
      this.accessType = accessType;
  }

  public void defineSystemRelation(int type, String RelationName, String inverseName) {
    this.type = type;
    this.name = RelationName;
    this.inverseName = inverseName;
    m_system = true;
  }

  public void defineRelation(int type, String RelationName, String inverseName)
  {
    this.type = type;
    this.name = RelationName;
    this.inverseName = inverseName;
  }

  public int getType()
  {
    return type;
  }

  public String getTypeAsString()
  {
    return decodeType();
  }

  public String getName()
  {
    return name;
  }
  
  public String getInverseName()
  {
      return inverseName;
  }

  public LinkedList getRelations(Object source)
  {
    return null;
  }

  public LinkedList getInverseRelations(Object source)
  {
      return null;
  }

  public void add(Object source, Object target)
  {
    getRelations(source).add(target);
  }

  public Object get(Object source)
  {
    return getRelations(source);
  }


  /**
   * Clears both directions: the target from the source's forward list and the source from the
   * target's inverse list, each only if present.
   */
  public void remove(Object source, Object target)
  {
    if (getRelations(source).contains(target))
    {
      getRelations(source).remove(target);
    }

    if (getInverseRelations(target).contains(source))
    {
      getInverseRelations(target).remove(source);
    }
  }

    // Relation interface

    public boolean isRelated(Object source, Object target) {
         return false;
    }

  private String decodeType()
  {
    String text = "ERROR";

    // Codes 0 to 4 map to names and any other code keeps "ERROR"; a system relation of type 2
    // reads " :System: One to Many".
    switch (getType())
    {

      case 0:
          text = "Undefined";
          break;
      case 1:
          text = "One to One";
          break;
      case 2:
          text = "One to Many";
          break;
      case 3:
          text = "Many to One";
          break;
      case 4:
          text = "Many to Many";
          break;
      default:
          break;
    }
    // System indicator
    if (isSystem())
      return " :System: " + text;
    else
      return text;
  }

  public String toString()
  {
    // For example, a one-to-many relation "owns" with the inverse "ownedBy" prints "Relation: One
    // to Many owns ownedBy".
    return "Relation: " + getTypeAsString() + " " + getName() + " " + getInverseName();
  }
}
