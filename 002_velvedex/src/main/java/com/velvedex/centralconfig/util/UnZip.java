/*
 * Unpacks a zip archive named on the command line into an output directory, keeps each entry
 * inside that directory and can back up files it would replace. main takes the archive path, an
 * optional output directory that defaults to "." and an optional backup flag. While it runs, it
 * points the "user.dir" system property at the output directory and restores it afterwards. Each
 * entry name loses a leading backslash-plus-host-name prefix, is resolved to a canonical path and
 * checked against the canonical output directory, then written out in 2 KB blocks. An Adler32
 * checksum of the bytes read from the archive file is printed at the end.
 */
package com.velvedex.centralconfig.util;

import com.velvedex.common.repository.util.Lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZip
{
  /** Residual backup information */
  public static final String BACKUP_DIR_POSTFIX = "unzip_backup";

  public UnZip ()
  {
  }

  /**
   * Expects canonical paths on both sides. With base "/out", "/out/a.txt" passes while "/outer/x"
   * fails, because the prefix must end in a separator.
   */
  private static boolean isWithinDirectory (String path, String baseDir)
  {
    if (path.equals(baseDir))
    {
      return true;
    }

    String prefix = baseDir.endsWith(File.separator) ? baseDir
        : baseDir + File.separator;

    return path.startsWith(prefix);
  }

  public static void main (String args[])
  {
    ZipInputStream in = null;
    String currentDir = System.getProperty("user.dir");

    // with no output directory the archive unpacks into the current one
    if (args.length == 1)
    {
      args = new String[] {args[0], "."};
    }

    // Backups are on by default; if Lib.isTrue throws on the third argument, the default stays.
    boolean backup = true;

    if (args.length == 3)
    {
      try
      {
        backup = Lib.isTrue(args[2]);
      }
      catch (Exception e)
      {
      }
    }

    String rootDir = System.getProperties().getProperty("user.dir");

    if (args.length > 1)
    {
      System.setProperty("user.dir", args[1]);
    }

    try
    {
      FileInputStream fis = new FileInputStream(args[0]);
      CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
      in = new ZipInputStream(new BufferedInputStream(checksum));
      ZipEntry entry = null;
      int batch = 2 * 1024;
      String outputDir = args[1];

      while ( (entry = in.getNextEntry()) != null)
      {
        System.out.println(" get " + entry.getName());

        String unbackedFilePath = entry.getName();

        // split off the hostname

        String hostPart = "\\" + Lib.getHostName();

        // Entries recorded under "\" plus this machine's host name are made relative by dropping
        // that prefix.
        if (unbackedFilePath.startsWith(hostPart))
        {
          unbackedFilePath =
              unbackedFilePath.substring(hostPart.length(),
                                         unbackedFilePath.length());

          System.out.println(" mod " + unbackedFilePath);
        }

        String destinationFileName = "";

        if (args.length > 1)
        {
          if (outputDir.endsWith(Lib.FS))
          {
            destinationFileName =
                new File(args[1] + unbackedFilePath).getCanonicalPath();
          }
          else
          {
            destinationFileName =
                new File(args[1] + Lib.FS + unbackedFilePath).getCanonicalPath();
          }

          String baseDir = outputDir.endsWith(Lib.FS) ? args[1] : args[1] + Lib.FS;

          // Canonical paths resolve ".." segments, so an entry such as "../x" lands outside the
          // base and is skipped with a message.
          if (!isWithinDirectory(destinationFileName,
                                 new File(baseDir).getCanonicalPath()))
          {
            System.err.println("500 UnZip restoring: entry outside output directory:  " +
                               entry.getName());
            continue;
          }

          if (entry.isDirectory())
          {
            Lib.ensureDirExists(destinationFileName);
            continue;
          }
        }
        else
        {
          destinationFileName =
              new File(unbackedFilePath).getCanonicalPath();
          Lib.ensureDirExists(destinationFileName);
        }

        byte buf[] = new byte[batch];
        FileOutputStream out = null;
        boolean canCopy = false;

        try
        {
          if (args.length > 1)
          {
            Lib.allBut(destinationFileName,
                       Lib.getFileNameFromFilePathName(destinationFileName));
          }

          File fInstance = new File(destinationFileName);

          if (fInstance.exists())
          {
            // With backup on, the old file is copied into the backup folder and deleted; with
            // backup off it is simply truncated when opened below.
            if (backup)
            {
              // take a copy of the existing files
              if (outputDir.endsWith(Lib.FS))
              {
                Lib.backupFiles(args[1], args[1] + BACKUP_DIR_POSTFIX,
                                new String[]
                                {unbackedFilePath}, true, true);

              }
              else
              {
                Lib.backupFiles(args[1],
                                args[1] + Lib.FS + BACKUP_DIR_POSTFIX,
                                new String[]
                                {unbackedFilePath}, true, true);
              }

              // delete make sure we overwrite
              fInstance.delete();
            }
          }
          else
          {
            String justPath = fInstance.getPath();

            // Takes everything before the last separator as the parent folder and creates any
            // missing levels.
            justPath = justPath.substring(0, justPath.lastIndexOf(Lib.FS));

            File lastpathTest = new File(justPath);

            if (!lastpathTest.exists())
            {
              lastpathTest.mkdirs();
            }
          }

          out = new FileOutputStream(destinationFileName);

          canCopy = true;
        }
        catch (FileNotFoundException fnfe)
        {
          // A destination that can't be opened is reported and its entry skipped, and the loop
          // goes on to the next entry.
          System.err.println("500 UnZip (FNF)restoring:  " + fnfe.getMessage());
        }

        if (canCopy)
        {
          BufferedOutputStream bout = new BufferedOutputStream(out, batch);
          int n;

          try
          {
            // ZipInputStream returns -1 at the end of the current entry, so this loop copies only
            // one file's data.
            while ( (n = in.read(buf, 0, batch)) != -1)
            {
              bout.write(buf, 0, n);
            }

            bout.flush();
          }
          finally
          {
            bout.close();
          }
        }
      }

      in.close();
      // CheckedInputStream wraps the raw file stream, so the value covers the compressed bytes
      // read from the archive, not the unpacked data.
      System.out.println("400 UnZip restoring: Checksum:  " +
                         checksum.getChecksum().getValue());
    }
    catch (Exception e)
    {
      System.err.println("500 UnZip restoring: " + e);

      try
      {
        if (in != null)
        {
          in.close();
        }
      }
      catch (java.io.IOException ioe)
      {
        System.err.println("200 UnZip (IOE)restoring: " + ioe.getMessage());
      }
    }

    System.setProperty("user.dir now ", currentDir);

    if (args.length > 1)
    {
      // Restores the working-directory property saved before the output directory was set.
      System.setProperty("user.dir", rootDir);
    }

    System.setProperty("user.dir set", currentDir);
  }
}
