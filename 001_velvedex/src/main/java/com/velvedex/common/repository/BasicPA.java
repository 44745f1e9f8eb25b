/*
 * Describes a process agent on a host: its port, credentials, SSL flag and name, plus transient
 * runtime values such as status, a save-needed flag and running, pending and dead counts. The host
 * is held in relatedHost as a one-element relationship. isEditable ties this object's editable
 * flag to the host's and turns it off whenever the host is not editable.
 */
package com.velvedex.common.repository;

public class BasicPA extends Entity
    implements PA {

  protected int port = 0;
  protected RelatedVector relatedHost = null;
  protected boolean editable = false; //Determines weather the PA can be changed
  protected String loginUserName = "";
  protected String loginPassword = "";
  protected boolean ssl = false;
  protected String name = "";
  protected transient int status = 1;
  protected transient boolean saveRequired = false;
  /**
   * Counts indexed by RUNNING_INDEX, PENDING_INDEX and DEAD_INDEX; they stay -1 until
   * setCoreStatus copies values in, and they are not serialised.
   */
  transient int[] runningStats = {
      -1, -1, -1};
  static final int RUNNING_INDEX = 0, PENDING_INDEX = 1, DEAD_INDEX = 2;

  /**
   *
   * @return int
   */
  public int getPendingCount() {
    return runningStats[PENDING_INDEX];
  }

  public int getRunningCount() {
    return runningStats[RUNNING_INDEX];
  }

  public int getDeadCount() {
    return runningStats[DEAD_INDEX];
  }

  /**
   * Returns the array itself, so a caller's writes change these counts.
   */
  public int[] getCoreStatus() {
    return runningStats;
  }

  public void setCoreStatus(int[] status) {
    if(status != null) {
      // Copies status.length entries from index 0, so the array may hold at most three; a
      // two-element array updates running and pending and leaves dead unchanged.
      System.arraycopy(status, 0, runningStats, 0, status.length);
    }
  }

  /**
   *
   * @return boolean
   */
  public boolean saveNeeded() {
    return saveRequired;
  }

  /**
   *
   * @param toggle boolean
   */
  public void setSaveNeeded(boolean toggle) {
    saveRequired = toggle;
  }

  public BasicPA() {
    setTypeID(3);
    relatedHost = createRelationship(1,
                                     1,
                                     false,
                                     1);
  }

  public BasicPA(Host host) {
    this();
    setHost(host);
  }

  public BasicPA(Host host, int port) {
    this(host);
    setPort(port);
  }

  public BasicPA(Host host, int port, boolean editable) {
    this(host, port);
    setEditable(editable);
  }

  public Object clone() {
    BasicPA entity = (BasicPA)super.clone();

    entity.setEditable(isEditable());
    entity.setHost(getHost());
    entity.setLoginPassword(getLoginPassword());
    entity.setLoginUserName(getLoginUserName());
    entity.setName(getName());
    entity.setPort(getPort());
    entity.setSsl(isSsl());

    return entity;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getPort() {
    return port;
  }

  public void setHost(Host host) {
    relatedHost.clear();
    relatedHost.add(host);
  }

  public Host getHost() {
    if(relatedHost.size() == 0)
      return null;

    return (Host)relatedHost.get(0);

  }

  public RelatedVector getRelatedHost() {
    return relatedHost;
  }

  public void setEditable(boolean editable) {
    // Asking for true on a PA whose host is not editable ends with false: isEditable calls back
    // with false, and the inequality check stops the mutual calls once the value matches.
    if(this.editable != editable) {
      this.editable = editable;
      setEditable(isEditable());
    }
  }

  public boolean isEditable() {
    // A non-editable host forces this flag off; an editable host, or no host, leaves it as it is.
    if(getHost() != null) {
      if(getHost().isEditable()) {
        ;
      }
      else
        setEditable(false);
    }

    return editable;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public void setLoginUserName(String loginUserName) {
    this.loginUserName = loginUserName;
  }

  public String getLoginUserName() {
    return loginUserName;
  }

  public void setLoginPassword(String loginPassword) {
    this.loginPassword = loginPassword;
  }

  public void setSsl(boolean ssl) {
    this.ssl = ssl;
  }

  public String getLoginPassword() {
    return loginPassword;
  }

  public boolean isSsl() {
    return ssl;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
} //EOF class
