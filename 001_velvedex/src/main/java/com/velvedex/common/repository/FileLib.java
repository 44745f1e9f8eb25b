/*
 * File helper that wraps java.io and Lib for getting, deleting, copying, renaming and writing
 * files and creating folders. Each operation returns a boolean and reports through logSystem with
 * a status number, 20000 after an attempt and 40000 on failure in most methods. The batch methods
 * deleteFiles, copyFiles and renameFiles call the single-file methods per entry and return false
 * if any entry fails. initialize only sets the initialised flag.
 */
package com.velvedex.common.repository;

import com.velvedex.common.centralrepository.ConfigResourceBundle;
import com.velvedex.common.repository.util.Lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

public class FileLib
    implements Serializable, Initializable, Version {
  private static String filesep = System.getProperty( "file.separator"); // platform independence

  private static ConfigResourceBundle rsrc = null;

  /**
   * Upper bound in bytes on the buffer size copyFile passes to Lib.copyFile.
   */
  static int DEFAULT_BUFFER_SIZE = 4096000;
  File repositoryRootDirectory = null;
  boolean initialised = false;
  String version = "1.0 Beta";


  public void setInitialized(boolean flag) { initialised = flag; }
  public boolean isInitialized() { return initialised; }

  /**
   * Always succeeds: it sets the flag and returns true.
   */
  public boolean initialize() {
    setInitialized( true);
    return isInitialized();
  }

  public String getVersion() { return version; }


  public File getRepositoryRootDirectory() { return repositoryRootDirectory; }
  public void setRepositoryRootDirectory( File repositoryRootDirectory) { this.repositoryRootDirectory = repositoryRootDirectory; }


  public boolean createBackup() {
    return false;
  }

  public boolean restoreBackup() {
    return false;
  }


  /**
   * The status number is ignored; only source and message are printed to standard output.
   */
  public void logSystem( int status, String source, String msg) {
     System.out.println( source + " " + msg);
  }

  /**
   * Returns a File for the supplied path, or null if the path is empty.
   */
  public File getFile( String filepath) {
    File fileToReturn = null;
    // An empty path logs 40000 and yields null; a null path would throw NullPointerException on
    // length().
    if( filepath.length() > 0) {
      fileToReturn = new File( filepath);
    }
    else {
      logSystem( 40000, "FMS getFile", "Invalid Filename ");
      return fileToReturn;
    }
    return fileToReturn;
  }

  /**
   * The result has the same length as the input, with null wherever a path was empty.
   */
  public File[] getFiles(String[] filePaths){
    File[] filesToReturn = new File[filePaths.length];
    for( int i=0; i<filePaths.length; i++) {
      filesToReturn[i] = getFile( filePaths[i]);
    }
    return filesToReturn;
  }

  /**
   * To delete a file/directory supplied file path
   */
  public boolean deleteFile( String file) {
    boolean deleted = false;
    String errorMsg = "";
    File fileToDelete = null;
    if( file.length() > 0) {
      fileToDelete = new File( file);
    }
    if( fileToDelete != null) {
      try {
        // Lib.deleteDirectory's result is not used; success is judged by whether the directory
        // still exists afterwards.
        if( fileToDelete.isDirectory()) {
          Lib.deleteDirectory( fileToDelete, true);
          deleted = !fileToDelete.exists();
        } else {
          deleted = fileToDelete.delete();
        }
        logSystem( 20000, "FMS deleteFile", fileToDelete.getAbsolutePath() + " " + deleted);
      }	catch( Exception e) {
        deleted = false;
        logSystem( 30000, "FMS deleteFile", " exception " + e.getMessage());
      }
    } else {
      deleted = false;
    }
    if( !deleted){
      // With an empty path there is no File, so the raw string is logged instead.
      logSystem( 40000, "FMS deleteFile", " Failed to delete file: " + ( fileToDelete != null ? fileToDelete.getAbsolutePath() : file));
    }
    return deleted;
  }

  /**
   * Every entry is attempted even after a failure; an empty array returns true.
   */
  public boolean deleteFiles( String[] files){
    boolean deleted = true;
    String errorMsg = null;
    File fileToDelete;
    for( int i=0;i<files.length;i++) {
      fileToDelete = getFile( files[i]);
      if( !deleteFile( files[i])) { deleted = false; }
    }
    return deleted;
  }

  /**
   * Copies each file in fromFiles to the matching path in toFiles.
   *
   */
  public boolean copyFiles( String[] fromFiles, String[] toFiles){
    boolean copied = true;
    // A length mismatch only marks the result false. The loop still runs over the pairs both arrays hold.
    if( fromFiles.length != toFiles.length) {
      copied = false;
      logSystem( 40000, "FMS copyFiles", " Supplied arrays must be the same size ");
    }
    // Example: 3 sources and 2 targets set the result false, yet pairs 0 and 1 are still copied.
    for( int i=0;i<fromFiles.length && i<toFiles.length;i++) {
      // An empty path on either side marks the result false and skips that pair.
      if( ( fromFiles[i].length() > 0)&&( toFiles[i].length() > 0)) {
        if( !copyFile( fromFiles[i],
                       toFiles[i])) { copied = false; }
      } else {
        copied = false;
      }
    }
    return copied;
  }

  /**
   * Copies a file, creating the target directory if needed.
   *
   */
  public boolean copyFile( String from, String to){
    boolean copied = false;
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    File fileFrom = new File( from);
    File fileTo = new File( to);
    // Ensure that the directory exists before creating the file.
    // strip off the file path from the fileTo variable
    String extractedDir = Lib.allBut( to, Lib.getFileNameFromFilePathName( to));
    // The target's directory is created before the streams are opened.
    Lib.ensureDirExists( extractedDir);
    try {
      in = new BufferedInputStream( new FileInputStream( from));
      out = new BufferedOutputStream( new FileOutputStream( to));
    }
    catch( FileNotFoundException fnfe) {
      copied = false;
      logSystem( 40000, "FMS copyFile", " FileNotFoundException " + fnfe.getMessage());
    }
    // The buffer is the file length capped at DEFAULT_BUFFER_SIZE: a 10,000,000-byte file uses
    // 4096000, a 1000-byte file uses 1000.
    if( fileFrom.length() > DEFAULT_BUFFER_SIZE){
      copied = Lib.copyFile( in, out, DEFAULT_BUFFER_SIZE);
    } else {
      copied = Lib.copyFile( in, out, (int) fileFrom.length());
    }
    logSystem( 20000, "FMS copyFile", from + " -> " + to + " " + copied);
    if( !copied){
      logSystem( 40000, "FMS copyFile", " Failed to copy file: " + from + " to: " +to);
    }
    return copied;
  }

  /**
   * Renames a file.
   */
  public boolean renameFile(String from, String to){
    boolean renamed = false;
    // getFile returns null for an empty path, which leaves renamed false and logs the failure.
    File fileFrom = getFile( from);
    File fileTo = getFile( to);
    // Ensure that the directory exists before creating the file.
    // strip off the file path from the fileTo variable
    String extractedDir = Lib.allBut( to, Lib.getFileNameFromFilePathName( to));
    // The target directory is created before the null checks, so it can exist even when the rename
    // fails.
    Lib.ensureDirExists( extractedDir);
    if( ( fileFrom != null )&&( fileTo != null)) {
      // File.renameTo returns false rather than throwing when the platform refuses the move.
      renamed = fileFrom.renameTo( fileTo);
      logSystem( 20000, "FMS renameFile", from + " -> " + to + " " + renamed);
    }
    if(!renamed){
      logSystem( 40000, "FMS renameFile", "Failed to rename: " + from + " to: " +to);
    }
    return renamed;
  }

  public boolean createFolder(String folder) {
    try {
      // Returns false only if ensureDirExists throws.
      Lib.ensureDirExists(folder);
      return true;
    } catch (Exception e) {
      return false;
    }
  }


  /**
   * Creates or overwrites the file at path with the whole array; any exception is printed and
   * gives false.
   */
  public boolean writeFile(byte[] confImage, String path, boolean isRemote) {
    BufferedOutputStream bos = null;
    try {
      File newFile = new File(path);
      bos = new BufferedOutputStream(new FileOutputStream(newFile));
      bos.write(confImage, 0, confImage.length);
      bos.flush();
      bos.close();
      return true;
    } catch (Exception ex) {
      System.out.println("Exception occured: " + ex);
    } finally {
      if (bos != null) {
        try { bos.close(); } catch (Exception e) { }
      }
    }
    return false;
  }

  public boolean putFile(String path, byte[] fileList) {
    // Takes path first, the reverse of writeFile's argument order.
    return writeFile(fileList, path, false);
  }

  public boolean putFiles(String[] path) {
    boolean fileList = true;
    File fileToWrite = null;
    for( int i=0;i<path.length;i++) {
    }
    return fileList;
  }


  public boolean renameFiles(String[] fromFiles, String[] toFiles) {
    boolean renamed = true;
    // Unlike copyFiles, a length mismatch renames nothing and returns false; otherwise every pair
    // is attempted.
    if( fromFiles.length != toFiles.length) { renamed = false; }
    if( renamed) {
      for( int i=0;i<fromFiles.length;i++) {
        if( !renameFile( fromFiles[i],
                         toFiles[i])) { renamed = false; }
      }
    }
    return renamed;
  }


  private static String getCmdExtension() {
    String platform = System.getProperty( "file.separator");
    // A backslash separator yields ".bat"; any other separator yields an empty string.
    if( platform.equals( "\\")) { return ".bat"; }
    return "";
  }
}
