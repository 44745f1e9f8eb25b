package com.velvedex.centralconfig.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files below a root directory into a zip file in a destination directory. Entries are
 * named by their path relative to the root, so UnZip restores them into the root again. One
 * top-level directory of the root (where the zips go, e.g. "backup") can be left out.
 */
public class RecursiveZip
{
  private String dstDir = ".";
  private String rootDir = ".";

  public void setDstDir (String dstDir)
  {
    this.dstDir = dstDir;
  }

  public void setRootDir (String rootDir)
  {
    this.rootDir = rootDir;
  }

  public void makeZip (String zipName, String excludedDir) throws IOException
  {
    new File(dstDir).mkdirs();
    File root = new File(rootDir);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dstDir, zipName))))
    {
      File[] children = root.listFiles();
      for (int i = 0; children != null && i < children.length; i++)
      {
        if (!children[i].getName().equals(excludedDir))
          add(out, children[i], children[i].getName());
      }
    }
  }

  /**
   * Writes the file as the entry name, or a directory's files below name/ (the archivers share this).
   */
  public static void add (ZipOutputStream out, File f, String name) throws IOException
  {
    if (f.isDirectory())
    {
      File[] children = f.listFiles();
      for (int i = 0; children != null && i < children.length; i++)
        add(out, children[i], name + "/" + children[i].getName());
      return;
    }
    ZipEntry entry = new ZipEntry(name);
    entry.setTime(f.lastModified());
    out.putNextEntry(entry);
    Files.copy(f.toPath(), out);
    out.closeEntry();
  }
}
