package com.velvedex.common.repository;

/**
 * Class represents a Remote Mobile Agent host
 */

public class BasicRMA extends Entity implements RMA {
  /**
   * Holds the port on which the RMA is contactable
   */
  protected int port = -1;

  /**
   * Relationship with host on which RMA is located
   */
  protected RelatedVector relatedHost = null;

  /**
   * Determines if entity can be modified
   */
  protected boolean editable = false;

  /**
   * Path to Certificate file
   */
  protected String certificateFilePath = null;

  /**
   * Status, agent ID and port start at -1 until they are set.
   */
  protected String ident = "";
  protected transient int status = -1;
  private String installDirectory;
  private String rootDir;
  private int agentId = -1;


  /**
   * Default Constructor
   */
  public BasicRMA() {
    setTypeID(12);
    // Holds this RMA's single host.
    relatedHost = createRelationship(
        1,
        1,
        false
        );
  }

  /**
   * Constructor
   * @param host Host
   */
  public BasicRMA(Host host) {
    this();
    setHost(host);
  }

  /**
   * Constructor
   * @param host Host
   * @param port int
   */
  public BasicRMA(Host host, int port) {
    this(host);
    setPort(port);
  }

  /**
   * Constructor
   * @param host Host
   * @param port int
   * @param editable boolean
   */
  public BasicRMA(Host host, int port, boolean editable) {
    this(host, port);
    setEditable(editable);
  }


  /**
   * Returns port on which the RMA is located
   * @return int
   */
  public int getPort() {
    return port;
  }

  /**
   * Sets port on which the RMA is located
   * @param port int
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Sets host on which the RMA is located
   * @param host Host
   */
  public void setHost(Host host) {
    // Keeps exactly one host: any earlier one is removed first.
    relatedHost.clear();
    relatedHost.add(host);
  }

  /**
   * Returns host on which the RMA is located
   * @return Host
   */
  public Host getHost() {
    // Returns null when no host has been set.
    if (relatedHost.size() == 0) {
      return null;
    }

    return (Host)relatedHost.get(0);
  }

  /**
   * Returns RelatedVector of host associated with RMA
   * @return RelatedVector
   */
  public RelatedVector getRelatedHost() {
    return relatedHost;
  }

  /**
   * Returns path of the certficate file
   * @return String
   */
  public String getCertificateFilePath() {
    return certificateFilePath;
  }

  /**
   * Sets path of the certificate file
   * @param certificateFilePath String
   */
  public void setCertificateFilePath(String certificateFilePath) {
    this.certificateFilePath = certificateFilePath;
  }

  /**
   * Determines if RMA can be edited
   * @return boolean
   * true if can be edited, false otherwise
   */
  public boolean isEditable() {
    // Can change state: a host that is not editable forces this flag to false before it is
    // returned.
    if (getHost() != null) {
      if (getHost().isEditable()) {
        ;
      }
      else {
        setEditable(false);
      }
    }

    return editable;
  }

  /**
   * Sets whether RMA can be edited
   * @param editable boolean
   */
  public void setEditable(boolean editable) {
    // Only acts on a real change; the nested call goes through isEditable, so the stored flag ends
    // up false whenever the host exists and is not editable.
    if (this.editable != editable) {
      this.editable = editable;
      setEditable(isEditable());
    }
  }

  /**
   * Sets Ident of the RMA
   * @param ident String
   */
  public void setIdent(String ident) {
    this.ident = ident;
  }

  /**
   * Returns Ident of the RMA
   * @return String
   */
  public String getIdent() {
    return ident;
  }

  /**
   * Only builds an instance and discards it.
   */
  public static void main(String[] args) {
    BasicRMA basicRMA = new BasicRMA();
  }

  public String getInstallDirectory() {

    return installDirectory;
  }

  public void setInstallDirectory(String installDirectory) {
    this.installDirectory = installDirectory;

  }

  public String getRootDir() {

    return rootDir;
  }

  public void setRootDir(String rootDir) {
    this.rootDir = rootDir;

  }

  public int getAgentId() {

    return agentId;
  }

  public void setAgentId(int agentId) {
    this.agentId = agentId;

  }
}
