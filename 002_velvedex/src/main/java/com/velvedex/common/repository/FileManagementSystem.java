package com.velvedex.common.repository;

import com.velvedex.common.centralrepository.CRException;
import com.velvedex.common.centralrepository.CRProcessManager;
import com.velvedex.common.centralrepository.ConfigResourceBundle;
import com.velvedex.common.jms.MessageTopicManager;
import com.velvedex.common.repository.util.Lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;

public class FileManagementSystem extends UnicastRemoteObject implements RemoteFileManagementSystem, Initializable, Version
{
  public FileRequestTopicListener fileRequestTopicListener = null;

  private static final String           applyCommand = "nco_cc_apply" + getCmdExtension();
  private static final String           createCommand = "nco_cc_create" + getCmdExtension();
  private static final String           deleteCommand = "nco_cc_delete" + getCmdExtension();
  private static final String           checkinCommand = "nco_cc_checkin" + getCmdExtension();
  private static final String           getrevCommand = "nco_cc_getrev" + getCmdExtension();
  private static final String           revhistoryCommand = "nco_cc_revhistory" + getCmdExtension();
  private static final String           statusCommand = "nco_cc_status" + getCmdExtension();
  private static final String           diffCommand = "nco_cc_diff" + getCmdExtension();

  private String              scriptType = "cvs_scripts";
  private static final String cvs = "cvs";
  private static final String _scripts = "_scripts";


  //The base directory where the scripts of a type of change control are found
  private static String filesep = System.getProperty("file.separator");
  private String scriptBaseDirectory = null;

  private static ConfigResourceBundle rsrc = new ConfigResourceBundle();


  //***** DOWNLOAD FILE VARIABLES ****
  static int DEFAULT_BUFFER_SIZE   = 4096000; // 4MB buffer size.

  FileDistributionSystem fds = null;

  File repositoryRootDirectory = null;
  boolean initialised = false;
  String version = "1.0 ";

  // Version Control variables
  private boolean     versionControlApplied = false;
  private String      versionControlType;
  static String       VERSION_CONTROL_TYPE_NONE = "none";

  private static String versionControlBasePath = "System" + Lib.FS + "scripts";


  private MessageTopicManager messageTopicManager;

  /**
  <![CDATA[
   * Creates the FileManagement system
   ]]>

   */
  public FileManagementSystem() throws RemoteException
  {
  }

  /**
   <![CDATA[
   * Set the initialised flag in the Initializable interface
   * This is called by the initialise method to indicate the success
   * of failure of the initialisation process
   ]]>

   @param initialised boolean
   */
  public void setInitialized(boolean initialised)
  {
    this.initialised = initialised;
  }

  /**
   <![CDATA[
   * Get the initialised flag in the Initializable interface.
   * This indicates whether the filemanagementsystem is active and ready to
   * accept requests
   ]]>

   @return boolean
   */
  public boolean isInitialized()
  {
    return(initialised);
  }

  /**
   <![CDATA[
   * Initialises the FileManagement class from the primary file repository.
   * If the repository is initialised, applies the version control type,
   * installs the file distribution system and the JMS handlers.
   * @return boolean whether the initialisation process succeeded (true) or failed (false)
   ]]>

   */

  public boolean initialize()
  {
    String command = "";

    Repository repository = CentralRepository.getRepositoryManager().getRepository("FILE", "PRIMARY");

    if(repository != null)
    {
      setRepositoryRootDirectory(new File(((FileRepository)repository).getFilepath()));

      boolean installed = repository.isInitialized();

      // set the base directory
      setScriptBaseDirectory(((FileRepository)repository).getFilepath() + Lib.FS + versionControlBasePath);


      if(installed == true)
      {
        // check to see if version control has been applied
        setVersionControlType(System.getProperty("filerepository.version.control.type"));

        applyVersionControlType(System.getProperty("filerepository.version.control.type",VERSION_CONTROL_TYPE_NONE));

        // ********* FDS ********** //
          CentralRepository.logSystem(400,"FMS Initialise"," Installing FDS");
          fds = new BasicFileDistributionSystem();
          setInitialized(fds.initialize());

        // ********* JMS Message handler ******
        CentralRepository.logSystem(400,"FMS Initialise"," Installing JMS Handlers");
        addMessageFunctions();

      }
    }

    return(isInitialized());
  }

