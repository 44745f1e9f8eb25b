/*
 * Wraps java.io file operations behind methods that take path strings and return a boolean for
 * success: getting, deleting, copying, renaming and writing files, and creating folders. Results
 * are printed to standard output through logSystem. Batch methods loop over the single-file
 * methods, keep going after a failure and return false if any item failed. Directory deletion,
 * buffered copying and creation of missing parent directories are handed to Lib. The repository
 * root and the initialised flag are only stored and read back here.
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

public class FileLib implements Serializable, Initializable, Version
{
  private static String filesep = System.getProperty("file.separator");
  private static ConfigResourceBundle rsrc = null;
  /**
   * Upper bound on the copy buffer: files larger than this use a 4,096,000-byte buffer, and
   * smaller files use a buffer of their exact length.
   */
  static int DEFAULT_BUFFER_SIZE = 4096000;
  File repositoryRootDirectory = null;
  boolean initialised = false;
  String version = "1.0 Beta";

  /**
   *  Set initialized state
   */
  public void setInitialized(boolean b)
  {
    this.initialised = b;
  }


  /**
   *  Query if object is initialized
   */
  public boolean isInitialized()
  {
    return this.initialised;
  }


  /**
   *  Initialize the object.
   */
  public boolean initialize()
  {
    // Initialisation sets the flag and so always returns true.
    this.setInitialized(true);
    return this.isInitialized();
  }


  /**
   *  Return version tag of Object
   */
  public String getVersion()
  {
    return this.version;
  }


  public File getRepositoryRootDirectory()
  {
    return this.repositoryRootDirectory;
  }


  public void setRepositoryRootDirectory(File f)
  {
    this.repositoryRootDirectory = f;
  }

  public boolean createBackup()
  {
    return false;
  }

  public boolean restoreBackup()
  {
    return false;
  }

  /**
   * The type argument is ignored; only the source and the message are printed to standard output.
   */
  public void logSystem(int type, String source, String msg)
  {
    System.out.println(source + " " + msg);
  }


  public File getFile(String filename)
  {
    File f = null;

    // An empty name gives null and logs an error; a null name would throw on length().
    if (filename.length() > 0)
    {
      f = new File(filename);
    }

    else
    {
      logSystem(200, "FMS getFile", "Invalid Filename ");
    }
    return f;
  }


  public File[] getFiles(String[] filenames)
  {
    // The result has one slot per name, holding null wherever a name was empty.
    File f[] = new File[filenames.length];
    for (int i = 0; i < filenames.length; i++)
    {
      f[i] = getFile(filenames[i]);
    }
    return f;
  }


  public boolean deleteFile(String filename)
  {
    boolean ret = false;
    String msg = "";
    File f = null;


    // An empty name leaves f null, which falls through to the failure log below.
    if (filename.length() > 0)
    {
      f = new File(filename);

    }

    if (f != null)
    {
      try
      {
        if (f.isDirectory())
        {
          // For a directory, success is judged by checking afterwards that it no longer exists.
          Lib.deleteDirectory(f, true);
          ret = !f.exists();
        }
        else
          ret = f.delete();
        logSystem(400, "FMS deleteFile", f.getAbsolutePath() + " " + ret);
      }

      catch (Exception e)
      {
        ret = false;
        logSystem(300, "FMS deleteFile", " exception " + e.getMessage());
      }
    }

    else ret = false;

    if (!ret)
      logSystem(200, "FMS deleteFile", " Failed to delete file: " + (f != null ? f.getAbsolutePath() : filename));
    return ret;
  }

  /**
   * Delete multiple files
   *
   * @param filenames Array of files to delete
   *
   * @return true is all files were deleted
   */

  public boolean deleteFiles(String[] filenames)
  {
    boolean ret = true;
    File f = null;

    for (int i = 0; i < filenames.length; i++)
    {
      f = getFile(filenames[i]);
      // Every name is tried even after an earlier failure; the result is false if any delete
      // failed.
      if (!deleteFile(filenames[i]))
      {
        ret = false;
      }
    }

    return ret;
  }

  /**
   * Copy all files from->to
   *
   * @param oldFilePaths Array of source files
   * @param newFilePaths Array of destination files
   *
   * @return true is all files were copied
   */

  public boolean copyFiles(String oldFilePaths[], String newFilePaths[])
  {
    // Arrays of different lengths fail at once and nothing is copied.
    boolean ret = true;
    // check lengths match
    if (oldFilePaths.length != newFilePaths.length)
    {
      ret = false;
      logSystem(200, "FMS copyFiles", " Supplied arrays must be the same size ");
      return ret;

    }
    for (int i = 0; i < oldFilePaths.length; i++)
    {
      // A pair with an empty source or destination is skipped and counts as a failure; the
      // remaining pairs are still copied.
      if (oldFilePaths[i].length() > 0 && newFilePaths[i].length() > 0)
      {
        if (!copyFile(oldFilePaths[i], newFilePaths[i]))
          ret = false;
      }
      else
      {
        ret = false;
      }
    }

    return ret;
  }


  /**
   * Copy a file from old path to new path
   *
   * @param fromFileName source filename
   * @param toFileName   destination filename.
   *
   * @return true if file was copied.
   */
  public boolean copyFile(String fromFileName, String toFileName)
  {
    boolean  ret;
    FileInputStream is = null;
    FileOutputStream os = null;
    BufferedInputStream bi = null;
    BufferedOutputStream bo = null;
    File f = new File(fromFileName);
    new File(toFileName);
    // The destination's parent directory is created first, using the path with its file-name part
    // removed.
    Lib.ensureDirExists(Lib.allBut(toFileName, Lib.getFileNameFromFilePathName(toFileName)));

    try
    {
      is = new FileInputStream(fromFileName);
      bi = new BufferedInputStream(is);

      os = new FileOutputStream(toFileName);
      bo = new BufferedOutputStream(os);
    }
    catch (FileNotFoundException fnf)
    {
      ret = false;
      logSystem(200, "FMS copyFile", " FileNotFoundException " + fnf.getMessage());
    }
    // The buffer size is the file length capped at DEFAULT_BUFFER_SIZE: a 10,000-byte file uses a
    // 10,000-byte buffer, and a 5,000,000-byte file uses 4,096,000.
    if (f.length() > DEFAULT_BUFFER_SIZE)
      ret = Lib.copyFile(bi, bo, DEFAULT_BUFFER_SIZE);
    else
      ret = Lib.copyFile(bi, bo, (int) f.length());
    logSystem(400, "FMS copyFile", fromFileName + " -> " + toFileName + " " + ret);
   
    if (!ret)
      logSystem(200, "FMS copyFile", " Failed to copy file: " + fromFileName + " to: " + toFileName);

	return ret;  
  }


  /**
   * renameFile
   *
   * Rename a file from->to using path names
   *
   * @return boolean true if the file was renamed
   */
  public boolean renameFile(String oldFileName, String newFileName)
  {
    boolean ret = false;
    File f_old = getFile(oldFileName);
    File f_new = getFile(newFileName);

    // Parent directories for the new name are created before renameTo runs, so the rename has a
    // directory to move into.
    Lib.ensureDirExists(Lib.allBut(newFileName, Lib.getFileNameFromFilePathName(newFileName)));

    if (f_old != null && f_new != null )
    {
      ret = f_old.renameTo(f_new);
      logSystem(400, "FMS renameFile", oldFileName + " -> " + newFileName + " " + ret);
    }

    if (!ret)
      logSystem(200, "FMS renameFile", "Failed to rename: " + oldFileName + " to: " + newFileName);
    return ret;
  }

  public boolean createFolder(String folderName)
  {
    try
    {
      // Returns false only if ensureDirExists throws.
      Lib.ensureDirExists(folderName);
      return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }


  public boolean writeFile(byte[] buf, String filename, boolean append)
  {
    BufferedOutputStream bufStream = null;
    try
    {
      File f = new File(filename);
      // The append flag chooses between extending and overwriting the file. The stream is set to
      // null after closing so the finally block does not close it a second time.
      bufStream = new BufferedOutputStream(new FileOutputStream(f, append));
      bufStream.write(buf, 0, buf.length);
      bufStream.flush();
      bufStream.close();
      bufStream = null;
      return true;
    }
    catch (Exception e)
    {
      System.out.println("Exception occured: " + e);
      return false;
    }
    finally
    {
      if (bufStream != null)
      {
        try
        {
          bufStream.close();
        }
        catch (Exception ce)
        {
        }
      }
    }
  }


  public boolean putFile(String filename, byte[] data)
  {
    // Always overwrites the file and never appends.
    return writeFile(data, filename, false);
  }


  /**
   * Put multiple files
   *
   * @param filenames Array of files to put
   *
   * @return true is all files were put
   */

  public boolean putFiles(String[] filenames)
  {
    boolean ret = true;

    for (int i = 0; i < filenames.length; i++)
    {

    }

    return ret;
  }


  /**
   * Rename multiple files
   *
   * @param oldFileNames Array of files to rename
   * @param newFileNames Array of new names
   *
   * @return true is all files were renamed
   */

  public boolean renameFiles(String oldFileNames[], String newFileNames[])
  {
    // If the lengths differ, no rename is attempted and the result is false; otherwise every pair
    // is tried, and any failure makes the result false.
    boolean ret = true;
    // check lengths match
    if (oldFileNames.length != newFileNames.length)
    {
      ret = false;
    }
    if (ret == true)
    {
      for (int i = 0; i < oldFileNames.length; i++)
      {
        if (!renameFile(oldFileNames[i], newFileNames[i]))
        {
          ret = false;
        }
      }
    }

    return ret;
  }

  private static String getCmdExtension()
  {
    // Returns ".bat" when the file separator is a backslash and an empty extension otherwise.
    String s = System.getProperty("file.separator");
    if (s.equals("\\"))
      return ".bat";
    else
      return "";

  }

}

//////////////////////////////////////////////////////////////////////////////
//
// END OF FileLib.java
//
///////////////////////////////////////////////////////////////////////////////
