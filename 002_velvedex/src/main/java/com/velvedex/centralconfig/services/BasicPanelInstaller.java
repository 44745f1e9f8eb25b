/*
 * Loads a comma-separated list of class names, either from a classpath resource bundle or from a
 * user attribute file, and creates each one through Lib.getInstance. It keeps the objects that are
 * JmPanel instances, calls install on each and stores them in panels. fileName and key must be set
 * before install, because they decide where the list is read from and which entry holds it.
 * installPanels, isViewable and resyncPanels read panels, which only install assigns.
 * installPanels hands each panel, with its tab label and icon, to a JmButtonPanel and then calls
 * finishedAdding.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmButtonPanel;
import com.velvedex.swing.JmPanel;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class BasicPanelInstaller implements PanelInstaller {
    /**
     * Panels built by install, in list order, with non-panel entries left out; zero-length when
     * the list held no usable names.
     */
    JmPanel[]               panels;
    /**
     * Bundle loaded by loadResources from resourceFilename; read only on the bundle path of
     * install.
     */
    private ResourceBundle  resources = null;

    boolean                 m_installed = false;
    /**
     * Bundle base name passed to ResourceBundle.getBundle; install clears it and sets it to
     * fileName on the bundle path.
     */
    private String          resourceFilename = "";
    /**
     * Source of the panel list; install calls startsWith on it directly, so it must be non-null by
     * then.
     */
    private String          fileName;
    private String          key;

    public String           getServiceName()      { return "PanelInstaller : class"; }

    //-----------------------------------------
    public boolean          isInstalled()         { return m_installed; }
    public void             setInstalled(boolean in) { m_installed = in; }

    //-----------------------------------------
    public void             setFileName(String fn)  { fileName = fn; }
    public String           getFileName()           { return fileName; }

    //-----------------------------------------
    public void             setKey(String k)        { key = k; }
    public String           getKey()                { return key; }

    //-----------------------------------------
    public boolean          isViewable()
    { return isInstalled() && panels.length > 0; }

    /**
     * Fixed text, whatever the reason the panels are not viewable.
     */
    public String           getViewabilityMessage()
    { return "Failed to install."; }

    /**
     * Does nothing until install has succeeded; after that, tab order follows the order of names
     * in the list.
     */
    public void             installPanels( JmButtonPanel listener   )
    {
        if ( isInstalled() )
        {
            for ( int i = 0; i < panels.length; i++ )  listener.addButtonedComponent( panels[i].getTabLabel( ), panels[i], panels[i].getTabIcon() );

            listener.finishedAdding( );
        }
    }

    /**
     * Makes every installed panel visible again; relies on install having assigned panels.
     */
    public void             resyncPanels( )
    {
        for ( int i = 0; i < panels.length; i++ ) panels[i].setVisible( true );
    }

    /**
     * Builds an array from a Vector of JmPanel objects and calls install on each in order. After
     * trimToSize the capacity equals the size, so capacity serves as the element count. A
     * non-panel element throws ClassCastException, which is printed and makes the result null. The
     * argument Vector is trimmed in place.
     */
    public JmPanel[]        installInstalledPanels( Vector installed )
    {
        Object      object =    null;
        JmPanel       panel  =    null;
        JmPanel[]     pane   =    null;

        try
        {
            installed.trimToSize();
            pane   =    new JmPanel[ installed.capacity() ];

            for ( int i = 0; i < installed.capacity(); i++ )
            {
                panel   =   (JmPanel)installed.elementAt( i );
                panel.install( );
                pane[i]     =   panel;
            }
            return pane;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A missing bundle is logged at level 300 and then ends the whole JVM with status 1 instead of
     * returning.
     */
    public  void            loadResources( )
    {
        try
        {
            resources = (PropertyResourceBundle)ResourceBundle.getBundle( resourceFilename );
        }
        catch ( MissingResourceException e )
        {   Lib.log( 300, "ConfigurationEditorDispatcher:: loadResources properties " + resourceFilename + " not found " + e.getMessage() );
            System.exit( 1 );   }
    }

    /**
     * Reads the list, builds panels and records the outcome in m_installed. Returns true on
     * success, and false when the list is empty or null or when an exception escapes the steps.
     */
    public  boolean         install()
    {
        try
        {
            String  list        =   "";

            resourceFilename    =   "";

            // Names that start with com.velvedex, or that lack a .properties suffix, are treated
            // as bundle base names; all others are read as user attribute files. For example,
            // com.velvedex.ui.panels goes through getBundle, while panels.properties goes through
            // getUserAttributeString.
            if ( fileName.startsWith("com.velvedex") || !fileName.endsWith(".properties"))
            {
                resourceFilename    =   fileName;
                loadResources( );
                list                =   Lib.getResourceString( resources, key, "" );
            }
            else
                list                =   Lib.getUserAttributeString( fileName, key, "" );

            // An empty list returns false without touching m_installed or panels, so the state
            // left by an earlier install stays.
            if (   ( list == null  )   ||  list.equals(""))
                return false;

            String []   unversioned =   Lib.tokenizeCsv( list );
            Vector      installed   =   new Vector();
            Object      object      =   null;
            JmPanel       panel       =   null;


            // Reset first so that an empty token list still leaves a zero-length array and
            // isViewable reports false.
            panels   =   new JmPanel[ 0 ];
            if ( unversioned.length > 0 )
            {
                for ( int i = 0; i < unversioned.length; i++ )
                {
                    object  =   Lib.getInstance( unversioned[i]  );
                    // Names that do not yield a JmPanel, including ones for which getInstance
                    // returns null, are reported on stdout and skipped instead of ending the loop.
                    if ( object instanceof JmPanel )     installed.addElement( object );
                    else                            System.out.println(" Wrong " + unversioned[i] );
                }

                // After trimming, the capacity equals the number of panels kept; for example,
                // three names with one non-panel give an array of length two.
                installed.trimToSize();
                panels   =   new JmPanel[ installed.capacity() ];

                for ( int i = 0; i < installed.capacity(); i++ )
                {
                    panel   =   (JmPanel)installed.elementAt( i );
                    // An exception from a panel's own install jumps to the catch, leaving panels
                    // partly filled and m_installed false.
                    panel.install();
                    panels[i]     =   panel;
                }
            }

            setInstalled( true );
            return true;

        }
        catch (Exception ex)
        {   ex.printStackTrace();    }

        setInstalled( false );

        return isInstalled();
    }

}