  public String getVersion()
  {
    return(version);
  }

  public java.io.File getRepositoryRootDirectory()
  {
    return(repositoryRootDirectory);
  }

  public void setRepositoryRootDirectory(java.io.File repositoryRootDirectory)
  {
    this.repositoryRootDirectory = repositoryRootDirectory;
  }

  private boolean isInRepository(File f)
  {
    if(repositoryRootDirectory == null)
      return(true);
    try
    {
      String root = repositoryRootDirectory.getCanonicalPath();
      String path = f.getCanonicalPath();
      String prefix = root.endsWith(File.separator) ? root : root + File.separator;
      return(path.equals(root) || path.startsWith(prefix));
    }
    catch(IOException e)
    {
      return(false);
    }
  }


  /**
   <![CDATA[
   * This creates the file repository unless it is already initialised
   * and currently starting
   ]]>

   @return <code>boolean</code> whether the creation process succeeded (true) or failed (false)
   */
  public boolean createRepository()
  {
    boolean result = false;
    Repository repository = null;

    // check if the repository is initialised and starting, if so
    // we do not do anything
    //
    repository = CentralRepository.getRepositoryManager().getRepository("FILE", "PRIMARY");

    if(repository != null)
    {
      if((repository.isInitialized() == true) && (repository.getState() == 3))
      {
        CentralRepository.logSystem(300,"FileManagementSsytem :CreateRepository","Can not call createRepository on an initialised repository that is currently starting");
        return(false);
      }

      try
      {
        result = ((FileRepository)repository).createRepository();
      }
      catch(Exception e)
      {
        result = false;
      }
    }

    return(result);
  }

  /**
   <![CDATA[
   * Backup of the repository; not implemented, always returns false
   ]]>

   @return boolean
   */
  public boolean createBackup()
  {
   boolean result = false;
    return result;
  }

  /**
   <![CDATA[
   * Restore of a backup; not implemented, always returns false
   ]]>

   @return boolean
   */
  public boolean restoreBackup()
  {
   boolean result = false;
    return result;
  }

  /**
   * isVersonControlInstalled method comment.
   */
  public boolean isVersionControlInstalled()
  {
    return(false);
  }

  /**
   <![CDATA[
   * Create a new distribution package
   ]]>

   @param name String
   @return DistributionPackage
   */
  public DistributionPackage createPackage(String name)
  {
    return(fds.createPackage(name));
  }

  public DistributionPackage getPackage(String name)
  {
    return(fds.getPackage(name));
  }

  public void deletePackage(String name)
  {
    fds.deletePackage(name);
  }

  public void listPackages()
  {
  }

  public void listFile()
  {
  }

  public void listDestination()
  {
  }

  /**
   <![CDATA[
   * Add the contents of the list to the file context of the named package
   ]]>

   @param name String
   @param files java.util.LinkedList
   */
  public void addFiles(String name, java.util.LinkedList files)
  {
    addFiles(getPackage(name), files);
  }

  public void addFiles(DistributionPackage pkg, java.util.LinkedList files)
  {
    java.io.File f;

    Object o = null;

    Iterator it = files.iterator();

    while(it.hasNext())
    {
      o = it.next();
      f = new java.io.File(o.toString());
      pkg.getFileContext().addFile(f.getAbsolutePath());
    }
  }

  public void addFile(String name, String file)
  {
    addFile(getPackage(name), file);
  }

  public void addFile(DistributionPackage pkg, String file)
  {
    pkg.getFileContext().addFile(file);
  }

