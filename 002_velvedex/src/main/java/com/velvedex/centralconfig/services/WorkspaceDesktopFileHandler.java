/*
 * Handles files and folders dropped onto the workspace desktop, routing each one by its type.
 * install() reads the on/off state from user preferences and the image, text and skin file lists
 * from BasicDesktopFileHandler.properties, then merges them into associatedFileTypes. canHandle()
 * uses that list to decide whether a drop is accepted. handleFileDrop() sends folders to theme
 * loading, .adf files to an attribute view, skin packs to the frame's skinning, images to the
 * active desktop and text files to a Notepad editor. install() must run first, because the type
 * arrays stay null until it does.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.ConfigurationEditor;
import com.velvedex.centralconfig.services.Notepad.Notepad;
import com.velvedex.centralconfig.swing.pcg.AttributeCollator;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmPanel;

import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WorkspaceDesktopFileHandler implements DNDFileHandler
{
    /**
     * Starts as true, but install() overwrites it from the desktopHandlesFileDrop preference.
     */
    protected boolean on = true;

    protected String[] associatedFileTypes;

    boolean m_installed = false;

    String[] imageFiles;

    String[] textFiles;

    /**
     * Skin entries are patterns; only entries that start with "*" are used, and they match by
     * file-name suffix.
     */
    String[] skinFiles;


    public WorkspaceDesktopFileHandler()
    {
    }


    public String getServiceName()
    {
        return "DnD file handler desktop (Workspace) : class";
    }


    public JmPanel getVisualPlugin()
    {
        return null;
    }


    public ConfigurationEditor getEditorFor( Object obj )
    {
        System.out.println( " CHECK THIS : WorkspaceDesktopFileHandler" );
        return null;
    }


    public ConfigurationEditor getEditorForClass( String str )
    {
        System.out.println( " CHECK THIS : WorkspaceDesktopFileHandler" );
        return null;
    }


    /**
     * The suffix test is case-sensitive, so "page.HTML" does not match.
     */
    boolean isBrowserFile( String fileName )
    {
        return fileName.endsWith( ".html" ) || fileName.endsWith( ".xml" ) || fileName.endsWith( ".htm" );
    }


    /**
     * Every file gets a Notepad editor, whatever its type.
     */
    public JComponent getEditorFor( File file )
    {
        Notepad editor = null;

            editor = new Notepad();
            editor.loadFile( file );

        return editor;
    }


    /**
     * Shows the editor in the workspace, titled with the file path; any Throwable from loading or
     * showing it is logged rather than passed back to the drop handler.
     */
    public void editFile( File file )
    {
        try
        {
            JComponent editor = getEditorFor( file );

            if ( editor != null )
            {
                ConfigurationContext.showTheUser(( JPanel )editor, file.getPath() );
            }
        }
        catch ( Throwable e )
        {
            Lib.log( 300, "WorkspaceDesktopFileHandler: uncaught exception: " + e );
        }
    }


    /**
     * The entry "*.zip" gives the suffix ".zip", and "Theme.ZIP" matches because both sides are
     * lowercased. Entries without a leading "*" never match. skinFiles must already be set by
     * install().
     */
    boolean isSkinPack( String path )
    {
        boolean found = false;

        if ( ! found )
        {
            for ( int i = 0 ; i < skinFiles.length & ! found ; i++ )
            {
                if ( skinFiles[ i ].startsWith( "*" ))
                {
                    String type = skinFiles[ i ].substring( 1, skinFiles[ i ].length() );

                    if ( path.toLowerCase().endsWith( type.toLowerCase() ))
                    {
                        return true;
                    }
                }
            }
        }
        return found;
    }


    boolean isADF( String path )
    {
        return path.toLowerCase().endsWith( ".adf" );
    }


    public void handleADF( File file )
    {
        String path = file.getPath();

        String filename = Lib.getFileNameFromPath( file );

        ConfigurationContext.showTheUser( new AttributeCollator( filename ), path );
    }


    /**
     * With both kde/kde.themerc and gtk/gtkrc present, both are applied through skinUI; otherwise
     * a gtkrc directly in the folder is loaded on its own. When neither exists nothing happens,
     * yet true is returned; false comes only from a caught exception.
     */
    public boolean handleDirDrop( DropTargetDropEvent dtde, File file )
    {
        try
        {
            File kde_file = new File( file.getPath() + System.getProperty( "file.separator" ) +
                "kde" + System.getProperty( "file.separator" ) + "kde.themerc" );

            File gtk_file = new File( file.getPath() + System.getProperty( "file.separator" ) +
                "gtk" + System.getProperty( "file.separator" ) + "gtkrc" );

            if ( kde_file.exists() && gtk_file.exists() )
            {
                ConfigurationContext.getApplicationFrame().skinUI( gtk_file, kde_file );
            }
            else
            {
                File tmpFile = new File( file.getPath() + System.getProperty( "file.separator" ) + "gtkrc" );

                if ( tmpFile.exists() )
                {
                    ConfigurationContext.getApplicationFrame().loadGTK( tmpFile );
                }
            }

            return true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Checks run in this order, so an .adf file also listed among the text types opens the
     * attribute view, not Notepad. Files that match no branch are ignored but still return true.
     */
    public boolean handleFileDrop( final DropTargetDropEvent dtde, final File file )
    {
        try
        {
            String filename = file.getPath();

            if ( file.isDirectory() )
            {
                // make a call to the directory version!
                handleDirDrop( dtde, file );
            }
            else if ( isADF( filename ))
            {
                handleADF( file );
            }
            else if ( isSkinPack( filename ))
            {
                ConfigurationContext.getApplicationFrame().skinUI( filename );
            }
            else if ( Lib.arrayContains( imageFiles, Lib.getFileExtension( file )))
            {
                ConfigurationContext.getActiveDesktop().dropDesktopImage( filename );
            }
            else if ( Lib.arrayContains( textFiles, Lib.getFileExtension( file )))
            {
                editFile( file );
            }

            return true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * canHandle
     *
     * @param file File
     * @return boolean. If this programmer can accept this kind
     *        of file with a drop.
     */
    public boolean canHandle( File file )
    {
        // Folders are accepted whenever the handler is on. Files are matched first by
        // Lib.getFileExtensionOrName against the merged type list, then against the skin patterns.
        boolean canHandle = false;

        if ( ! isOn() )
        {
            return false;
        }

        if ( file.isDirectory() )
        {
            return true;
        }

        canHandle = Lib.arrayContains( associatedFileTypes, Lib.getFileExtensionOrName( file ));

        if ( ! canHandle )
        {
            canHandle = isSkinPack( file.getName() );
        }

        return canHandle;
    }


    public String[] getFileTypes()
    {
        return associatedFileTypes;
    }


    public void setFileTypes( String fileTypes[] )
    {
        associatedFileTypes = fileTypes;
    }


    public void deInstall()
    {
    }


    /**
     * Any exception while reading the lists leaves the handler uninstalled, but the on/off state
     * set just before it stays as it is.
     */
    public boolean install()
    {
//Check the preferences to see if we have to actually operate.
        try
        {
            if ( Lib.getUserAttributeStringTruthValue( "ui.preferences", "desktopHandlesFileDrop", true ))
            {
                setOn();
            }
            else
            {
                setOff();
            }

            imageFiles = Lib.tokenizeCsv( Lib.
                getUserAttributeString( "BasicDesktopFileHandler.properties", "imageFiles" ));

            textFiles = Lib.tokenizeCsv( Lib.
                getUserAttributeString( "BasicDesktopFileHandler.properties", "textFiles" ));

            skinFiles = Lib.tokenizeCsv( Lib.
                getUserAttributeString( "BasicDesktopFileHandler.properties", "skinFiles" ));

            associatedFileTypes = new String[ imageFiles.length + textFiles.length + skinFiles.length ];

            Vector temp = new Vector();

            combine( temp, textFiles );
            combine( temp, skinFiles );
            combine( temp, imageFiles );

            // trimToSize makes the capacity equal the element count, which the copy loop relies
            // on; for example, 2 text, 1 skin and 3 image entries give 6 types in the order text,
            // skin, image.
            temp.trimToSize();

            associatedFileTypes = new String[ temp.capacity() ];
            for ( int n = 0 ; n < temp.capacity() ; n++ )
            {
                associatedFileTypes[ n ] = ( String )temp.elementAt( n );
            }

            setInstalled( true );
        }
        catch ( Exception e )
        {
            setInstalled( false );
        }
        return isInstalled();
    }


    public boolean isInstalled()
    {
        return m_installed;
    }


    public void setInstalled( boolean pmInstalled )
    {
        m_installed = pmInstalled;
    }


    /**
     * Appends the values in array order and keeps duplicates.
     */
    void combine( Vector dest, String vals[] )
    {
        for ( int i = 0 ; i < vals.length ; i++ )
        {
            dest.addElement( vals[ i ] );
        }
    }


    public void setOn()
    {
        on = true;
    }


    public void setOff()
    {
        on = false;
    }


    public boolean isOn()
    {
        return on;
    }
}
