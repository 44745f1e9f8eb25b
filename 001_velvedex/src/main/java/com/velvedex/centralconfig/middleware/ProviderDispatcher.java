/*
 * Maps context names to provider classes and builds a new provider instance on each lookup.
 * install calls initialize, which loads the property bundle and reads the providerTypes list. For
 * each entry it registers the class named under that entry's Class key, keyed by the value of its
 * Context key, and then copies the known contexts into validClasses. The tables are static, so all
 * instances share them, and the registration runs once until deInstallGenerators resets it. A
 * lookup uses the object itself as the key, or a draggable node's objectType.
 */
package com.velvedex.centralconfig.middleware;

import com.velvedex.centralconfig.plugin.ProviderRequestListener;
import com.velvedex.centralconfig.util.Installable;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmDraggableNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class ProviderDispatcher implements Installable,
                                            ProviderRequestListener {

  private ResourceBundle resources = null;

  boolean m_installed = false;

  private String resourceFilename =
      "com.velvedex.centralconfig.middleware.ProviderDispatcher"
      ;

  /**
   * Maps a context name to a provider Class and is shared by all instances.
   */
  private static Hashtable generators = new Hashtable();

  /**
   * Static flag: the resource-driven install runs once per loaded class, even across instances,
   * until deInstallGenerators resets it.
   */
  static boolean installed = false;

  /**
   * validClasses accumulates context names across installs, while knownClasses is cleared by
   * deInstallGenerators.
   */
  static Vector validClasses = new Vector();

  static Vector knownClasses = new Vector();

  static Hashtable viewedGenerators = null;

  Class inBoundClass = null;

  Class classToCreate = null;

  Provider classLoaded = null;
  Class[] classArray = new Class[1];

  static Hashtable editorsTable
      = new Hashtable();

  static Provider editor = null;


  private Object loadClass(String className) {
    Object instance = null;
    try {
      // Any failure gives null instead of an exception.
      instance = Lib.getInstance(className);
    } catch (Exception ex) {

    }
    return instance;
  }


  /**
   * Appends every known context name to validClasses that is not already there.
   */
  private void generateClassesVector() {
    if (validClasses != null) {
      Object o = null;
      Enumeration e = knownClasses.elements();
      while (e.hasMoreElements()) {
        String className = (String) e.nextElement();
        try {
          // The contains check stops repeated installs from adding duplicates, since
          // deInstallGenerators never clears validClasses.
          if (!validClasses.contains(className))
            validClasses.addElement(className);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }


  public void loadResources() {
    try {
      resources = (PropertyResourceBundle) ResourceBundle.
          getBundle(resourceFilename);
    } catch (MissingResourceException e) {
      System.err.println();
      Lib.log(30000,
              "ProviderDispatcher load resources properties " +
              resourceFilename + " not found " + e.getMessage());
      // A missing bundle is logged and ends the JVM with status 1, so install never reports it as
      // a false result.
      System.exit(1);
    }
  }


  public void deInstallGenerators() {
    generators.clear();
    knownClasses.clear();
    installed = false;
  }


  private void installGenerators() {
    // A second dispatcher instance skips registration here but still copies knownClasses in
    // initialize.
    if (installed)
      return;

    installed = true;
    String text = Lib.getResourceString(resources, "providerTypes");
    // Each entry names a pair of keys; entries db and file lead to reads of dbClass, dbContext,
    // fileClass and fileContext.
    String[] entries = Lib.tokenize(text);

    for (int i = 0; i < entries.length; i++) {
      installGenerator(entries[i]);
    }
  }


  private void installGenerator(String name) {

    String className = Lib.getResourceString(resources, name +
                                             "Class");
    try {
      // If the class cannot be loaded, Class.forName throws before the put, so that entry gets no
      // registration and no knownClasses entry, while the other entries still install.
      installGenerator(Lib.
                       getResourceString(resources, name + "Context"),
                       Class.forName(className));

      knownClasses.addElement(Lib.getResourceString(resources, name +
          "Context"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void installGenerator(String name, Class classToRegister) {
    generators.put(name, classToRegister);
  }


  void initialize() {

    loadResources();

    if (resources != null) {
      installGenerators();
      generateClassesVector();
    }

    // trimToSize only releases spare capacity and leaves the contents unchanged.
    validClasses.trimToSize();
  }


  public Provider getGeneratorFor(JmDraggableNode node) {
    return getGeneratorFor(node.objectType);
  }


  public Provider getGeneratorFor(Object node) {

    // Created on the first lookup; it keeps the last provider built for each key, but each call
    // still builds a new one.
    if (viewedGenerators == null)
      viewedGenerators = new Hashtable();

    // Cleared first so that a null or failed lookup does not leave the previous call's values in
    // these instance fields.
    classToCreate = null;
    classLoaded = null;

    if (node == null)
      return null;


    classArray[0] = node.getClass();
    classToCreate = getGeneratorForClass(node); // registered provider class

    if (classToCreate != null) {
      try {
        Class generator = classToCreate;

        // Needs a public no-argument constructor; a missing one, a constructor that throws, or a
        // class that is not a Provider is logged and gives null.
        classLoaded = (Provider) generator.getConstructor().newInstance();

        if (classLoaded == null)
          return null;

        viewedGenerators.put(node, classLoaded);

        return classLoaded;
      } catch (Exception e) {
        Lib.log(30000, "ProviderDispatcher::getting generator " + e.getMessage());
        return null; // can't create class
      }
    }
    return null;
  }


  public static Class getGeneratorForClass(Object foo) {
    // The table is keyed by context name, so the argument matches only when it equals a registered
    // context key.
    return (Class) generators.get(foo);
  }


  public Provider getProvider(Object object) {
    return getGeneratorFor(object);
  }

  //
  // ProviderRequestListener
  // 
  public Provider getProviderFor(Object object) {
      // Casts to JmDraggableNode, so any other object throws ClassCastException; the key is the
      // node's objectType, not the node itself.
      return getProvider((JmDraggableNode) object);
  }
  
    public boolean install ()
    {
        // Exceptions from initialize mark the dispatcher as not installed and return false.
        try {
            initialize ();
            setInstalled (true);
            return true;
        } catch (Exception e) {
            setInstalled (false);
            return false;
        }
    }
    
    public boolean isInstalled() {
       return m_installed;
    }

      public void setInstalled(boolean installed) {   
          m_installed = installed;
      }

      private Provider getProvider(JmDraggableNode object) {
          return getGeneratorFor(object);
      }

  /**
   * Returns null instead of throwing when the key is absent, and logs the miss.
   */
  protected String getResourceStringFromResource(ResourceBundle r,
                                                 String key) {
    String s = null;

    try {
      s = r.getString(key);
    } catch (MissingResourceException e) {
      Lib.log(30000,
                "PrviderDispatcher missing Resource " + key + " " +
              e.getMessage());

      s = null;
    }
    return s;
  }
}
