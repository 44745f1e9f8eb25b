/*
 * Packs a zip holding the folder entry "etc/" and the file "etc/rules.txt", then runs UnZip.main
 * twice with the same archive and destination. After the first run the file is unpacked with its
 * contents intact. After the second it is still in place, and unzip_backup/etc holds exactly one
 * entry.
 */
package com.velvedex.centralconfig.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** UnZip as its main is run: an archive with folders unpacks, and unpacking again backs up. */
public class UnZipTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void unpacksFoldersAndBacksUpWhatItOverwrites() throws Exception {
    System.setProperty("velvedex.root", tmp.newFolder("root").getPath());
    File zip = new File(tmp.getRoot(), "a.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // The folder entry comes first and has no data, so the unpacking of folder entries is
      // covered.
      out.putNextEntry(new ZipEntry("etc/"));
      out.putNextEntry(new ZipEntry("etc/rules.txt"));
      out.write("hello".getBytes("UTF-8"));
    }
    File dest = tmp.newFolder("out");
    UnZip.main(new String[] {zip.getPath(), dest.getPath()});
    assertEquals("hello", new String(Files.readAllBytes(new File(dest, "etc/rules.txt").toPath()), "UTF-8"));

    UnZip.main(new String[] {zip.getPath(), dest.getPath()});
    assertTrue(new File(dest, "etc/rules.txt").isFile());
    // One entry in the backup folder after the second run, which overwrote rules.txt.
    assertEquals(1, new File(dest, "unzip_backup/etc").list().length);
  }
}
