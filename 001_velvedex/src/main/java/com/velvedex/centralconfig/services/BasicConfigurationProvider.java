/*
 * Keeps configuration values in one static Hashtable that every instance shares. The table is read
 * from and written to a "ConfigStore" under <ccserv.home>/nco_ccserv/Configuration through Lib.
 * install has to load the table before any get or put, because the field is null until then. A put
 * changes memory only, so nothing is persisted until saveConfigurationDatabase runs.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.common.repository.util.Lib;

import java.util.Hashtable;

public class BasicConfigurationProvider
    implements ConfigurationProvider
{
    public BasicConfigurationProvider()
    {
    }

    public UIComponentProvider getUIComponentProvider()
    {
        return null;
    }

    /**
     * Static, so every provider instance reads and writes the same entries.
     */
    static Hashtable hashTable = null;


    public Object getConfiguration(String category, String controlType, String configurationName, Object defaultValue)
    {
        // The key is a plain concatenation with no separator, so ("ab","c","d") and ("a","bc","d")
        // both produce "abcd" and share one entry. A stored value wins, and a missing key gives
        // defaultValue.
        Object value = hashTable.get(category + controlType + configurationName);
        return value != null ? value : defaultValue;
    }


    public void putConfiguration(String category, String controlType, String configurationName, Object configuration, Object type)
    {
        // The type argument is ignored. Hashtable rejects a null configuration with a
        // NullPointerException.
        hashTable.put(category + controlType + configurationName, configuration);
    }

    public void loadConfigurationDatabase()
    {
        // If the ccserv.home property is unset, System.getProperty returns null and the path
        // begins with the text "null".
        hashTable = Lib.readHashtable(System.getProperty("ccserv.home") +
                                      System.getProperty("file.separator") +
                                      "nco_ccserv" + System.getProperty("file.separator") +
                                      "Configuration", "ConfigStore");

        // When no stored table comes back, an empty one is created and written out straight away.
        if(hashTable == null)
        {
            hashTable = new Hashtable();
            saveConfigurationDatabase();
        }
    }

    public void saveConfigurationDatabase()
    {
        Lib.saveHashtable(hashTable, System.getProperty("ccserv.home") +
                          System.getProperty("file.separator") +
                          "nco_ccserv" + System.getProperty("file.separator") +
                          "Configuration", "ConfigStore");
    }

    /**
     * Static, like the table, so the installed state is shared by all instances.
     */
    static boolean m_installed = false;

    public boolean isInstalled()
    {
        return m_installed;
    }

    public void setInstalled(boolean installed)
    {
        m_installed = installed;
    }



    /**
     * Any exception thrown while loading leaves the provider marked not installed, and false is
     * returned.
     */
    public boolean install()
    {
        try
        {
            loadConfigurationDatabase();
            setInstalled(true);
        } catch (Exception c)
        {
            setInstalled(false);
        }
        return isInstalled();
    }


}
