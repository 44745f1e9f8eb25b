/*
 * Generates Java source for a menu action from values in a shared TypedHashtable; run takes the
 * table, stores it and calls createCode. createCode writes <className>.java under the user root's
 * auto directory, in folders that mirror the package. It then writes the keys attribute file, and,
 * when goNoGo is true, a <className>GoNoGo.java class. All writer helpers print through the shared
 * output field, so each file's PrintWriter must be open before its writer method runs and closed
 * afterwards. Keys read include packageName, className, simpleDescription, ownThread, goNoGo, the
 * menu entries, subSystem, isPopup, requiresSelection and three list models.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.management.objects.SharedDataConsumer;
import com.velvedex.centralconfig.util.Worker;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.DefaultListModel;

/**
 * Service to generate the code of an action, an optional GoNoGo class
 * and the keys file for the action.
 */
public class CreateAction  implements Service, SharedDataConsumer, Worker {
    /**
     * Input values for one generation run, set by setSharedData or run; writeIndividualKeysFile
     * also adds a keysFile entry to it.
     */
    TypedHashtable  internalData    =   null;


    public String   getServiceName()
    {  return "Action Code Generator";  }

    public void     setSharedData(  TypedHashtable internalData )
    {   this.internalData    =   internalData;  }

    /**
     * Objects of any other type are ignored without error.
     */
    public void run(Object obj)
    {
        if  ( obj instanceof  TypedHashtable )
        {
            setSharedData(  (TypedHashtable)obj  );
            createCode();
        }
    }

    /**
     * Has no setup work; marks the service installed and reports true.
     */
    public boolean install()
    { setInstalled(true); return isInstalled(); }

   /**
    * isInstalled : <p/>
    *
    * @return      boolean <p/>
    */
    public boolean isInstalled()
    {   return installed;   }
    public void     setInstalled( boolean in)
    {   installed    =   in;    }

    /**
     * Writer state shared by createCode and filePrintln; each generated file replaces these, so
     * two runs on one instance at the same time would write through the same writer.
     */
    protected   OutputStream    stream;
    protected   PrintWriter     output;

    final static  String  SPACE_STAR    =   " *";
    /**
     * First character of the file separator, used to turn package dots into folders, e.g. a.b.c
     * becomes a/b/c where the separator is /.
     */
    private static final    char    sepChar             =   Lib.FS.toCharArray()[0];
    /**
     * Subdirectory under the user root that holds the generated sources, the keys file and the
     * backups.
     */
    protected               String  GENERATED_CODE      =   "auto";

    boolean  installed       =   false;

    void createCode()
    {
        try
        {
            String  pname       =   internalData.getString("packageName");
            // An empty package name ends the run before any directory or file is created.
            if (  internalData.getString("packageName").equals("")  ) return;


            // Example: user root /home/u/, package a.b and class MyAct give the directory
            // /home/u/auto/a/b and the file /home/u/auto/a/b/MyAct.java. No separator is inserted
            // between the user root and auto.
            String	dirPath 	=   Lib.getUserRoot()  + GENERATED_CODE + Lib.FS + (pname).replace('.',sepChar) ;
            // The result of mkdirs is not checked; a failure shows up as an exception from
            // FileOutputStream, which the catch prints.
            File dir = new File( dirPath  );        dir.mkdirs();

            String  fname       =   dirPath +   Lib.FS  +
                                            internalData.getString("className")  +
                                            ".java";
            stream          = new FileOutputStream(fname)   ;
            output          = new PrintWriter(stream, true) ;
            writeActionCode();
            output.flush();
            output.close();

            // Keys are written after the action source and before the GoNoGo class; an exception
            // in any earlier step skips everything after it.
            writeIndividualKeysFile();

            // The optional gate class goes in the same package directory and is named after the
            // action with GoNoGo appended.
            if (  internalData.isTrue("goNoGo") )
            {
                fname       =   dirPath +   Lib.FS  +
                                            internalData.getString("className")  +
                                            "GoNoGo.java";

                stream     = new FileOutputStream(fname)   ;
                output     = new PrintWriter(stream, true) ;
                writeGoNoGoClassCode();
                output.flush();
                output.close();
            }
        }
        catch (Exception ex)
        {   ex.printStackTrace();       }
    }


