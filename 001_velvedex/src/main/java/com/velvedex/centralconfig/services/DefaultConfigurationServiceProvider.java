/*
 * Satisfies the ConfigurationProvider and ObjectServerAccess contracts with methods that refuse to
 * act. Every method except the constructor and getUIComponentProvider throws
 * UnsupportedOperationException, and getUIComponentProvider returns null. None of the methods
 * reads or writes the fields, so no state passes between calls and call order makes no difference.
 * An instance can be constructed and handed around freely, but the first call into lifecycle,
 * login, server list, configuration or tree-building methods fails at once. Code that picks a
 * provider at runtime must catch the exception or select another implementation.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmDraggableNode;

import java.util.Vector;

/**
 *
 * Implementation of the very basic communication api.
 */
public class DefaultConfigurationServiceProvider
    implements ConfigurationProvider, ObjectServerAccess {

  String url_string = "000.000.000.000";
  String username = "";
  String password = "";

  String name = null;
  boolean verbose = true;

  String cookie = null;

  String msg = "";
  Server currentServer = null;
  boolean m_installed = false;

  public DefaultConfigurationServiceProvider() {
  }

  public int getMajorVersion() {
    throw new UnsupportedOperationException("Method install() not yet implemented.");
  }

  /**
   * The only method that returns normally; callers receive null and must check for it before use.
   */
  public UIComponentProvider getUIComponentProvider() {
    return null;
  }

  public Vector getObjectServerVector() {
    throw new UnsupportedOperationException("Method getObjectServerVector() not yet implemented.");
  }

  public void getObjectServerNames() {
    throw new UnsupportedOperationException("Method getObjectServerVector() not yet implemented.");
  }

  /**
   * install, isInstalled and setInstalled all throw, so this provider cannot be taken through the
   * usual install-then-check lifecycle.
   */
  public boolean install() {
    throw new UnsupportedOperationException("Method install() not yet implemented.");

  }

  public boolean isInstalled() {
    throw new UnsupportedOperationException("Method isInstalled() not yet implemented.");

  }

  public void setInstalled(boolean v) {
    throw new UnsupportedOperationException("Method setInstalled(boolean v) not yet implemented.");

  }

  public void setServer(Server s) {
    throw new UnsupportedOperationException("Method setServer() not yet implemented.");

  }

  public String getServerURL() {
    throw new UnsupportedOperationException("Method getServerURL() not yet implemented.");

  }

  public Server getServer() {
    throw new UnsupportedOperationException("Method getServer() not yet implemented.");

  }

  public Server[] getServers() {
    throw new UnsupportedOperationException("Method getServers() not yet implemented.");

  }

  /**
   * Both logon and login throw before any connection attempt, so no session or cookie is ever
   * created.
   */
  public String logon(String host, String user, String pass) {
    throw new UnsupportedOperationException("Method logon() not yet implemented.");

  }

  public void login(Server w) {
    throw new UnsupportedOperationException("Method login() not yet implemented.");

  }

  public void logout() {
    throw new UnsupportedOperationException("Method logout() not yet implemented.");

  }

  public boolean servedBy(Server s) {
    throw new UnsupportedOperationException("Method servedBy() not yet implemented.");

  }

  public String getMessage() {
    throw new UnsupportedOperationException("Method getMessage() not yet implemented.");

  }

  public String getIP() {
    throw new UnsupportedOperationException("Method getIP() not yet implemented.");

  }

  public String getPassword() {
    throw new UnsupportedOperationException("Method getPassword() not yet implemented.");

  }

  public void setConnectionDetails(TypedHashtable record) {
    throw new UnsupportedOperationException("Method setConnectionDetails() not yet implemented.");

  }

  public TypedHashtable getConnectionDetails() {
    throw new UnsupportedOperationException("Method getConnectionDetails() not yet implemented.");

  }

  public String getServiceName() {
    throw new UnsupportedOperationException("Method getServiceName() not yet implemented.");

  }

  public String getUserName() {
    throw new UnsupportedOperationException("Method getUserName() not yet implemented.");

  }

  public void setUserName(String name) {
    throw new UnsupportedOperationException("Method setUserName() not yet implemented.");

  }

  /**
   * Throws instead of returning def, so the default argument never serves as a fallback value.
   */
  public Object getConfiguration(String objName, String attr, String key,
                                 Object def) {
    throw new UnsupportedOperationException("Method getConfiguration() not yet implemented.");

  }

  /**
   * Nothing is stored; every write attempt ends in the exception.
   */
  public void putConfiguration(String objName, String key, String key1,
                               Object value, Object def) {
    throw new UnsupportedOperationException("Method putConfiguration() not yet implemented.");

  }

  /**
   * Loading and saving the configuration database both throw, so there is no persistent state to
   * keep in step.
   */
  public void loadConfigurationDatabase() {
    throw new UnsupportedOperationException("Method loadConfigurationDatabase() not yet implemented.");

  }

  public void saveConfigurationDatabase() {
    throw new UnsupportedOperationException("Method saveConfigurationDatabase() not yet implemented.");

  }

  public boolean dropServer(String host) {
    throw new UnsupportedOperationException("Method dropServer() not yet implemented.");

  }

  /**
   * Both overloads throw whether or not a tree node is given, and so do the object-server tree
   * builders below.
   */
  public boolean addAccessToObjectServer(JmDraggableNode node, String name) {
    throw new UnsupportedOperationException("Method addAccessToObjectServer() not yet implemented.");

  }

  public boolean addAccessToObjectServer(String name) {
    throw new UnsupportedOperationException("Method addAccessToObjectServer() not yet implemented.");

  }

  public void addObjectServers(JmDraggableNode databaseTreeNode) {
    throw new UnsupportedOperationException("Method addObjectServers() not yet implemented.");

  }

  public void addObjectServersDetail(JmDraggableNode node,
                                     JmDraggableNode databaseTreeNode) {
    throw new UnsupportedOperationException("Method addObjectServersDetail() not yet implemented.");

  }

}
