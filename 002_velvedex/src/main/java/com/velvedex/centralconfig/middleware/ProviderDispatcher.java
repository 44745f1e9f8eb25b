/*
 * Creates provider objects for requested items by looking up a class registered under a key and
 * constructing a new instance of it. A resource bundle drives setup: loadResources must run before
 * installGenerators, which reads the type list and fills the shared class table and the known-name
 * list. generateClassesVector then copies those names into validClasses. The class table, the name
 * vectors and the installed guard are static, so every instance shares them. The per-instance
 * m_installed flag only records whether install() succeeded.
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

public class ProviderDispatcher
        implements Installable, ProviderRequestListener {
    /**
     * Stays null until loadResources succeeds; the install steps read every key from it.
     */
    private ResourceBundle resources = null;

    boolean m_installed = false;

    private String resourceFilename = "com.velvedex.centralconfig.middleware.ProviderDispatcher";

    /**
     * Maps each context key string to its provider Class. installGenerator fills it, and
     * getGeneratorForClass reads it.
     */
    private static Hashtable generators = new Hashtable();

    /**
     * Static guard so the resource-driven install runs once per JVM until deInstallGenerators
     * clears it; separate from the per-instance m_installed.
     */
    static boolean installed = false;

    /**
     * Accumulates context names without duplicates; deInstallGenerators does not clear it, so
     * names from an earlier install stay.
     */
    static Vector validClasses = new Vector();

    /**
     * Holds the context name of each type whose class loaded; installGenerator adds a name only
     * after Class.forName succeeds.
     */
    static Vector knownClasses = new Vector();

    /**
     * Created lazily on the first getGeneratorFor call; it keeps the most recent provider built
     * for each requested object.
     */
    static Hashtable viewedGenerators = null;

    Class inBoundClass = null;

    Class classToCreate = null;

    Provider classLoaded = null;

    Class classArray[] = new Class[1];

    static Hashtable editorsTable = new Hashtable();

    static Provider ed = null;

    public ProviderDispatcher() {
    }

    /**
     * Returns null whenever Lib.getInstance throws, because the exception is swallowed.
     */
    private Object loadClass(String clazzName) {
        Object clazz = null;

        try {
            clazz = Lib.getInstance(clazzName);
        } catch (Exception ex) {
        }

        return clazz;
    }

    /**
     * Appends every known name to validClasses that is not already present.
     */
    private void generateClassesVector() {
        if (validClasses != null) {
            Object obj = null;

            for (Enumeration c = knownClasses.elements(); c.hasMoreElements();) {
                String clazzName = (String) c.nextElement();

                try {
                    if (!validClasses.contains(clazzName)) {
                        validClasses.addElement(clazzName);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    /**
     * A missing bundle ends the JVM with status 1, so callers never continue without resources.
     */
    public void loadResources() {
        try {
            this.resources = (PropertyResourceBundle) ResourceBundle.getBundle(this.resourceFilename);
        } catch (MissingResourceException mre) {
            System.err.println();
            Lib.log(300,
                    "ProviderDispatcher load resources properties "
                            + this.resourceFilename + " not found "
                            + mre.getMessage());
            System.exit(1);
        }
    }

    public void deInstallGenerators() {
        // Clears the shared static table for every instance and resets the static installed flag,
        // so installGenerators refills it afterwards.
        this.generators.clear();
        knownClasses.clear();
        installed = false;
    }

    /**
     * Runs once until deInstallGenerators resets the flag. The flag is set before the loop, so a
     * type that fails part way is not retried.
     */
    private void installGenerators() {
        if (installed) {
            return;
        }

        installed = true;

        String providers = Lib.getResourceString(this.resources,
                "providerTypes");
        String type[] = Lib.tokenize(providers);

        // Each token from the providerTypes value is installed on its own. A failing type is
        // caught inside installGenerator and does not stop the loop.
        for (int n = 0; n < type.length; n++) {
            installGenerator(type[n]);
        }

    }

    private void installGenerator(String objectType) {
        // For a type X this reads the keys "XClass" and "XContext"; the class is registered under
        // the XContext value.
        String className = Lib.getResourceString(this.resources, objectType
                + "Class");

        try {
            installGenerator(Lib.getResourceString(this.resources, objectType
                    + "Context"), Class.forName(className));

            // Runs only after Class.forName succeeded, so knownClasses never lists a context whose
            // class failed to load.
            knownClasses.addElement(Lib.getResourceString(this.resources,
                    objectType + "Context"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void installGenerator(String name, Class loaded) {
        this.generators.put(name, loaded);
    }

    /**
     * The order matters: resources first, then the class table, then validClasses built from
     * knownClasses. trimToSize runs even if nothing was installed.
     */
    void initialize() {
        loadResources();

        if (this.resources != null) {
            installGenerators();

            generateClassesVector();
        }

        validClasses.trimToSize();

    }

    public Provider getGeneratorFor(JmDraggableNode org) {
        return getGeneratorFor(org.objectType);
    }

    /**
     * Returns null for a null argument, an unregistered key or a failed construction. Otherwise it
     * builds a new provider on every call and does not reuse the one stored in viewedGenerators.
     */
    public Provider getGeneratorFor(Object org) {
        if (viewedGenerators == null) {
            viewedGenerators = new Hashtable();
        }

        this.classToCreate = null;
        this.classLoaded = null;

        if (org == null) {
            return null;
        }

        this.classArray[0] = org.getClass();

        // The object itself is the lookup key. A match therefore needs an object equal to an
        // installed context key, such as the String read from an "XContext" entry.
        this.classToCreate = getGeneratorForClass(org);

        if (this.classToCreate != null) {
            try {
                // Needs a public no-argument constructor. Any reflection failure or failed cast
                // lands in the catch, which logs at level 300.
                this.classLoaded = (Provider) this.classToCreate.getConstructor().newInstance();

                if (this.classLoaded == null) {
                    return null;
                }

                // Replaces any provider stored earlier for the same object.
                viewedGenerators.put(org, this.classLoaded);

                return this.classLoaded;
            } catch (Exception ex) {
                Lib.log(300,
                        "ProviderDispatcher::getting generator "
                                + ex.getMessage());

                return null;
            }
        }

        return null;
    }

    public static Class getGeneratorForClass(Object org) {
        Object obj = ProviderDispatcher.generators.get(org);
        return ((Class) obj);
    }

    /**
     * Resolves to the Object overload, so the object itself is the key, unlike getProviderFor.
     */
    public Provider getProvider(Object org) {
        return getGeneratorFor(org);
    }

    /**
     * A non-JmDraggableNode argument throws ClassCastException here. A node goes through the
     * private overload, which looks up by the node's objectType.
     */
    public Provider getProviderFor(Object org) {
        return getProvider((JmDraggableNode) org);
    }

    /**
     * Returns false only if initialize throws. Per-type load failures are caught earlier, so a
     * partial install still reports true.
     */
    public boolean install() {
        try {
            initialize();

            setInstalled(true);

            return true;
        } catch (Exception ex) {
            setInstalled(false);

            return false;
        }
    }

    public boolean isInstalled() {
        return this.m_installed;
    }

    public void setInstalled(boolean m_installed) {
        this.m_installed = m_installed;
    }

    private Provider getProvider(JmDraggableNode org) {
        return getGeneratorFor(org);
    }

    /**
     * Returns null when the key is absent, after logging the key and the message at level 300.
     */
    protected String getResourceStringFromResource(ResourceBundle res, String key) {
        String parameter = null;

        try {
            parameter = res.getString(key);

        } catch (MissingResourceException mre) {
            Lib.log(300,
                    "PrviderDispatcher missing Resource " + key + " "
                            + mre.getMessage());

            parameter = null;
        }

        return parameter;
    }
}
