package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.util.Lib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;

/**
 * Reads the interfaces source file of a Unix installation, <NCHOME>/etc/omni.dat, in which each
 * server is a "[NAME]" section holding lines such as "Primary: host 4100" and
 * "Backup: host2 4100". Each server maps to its "host:port" addresses, the primary first.
 */
public class OmniDatReader extends CommonInterfacesReader {
  public OmniDatReader(String root) {
    this.NCHOME = root;
  }

  public String getRootPath() {
    return getFilePath() == null ? NCHOME + Lib.FS + "etc" + Lib.FS + "omni.dat" : getFilePath();
  }

  public Hashtable getEntries() {
    Hashtable collection = new Hashtable();
    try {
      BufferedReader in = new BufferedReader(new FileReader(getRootPath()));
      try {
        String key = "";
        for (String line; (line = in.readLine()) != null;) {
          line = line.trim();
          String[] words = Lib.tokenize(line, " :\t");
          if (line.startsWith("[") && line.endsWith("]")) {
            key = line.substring(1, line.length() - 1);
          } else if (key.length() > 0 && words.length >= 3 && !line.startsWith("#")) {
            String address = words[1] + ":" + words[2];
            if (words[0].equalsIgnoreCase("primary"))
              getListForKey(key).addFirst(address);
            else
              getListForKey(key).addLast(address);
            collection.put(key, getListForKey(key));
          }
        }
      } finally {
        in.close();
      }
    } catch (Exception e) {
      System.err.println(e.toString());
    }
    return collection;
  }
}
