/*
 * Accepts file names by substring: the default pattern "*" admits every name, and any other
 * pattern admits only names that contain it.
 */
package com.velvedex.centralconfig.filters;

import java.io.File;
import java.io.FilenameFilter;

public class FileTypeFilter
    implements FilenameFilter {
  private String validFilename = "*";


  public FileTypeFilter() {
  }


  public FileTypeFilter(String validFilename) {
    this.validFilename = validFilename;
  }


  public boolean accept(File dir, String name) {

    if ("*".equals(this.validFilename))
      return true;

    // The match can fall anywhere in the name, so the pattern ".xml" accepts both "a.xml" and
    // "a.xml.bak".
    if (name.indexOf(this.validFilename) >= 0)
      return true;

    return false;
  }
}