  public DestinationContext createDestinationContext(String address)
  {
    DestinationContext dc = new BasicDestinationContext();

    dc.setInetAddress(address);

    return(dc);
  }

  /**
   * <![CDATA[
   * Add a new destination to a named package
   * ]]>
   * @param name String of the package
   * @param dc The destination context
   */
  public void addDestination(String name, DestinationContext dc)
  {
    addDestination(getPackage(name), dc);
  }

  /**
   * <![CDATA[
   * Add a new destination to supplied package
   * ]]>
   * @param pkg The package
   * @param dc The destination context
   */
  public void addDestination(DistributionPackage pkg, DestinationContext dc)
  {
    pkg.addDestinationContext(dc);
  }

  public void removeDestination()
  {
  }

  public void removeFile(String packageName, String file)
  {
    removeFile(getPackage(packageName), file);
  }

  public void removeFile(DistributionPackage pkg, String file)
  {
    pkg.getFileContext().removeFile(file);
  }

  public void sendFile()
  {
  }

  /**
  <![CDATA[
   * Update the named package
   ]]>
   @param name String
   @param pkg DistributionPackage
   */
  public void setPackage(String name, DistributionPackage pkg)
  {
    fds.setPackage(name, pkg);
  }

  /**
  <![CDATA[
   * Send the contents of a named package
   ]]>
   @param name String
   */
  public void sendPackage(String name)
  {
    sendPackage(getPackage(name));
  }

  /**
  <![CDATA[
   * Send the contents of a package
   ]]>
   @param pkg DistributionPackage
   */
  public void sendPackage(DistributionPackage pkg)
  {
    fds.sendPackage(pkg);
  }

  /**
   * is the reporisotry installed
   * @return boolean
   */
  public boolean isRepositoryInstalled()
  {
    return(false);
  }

  /**
   <![CDATA[
   * Set & reset the flags indicating if version
   * control has already been applied.
   ]]>

   @param boolean whether version control has already been applied
   */
  public void setVersionControlApplied(boolean state)
  {
    versionControlApplied = state; 
  }

  /**
   <![CDATA[
   * return the Value of the flag indicating if  version control has been
   * already applied
   ]]>

   @return boolean - whether version control has been applied
   */
  public boolean isVersionControlApplied()
  {
    return(versionControlApplied);
  }

  public void removeVersionControl()
  {
    System.out.println("The user must manually remove version control files from the system");

    // removes the configuration
    setVersionControlType(VERSION_CONTROL_TYPE_NONE);
    versionControlApplied = false;

    // remove the version flag from the system properties
    System.setProperty("filerepository.version.control.type",VERSION_CONTROL_TYPE_NONE);
  }

  public boolean applyVersionControlType(String type)
  {
    boolean result = true;
    String currentType = System.getProperty("filerepository.version.control.type",VERSION_CONTROL_TYPE_NONE);

    if(type.equalsIgnoreCase(VERSION_CONTROL_TYPE_NONE) == false)
    {
      String dir = getScriptBaseDirectory()+filesep + Lib.FS + type + _scripts;

      File dirFile = new File(dir);

      if(dirFile.exists() && dirFile.isDirectory())
      {
        //if we make it to here then the scripts do exist
        //set the property
        setScriptType(type + _scripts);
        System.setProperty("filerepository.version.control.type",type);
      }
      else
      {
        result = false;
          CentralRepository.logSystem(200,"FMS version control","Version control type: "+ type + " is not supported" );
        CentralRepository.logSystem(200,"FMS version control","Required infrastructure for "+type+" does not exist\nEnsure directory: " + dir + " exists and contains appropriate scripts");
      }
    }

    return(result);
  }

  public String getVersionControlType()
  {
    return(System.getProperty("filerepository.version.control.type",VERSION_CONTROL_TYPE_NONE));
  }

