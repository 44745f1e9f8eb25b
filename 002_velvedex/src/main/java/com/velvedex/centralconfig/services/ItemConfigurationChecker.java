/*
 * Looks up and caches CheckList objects for items and tree nodes. install() reads the list of
 * checklist types from checkLists.properties and, for each type, records its context and CheckList
 * class name in static tables. Lookups go through getCheckListCorrespondingTo(), which creates a
 * CheckList with getOrMakeCheckListFor() and stores it in the checkers table. A key that is
 * already in that table also has its checklist shown in a modal dialog. All tables are static, so
 * every instance shares the same registrations and caches.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.checklists.CheckListRequestListener;
import com.velvedex.centralconfig.util.CheckList;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmDraggableNode;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JDialog;

public class ItemConfigurationChecker implements Service, CheckListRequestListener
{

    private ResourceBundle resources = null;

    private String resourceFilename = "";

    /**
     * Maps a key to either a class name, put by installCheckList(context, name), or a CheckList
     * instance, put during lookups; deInstallCheckLists() empties it.
     */
    private static Hashtable checkers = new Hashtable();

    /**
     * Maps each context to its CheckList class name, read from checkLists.properties.
     */
    private static Hashtable namesOfCheckers = new Hashtable();

    /**
     * Caches the CheckList made by getOrMakeCheckListFor() for each key, so a key is instantiated
     * at most once.
     */
    static Hashtable viewedCheckLists = new Hashtable();

    /**
     * Static, so the properties are read once per class load even when several instances are
     * installed; deInstallCheckLists() does not reset it.
     */
    static boolean installed = false;


    public ItemConfigurationChecker()
    {
        super();
        System.out.println( "ItemConfigurationChecker : constructx " );
    }


    public String getServiceName()
    {
        return " ItemConfigurationChecker : class ";
    }


    private Object loadClass( String class_name )
    {
        try
        {
            return Lib.getInstance( class_name );
        }
        catch ( Exception e )
        {
            return null;
        }
    }


    private void generateClassesVector()
    {
    }


    public void deInstallCheckLists()
    {
        checkers.clear();
    }


    /**
     * For example, checkListTypes "A,B" leads to installCheckList("A") and installCheckList("B").
     * The flag is set before parsing, so a later call returns at once even if this one throws
     * partway.
     */
    private void installCheckLists()
    {
        if ( installed )
        {
            return ;
        }
        String checkListTypes = "";
        checkListTypes = Lib.getUserAttributeString( "checkLists.properties",
            "checkListTypes", "" );

        installed = true;

        String types[] = Lib.tokenizeCsv( checkListTypes );

        System.out.println( "TYPES  " + checkListTypes );
        for ( int i = 0; i < types.length; i++ )
        {
            System.out.println( "TYPES  " + checkListTypes + " type= " + types[ i ] );
            installCheckList( types[ i ] );
        }
    }

    static Vector knownClasses = new Vector();

    static Hashtable checkListsTable = new Hashtable();


    /**
     * For a type T, the value of TContext becomes the key and the value of TClass the class name
     * in namesOfCheckers; two types with the same context keep only the later class name.
     * Exceptions from the tables are printed and that type is skipped.
     */
    private void installCheckList( String checkListClass )
    {
        System.out.println( "checkListClass =" + checkListClass );

        String checker_name =
            Lib.getUserAttributeString( "checkLists.properties",
            checkListClass + "Class" );

        String context =
            Lib.getUserAttributeString( "checkLists.properties",
            checkListClass + "Context" );


        System.out.println( "--" + context );
        System.out.println( "--" + checker_name );
        try
        {
            namesOfCheckers.put( context, checker_name );
            knownClasses.addElement( checker_name );

            System.out.println( " names " + namesOfCheckers );
            System.out.println( " known " + knownClasses );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * A key registered here will have its checklist shown in a dialog on later lookups, since
     * getCheckListCorrespondingTo() handles keys already in checkers that way.
     */
    public void installCheckList( String context, String checker_name )
    {
        checkers.put( context, checker_name );
    }


    public void installCheckListNames( String context, String checker_name )
    {
        namesOfCheckers.put( context, checker_name );
    }


    void initialize()
    {
        installCheckLists();
        generateClassesVector();
    }


    public CheckList getCheckListFor( JmDraggableNode node )
    {
        return getCheckListFor( node.getUserObject() );
    }

    Class inBoundClass = null;

    Class classToCreate = null;

    CheckList classLoaded = null;


    /**
     * Returns the cached CheckList for the key if there is one. Otherwise it instantiates the
     * class registered under the "Configuration Servers" context, whatever the key, caches it
     * under the key and returns it. A null key, or an exception during creation, gives null.
     */
    private CheckList getOrMakeCheckListFor( Object obguid )
    {
        try
        {
            classToCreate = null;
            classLoaded = null;

            if ( obguid == null )
            {
                return null ;
            }

            if ( viewedCheckLists.containsKey( obguid ) )
            {
                classLoaded = ( CheckList )viewedCheckLists.get( obguid );
                return classLoaded;
            }
            Lib.dump( namesOfCheckers );

            System.out.println( namesOfCheckers.get( "Configuration Servers" ) + "  5 -" + obguid + "-< >" + namesOfCheckers );
            classLoaded = ( CheckList )Lib.getInstance(( String )namesOfCheckers.get( "Configuration Servers" ) );

            System.out.println( " ICC " + classLoaded );

            if ( classLoaded != null )
            {
                System.out.println( "7" );
                viewedCheckLists.put( obguid, classLoaded );
                return classLoaded;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return null;
        }

        return classLoaded;
    }

    static CheckList checkList = null;


    /**
     * have a cache of the checkListpanel associated with particular
     * objects. THis is not for particular Itemsassociated with particular
     * checkpanels so much as particular Nodes.
     */
    public CheckList getCheckListForNode( JmDraggableNode node )
    {
        // Caches by the node's UUID. A null result is not cached, so the node is looked up again
        // next time; the result is also left in the static checkList field that all instances
        // share.
        UUID obguid = node.getUUID();


        if ( checkListsTable.containsKey( obguid ) )
        {
            checkList = ( CheckList )checkListsTable.get( obguid );
        }
        else
        {
            checkList = getCheckListCorrespondingTo( obguid );
            if ( checkList != null )
            {
                checkListsTable.put( obguid, checkList );
            }
        }
        return checkList;
    }


    public CheckList getCheckListForClass( String obguid )
    {
        return getCheckListCorrespondingTo( obguid );
    }


    /**
     * A Vector argument is a wrapper, and only its first element is used as the key.
     */
    public CheckList getCheckListFor( Object obguid )
    {
        if ( obguid instanceof Vector )
        {
            return decodeVectorData(( Vector )obguid );
        }
        else
        {
            return getCheckListCorrespondingTo( obguid );
        }
    }


    /**
     * A String first element is looked up by its text, any other element as the object itself;
     * elementAt(0) throws on an empty Vector.
     */
    CheckList decodeVectorData( Vector obj )
    {
        Object o = obj.elementAt( 0 );
        if ( o instanceof String )
        {
            return getCheckListCorrespondingTo( o.toString() );
        }
        else
        {
            return getCheckListCorrespondingTo( o );
        }
    }


    /**
     * A key already in checkers has its CheckList bound to the item and shown in a modal dialog
     * owned by the application frame, which blocks until closed, and then replaces the old entry.
     * Any other key stores a new CheckList if one was made and returns the checkers value, which
     * is null when nothing was stored.
     */
    private CheckList getCheckListCorrespondingTo( Object obguid )
    {
        if ( obguid == null )
        {
            return null ;
        }
System.out.println( " getCheckListCorrespondingTo " + obguid );
        if ( checkers.containsKey( obguid ) )
        {
            CheckList checkList = getOrMakeCheckListFor( obguid );
            if ( checkList == null )
            {
                return null ;
            }
            JDialog dl = new JDialog( ConfigurationContext.getApplicationFrame(), checkList.getToDoText(), true );
            checkList.setItem( obguid );
            dl.getContentPane().add( checkList.getCheckList() );
            dl.pack();
            dl.setVisible( true );
            checkers.put( obguid, checkList );
            return checkList;
        }
        else
        {
            CheckList checkList = getOrMakeCheckListFor( obguid );

            if ( checkList != null )
            {
                checkers.put( obguid, checkList );
            }
            return ( CheckList )checkers.get( obguid );
        }
    }


    /**
     * Any exception while reading the properties leaves the service uninstalled and returns false.
     */
    public boolean install()
    {
        System.out.println( "ItemConfigurationChecker : install " );
        try
        {
            initialize();
            setInstalled( true );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            setInstalled( false );
        }
        return isInstalled();
    }

    /**
     * Instance flag for the Service contract, separate from the static installed flag that guards
     * reading the properties.
     */
    boolean m_installed = false;


    public boolean isInstalled()
    {
        return m_installed;
    }


    public void setInstalled( boolean pmInstalled )
    {
        m_installed = pmInstalled;
    }


    /**
     * Logs the missing key and returns null instead of throwing MissingResourceException.
     */
    protected String getResourceStringFromResource( ResourceBundle resources, String key )
    {
        String returnValue = null;

        try
        {
            returnValue = resources.getString( key );
        }
        catch ( MissingResourceException e )
        {
            Lib.log( 300, "ItemConfigurationChecker:: getting resources " + key + " " + e.getMessage() );
        }

        return returnValue;
    }
}