    /**
     * Emits the header comment, the package line, the imports, and a class extending JmAction. The
     * no-argument constructor delegates to the id constructor, passing the class name as the id.
     */
    void    writeActionCode()  {
        String  packagename =   internalData.getString("packageName");

        outputCopyright();
        filePrintln(" *      " +   internalData.getString("className")  +   ".java" );
        outputCoprightEnd();



        // Without a package the class falls into the default package, with only a comment line
        // where the declaration would be.
        if (  (packagename == null)   ||   ( packagename.length() < 1 )   )
            filePrintln(  "// Place actions in a unique package " );
        else
            filePrintln(  "package " +  packagename + ";\n"  );

        outputActionImports();

        filePrintln(  " " );
        filePrintln(  " " );
        filePrintln(  "public class " +    internalData.getString("className")  +    " extends JmAction {" );
        filePrintln(  " " );
        filePrintln(  "    public "   +    internalData.getString("className")  +        "()" );
        filePrintln(  "    {" );
        filePrintln(  "        this(\"" +  internalData.getString("className")  + "\");" );
        filePrintln(  "    }"   );
        filePrintln(  " "   );
        filePrintln(  " "   );
        filePrintln(  "    public "   +   internalData.getString("className")    +    "(String id)" );
        filePrintln(  "    {" );
        filePrintln(  "        super( id );" );
        filePrintln(  "        setEnabled(true);" );

        filePrintln(  "    }" );
        filePrintln(  " " );
        filePrintln(  "  " );
        filePrintln(  "  " );
        // actionPerformed is left open here; outputThreadCore is used when ownThread is true,
        // otherwise outputFunctionCore, and either one prints the closing brace.
        filePrintln(  "    public void actionPerformed(ActionEvent e) {" );
        if ( internalData.isTrue("ownThread") )
            outputThreadCore();
        else
            outputFunctionCore();

        // This brace closes the class; the method's own brace came from the core helper.
        filePrintln(  "} // end of file.... " );
    }


    /**
     * Opens the header comment with a fixed proprietary notice. outputCoprightEnd closes it, so
     * the file-name line printed between the two calls falls inside the same comment.
     */
    void    outputCopyright()
    {
        filePrintln(  "/**"   );
        filePrintln(  " *"   );
        filePrintln(  " *  Example Corp. Confidential"    );
        filePrintln(  " *"   );
        filePrintln(  " *  OCO Source Materials"  );
        filePrintln(  " *"   );
        filePrintln(  " *  (C) Copyright Example Corp. 2002"    );
        filePrintln(  " *"   );
        filePrintln(  " *  The source code for this program is not published or"   );
        filePrintln(  " *  otherwise divested of its trade secrets, irrespective of"   );
        filePrintln(  " *  what has been deposited with the U.S. Copyright Office."    );
        filePrintln(  " *"   );
    }

    /**
     * A missing or empty simpleDescription falls back to Basic Template; the date is the
     * generation time taken from new Date().
     */
    void    outputCoprightEnd()
    {
        String  desc          =   internalData.getString("simpleDescription");
        if (  (desc == null) || ( desc.length() < 1) )
            desc  =   "Basic Template ";

        filePrintln(  " *"   );
        filePrintln(  " *   Description: " + desc   );
        filePrintln(  " *"   );
        filePrintln(  " *        Author: Example Corp."   );
        filePrintln(  " *"   );
        filePrintln(  " *              : Machine Generated File."   );
        filePrintln(  " *"   );
        filePrintln(  " *       Version: 1.0"    );
        filePrintln(  " *"   );
        filePrintln(  " *          Date: " +    new Date()  );
        filePrintln(  " *"   );
        filePrintln(  " */\n\n"  );
    }