  /**
   * Sets the version control system type, e.g. "cvs", "rcs", ...
   * @param type the version control type
   */
  private void setVersionControlType(String type)
  {
    this.versionControlType = type;
  }

  public File getFile(String name)
  {
    File f = null;

    if (name.length() > 0)
    {
      f = new File(name);
    }
    else
    {
        CentralRepository.logSystem(200,"FMS version control","Get file Invalid Filename " + name);
    }

    return(f);
  }

  public File[] getFiles(String names[])
  {
    File f[] = new File[names.length];

    for(int i=0; i < names.length; i++)
    {
      f[i] = getFile(names[i]);
    }

    return(f);
  }

  /**
   * <![CDATA[
   * Delete a file from the file system
   * ]]>
   * @param filename String of the file to be deleted from the file system
   * @return boolean
   */
  public boolean deleteFile(String filename)
  {
    File f = null;
    boolean result = true;
    String lastPathFile = "";

    if (filename.length() > 0)
    {
      f = new File(filename);
      if(isInRepository(f) == false)
      {
        CentralRepository.logSystem(200,"FMS deleteFile"," File outside repository: " + filename);
        f = null;
      }
    }


    if(f != null)
    {
      try
      {
        if(f.isDirectory())
        {
          result = Lib.deleteDirectory(f,true);
        }
        else
        {
          result = f.delete();
        }
      }
      catch(Exception e)
      {
        result = false;
        CentralRepository.logSystem(300,"FMS deleteFile"," exception " + e.getMessage());
      }
    }
    else
    {
      result = false;
    }

    return(result);
  }

  public boolean deleteFiles(String[] files)
  {
    boolean result = true;

    File f = null;

    for (int i = 0; i < files.length; i++)
    {
      f = getFile(files[i]);
      if(deleteFile(files[i]) == false)
        result = false;
    }

    return(result);
  }

  /**
   * <![CDATA[
   * copy a set of files to a set of supplied locations
   * ]]>
   * @param sources sourcefile names relative to the base of the repository
   * @param destinations destination file names relative to the base of the repository
   * @return boolean
   */
  public boolean copyFiles(String[] sources, String[] destinations)
  {
    boolean result = true;

    if(sources.length != destinations.length)
    {
      result = false;
      CentralRepository.logSystem(200,"FMS copyFiles"," Supplied arrays must be the same size ");
    }

    for (int i = 0; i < sources.length; i++)
    {
      if((sources[i].length() > 0) && (destinations[i].length() > 0))
      {
        if(copyFile(sources[i], destinations[i]) == false)
          result = false;
      }
      else
        result = false;
    }

    return(result);
  }

  /**
   * <![CDATA[
   * copy a file to a supplied location
   * ]]>
   * @param source source file name relative to the base of the repository
   * @param destination destination file name relative to the base of the repository
   * @return boolean
   */
  public boolean copyFile(String source, String destination)
  {
    int dummy = 1;
    File sourceFile = null;
    File destinationFile = null;
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    boolean result;

    sourceFile = new File(source);
    destinationFile = new File(destination);

    if((isInRepository(sourceFile) == false) || (isInRepository(destinationFile) == false))
    {
      CentralRepository.logSystem(200,"FMS copyFile"," File outside repository: " + source + " to: " + destination);
      return(false);
    }

    Lib.ensureDirExists(Lib.allBut(destination, Lib.getFileNameFromFilePathName(destination)));

    try
    {
      in = new BufferedInputStream(new FileInputStream(source));
      out = new BufferedOutputStream(new FileOutputStream(destination));
    }
    catch(FileNotFoundException e)
    {
      dummy = 0;
        CentralRepository.logSystem(200,"FMS copyFile"," FileNotFoundException " + e.getMessage());
    }

    if(sourceFile.length() > DEFAULT_BUFFER_SIZE)
    {
      result = Lib.copyFile(in, out, DEFAULT_BUFFER_SIZE);
    }
    else
    {
      result = Lib.copyFile(in, out, (int) sourceFile.length());
    }

    CentralRepository.logSystem(400,"FMS copyFile", source+" -> "+destination+" "+result);
    if (result == false)
    {
        CentralRepository.logSystem(200,"FMS copyFile"," Failed to copy file: " + source + " to: " + destination);
    }

    return(result);
  }

