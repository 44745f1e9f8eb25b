/*
 * Implements the Client contract by throwing UnsupportedOperationException, with the method's name
 * in the message, from every method. That includes install, isInstalled and setInstalled, so
 * installing or querying this service raises that runtime exception and never returns a value.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.common.repository.util.TypedHashtable;

public class BasicClient implements com.velvedex.centralconfig.services.Client {

  public BasicClient() {
  }

  public void setServer(Server server) {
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

  public String logon(String user, String password,String ip) {
    throw new UnsupportedOperationException("Method logon() not yet implemented.");
  }

  public void login(Server server) {
    throw new UnsupportedOperationException("Method login() not yet implemented.");
  }

  public void logout() {
    throw new UnsupportedOperationException("Method logout() not yet implemented.");
  }

  public boolean servedBy(Server server) {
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

  public void setConnectionDetails(TypedHashtable hashtable) {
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

  public void setUserName(String userName) {
    throw new UnsupportedOperationException("Method setUserName() not yet implemented.");
  }

  public boolean install() {
    throw new UnsupportedOperationException("Method install() not yet implemented.");
  }

  public boolean isInstalled() {
    throw new UnsupportedOperationException("Method isInstalled() not yet implemented.");
  }

  public void setInstalled(boolean installed) {
    throw new UnsupportedOperationException("Method setInstalled() not yet implemented.");
  }

}
