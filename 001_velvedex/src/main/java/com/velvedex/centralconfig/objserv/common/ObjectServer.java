/*
 * Holds the configuration and runtime flags of one server entry as plain fields, set through the
 * constructor or the setters: a name, whether it is a cluster and whether it votes, a parent
 * cluster name, a priority and a table of connection details. The installed, logged-in and online
 * flags are only stored and read back, and install does nothing more than raise the installed
 * flag. No setter checks its argument, so nulls and any integer priority or version are kept
 * exactly as given.
 */
package com.velvedex.centralconfig.objserv.common;

import com.velvedex.centralconfig.common.BaseItem;
import com.velvedex.centralconfig.services.Client;
import com.velvedex.centralconfig.services.Server;
import com.velvedex.common.repository.util.TypedHashtable;

public class ObjectServer extends BaseItem implements Server {
  private String name;
  /**
   * Fixed label returned by getDisplayString. No setter changes it, so every instance reports
   * "ObjectServer".
   */
  private String classTypeString = "ObjectServer";

  private boolean voting;
  private boolean cluster;
  private String parentCluster;
  private int priority;

  /**
   * Starts as a new table, so getConnectionDetails returns a table rather than null until
   * setConnectionDetails replaces it.
   */
  TypedHashtable data = new TypedHashtable();

  boolean m_installed = false;
  protected boolean loggedIn = false;
  protected boolean online = false;

  /**
   * Defaults to 4 for instances built by either constructor; only setVersion changes it.
   */
  private int version = 4;

  /**
   * Leaves name and parent cluster null, both boolean flags false and priority 0 until the setters
   * fill them in.
   */
  public ObjectServer() {
  }

  /**
   * The argument order differs from the field order: cluster comes before voting here. Callers
   * passing two booleans must keep that order, because swapping them compiles without error.
   */
  public ObjectServer(String name, boolean cluster, boolean voting,
                      String parent, int priority) {
    this.name = name;
    this.voting = voting;
    this.priority = priority;
    this.cluster = cluster;
    this.parentCluster = parent;
  }

  public void setIsACluster(boolean isCluster) {
    this.cluster = isCluster;
  }

  public boolean isACluster() {
    return cluster;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setVoting(boolean vote) {
    voting = vote;
  }

  public boolean isVoting() {
    return voting;
  }

  public void setParentCluster(String c) {
    parentCluster = c;
  }

  public String getParentCluster() {
    return parentCluster;
  }

  public void setPriority(int pri) {
    priority = pri;
  }

  public int getPriority() {
    return priority;
  }

  public String getDisplayString() {
    return classTypeString;
  }

  public String getName() {
    return this.name;
  }

  public void setConnectionDetails(TypedHashtable data) {
    // Keeps the caller's table itself rather than a copy, so later changes made through the
    // caller's reference show up in getConnectionDetails. A null argument makes that getter return
    // null.
    this.data = data;
  }

  public TypedHashtable getConnectionDetails() {
    return data;
  }

  public String getUserName() {
    return "ObjectServer User Name";
  }

  public void setUserName(String userName) {
  }

  /**
   * Always returns true, because it only raises the installed flag. isInstalled then reports true
   * until setInstalled(false) is called.
   */
  public boolean install() {
    setInstalled(true);
    return true;
  }

  public boolean isInstalled() {
    return m_installed;
  }

  public void setInstalled(boolean installed) {
    m_installed = installed;
  }

  public void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  public boolean isLoggedIn() {
    return loggedIn;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  public boolean isOnline() {
    return online;
  }

  public Client getClient() {
    throw new UnsupportedOperationException("Method getClients() not yet implemented.");
  }

  public void setServer(Server server) {
    throw new UnsupportedOperationException("Method setServer() not yet implemented.");
  }

  public Server getServer() {
    throw new UnsupportedOperationException("Method getServer() not yet implemented.");
  }

  public Server[] getServers() {
    throw new UnsupportedOperationException("Method getServers() not yet implemented.");
  }

  public void login(Server server) {
    throw new UnsupportedOperationException("Method login() not yet implemented.");
  }

  public void logout(Server server) {
    throw new UnsupportedOperationException("Method logout() not yet implemented.");
  }

  public boolean servedBy(Server server) {
    throw new UnsupportedOperationException("Method servedBy() not yet implemented.");
  }

  public String getServiceName() {
    throw new UnsupportedOperationException("Method getServiceName() not yet implemented.");
  }

  public String getCluster() {
    throw new UnsupportedOperationException("Method getCluster() not yet implemented.");
  }

  public void setCluster(String string) {
    throw new UnsupportedOperationException("Method setCluster() not yet implemented.");
  }

  public Client[] getClients() {
    throw new UnsupportedOperationException("Method getClients() not yet implemented.");
  }

  public void registerClient(Client client) {
    throw new UnsupportedOperationException("Method registerClient() not yet implemented.");
  }

  public void removeClient(Client client) {
    throw new UnsupportedOperationException("Method removeClient() not yet implemented.");
  }

  public boolean servesClient(Client client) {
    throw new UnsupportedOperationException("Method servesClient() not yet implemented.");
  }

  public void setVersion(int v) {
    this.version = v;
  }

  public int getVersion() {
    return version;
  }
}
