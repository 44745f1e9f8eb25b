package com.velvedex.centralconfig.editors;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Base of the interfaces file readers: the installation root (NCHOME, by default the omni.home
 * property), a file path that overrides the default place of the file, and one address list per
 * server name.
 */
public abstract class CommonInterfacesReader implements InterfacesDefinitionReader {
  protected String NCHOME = System.getProperty("omni.home", "");
  private String filePath = null;
  private Hashtable lists = new Hashtable();

  /**
   * Null unless setFilePath named the file to read.
   */
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  /**
   * The address list of the server, made empty on first use.
   */
  public LinkedList getListForKey(String key) {
    LinkedList list = (LinkedList) lists.get(key);
    if (list == null) {
      list = new LinkedList();
      lists.put(key, list);
    }
    return list;
  }
}
