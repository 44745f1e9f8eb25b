package com.velvedex.objectserver;

import java.io.Serializable;

/**
 * Names an object server: its name and the host and port it listens on. It is the user object of
 * the databases tree's root and the head of an OSNode.
 */
public class OSMetaItem implements Serializable
{
  private String name;
  private String hostName;
  private int port;

  public OSMetaItem(String name, String hostName, int port)
  {
    this.name = name;
    this.hostName = hostName;
    this.port = port;
  }

  public String toString()
  {
    return name + " (" + hostName + ":" + port + ")";
  }
}
