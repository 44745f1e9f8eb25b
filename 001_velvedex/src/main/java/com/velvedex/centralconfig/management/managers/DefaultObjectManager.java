/*
 * Keeps in-memory lists of objects in a Hashtable keyed by a class name. A name must first be
 * registered with newManagedObjectClasss, because adding and removing fetch that name's list and
 * cast it. reload and save do nothing, and the two membership queries return fixed answers.
 */
package com.velvedex.centralconfig.management.managers;

import com.velvedex.centralconfig.management.objects.ObjectManager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;

public class DefaultObjectManager implements ObjectManager {
    Hashtable classes = new Hashtable();

    // core methods
    public void reload() {
    }

    public void save() {
    }

    // ObjectManager interface
    public Collection getManagedObjects(String objectClassName) {
        // Returns null for an unregistered name, so addManagedObject and deleteManagedObject throw
        // NullPointerException for such a name.
        return (LinkedList)classes.get(objectClassName);
    }

    public void newManagedObjectClasss(String objectClass) {
        LinkedList managedObjects = null;
        managedObjects = new LinkedList();

        // Registering a name that already exists replaces its list, and the objects already added
        // to it are dropped.
        classes.put(objectClass, managedObjects);
    }

    public void deleteManagedObjects(String objectClass) {
        classes.remove(objectClass);

    }

    public void addManagedObject(String objectClass, Object target) {
        ((LinkedList)getManagedObjects(objectClass)).add(target);
    }

    /**
     * LinkedList.remove drops only the first equal element, so an object added twice still remains
     * once.
     */
    public void deleteManagedObject(String objectClass, Object target) {
        ((LinkedList)getManagedObjects(objectClass)).remove(target);
    }

    public boolean isManagedObject(Object object) {
        return false;
    }

    public String getManagedObjectClass(Object object) {
        return "UNSUPPORTED @ THIS TIME";
    }

    public DefaultObjectManager() {
    }

    public static void main(String[] args) {
        DefaultObjectManager DefaultObjectManager1 = new
                                                     DefaultObjectManager();
    }
}
