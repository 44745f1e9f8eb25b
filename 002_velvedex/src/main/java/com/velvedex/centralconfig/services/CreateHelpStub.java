/*
 * Writes a stub HTML help page named after className under the user root's auto directory, with a
 * heading built from simpleDescription. run takes the shared TypedHashtable, stores it and calls
 * createCode, which opens the file, writes the page through filePrintln and closes it. The other
 * output hooks have empty bodies. createCode calls neither writeIndividualKeysFile nor doBackup.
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

import javax.swing.DefaultListModel;

/**
 * Service to write a stub HTML help file named after the given class name.
 */
public class CreateHelpStub  implements Service, SharedDataConsumer, Worker {
    TypedHashtable  internalData    =   null;


    /**
     * Reports the same service name as the action code generator.
     */
    public String   getServiceName()
    {  return "Action Code Generator";  }

    public void     setSharedData(  TypedHashtable internalData )
    {   this.internalData    =   internalData;  }

    public void run(Object obj)
    {
        if  ( obj instanceof  TypedHashtable )
        {
            setSharedData(  (TypedHashtable)obj  );
            createCode();
        }
    }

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

    protected   OutputStream    stream;
    protected   PrintWriter     output;

    final static  String  SPACE_STAR    =   " *";
    private static final    char    sepChar             =   Lib.FS.toCharArray()[0];
    protected               String  GENERATED_CODE      =   "auto";

    boolean  installed       =   false;

    /**
     * Replaces forward slashes, backslashes and commas with underscores, e.g. a/b,c becomes a_b_c;
     * dots and all other characters are kept.
     */
    String sanitizeFilename(String s)
    {
        return s.replace('/','_').replace(',','_').replace('\\','_');
    }
    
    void createCode()
    {
        try
        {
            // dirPath already ends in a separator, and the file name below adds a second one after
            // it.
            String	dirPath 	=   Lib.getUserRoot()  + GENERATED_CODE + Lib.FS;
            File dir = new File( dirPath  );        dir.mkdirs();

            String  fname       =   dirPath +   Lib.FS  +
                                            sanitizeFilename(internalData.getString("className"))  +
                                            ".htm";
            // The page is rewritten on each run; an exception while opening or writing is printed
            // and ends the run.
            stream          = new FileOutputStream(fname)   ;
            output          = new PrintWriter(stream, true) ;
            writeActionCode();
            output.flush();
            output.close();
        }
        catch (Exception ex)
        {   ex.printStackTrace();       }
    }


    /**
     * Each string already ends in CRLF and println adds the platform line end, so the page has an
     * empty line after each of those elements.
     */
    void    writeActionCode()  {
        filePrintln("<HTML>\r\n");
            filePrintln("<HEAD><TITLE>Machine Generated File</TITLE>\r\n");
            filePrintln("</HEAD>\r\n");
            filePrintln("<BODY>");
            filePrintln("<H1>This is a stub help file for "+internalData.getString("simpleDescription")+"</H1>\r\n");
            filePrintln("</BODY></HTML>\r\n");
            filePrintln(" ");
    }


    void    outputCopyright()
    {
    }

    void    outputCoprightEnd()
    {
    }

    void    outputThreadCore()
    {
    }

    void    outputFunctionCore()
    {
    }
    void    outputActionImports()
    {

    }

    void    outputGoNoGoImports()
    {
    }

    void    writeGoNoGoClassCode()
    {
    }

    /**
     * Stores the absolute keys path as keysFile and runs the backup, then calls writeKeys, whose
     * body is empty, so only the backup and the table entry take effect.
     */
    void    writeIndividualKeysFile()
    {
        String  ownClass    =   internalData.getString("className");

        String  fname   =   ownClass + ".keys";
        internalData.put(  "keysFile", Lib.getUserRoot()  + GENERATED_CODE + Lib.FS + fname  );

        doBackup( fname );
        writeKeys(  fname    );
    }

    void    writeKeys(  String fname)
    {
    }

    String  getModelAsStrings(DefaultListModel model)
    {
         String    attribute   =   "" ;

        return   attribute  ;
    }

    /**
     * Copies auto/<fname> into auto/backup/<fname>/ and logs the outcome at level 400; errors are
     * logged, not thrown.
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
     * Needs output to have been opened by createCode first.
     */
    void    filePrintln(  String  line ) { output.println( line ); }


}