  /**
   * <![CDATA[
   * This moves a set of files to a set of destinations.
   * ]]>
   * @param sources The array of filenames which are to be moved
   * @param destinations The array of destination locations relative to the
   * file system base
   * @return boolean whether the operation has succeeded (true) or failed (false)
   */
  public boolean renameFiles(String[] sources, String[] destinations)
  {
    boolean result = true;

    if(sources.length != destinations.length)
    {
      result = false;
    }

    if(result == true)
    {
      for(int i = 0; i < sources.length; i++)
      {
        if(renameFile(sources[i], destinations[i]) == false)
          result = false;
      }
    }

    return(result);
  }

  /**
   * <![CDATA[
   * This moves a file to a new destination. The root of destination is relative
   * to the file repository base dir
   * ]]>
   * @param sourceFile file to be moved
   * @param destinationFile destination file name and path
   * @return boolean whether the operation succeeded (true) or failed (false)
   */
  public boolean renameFile(String sourceFile, String destinationFile)
  {
    boolean result = false;

    File s = getFile(sourceFile);
    File d = getFile(destinationFile);

    if(((s != null) && (isInRepository(s) == false)) || ((d != null) && (isInRepository(d) == false)))
    {
      CentralRepository.logSystem(200,"FMS renameFile","File outside repository: " + sourceFile + " to: " + destinationFile);
      return(false);
    }


    Lib.ensureDirExists(Lib.allBut(destinationFile, Lib.getFileNameFromFilePathName(destinationFile)));

    if((s != null) && (d != null))
    {
      result = s.renameTo(d);
      CentralRepository.logSystem(400,"FMS renameFile", sourceFile+" -> "+destinationFile+" "+result);
    }

    if(result == false)
    {
        CentralRepository.logSystem(200,"FMS renameFile","Failed to rename: " + sourceFile + " to: " + destinationFile);
    }

    return(result);
  }

  public boolean createFolder(String folder)
  {
    boolean ret = false;
    if(isInRepository(new File(folder)) == false)
    {
      return(false);
    }
    try
    {
      ret = true;
      Lib.ensureDirExists(folder) ;
    }
    catch(Exception e)
    {
      ret = false;
    }

    return(ret);
  }

  /**
   * <![CDATA[
   * Write the supplied data to the supplied file, replacing any existing
   * content. If the file does not exist it will be created, with
   * extended directories if necessary. The append flag is not used.
   * ]]>
   * @param byte data to be written
   * @param String _filename the file to write this data to
   * @param boolean append, not used
   * @return boolean, success or failure of operation
   */
  public boolean writeFile(byte[] data, String _filename, boolean append)
  {
    boolean result = false;
    String filename = _filename;
    String path = "";
    File f = null;

    if(isInRepository(new File(_filename)) == false)
    {
      CentralRepository.logSystem(200,"FMS file write", " file outside repository " +_filename);
      return(false);
    }

    try
    {
      //extract the path portion of the filename
      path = Lib.allBut(_filename, Lib.getFileNameFromFilePathName(_filename));

      f = new File(path);
      if(f.exists() == false)
        f.mkdirs();

      f = new File(_filename);
      BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(f));

      try
      {
        outStream.write(data, 0, data.length);
        outStream.flush();
      }
      finally
      {
        outStream.close();
      }
      result = true;
    }
    catch(Exception e)
    {
        CentralRepository.logSystem(200,"FMS file write", " file " +_filename);
      result = false;
    }

