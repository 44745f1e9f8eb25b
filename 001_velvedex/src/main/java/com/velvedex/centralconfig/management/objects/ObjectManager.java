/*
 * Declares a registry of objects filed under object class names: a class is created or deleted,
 * objects are added to or removed from it, and an object's class is looked up.
 */
package com.velvedex.centralconfig.management.objects;

import java.util.Collection;

/**
 * Keeps managed objects grouped under the name of their object class.
 */
public interface ObjectManager
{
  public Collection getManagedObjects(String objectClassName);

  public void newManagedObjectClasss(String objectClass);

  public void deleteManagedObjects(String objectClass);

  public void addManagedObject(String objectClass, Object target);

  public void deleteManagedObject(String objectClass, Object target);

  public boolean isManagedObject(Object object);

  public String getManagedObjectClass(Object object);
}