    /**
     * Makes actionPerformed start a new Thread that calls handleAction and logs any failure, then
     * closes actionPerformed. It then opens handleAction and fills its body from
     * outputFunctionCore, so the placeholder code runs off the calling thread.
     */
    void    outputThreadCore()
    {
        filePrintln(  " " );
        filePrintln(  "      try{" );
        filePrintln(  "          Thread appThread = new Thread() {" );
        filePrintln(  "            public void run() {            " );
        filePrintln(  "              try {" );
        filePrintln(  "                handleAction();" );
        filePrintln(  "              }" );
        filePrintln(  "              catch (Exception exception1) {" );
        filePrintln(  "               Lib.log(Lib.WARNING,\"Failure handling action\",exception1);" );
        filePrintln(  "               }" );
        filePrintln(  "              }" );
        filePrintln(  "              };" );
        filePrintln(  " " );
        filePrintln(  "            appThread.start();" );
        filePrintln(  "          }" );
        filePrintln(  "          catch(Exception exception2){" );
        filePrintln(  "             Lib.log(Lib.WARNING,\"Thread Failure\",exception2);" );
        filePrintln(  "           }" );
        filePrintln(  "    } " );
        filePrintln(  "  " );
        filePrintln(  "    void handleAction() {" );
        outputFunctionCore();
    }

    /**
     * Prints a placeholder body that shows the class name as an information message, then the
     * closing brace of whichever method is open.
     */
    void    outputFunctionCore()
    {
        filePrintln(  "    // To Do: INSERT YOUR OWN CODE HERE "  );
        filePrintln(  "     ConfigurationContext.displayInformationMessage(Lib.INFORMATION,\""  + internalData.getString("className") + "\");" );
        filePrintln(  " " );
        filePrintln(  "    } " );
    }
    void    outputActionImports()
    {
        filePrintln(  "import   java.awt.event.*;"  );
        filePrintln(  "import   com.velvedex.centralconfig.*;" );
        filePrintln(  "import   com.velvedex.centralconfig.util.*;" );
        filePrintln(  "import   com.velvedex.centralconfig.swing.*;" );
        filePrintln(  "import   com.velvedex.swing.*;"  );

    }

    /**
     * A shorter import list than the action class, with no event or swing packages.
     */
    void    outputGoNoGoImports()
    {
        filePrintln(  "import   com.velvedex.centralconfig.*;" );
        filePrintln(  "import   com.velvedex.centralconfig.util.*;" );
    }

    /**
     * Emits a class implementing GoNoGo whose isGo returns true until it is edited.
     */
    void    writeGoNoGoClassCode()
    {
        String  packagename =   internalData.getString("packageName");

        outputCopyright();
        filePrintln(  " * "  +    internalData.getString("className") + "GoNoGo.java"  );
        outputCoprightEnd();



        if (  (packagename == null)   ||   ( packagename.length() < 1 )   )
            filePrintln(  "// Place actions in a unique package " );
        else
            filePrintln(  "package " +  packagename + ";\n"  );

        filePrintln(  " " );
        outputGoNoGoImports();
        filePrintln(  " " );
        filePrintln(  "public class "  +    internalData.getString("className") + "GoNoGo"    +   " implements GoNoGo {" );
        filePrintln(  " " );
        filePrintln(  "  public boolean isGo()"  );
        filePrintln(  "  { "  );
        filePrintln(  "    // TO DO : WRITE CODE TO RETURN TRUE OR FALSE"  );
        filePrintln(  "    return true;"  );
        filePrintln(  "  }"  );
        filePrintln(  "} // End of file" );
    }

    /**
     * Stores the absolute keys path in internalData as keysFile and backs up any existing copy. It
     * then passes the relative path auto/<class>.keys, without the user root, to writeKeys.
     */
    void    writeIndividualKeysFile()
    {
        String  ownClass    =   internalData.getString("className");

        String  fname   =   ownClass + ".keys";
        internalData.put(  "keysFile", Lib.getUserRoot()  + GENERATED_CODE + Lib.FS + fname  );

        doBackup( fname );
        writeKeys(  GENERATED_CODE + Lib.FS + fname    );
    }

