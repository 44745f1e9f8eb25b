/*
 * Handles files dropped on a tree. While switched on, it accepts every directory and any file
 * whose extension or name is in associatedFileTypes, and it opens dropped text files in a Notepad
 * inside a new desktop frame. install reads an on/off preference and three comma-separated lists
 * of image, text and skin types from user attributes, then merges them into associatedFileTypes.
 * textFiles and associatedFileTypes are only filled by install, so install has to run before
 * handleFileDrop or a file check in canHandle. Directory drops are reported as not handled.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.ConfigurationEditor;
import com.velvedex.centralconfig.services.Notepad.Notepad;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmMDIFrame;
import com.velvedex.swing.JmPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Vector;

public class BasicTreeFileHandler implements DNDFileHandler {
    /**
     * Gate checked first by canHandle; starts true and is set again by install from the
     * treeHandlesFileDrop preference.
     */
    protected boolean    on                   = true;
    protected boolean   m_installed         = false;
    /**
     * Union of the three lists below, in text, skin, image order; an entry that appears in two
     * lists is kept twice.
     */
    protected String [] associatedFileTypes;
    /**
     * Per-category type lists filled by install; only textFiles triggers an action, in
     * handleFileDrop.
     */
    String []           imageFiles,
                        textFiles,
                        skinFiles;

    public JmPanel    getVisualPlugin( )    { return null; }

    public BasicTreeFileHandler() { }

    public String   getServiceName()    { return "DnD handler for trees : class"; }

    /**
     * Returns null for every object, so callers get no editor from this handler; the console line
     * marks each call.
     */
    public  ConfigurationEditor getEditorFor( Object dataObject )
    {
        System.out.println(" CHECK THIS : BasicTreeFileHandler" );

        return null;
    }

    public  ConfigurationEditor getEditorForClass( String classname )
    {
        System.out.println(" CHECK THIS : BasicTreeFileHandler"   );
        return null;
    }

    /**
     * Creates a document frame named by the file path through ConfigurationContext, positions and
     * shows it, then places a Notepad in the center and sizes the frame to 500 by 600 before
     * loading the file. Any Throwable, including one from frame creation or loading, is logged at
     * level 300 and not rethrown.
     */
    public void editFile( java.io.File fignon )
    {
        try
        {
            JmMDIFrame      frame   =   ConfigurationContext.newDocumentFrame(fignon.getPath(),  "file"    );
            ConfigurationContext.getFrameSupport().positionFrameOnDesktop( frame );
            ConfigurationContext.getFrameSupport().showFrame(frame, false);
            Notepad         notepad =   new Notepad();
            frame.setBackground(Color.lightGray);           frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add("Center", notepad);
            frame.pack();           frame.setSize(500, 600);            frame.show();
            notepad.loadFile(  fignon  );
        }
        catch ( Throwable t )
        {   Lib.log(300, "BasicTreeFileHandler: uncaught exception: " + t);   }

    }

    /**
     * Always returns false for a directory drop.
     */
    public boolean handleDirDrop( DropTargetDropEvent evt, File fignon  )
    {
        boolean             track   =   false;

        return track;
    }

    /**
     * Returns true whenever no exception is raised, even when the file is not a text type and
     * nothing opens. For example, a .png drop with png listed only under imageFiles returns true.
     * editFile catches its own failures, so only the lookup calls can make the result false.
     */
    public boolean handleFileDrop( DropTargetDropEvent evt, File fignon )
    {
        boolean    track       =  true;

        try
        {
            String      fileName    =   fignon.getPath(  );

            if ( Lib.arrayContains(textFiles, Lib.getFileExtension(fignon) ) )
                editFile( fignon   );
        }
        catch (Exception e)
        {   track   =   false;  }

        return track;
    }

    /**
     * canHandle  : directories always, files by extension or name, only while on.
     *
     * @param       fignon File
     * @return      boolean
     */
    public boolean canHandle( File fignon )
    {
        if (   !isOn()  )          return false;

        if ( fignon.isDirectory()   )   return true;

        // The lookup is by extension, or by name when there is none, matching the canHandle
        // description above.
        String  fext        =   Lib.getFileExtensionOrName( fignon );

        return Lib.arrayContains( getFileTypes(), fext);
    }
    public  String[]    getFileTypes()
    { return associatedFileTypes;  }
    public void setFileTypes( String [] types )
    { this.associatedFileTypes   =   types;  }

    public boolean  isInstalled()    {     return m_installed;    }
    public void     setInstalled( boolean in )    { m_installed  = in; }

    /**
     * Switches the handler on or off from the ui.preferences attribute treeHandlesFileDrop, which
     * defaults to true when absent. It then rebuilds the type lists from
     * BasicTreeFileHandler.properties.
     */
    public boolean install()
    {
        String          pid     =   "ui.preferences";

        if (   Lib.getUserAttributeStringTruthValue( pid, "treeHandlesFileDrop", true )    )       setOn();
        else                                                                                        setOff( );

        pid                 =   "BasicTreeFileHandler.properties";
        imageFiles          =   Lib.tokenizeCsv(   Lib.getUserAttributeString( pid, "imageFiles" )     );
        textFiles           =   Lib.tokenizeCsv(   Lib.getUserAttributeString( pid, "textFiles" )       );
        skinFiles           =   Lib.tokenizeCsv(   Lib.getUserAttributeString( pid, "skinFiles" )       );

        // The array is allocated again below from the merged Vector; both lengths equal the total
        // token count, e.g. 2 image, 3 text and 1 skin type give 6.
        associatedFileTypes =   new String[  imageFiles.length + textFiles.length + skinFiles.length  ];

        Vector      consolidate =   new Vector();

        // This order sets the order in associatedFileTypes: text types first, then skin, then
        // image.
        combine(consolidate, textFiles);
        combine(consolidate, skinFiles);
        combine(consolidate, imageFiles);

        consolidate.trimToSize();

        associatedFileTypes     =   new String[ consolidate.capacity()];
        for ( int i = 0;    i < consolidate.capacity();      i++)
            associatedFileTypes[i]  =   (String)consolidate.elementAt(i);

        setInstalled( true );
        return isInstalled();
    }

    /**
     * Appends each source entry to destination in order; the source array must not be null.
     */
    void        combine(  Vector destination, String []   source  )
    {
        for(   int i = 0;   i < source.length;  i++     )
            destination.addElement(  (String)source[i]  );
    }

    public void setOn()     { on = true; }
    public void setOff( )   { on = false; }
    public boolean isOn()   { return on; }
}