    return(result);
  }

  /**
   * <![CDATA[
   * Route for putFile requests which has parameters reversed from writeFile
   * ]]>
   * @param filename
   * @param data
   * @return boolean, success or failure of operation
   */
  public boolean putFile(String filename, byte[] data)
  {
    return(writeFile(data, filename, false));
  }

  /**
   * <![CDATA[
   * Put a set of files to the file system; does nothing and always returns true
   * ]]>
   * @param _filenames
   * @return boolean
   */
  public boolean putFiles(String[] _filenames)
  {
    boolean result = true;

    Object o = null;

    for(int i=0; i < _filenames.length; i++)
    {

    }

    return(result);
  }
  
  public MessageTopicManager getMessageTopicManager()
  {
    return(messageTopicManager);
  }  
  
  public void setMessageTopicManager(MessageTopicManager messageTopicManager)
  {
    this.messageTopicManager = messageTopicManager;  
  }

  private void addMessageFunctions()
  {
    if (fileRequestTopicListener == null)
    {
      fileRequestTopicListener = new FileRequestTopicListener() ;        
    }
    
    try
    {
      if (messageTopicManager == null)
      {
        messageTopicManager = new MessageTopicManager("jms/velvedex_bus");    
      }
      getMessageTopicManager().openConnection();
      getMessageTopicManager().createSender();
      getMessageTopicManager().createReceiver(fileRequestTopicListener, "");
      getMessageTopicManager().sendMessage("SYSTEM", "**** FMS up") ;
    }
    catch(Exception e)
    {
        CentralRepository.logSystem(200,"FMS message functions"," failed : " +e.getLocalizedMessage());
    }
  }

  private void checkPathAndFile(String pathname, String pathandfilename) throws CRException
  {
    if( (pathname.length() == 0) || (pathandfilename.length() == 0))
      throw(new CRException(rsrc.getErrorString("1.23", "Arguments cannot be null."), 2023));
    else
    {
      File dirFile = new File(pathname);
      File combinedFile = new File(pathname + filesep + pathandfilename);

      if(dirFile.exists() == false)
        throw(new CRException(rsrc.getFormattedErrorString("2.35", "Path {0} does not exist", pathname)));
      else if(dirFile.isDirectory() == false)
        throw(new CRException(rsrc.getFormattedErrorString("2.37", "Path {0} is not a directory", pathname)));
      else if(combinedFile.exists() == false)
        throw(new CRException(rsrc.getFormattedErrorString("2.36", "File or directory {0} does not exist", pathname + pathandfilename)));
    }
  }

  public void setScriptType(String type)
  {
    scriptType = type;
  }

