package com.velvedex.centralconfig.servers;

/**
 * The tree entry of a central configuration server listed in ldapserv.properties
 * (LDAPServerLoginManager.loadServers): a ConfigurationServer whose client is registered once
 * logged on.
 */
public class CentralConfigurationServer
  extends ConfigurationServer {
}
