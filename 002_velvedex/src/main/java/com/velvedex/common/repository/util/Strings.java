package com.velvedex.common.repository.util;

/**
 * The product's names for the things it manages, used in labels, titles and messages.
 */
public class Strings {
  public static final String ObjectServer = "ObjectServer";
  public static final String OBJECTSERVERS = "ObjectServers";
  public static final String ProcessAgent = "Process Agent";
  public static final String ProcessAgents = "Process Agents";
  public static final String OBJECTSERVER_SECURITY = ObjectServer + " Security";
  public static final String PA_SECURITY = ProcessAgent + " Security";
}
