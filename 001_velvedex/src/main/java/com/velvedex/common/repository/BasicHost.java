package com.velvedex.common.repository;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class represents a Host entity under Omnibus, i.e. a machine where the applications run
 *
 */
public class BasicHost extends Entity
    implements Host {

  /**
   * Transient, so it is not serialised; getAddress resolves it again on every call anyway.
   */
  protected transient InetAddress address = null;
  protected String name = "";
  protected String platform = "Unknown";
  protected boolean editable = false;
  protected String[] groups = null;
  protected Host host = null;
  protected String loginUserName = "";
  protected String loginPassword = "";
  private String ipAddress;
  /**
   * Holds at most one region: setRegion clears it before adding.
   */
  protected RelatedVector region = createRelationship(4, 13, false);

  /**
   * Replaces any previous region, so getRegion always sees the latest one.
   */
  public void setRegion(Region region) {
    this.region.clear();
    this.region.add(region);
  }

  /**
   * Returns null when no region has been set.
   */
  public Region getRegion() {
    if(region.size() == 0)
      return null;

    return (Region)region.get(0);
  }

  public RelatedVector getRelatedRegion() {
    return region;
  }

  final static String df = "application/x-java-jvm-local-objectref;class=";

  final static String localBaseItemType = df + "com.velvedex.common.repository.BasicHost";

  /**
   * Serialisable data flavour
   */
  static DataFlavor serialBaseItemFlavor;

  /**
   * Local data flavour
   */
  static DataFlavor localBaseItemFlavor;

  /**
   * Indicates if the above flavours have been
   * installed
   */
  static boolean installedDataFlavours = false;

  /**
   * Hands over this instance itself, not a copy, for either supported flavour.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if(!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);

    return this;
  }

  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] flavors = {
        localBaseItemFlavor,
        serialBaseItemFlavor
    };

    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if(localBaseItemFlavor.equals(flavor))
      return true;

    if(serialBaseItemFlavor.equals(flavor))
      return true;

    return false;
  }

  /**
   * Default constructor
   */
  public BasicHost() {
    // The flavours are static and set up by the first instance only; later constructors skip this
    // block.
    setTypeID(1);

    if(!installedDataFlavours) {
      try {
        // If this fails, the message is printed and the local flavour stays unset.
        localBaseItemFlavor = new DataFlavor(localBaseItemType);
      } catch(ClassNotFoundException e) {
        System.out.println("BasicHost: unable to create data flavor");
      }

      // getClass() is the runtime class, so the first class constructed, possibly a subclass,
      // fixes this flavour for all instances.
      serialBaseItemFlavor =
          new DataFlavor(getClass(), "BasicHost");

      // Set even when the local flavour could not be created, so creation is never retried.
      installedDataFlavours = true;
    }
  }

  /**
   * @param name String
   */
  public BasicHost(String name) {
    // Runs the default constructor first so the type ID and flavours are in place before the name
    // is set.
    this();
    setName(name);
  }

  /**
   * @param name String
   * @param platform String
   *
   */
  public BasicHost(String name, String platform) {
    this(name);
    setPlatform(platform);
  }

  /**
   * @param name String
   * @param platform String
   * @param editable boolean
   *
   */
  public BasicHost(String name, String platform, boolean editable) {
    this(name, platform);
    setEditable(editable);
  }

  /**
   * This is an all embracing constructor
   *
   *
   * @param name String
   * @param platform String
   * @param editable boolean
   * @param groups String[]
   *
   */
  public BasicHost(String name, String platform, boolean editable, String[] groups) {
    this(name, platform, editable);
    setGroups(groups);
  }

  /**
   * The Name of the human readable Host
   * @return String
   *
   */
  public String getName() {
    return name;
  }

  /**
   * The Name of the human readable Host
   * @param name String
   *
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * The Address of the host as an <code>InetAddress</code>
   * @return InetAddress
   *
   */
  public InetAddress getAddress() throws UnknownHostException {
    // Resolves the name on every call and overwrites the stored address, so a value from
    // setAddress is replaced.
    try {
      address = InetAddress.getByName(getName());
    } catch(UnknownHostException t) {
      try {
        address = InetAddress.getByAddress(getName().getBytes());
      } catch(UnknownHostException e) {
        // Returns null instead of throwing when both lookups fail.
        return null;
      }
    }

    return address;
  }

  /**
   * The Address of the host as an <code>InetAddress</code>
   *
   * @param address InetAddress
   *
   */
  public void setAddress(InetAddress address) {
    this.address = address;
  }

  /**
   * The platform on which the host runs (Unix, NT, Solaris, Irix)
   * @return String
   *
   */
  public String getPlatform() {
    return platform;
  }

  /**
   * The platform on which the host runs ( Unix, NT, Solaris, Irix )
   * @param platform String
   *
   */
  public void setPlatform(String platform) {
    this.platform = platform;
  }

  /**
   * Displays the groups which are associated with
   * this hosts. Changes made to the hots will beroadcast
   * to all applications registered under these hosts
   * @return String[]
   *
   */
  public String[] getGroups() {
    // Returns a copy, so callers cannot change this host's groups through the array.
    if(groups == null)
      return null;
    String[] ret = new String[groups.length];
    System.arraycopy(groups, 0, ret, 0, groups.length);
    return ret;
  }

  /**
   * This sets the groups which are associated with
   * this hosts. Changes made to the hosts will be
   * broadcast to all listeners of these groups
   * @param groups String[]
   *
   */
  public void setGroups(String[] groups) {
    // A null argument leaves the current groups unchanged rather than clearing them.
    if(groups != null) {
      this.groups = new String[groups.length];
      System.arraycopy(groups, 0, this.groups, 0, groups.length);
    }
  }

  /**
   * This rerturns the editable attribute.
   * This denotes weather this host entry can be changed
   * @return boolean
   *
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * This sets the editable attribute.
   * This denotes weather this host entry can be changed
   * @param editable boolean
   *
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * This sets the default login username attribute.
   * This is the user name which is used to login
   * to this host, unless it is overridden at the
   * application level
   * @param loginUserName String
   *
   */
  public void setLoginUserName(String loginUserName) {
    this.loginUserName = loginUserName;
  }

  /**
   * This gets the default login username attribute.
   * This is the user name which is used to login
   * to this host, unless it is overridden at the
   * application level
   * @return String
   *
   */
  public String getLoginUserName() {
    return loginUserName;
  }

  /**
   * This sets the default login password attribute.
   * This is the password which is used to login
   * to this host, unless it is overridden at the
   * application level
   * @param loginPassword String
   *
   */
  public void setLoginPassword(String loginPassword) {
    this.loginPassword = loginPassword;
  }

  /**
   * This gets the default login password attribute.
   * This is the pasword which is used to login
   * to this host, unless it is overridden at the
   * application level
   * @return String
   *
   */
  public String getLoginPassword() {
    return loginPassword;
  }

  public String getIpAddress() {
    if(ipAddress == null)
      return "0.0.0.0";
    else
      return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public Object clone() {
    BasicHost entity = (BasicHost)super.clone();

    entity.setIpAddress(getIpAddress());
    // getGroups and setGroups each copy, so the clone never shares the groups array.
    entity.setGroups(getGroups());
    entity.setRegion(getRegion());
    entity.setEditable(isEditable());
    entity.setLoginPassword(getLoginPassword());
    entity.setLoginUserName(getLoginUserName());
    // The clone is renamed, e.g. "alpha" becomes "copy_of_alpha"; every other field keeps its
    // value.
    entity.setName("copy_of_" + getName());
    entity.setPlatform(getPlatform());

    return entity;
  }
}
