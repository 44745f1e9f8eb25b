/*
 * Client-side configuration service that logs on to a remote central repository over RMI and fills
 * configuration tree nodes with the hosts, PAs and object servers it lists. logon must run first,
 * because it sets rcr, which the add methods then call. It also registers the accepted session
 * token with ConfigurationContext. registerSessionCookie is a separate HTTP path that sends the
 * stored user name and password as Basic authorization and keeps the returned cookie; logout
 * disconnects the connection it leaves behind. Most service lifecycle methods return fixed answers
 * or do nothing.
 */
package com.velvedex.centralconfig.common;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.logon.LoginManager;
import com.velvedex.centralconfig.services.Client;
import com.velvedex.centralconfig.services.ConfigurationServiceProvider;
import com.velvedex.centralconfig.services.DefaultConfigurationServiceProvider;
import com.velvedex.centralconfig.services.Server;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.rma.EncryptedPacket;
import com.velvedex.common.repository.ui.ClientSessionToken;
import com.velvedex.common.repository.util.Base64;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmDraggableNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

/**
 * <p>Description: Talks with the Central Configuration Repository</p>
 */

public class CentralRepositoryClient
    extends DefaultConfigurationServiceProvider
    implements ConfigurationServiceProvider, Client {
  /**
   * Replaced by setUserDetails; getIP and registerSessionCookie both read it.
   */
  String url_string = "000.000.000.000";
  String username = "";
  String password = "";
  String name = null;

  /**
   * Controls only whether registerSessionCookie prints the cookie.
   */
  boolean verbose = true;
  /**
   * The Set-Cookie value cut at its first ';', set by registerSessionCookie.
   */
  String cookie = null;
  /**
   * Outcome text of the last logon attempt, read back through getMessage.
   */
  String msg = "";

  ClientSessionToken clientSessionToken;
  Server currentServer = null;

  public CentralRepositoryClient() {
  }

  boolean m_installed = false;

  /**
   * setConnectionDetails replaces this table outright rather than merging into it.
   */
  TypedHashtable data = new TypedHashtable();

  /**
   * getServiceName should return the name that identifies this service to the
   * rest of the system
   */
  public String getServiceName() {
    return "CentralRepositoryClient";
  }

  public int getMajorVersion() {
    return 10;
  }

  /**
   * Should return true if the service is successfully installed and ready to
   * roll.
   */
  public boolean install() {
    // With the shown setInstalled, which only assigns a field, this always reports success.
    try {
      setInstalled(true); // true is installed ok
      return true;
    }
    catch (Exception ex) {
      setInstalled(false); // false is failed install
      return false;
    }
  }

  /**
   * Should return true if the service is ready, and false if not.
   */
  public boolean isInstalled() {
    return m_installed;
  }

  public void setInstalled(boolean b) {
    m_installed = b;
  }

  /**
   * should set the default or current server for this service.
   *
   * @param server Server
   */
  public void setServer(Server server) {
    currentServer = server;
  }

  /**
   * should return the server that is currently the server for this service.
   *
   * @return Server
   */
  public Server getServer() {
    return currentServer;
  }

  /**
   * should return a full list of Server objects that are servable using this
   * service.
   *
   * @return Server[]
   */
  public Server[] getServers() {
    // Returns null rather than an empty array.
    return null;
  }

  /**
   * generic login service
   */
  public void login(Server serv) {
  }

  /**
   * generic logout service
   */
  public void logout() {
    // Does nothing until registerSessionCookie has set connection.
    if (connection != null) {
      connection.disconnect();
    }
  }

  /**
   * Should return true if the specified Server is served by this service.
   *
   * @param server Server
   * @return boolean
   */
  public boolean servedBy(Server server) {
    // Every server, including null, is reported as served.
    return true;
  }

  public String getPassword() {
    return this.password;
  }

  public String getUserName() {
    return this.username;
  }

  public void setUserName(String user) {
    username = user;
  }

  public void setConnectionDetails(TypedHashtable connectiondetails) {
    data = connectiondetails;
  }

  public TypedHashtable getConnectionDetails() {
    return data;
  }

  public String getIP() {
    return url_string.substring(7, url_string.lastIndexOf(":"));
  }

  private Vector hostsVector = new Vector();
  private boolean maintainConnectionOpen = false;

  RemoteCentralRepository rcr;

  /**
   * Only stores the details; nothing connects until logon or registerSessionCookie is called.
   */
  public CentralRepositoryClient(String url,
                                 String user,
                                 String pass) {
    setUserDetails(url, user, pass);
  }

  public void getCentralConfigDetails() {
  }

  public void initDataStructures() {

  }

  public Vector getHostsVector() {
    return hostsVector;
  }

  public void getHosts() {
  }

  public String getServerURL() {
    return url_string;
  }

  public void keepConnectionOpen(boolean b) {
    maintainConnectionOpen = b;
  }

  public void setVerbose(boolean b) {
    verbose = b;
  }

  public void setUserDetails(String url, String user, String pass) {
    url_string = url;
    username = user;
    password = pass;
    // Logs the URL and user name but not the password.
    System.out.println(" CRC setUserDetails  " + url_string + " " + username);
  }

  public static void main(String[] args) {
    new CentralRepositoryClient();
  }

  public String logon(java.lang.String url, java.lang.String user,
                      java.lang.String pass) {
    try {
      setUserDetails(url, user, pass);
      // The RMI name for Naming.lookup comes from url through Lib.allBut with "repository:".
      String repoName = Lib.allBut(url, "repository:");

      try {
        rcr = (RemoteCentralRepository) Naming.lookup(repoName);
      }
      catch (Exception e) {
        // A failed lookup warns, records the message and clears rcr, so a repository found by an
        // earlier logon is not used below.
        rcr = null;
        ShowDialog.showWarning(null, "Connection Error",
                               "Failed to connect to " + repoName +
                               ".\n Check that the process is running.\n" +
                               "Check that the machine is contactable.");
        msg = e.getMessage();
      }

      // After a failed lookup this overwrites the exception message stored in msg with a fixed
      // failure text.
      if (rcr == null) {

        System.out.println(" CRS CLIENT CentralRepository is " + rcr);
        System.out.println(" Not running");
        msg = "FAILED Not running";
      }
      else {
        System.out.println(" CRS CLIENT CentralRepository is " + rcr.getIdent());

        // Credentials come from LoginManager by url and user; the pass argument is only stored by
        // setUserDetails.
        EncryptedPacket ep = LoginManager.getCredentials(url, user);

        // A RemoteException here skips the rest and is handled by the outer catch.
        clientSessionToken = rcr.doLogon(ep);
        // A null key means the credentials were rejected; such a session is not registered.
        if (clientSessionToken.getKey() == null) {
          System.out.println(" got rejected");
          msg = "FAILED rejected";
        }
        else {
          msg = "OK ";
          ConfigurationContext.registerCurrentClientSession(clientSessionToken);
        }

        // Printed for rejected and accepted tokens alike.
        System.out.println(" CRS CLIENT " +
                           clientSessionToken.getClientSessionId() +
                           " " + clientSessionToken.getKey() +
                           " " +
                           new Date(clientSessionToken.getServerStartTime()));
      }
    }
    catch (Exception ne) {
      // Any exception makes logon return its message instead of msg, and msg keeps whatever it
      // held before.
      ne.printStackTrace();
      return ne.getMessage();
    }
    // Possible results are "OK " with a trailing space, "FAILED rejected", "FAILED Not running",
    // or an exception message.
    return msg;

  }

  public String getMessage() {
    return msg;
  }

  //Variables used in the intialisation
  public HttpURLConnection connection = null;

  /**
   * Returns "ok" only when the first response line is exactly "OK"; otherwise it returns that line
   * or an error text, and never throws.
   */
  public String registerSessionCookie() {
    BufferedReader in = null;
    String result;

    try {
      URL url = new URL(url_string + "modules");

      // A connection that is not an HttpURLConnection raises ClassCastException, which is reported
      // below as an unsupported URL.
      connection = (HttpURLConnection) url.openConnection();
      // Set up the initial connection
      connection.setDoInput(true);
      connection.setRequestMethod("GET");
      // Standard HTTP Basic authorization: the Base64 of "user:password".
      connection.setRequestProperty(
          "Authorization",
          "Basic " + Base64.encode(username + ":" + password));
      connection.connect();
      // Only one Set-Cookie value is read, even if the server sends several.
      cookie = connection.getHeaderField("Set-Cookie");

      if (cookie == null) {
        System.err.println("No Set-Cookie header");
        // A missing Set-Cookie header ends this call with an error result.
        throw new IOException("No Set-Cookie header");
      }
      // For example "SESSION=abc; Path=/" becomes "SESSION=abc".
      if (cookie.indexOf(';') >= 0) {
        cookie = cookie.substring(0, cookie.indexOf(';'));
      }
      if (verbose) {
        System.out.println("Cookie = " + cookie);
      }

      // Read the first line of the response
      in = new BufferedReader(new
                              InputStreamReader(connection.getInputStream()));

      // Only the first line of the body is read; the rest is ignored.
      String line = in.readLine();
      if (line == null) {
        System.err.println("Unexpected empty response");
        result = "Unexpected empty response";
      }
      else if (line.startsWith("ERROR")) {
        System.err.println(line);
        result = line;
      }
      else if (!line.equals("OK")) {
        System.err.println(line);
        result = line;
      }
      else {
        result = "ok";
      }
    }
    catch (MalformedURLException e) {
      // Raised for URLs that java.net.URL cannot parse, including protocols it has no handler for.
      System.err.println("Malformed URL " + url_string);
      System.err.println("Only repository:// URL's are supported");
      result = "Only repository:// URL's are supported";
    }
    catch (ClassCastException e) {
      System.err.println("Only repository:// URL's are supported");
      result = "Only repository:// URL's are supported";
    }
    catch (IOException e) {
      System.err.println(e.toString());
      result = e.getMessage();
    }
    finally {
      // Close failures are ignored, so they cannot replace the result.
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
        }
      }
    }

    // Disconnects after every attempt, successful or not; connection stays set, so a later logout
    // calls disconnect on it again.
    if (connection != null) {
      connection.disconnect();
    }
    return result;
  }

  public void doSql() {
  }

  public void addObjectServers(JmDraggableNode node) {
    OS os_s[] = null;
    try {
      // Requires a successful logon, since rcr is set only there; on a RemoteException nothing is
      // added.
      os_s = rcr.getOSs();
    }
    catch (RemoteException ex) {
      ex.printStackTrace();
      return;
    }
    Vector v = getHostsVector();
    v.trimToSize();

    for (int i = 0; i < os_s.length; i++) {
      // Each object server gets a node from the config tree's generateNode, with the server itself
      // as the user object.
      JmDraggableNode serverNode = ConfigurationContext.getConfigTree().
          generateNode("ObjectServer", os_s[i]);
      serverNode.setUserObject(os_s[i]);
      node.add(serverNode);
    }
  }

  public void addObjectServersDetail(JmDraggableNode detail, JmDraggableNode
                                     master) {
    // Adds the object servers under master.
    addObjectServers(master);
  }

  public void addGroups(JmDraggableNode master) {

  }

  public void addHosts(JmDraggableNode master) {
    com.velvedex.common.repository.Host[] host_s = null;
    try {
      // On a RemoteException the stack trace is printed and master is left unchanged.
      host_s = rcr.getHosts();
    }
    catch (RemoteException ex) {
      ex.printStackTrace();
      return;
    }

    Vector v = getHostsVector();
    v.trimToSize();

    for (int i = 0; i < host_s.length; i++) {
      // Every host node is generated with the fixed label "Host"; the host object itself is
      // attached as the user object.
      JmDraggableNode child = ConfigurationContext.getConfigTree().generateNode(
          "Host", "Host");
      child.setUserObject(host_s[i]);
      master.add(child);
    }
  }

  public void addPAs(JmDraggableNode master) {
    PA[] pa_s = null;
    try {
      pa_s = rcr.getPAs();
    }
    catch (RemoteException e) {
      e.printStackTrace();
      return;
    }

    BasicPA pa = null;

    for (int i = 0; i < pa_s.length; i++) {
      // Each returned PA is cast to BasicPA, so a PA of another class throws ClassCastException
      // and ends the loop.
      pa = (BasicPA) pa_s[i];
      JmDraggableNode child = ConfigurationContext.getConfigTree().generateNode(
          "PA", pa);
      child.setUserObject(pa);
      child.objectType = "PA";

      master.add(child);
      // Printing the port has its own try so that a failure there does not stop the loop.
      try {
        System.out.println(" PA " + pa.getPort());
      }
      catch (Exception ex1) {
        ex1.printStackTrace();
      }
    }
  }

  public void addUsers(JmDraggableNode master) {

  }

  public void addRoles(JmDraggableNode master) {

  }

  public void addServerDetails(String node_name,
                               JmDraggableNode n) {

    DefaultTreeModel dtn = (DefaultTreeModel) ConfigurationContext.getConfigTree().getModel();
    // Children removed directly from the node fire no model events, so nodeStructureChanged tells
    // the tree to refresh.
    n.removeAllChildren();
    dtn.nodeStructureChanged(n);
    JmDraggableNode ho = ConfigurationContext.getConfigTree().generateNode(
        "Hosts", "Hosts");
    JmDraggableNode pn = ConfigurationContext.getConfigTree().generateNode(
        "allPAs", "PA s");
    JmDraggableNode os = ConfigurationContext.getConfigTree().generateNode(
        "ObjectServers", "ObjectServers");

    // Groups are filled before insertion, so each insert event covers a complete subtree.
    addHosts(ho);
    addPAs(pn);
    addObjectServers(os);

    // The fixed indices 0, 1 and 2 keep the order Hosts, PAs, ObjectServers under n.
    dtn.insertNodeInto(ho, n, 0);
    dtn.insertNodeInto(pn, n, 1);
    dtn.insertNodeInto(os, n, 2);

    // Records node_name as the tree node for the "Configuration Server" entry in
    // ConfigurationContext.
    ConfigurationContext.registerServer("Configuration Server", node_name);
  }
}
