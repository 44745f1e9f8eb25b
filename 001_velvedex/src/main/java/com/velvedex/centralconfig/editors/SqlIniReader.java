/*
 * Reads a sql.ini-style file into a table from each bracketed section name to a list of
 * "host:port"-style entries built from that section's lines. The lists come from the inherited
 * getListForKey.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.common.repository.util.Lib;

import java.io.RandomAccessFile;
import java.util.Hashtable;

public class SqlIniReader extends CommonInterfacesReader {
  public SqlIniReader(String root) {
    this.NCHOME = root;
  }

  public SqlIniReader() {
  }

  /**
   * If no file path is set and the platform is not Windows, this returns "". Opening "" then
   * fails, and getEntries returns an empty table.
   */
  public String getRootPath() {
    if (getFilePath() == null) {
      if (OpSys.isWindows())
        return NCHOME + Lib.FS + "ini" + Lib.FS + "sql.ini";
      else
        return "";
    }
    else
      return getFilePath();
  }

  /**
   * Lines starting with "#" give "". Otherwise the line is split on spaces, commas and tabs. "a b
   * c" gives "b:c", and "a b c d" gives "b:c(SSL)". Lines too short to index, such as "[X]",
   * return the trimmed line itself.
   */
  String processString(String string) {
    String s = null;
    s = string.trim();
    if (s.startsWith("#"))
      return "";

    try {
      String r[] = Lib.tokenize(s,
          " ,\t");
      if (r.length == 4) {
        return r[1] + ":" + r[2] + "(SSL)";
      }
      else {
        return r[1] + ":" + r[2];
      }
    }
    catch (Exception ex) {
      return s;
    }
  }

  public Hashtable getEntries() {
    Hashtable collection = new Hashtable();
    int ipos = 0;

    RandomAccessFile f = null;
    String l = "";
    try {
      f = new RandomAccessFile(getRootPath(), "r");
      f.seek(0);

      String key = "";
      String sentinel = "";
      // Lines before the first section header are skipped because key is still empty. Header lines
      // fall through processString unchanged and are filtered out by the equals check.
      while ( (sentinel = f.readLine()) != null) {
        if (sentinel.startsWith("[") && sentinel.endsWith("]")) {
          key = sentinel.substring(1, sentinel.length() - 1);
        }

        if (key.length() > 0) {
          l = processString(sentinel);
          if (l.length() > 0 && !l.equals(sentinel) &&
              !getListForKey(key).contains(l)) {
            // Duplicate entries are skipped. "master" lines are moved to the front of their
            // section's list, and other lines go to the end.
            if (sentinel.toLowerCase().startsWith("master")) {
                getListForKey(key).addFirst(l);
            }
            else {
              getListForKey(key).addLast(l);
            }
            collection.put(key, getListForKey(key));
          }
        }
      }
      f.close();
    }
    catch (Exception e) {
      // Any read error is printed, and the entries gathered so far are still returned. The finally
      // block closes the file on that path as well.
      System.err.println(e.toString());
    }
    finally {
      if (f != null) {
        try {
          f.close();
        }
        catch (Exception e) {
          System.err.println(e.toString());
        }
      }
    }

    return collection;
  }

  public static void main(String[] _entry) {
  }
}
