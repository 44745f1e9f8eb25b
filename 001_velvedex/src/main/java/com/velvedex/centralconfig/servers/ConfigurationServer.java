/*
 * Lets a desktop tree item act as a Server. It holds a name, one registered client, installed,
 * online and logged-in flags, and a table of connection details. setLoggedIn sends an OnlineStatus
 * through the plugin loader before it stores the flag. The child-loading methods report no
 * children and change nothing, so the item behaves as a leaf. The display string is a fixed type
 * label and does not depend on the name.
 */
package com.velvedex.centralconfig.servers;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.BaseItem;
import com.velvedex.centralconfig.plugin.OnlineStatus;
import com.velvedex.centralconfig.services.Client;
import com.velvedex.centralconfig.services.Server;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmDraggableNode;

public class ConfigurationServer
  extends BaseItem
  implements Server {

  /**
   * Tree node this item hangs under, assigned by setParentWidget.
   */
  JmDraggableNode parentNode = null;
  private String name;


  /**
   * Returned by getDisplayString whatever name has been set.
   */
  private String classTypeString = "Configuration Server";
  /**
   * The only client held. It stays null until registerClient runs, and each later registration
   * replaces it.
   */
  private Client currentClient = null;

  boolean m_installed = false;

  /**
   * Flags start out logged out but online.
   */
  protected boolean loggedIn = false;
  protected boolean online = true;

  TypedHashtable connectionData = null;


  public ConfigurationServer() {
  }

  public void setLoggedIn(boolean loggedIn) {
    // The broadcast goes out on every call, even when the value does not change, and it is sent
    // before the field takes the new value.
    ConfigurationContext.getPluginLoader().broadcast(new OnlineStatus(loggedIn));
    this.loggedIn = loggedIn;
  }

  public boolean isLoggedIn() {
    return loggedIn;
  }

  /*  Server interface */
  public void setOnline(boolean isonline) {
      online = isonline;
  }

  public boolean isOnline() {
      return online;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDisplayString() {
      return classTypeString;
  }

  public String getName() {
    return name;
  }


  /**
   * Always reports false and loads nothing, so callers see no children for this node.
   */
  public boolean loadChildren() {

    return false;
  }

  public boolean childrenLoaded() {
    return false;
  }

  public void setChildrenLoaded(boolean c) {}

  public boolean reloadChildren() {
    return false;
  }

  public void removeChildren() {}

  public void setParentWidget(JmDraggableNode dtparentNode) {
    parentNode = dtparentNode;
  }


  public Client getClient() {
    return currentClient;
  }

  public Client[] getClients() {
    throw new UnsupportedOperationException("Method getClients() not yet implemented.");
  }

  public void registerClient(Client client) {
    // Overwrites any earlier client without a check, and null is accepted.
    currentClient = client;
  }

  public void removeClient(Client client) {
    throw new UnsupportedOperationException("Method removeClient() not yet implemented.");
  }

  public boolean servesClient(Client client) {
    throw new UnsupportedOperationException("Method servesClient() not yet implemented.");
  }

  public String getServiceName() {
    throw new UnsupportedOperationException("Method getServiceName() not yet implemented.");
  }


  /**
   * Installing only sets the flag, so it always reports true.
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

  public void setConnectionDetails(TypedHashtable connectionData) {
    // Stores the caller's table itself, so getConnectionDetails returns that same object.
    this.connectionData= connectionData;
  }

  public TypedHashtable getConnectionDetails() {
    return connectionData;
  }

}
