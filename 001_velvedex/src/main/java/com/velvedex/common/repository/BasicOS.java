/*
 * Holds the settings for one object server (name, install path, port, credentials, SSL flag,
 * version) and opens and caches its JDBC connection and metadata. The server's host sits in
 * relatedHost, a one-element relationship filled by setHost. getConnection and getMetaData both
 * read the host name from it, so a host must be set first. Both caches are transient and built
 * lazily through the shared ObjectServerConnect manager, and resetConnection drops them so the
 * next call rebuilds them.
 */
package com.velvedex.common.repository;

import com.velvedex.objectserver.MetaData;
import com.velvedex.objectserver.ObjectServerConnect;

import java.sql.Connection;
import java.sql.SQLException;

public class BasicOS extends Entity
    implements OS {

  protected String name = null;
  protected String installPath = null;
  protected boolean editable = false;
  protected int port = 0;
  protected String loginUserName = "";
  protected String loginPassword = "";
  protected int authenticationPriority = -1;
  protected String version = "7.01";
  /**
   * Transient like dbConn, so a deserialised copy starts with both caches null and rebuilds them
   * on first use.
   */
  protected transient MetaData m_metaData = null;

  protected RelatedVector relatedHost = null;
  protected transient Connection dbConn = null;
  protected boolean ssl = false;

  /**
   * Clearing both references makes the next getMetaData and getConnection build new ones through
   * the manager.
   */
  public void resetConnection() {
    m_metaData = null;
    dbConn = null;
  }

  public BasicOS() {
    setTypeID(2);
    // Relationship holding the host this server runs on; setHost clears it before adding, so it
    // holds at most one entry.
    relatedHost = createRelationship(1,
                                     1,
                                     false,
                                     1);
  }

  /**
   * @param name String
   * @param installPath String
   *
   */
  public BasicOS(String name, String installPath) {
    this();
    setName(name);
    setInstallPath(installPath);
  }

  /**
   * @param name String
   * @param installPath String
   * @param editable boolean
   *
   */
  public BasicOS(String name, String installPath, boolean editable) {
    this(name, installPath);
    setEditable(editable);
  }

  /**
   * Clones this OS object (Shallow copy)
   * @return Object
   *
   */
  public Object clone() {
    // Each property is copied through its setter, and setHost refills the clone's own relatedHost
    // with this object's current host.
    BasicOS entity = (BasicOS)super.clone();
    entity.setAuthenticationPriority(getAuthenticationPriority());
    entity.setEditable(isEditable());
    entity.setHost(getHost());
    entity.setInstallPath(getInstallPath());
    entity.setLoginPassword(getLoginPassword());
    entity.setLoginUserName(getLoginUserName());
    entity.setName(getName());
    entity.setPort(getPort());
    entity.setSsl(isSsl());
    entity.setVersion(getVersion());

    return entity;
  }

  public MetaData getMetaData() {
    try {
      // Built once; later calls return the cached object until resetConnection or a failure clears
      // it.
      if(m_metaData == null) {
        // Opens a manager connection before MetaData is built, with the port passed as text, so
        // 4100 becomes "4100"; with no host set, getHost().getName() throws and the catch returns
        // null.
        ObjectServerConnect.getManager().getConnection(
            getHost().getName(),
            port + "",
            loginUserName,
            loginPassword);

        m_metaData = new MetaData(ObjectServerConnect.getManager(),
                                  getHost().getName(),
                                  port + "",
                                  loginUserName,
                                  loginPassword);

        // m_metaData is assigned before the caches are filled, so if either fill throws, the catch
        // resets it and a half-filled object is not kept.
        m_metaData.fillCache();
        m_metaData.fillConversionsCache();
      }

      return m_metaData;
    }
    catch(Exception a) {
      m_metaData = null;
      return null;
    }
  }

  public ObjectServerConnect getObjectServerConnect() {
    return ObjectServerConnect.getManager();
  }

  /**
   * @todo -  we should either throw an exception or other when we do  not have a host.
   */
  public Connection getConnection() throws SQLException {
    // With no host there is nothing to connect to, so null is returned instead of an exception.
    if(getHost() == null)
      return null;
    if(dbConn != null) {
      // A closed cached connection is reported to the manager and null is returned; the handle
      // stays cached, so later calls take this branch again until resetConnection clears it.
      if(dbConn.isClosed()) {
        getObjectServerConnect().connectionDied();
        return null;
      }

      return dbConn;
    }
    // First use: connects with the host name, the port as decimal text and the login credentials,
    // and caches the result in dbConn.
    String connectedHostName = getHost().getName();
    String portDesc = Integer.toString(getPort());
    String loginName = getLoginUserName();
    String passwd = getLoginPassword();
    dbConn = getObjectServerConnect().getConnection(
        connectedHostName,
        portDesc,
        loginName,
        passwd);

    return dbConn;
  }

  /**
   * @param name String
   *
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return String
   *
   */
  public String getName() {
    return name;
  }

  /**
   * @return boolean
   *
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * @param editable boolean
   *
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * @param installPath String
   *
   */
  public void setInstallPath(String installPath) {
    this.installPath = installPath;
  }

  /**
   * @return String
   *
   */
  public String getInstallPath() {
    return installPath;
  }

  /**
   * @param port int
   *
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * @return int
   *
   */
  public int getPort() {
    return port;
  }

  /**
   * @param host Host
   *
   */
  public void setHost(Host host) {
    relatedHost.clear();
    relatedHost.add(host);
  }

  /**
   * @return Host
   *
   */
  public Host getHost() {
    if(relatedHost.size() == 0)
      return null;

    return (Host)relatedHost.get(0);
  }

  public RelatedVector getRelatedHost() {
    return relatedHost;
  }

  /**
   * @param loginUserName String
   *
   */
  public void setLoginUserName(String loginUserName) {
    this.loginUserName = loginUserName;
  }

  /**
   * @return String
   *
   */
  public String getLoginUserName() {
    return loginUserName;
  }

  /**
   * @param loginPassword String
   *
   */
  public void setLoginPassword(String loginPassword) {
    this.loginPassword = loginPassword;
  }

  /**
   * @return String
   *
   */
  public String getLoginPassword() {
    return loginPassword;
  }

  /**
   * @param authenticationPriority int
   *
   */
  public void setAuthenticationPriority(int authenticationPriority) {
    this.authenticationPriority = authenticationPriority;
  }

  /**
   * @return int
   *
   */
  public int getAuthenticationPriority() {
    return authenticationPriority;
  }

  public String getVersion() {
    return version;
  }

  public boolean isSsl() {
    return ssl;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setSsl(boolean ssl) {
    this.ssl = ssl;
  }
}