/**
   * <![CDATA[
   * Wrapper to add a file to the cervice with a comment
   ]]>
   * @param remotedir String the directory on the server
   * @param newFile String the file to be load
   * @param comment String the comment for the add
   */
  public void addFileRMI(String remotedir, String newFile, String comment) throws com.velvedex.common.centralrepository.CRException
  {
    checkPathAndFile(remotedir, newFile);
    String[] cmdString = {getScriptBaseDirectory()+filesep+getScriptType()+filesep+createCommand, remotedir, newFile, comment};

    CRProcessManager procMgr = new CRProcessManager(cmdString);

    int methodReturn = 0;


    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.38", "The add process has failed for {0}", remotedir + newFile + "\n") + " " + procMgr.getStdOut()));
    }
  }

 /**
   * Checks the supplied file into vc
   * @param String remotedir the directory on the local system - must be absolute
   * @param String fileName the name of the file to be added to the service
   * @throws CRException in the case of checkin failure of parameter failure
   * @throws RemoteException in the case of remote execution failure
   */
  public void checkinFileRMI(String remotedir, String fileName) throws CRException, RemoteException
  {
    try
    {
      checkinFileRMI(remotedir, fileName, "");
    }
    catch(CRException e)
    {
      throw(e);
    }
    catch(RemoteException e)
    {
      throw(e);
    }
  }


  /**
  * Adds a file to vc via a remote call
  * @param remotedir String the fully specified directory on the server
  * @param newFile String the name of the file to be added
  */
  public void addFileRMI(String remotedir, String newFile) throws CRException, RemoteException
  {
    checkPathAndFile(remotedir, newFile);
    String[] cmdString = {getScriptBaseDirectory()+filesep+getScriptType()+filesep+createCommand, remotedir, newFile};
    CRProcessManager procMgr = new CRProcessManager(cmdString);

    int methodReturn = 0;

    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.38", "The create process has failed for {0}", remotedir + newFile + "\n") + " " + procMgr.getStdOut()));
    }
  }

  /**
   * <![CDATA[
   * Delete a file from vc via a remote call
   ]]>
   * @param remotedir String directory on the remote system
   * @param filename the name of the file to be removed
   */
  public void deleteFileRMI(String remotedir, String filename) throws com.velvedex.common.centralrepository.CRException
  {
    checkPathAndFile(remotedir, filename);
    String[] cmdString = {getScriptBaseDirectory()+filesep+ getScriptType()+filesep+deleteCommand, remotedir, filename};

    CRProcessManager procMgr = new CRProcessManager(cmdString);

       int methodReturn = procMgr.execute();

    if(methodReturn != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.44", "The delete process has failed for {0}", remotedir + filename + "\n") + " " + procMgr.getStdOut()));
    }
  }


  /**
  * Sanity test for remote call
  */
  public String testRMI() throws RemoteException
  {
    return("SUCCESSFUL RMI CALL");
  }

  /**
  * Checks the supplied file into vc
  * @param String remotedir the directory on the local system - must be absolute
  * @param String fileName the name of the file to be added to the service
  * @param String the comment to be added to the file's history being checked in
  * @throws CRException in the case of checkin failure of parameter failure
  * @throws RemoteException in the case of remote execution failure
  */
  public void checkinFileRMI(String remotedir, String fileName, String comment) throws RemoteException, CRException
  {
    checkPathAndFile(remotedir, fileName);
    String[] cmdString = {getScriptBaseDirectory() + filesep+ getScriptType() + filesep + checkinCommand, remotedir, fileName, comment};

    CRProcessManager procMgr = new CRProcessManager(cmdString);


    int methodReturn;

    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.39", "The checkin process has failed for {0}", remotedir + fileName + "\n") + " " + procMgr.getStdOut()));
    }
  }

  /**
   * <![CDATA[
   * Get the revision of a supplied file from the version control system
   ]]>
   * @param remotedir the directory on the remote system which has version control
   * @param filename the file checkout revision
   */
  public void getFileRevisionRMI(String remotedir, String filename) throws CRException
  {
    checkPathAndFile(remotedir, filename);

    String[] cmdString = {getScriptBaseDirectory()+filesep+ getScriptType()+filesep+getrevCommand, remotedir, filename};

    CRProcessManager procMgr = new CRProcessManager(cmdString);

    int methodReturn = 0;

    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.40", "The checkout process has failed for {0}", remotedir + filename + "\n") + " " + procMgr.getStdOut()));
    }
  }


 /**
   * <![CDATA[
   * Get the given revision of a supplied file from the version control system
   ]]>
   * @param remotedir the directory on the remote system which has version control
   * @param filename the file checkout revision
   * @param revision the revision to be retrieved or "HEAD" for the head revision
   * @return always null
   */
  public String[] getFileRevisionRMI(String remotedir, String filename, String revision) throws CRException
  {
    String[] output = null;

    checkPathAndFile(remotedir, filename);

    String[] cmdString = {getScriptBaseDirectory()+filesep+ getScriptType()+filesep+getrevCommand, remotedir, filename, revision};

    CRProcessManager procMgr = new CRProcessManager(cmdString);

    int methodReturn = 0;

    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.40", "The checkout process has failed for {0}", remotedir + filename + "\n") + " " + procMgr.getStdOut()));
    }
    return(output);
  }


  /**
   * <![CDATA[
   * Get the historical revisions for the supplied file as a string
   ]]>
   * @param remotedir the directory on the remote system which has version control
   * @param filename the file checkout revision
   * @return String string the file previous revisions
   */
  public String getFileRevisionHistoryRMI(String remotedir, String filename) throws CRException
  {
    String output = null;
    java.util.ArrayList result = new java.util.ArrayList();
    checkPathAndFile(remotedir, filename);

    String[] cmdString = {getScriptBaseDirectory()+filesep+ getScriptType()+filesep+revhistoryCommand, remotedir, filename};
    CRProcessManager procMgr = new CRProcessManager(cmdString);

    int methodReturn = 0;

    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.42", "The get history process has failed for {0}", remotedir + filename + "\n") + " " + procMgr.getStdOut()));
    }

    return(procMgr.getStdOut().trim());
  }


  /**
  * Get the status of a file
  */
  public String getFileStatusRMI(String remotedir, String filename) throws CRException
  {
    String output = null;
    checkPathAndFile(remotedir, filename);

    String[] cmdString = {getScriptBaseDirectory()+filesep+ getScriptType()+filesep+statusCommand, remotedir, filename};
    CRProcessManager procMgr = new CRProcessManager(cmdString);

    int methodReturn = 0;

    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.41", "The get status process has failed for {0}", remotedir + filename + "\n") + " " + procMgr.getStdOut()));
    }

    return(procMgr.getStdOut().trim());

  }

 /**
  * Retrieve the diffs for a supplied file state against the HEAD version
  */
  public String getFileDiffsRMI(String remotedir, String filename) throws CRException
  {
    return(getFileDiffsRMI(remotedir, filename, "", ""));
  }


 /**
  * Retrieve the diffs between the supplied revision and the HEAD version
  */
  public String getFileDiffsRMI(String remotedir, String filename, String revision) throws CRException
  {
    return(getFileDiffsRMI(remotedir, filename, revision, ""));
  }

  /**
  * Retrieve the diffs for the supplied file between the two versions.
  * The arguments given must be two revsioin string in the format that
  * version control diff understands perhaps <br>
  * 1.2 <br>
  * HEAD 1.2 <br>
  * 1.2:HEAD <br>
  * 1.2:[date] <br>
  * 1.2:1.1 <br>
  * [date]: [date] <br> # the latest version before both dates
  * @param String filename the filename
  * @param String rev1 the first revision
  * @param String rev2 the second revision
  * @return the trimmed output of the diff script
  * @throws CRException thrown in case of an issue
  */
  public String getFileDiffsRMI(String remotedir, String filename, String rev1, String rev2) throws CRException
  {
    String output = null;
    checkPathAndFile(remotedir, filename);

    String[] cmdString = {getScriptBaseDirectory()+filesep+ getScriptType()+filesep+diffCommand, remotedir, filename, rev1, rev2};
    CRProcessManager procMgr = new CRProcessManager(cmdString);

    int methodReturn = 0;

    if((methodReturn = procMgr.execute()) != 0)
    {
      throw(new CRException(rsrc.getFormattedErrorString("2.43", "The get diffs process has failed for {0}", remotedir + filename + "\n") + " " + procMgr.getStdOut()));
    }

    return(procMgr.getStdOut().trim());
  }

  //get the appropriate command file extension based on the OS in use
  private static String getCmdExtension()
  {
    if(System.getProperty("file.separator").equals("\\"))
      return(".bat");
    else
      return("");
  }

  public String getScriptBaseDirectory()
  {
    return(scriptBaseDirectory);
  }

  public void setScriptBaseDirectory(String scriptBaseDirectory)
  {
    this.scriptBaseDirectory = scriptBaseDirectory;
  }

  public String getScriptType()
  {
    return(scriptType);
  }
}