    /**
     * Writes each attribute under a key prefixed by the class name, e.g. class MyAct in package
     * a.b gets MyActAction = a.b.MyAct. Optional menu entries are skipped when empty. Mnemonic is
     * written from menuShortCut and then again from menuMneomic, so a non-empty menuMneomic wins.
     */
    void    writeKeys(  String fname)
    {
        String  ownClass    =   internalData.getString("className");

        File    keysFile    =   new File(     internalData.getString("keysFile")   );

        Lib.setPersonalAttributeString(  fname, ownClass + "Action",         internalData.getString("packageName") +    "."   +  internalData.getString("className")   );
        if ( !internalData.getString("menuShortCut").equals("")    )
        Lib.setPersonalAttributeString(  fname, ownClass + "Mnemonic",       internalData.getString("menuShortCut")  );

        if ( !internalData.getString("menuImage").equals("")    )
        Lib.setPersonalAttributeString(  fname, ownClass + "Image",          internalData.getString("menuImage")    );

        if ( !internalData.getString("menuTooltipText").equals("")    )
        Lib.setPersonalAttributeString(  fname, ownClass + "Tooltip",        internalData.getString("menuTooltipText")   );

        if ( !internalData.getString("menuMneomic").equals("")    )
        Lib.setPersonalAttributeString(  fname, ownClass + "Mnemonic",       internalData.getString("menuMneomic")   );
        if ( !internalData.getString("menuLabel").equals("")    )
        Lib.setPersonalAttributeString(  fname, ownClass + "Label",          internalData.getString("menuLabel")    );

        // Task is always written as an empty value.
        Lib.setPersonalAttributeString(  fname, ownClass + "Task",                   "" );

        // The three list entries come from getModelAsStrings, which returns an empty string for
        // any model, so these keys are written empty.
        Lib.setPersonalAttributeString(  fname, ownClass + "ApplicableGroup",        getModelAsStrings(  (DefaultListModel) internalData.get("userModes")          ).trim()     );
        Lib.setPersonalAttributeString(  fname, ownClass + "Context",                getModelAsStrings(  (DefaultListModel) internalData.get("applicableClasses")  ).trim()     );
        Lib.setPersonalAttributeString(  fname, ownClass + "Exclude",                getModelAsStrings(  (DefaultListModel) internalData.get("excludedClasses")     ).trim()     );

        // isPopup and requiresSelection are written only when true, passing the boolean itself.
        if (  internalData.isTrue("isPopup") )
            Lib.setPersonalAttributeString(  fname, ownClass + "IsPopup",        internalData.isTrue("isPopup")   );
        if (  internalData.isTrue("goNoGo") )
            Lib.setPersonalAttributeString(  fname, ownClass + "GoNoGo",        internalData.getString("packageName") + "."  +   internalData.getString("className") + "GoNoGo"   );



        if (  internalData.isTrue("requiresSelection") )
            Lib.setPersonalAttributeString(  fname, ownClass + "RequiresSelection",       internalData.isTrue("requiresSelection")   );

        // subSystem is stored upper-cased, e.g. reports becomes REPORTS; an empty value falls back
        // to UI.
        if (  !internalData.getString("subSystem").equals("") )
            Lib.setPersonalAttributeString(  fname, ownClass + "PID",                    internalData.getString("subSystem").toUpperCase()   );
        else
            Lib.setPersonalAttributeString(  fname, ownClass + "PID",            "UI"    );
    }

    /**
     * Returns an empty string whatever the model holds.
     */
    String  getModelAsStrings(DefaultListModel model)
    {
         String    attribute   =   "" ;

        return   attribute  ;
    }

    /**
     * Passes the auto directory as the source and auto/backup/<fname>/ as the target for the
     * single file name, with true as the last flag, and logs the outcome at level 400. Errors are
     * logged and never thrown, so key writing continues either way.
     */
    void    doBackup(  String fname    )
    {
        try
        {
            String  backupDir  =   Lib.getUserRoot() + GENERATED_CODE + Lib.FS;
            String  fullname    =   backupDir + "backup" + Lib.FS;
            String  []  files    =   { fname  };
            boolean  success    =   Lib.backupFiles(  backupDir,   fullname + fname + Lib.FS,  files,  true     );

            if (  !success    )  Lib.log(400, "Failed to create : " + fname);
            else                 Lib.log(400, "Created : " +                fname);
        }
        catch (Exception ex)
        {             Lib.log(400, "Failed to create : " + fname, ex);      }
    }



    /**
     * Writes one line to the file currently open in output.
     */
    void    filePrintln(  String  line ) { output.println( line ); }


}
