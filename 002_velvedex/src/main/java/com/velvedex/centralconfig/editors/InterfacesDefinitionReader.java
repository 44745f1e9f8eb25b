package com.velvedex.centralconfig.editors;

import java.util.Hashtable;

/**
 * Reads the interfaces file that lists the object servers: each server name maps to the list of
 * its "host:port" addresses.
 */
public interface InterfacesDefinitionReader {
  public Hashtable getEntries();
}
