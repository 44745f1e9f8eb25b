package com.velvedex.common.repository;

import java.net.URL;
import java.util.Date;

public class BasicDestinationContext extends Entity implements DestinationContext {

  String inetAddress = null;
  URL rootDirectory = null;
  Date transferTime = null;
  FileTransferProtocol protocol = null;
  FileContext fileContext = null;
  /**
   * Defaults to 0; it is only stored and returned here.
   */
  int repeatative = 0;

  /** Constructs new BasicDestinationContext */
  public BasicDestinationContext() {
    setTypeID(8);
  }

  /** sets the inetaddress of a host as a string eg 192.168.1.1 */
  public void setInetAddress(String s) {
    inetAddress = s;
  }

  /** return the inetaddress of a host as a string eg 192.168.1.1 */
  public String getInetAddress() {
    return inetAddress;
  }

  /** sets the root directory on specified host */
  public void setRootDirectory(URL u) {
    rootDirectory = u;
  }

  /** gets the root directory on specified host */
  public URL getRootDirectory() {
    return rootDirectory;
  }

  /** sets the time to transfer files to a host */
  public void setTransferTime(Date d) {
    transferTime = d;
  }

  /**
   * gets the time to transfer files to a host.
   * if not set creates new date object of long value = 1 (1970)
   * which will be in the past so instant xfer
   */
  public Date getTransferTime() {
    // This getter has a side effect: with no time set, it stores a Date one millisecond after the
    // epoch. It therefore never returns null, and later reads return that same object.
    if (this.transferTime == null)
      setTransferTime(new Date(1));
    return transferTime;
  }

  /** get the transfer protocol eg HTTP FTP SMTP */
  public FileTransferProtocol getFileTransferProtocol() {
    return protocol;
  }

  /** sets the transfer protocol */
  public void setFileTransferProtocol(FileTransferProtocol ftp) {
    protocol = ftp;
  }

  /** sets the filecontext associated with this destination */
  public void setFileContext(FileContext fileContext) {
    this.fileContext = fileContext;
  }

  /** gets the filecontext associated with this destination */
  public FileContext getFileContext() {
    return fileContext;
  }

  public void setRepeatative(int r_) {
    repeatative = r_;
  }

  public int getRepeatative() {
    return repeatative;
  }

  public String toString() {
    String information = getClass().getName() + " ";

    // Address and root directory print as "null" when unset. The transfer time is always present,
    // because getTransferTime fills it in.
    information += (getInetAddress() + "  root dir : " + getRootDirectory() + "   xfer Time : " + getTransferTime().toString() + "\n");

    return information;
  }
}
