/*
 * Logs the configuration tree into LDAP servers by URL and tracks which URLs have a live session.
 * logon checks the server type and gets a new or cached client through tryDoConnection and
 * getOrMakeClient. On success it records the URL and attaches the client to a ConfigurationServer
 * tree node, creating that node with addNewServer when no invoker id is given. logoff finds the
 * client by URL, logs it out and clears the current tree node. connections, loggedInSessions,
 * currentClient and lastLogin are static, so every instance shares them, and loadServers and
 * saveServers keep known URLs in ldapserv.properties.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.HttpCentralConfigClient;
import com.velvedex.centralconfig.servers.CentralConfigurationServer;
import com.velvedex.centralconfig.servers.ConfigurationServer;
import com.velvedex.common.repository.util.Base64;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmDraggableNode;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class LDAPServerLoginManager implements LoginSupport {
    boolean m_installed = false;
    /**
     * URLs read by loadServers and written out by saveServers; loadServers is the only method here
     * that adds to it.
     */
    Vector existingConnections = new Vector();
    /**
     * Client of the most recent successful logon, shared by all instances; null until one
     * succeeds.
     */
    static Client currentClient = null;
    /**
     * URLs that have a session; registerSession never adds a URL twice.
     */
    static Vector loggedInSessions = new Vector();
    /**
     * Maps a URL to its client. getOrMakeClient adds the entry before logon is tried, so a failed
     * attempt still leaves it here; logoff removes it only when a current tree node is set.
     */
    public static Hashtable connections = new Hashtable();
    /**
     * URL of the most recent new session; logoff does not reset it.
     */
    public static String lastLogin = "";
    /**
     * Each client whose logon returned "ok" is appended; no method in this class removes them.
     */
    Vector clientSessions = new Vector();
    String fileName = "ldapserv.properties";

    public static Client getCurrentClient() {
        return currentClient;
    }

    public LDAPServerLoginManager() {}

    public static boolean isLoggedIn(String url) {
        return loggedInSessions.contains(url);
    }

    public static boolean isLoggedIn(Client client) {
        // Uses Lib.reverseLookup on connections to get the URL for this client, then checks that
        // URL against the session list.
        String url = Lib.reverseLookup(connections, client);
        return loggedInSessions.contains(url);
    }

    public ConfigurationServer getConfigurationServer() {
        return null;
    }

    public void broadcastIntent() {}

    /**
     * Adds the URL only once; a repeat call leaves both lastLogin and the list unchanged.
     */
    void registerSession(String url) {
        if (!isLoggedIn(url)) {
            lastLogin = url;
            loggedInSessions.addElement(url);
            loggedInSessions.trimToSize();
        }
    }

    void deRegisterSession(String url) {
        if (isLoggedIn(url)) {
            loggedInSessions.remove(url);
            loggedInSessions.trimToSize();
        }
    }

    /**
     * Expects the table to hold Connection URL, User Name, a Base64-encoded Password and,
     * optionally, an Invoker URL holding the UUID of an existing tree node. Calls for any other
     * server type return at once, before the working indicator is shown.
     */
    public void logon(String serverType, TypedHashtable typedHashtable) {
        if (!isValidContext(serverType))
            return;

        ConfigurationContext.showWorking(true);

        try {
            String url = typedHashtable.getString("Connection URL");
            System.out.println(" MEMTEST :" + url);

            String username = typedHashtable.getString("User Name");

            // new String(byte[]) decodes the bytes with the platform default charset.
            String password = new String(Base64.decode(typedHashtable.getString("Password")));

            // A non-UUID value throws ClassCastException, which the catch below reports; an absent
            // value gives null, which later makes a new tree node.
            UUID requestingObject = (UUID) typedHashtable.get("Invoker URL");
            typedHashtable.isTrue("Logged on");

            // An already logged-in URL gets no reconnect and no tree update.
            if (isLoggedIn(url)) {
                System.out.println(" Reports to be connected already");
            } else {
                boolean connected = false;
                ConfigurationServer configurationServer = null;

                // True only when the client's logon message is exactly "ok".
                connected = tryDoConnection(url, username, password);

                if (connected) {
                    // The URL is marked logged in before the tree node is looked up, so an
                    // exception after this point still leaves it registered.
                    registerSession(url);

                    if (requestingObject == null) {
                        // creating a new server object in CC GUI
                        requestingObject = addNewServer(url);
                    }

                    // The node's user object must be a ConfigurationServer; otherwise the client
                    // is not attached, although the session stays registered.
                    JmDraggableNode rqO = ConfigurationContext.getConfigTree().quickLookup(requestingObject);
                    if (rqO.getUserObject() instanceof ConfigurationServer) {
                        ConfigurationServer rquo = (ConfigurationServer) rqO.getUserObject();
                        if (rquo != null) {
                            System.out.println(" userObj: " + rquo);
                            rquo.setName(url);
                            // currentClient was just set by tryDoConnection to this URL's client.
                            rquo.registerClient(currentClient);
                            rquo.loadChildren();
                            rquo.setLoggedIn(true);

                            System.out.println(url + " logged in OK: " + rquo.isLoggedIn());
                        }
                    }

                } else

                {
                    System.out.println(" Failure to connected");
                    ConfigurationContext.displayInformationMessage(3, "Failure to connected");
                    if (configurationServer != null)
                        configurationServer.setLoggedIn(false);
                }
            }

        } catch (Exception e) {
            // Any exception ends the attempt and is logged and reported. showWorking(false) also
            // runs below, so calling it twice is harmless.
            e.printStackTrace();
            ConfigurationContext.displayInformationMessage(3, "Logon failed: " + e);
            ConfigurationContext.showWorking(false);
        }

        ConfigurationContext.showWorking(false);
    }

    /**
     * Registers the URL under the LDAP Server context and inserts a new node as the first child of
     * the currently selected node. It returns the UUID from registerNode so logon can find the
     * node again through quickLookup.
     */
    private UUID addNewServer(String url) {
        ConfigurationContext.registerServer(getServerContext(), url);
        JmDraggableNode jmtn = ConfigurationContext.getConfigTree().generateNode("Configuration Server", url);

        ((DefaultTreeModel) ConfigurationContext.getConfigTree().getModel()).insertNodeInto(jmtn, ConfigurationContext.getConfigTree().getSelectedNode(), 0);

        UUID oid = ConfigurationContext.getConfigTree().registerNode(jmtn);
        return oid;
    }

    public String getServerContext() {
        return "LDAP Server";
    }

    /**
     * Exact, case-sensitive match against "LDAP Server".
     */
    public boolean isValidContext(String serverType) {
        return getServerContext().equals(serverType);
    }

    /**
     * Only the table's Connection URL drives the logout. If no client is stored for that URL, the
     * call fails inside the try and the tree is left unchanged.
     */
    public void logoff(String serverType, TypedHashtable typedHashtable) {
        if (!isValidContext(serverType))
            return;

        ConfigurationContext.showWorking(true);

        try {
            String url = typedHashtable.getString("Connection URL");
            String username = typedHashtable.getString("User Name");
            UUID requestingObject = (UUID) typedHashtable.get("Invoker URL");

            // The client is looked up by the URL from the table, as is the removal below.
            Client cc = (Client) connections.get(url);
            ConfigurationContext.displayInformationMessage(1, cc.getServerURL());
            cc.logout();

            // The tree cleanup and the removal from connections and the session list happen only
            // when a current node is set. Otherwise the client is logged out but its URL stays
            // registered.
            if (ConfigurationContext.getCurrentCCSNode() != null) {
                if (ConfigurationContext.getCurrentCCSNode().getUserObject() instanceof ConfigurationServer) {
                    ConfigurationServer csc = (ConfigurationServer) ConfigurationContext.getCurrentCCSNode().getUserObject();

                    csc.removeChildren();
                    csc.setLoggedIn(false);
                }

                ConfigurationContext.getConfigTree().closeNodeAndChildren(ConfigurationContext.getCurrentCCSNode());
                ConfigurationContext.getCurrentCCSNode().removeAllChildren();
                connections.remove(url);
                deRegisterSession(url);
                ((DefaultTreeModel) ConfigurationContext.getConfigTree().getModel()).nodeStructureChanged(ConfigurationContext.getCurrentCCSNode());
                ConfigurationContext.setCurrentCCSNode(null);
                ConfigurationContext.getConfigTree().setSelectionPath(null);
            }

        } catch (Exception e) {
            ConfigurationContext.showWorking(false);
        }

        ConfigurationContext.showWorking(false);

    }

    /**
     * Registers this object as a plugin listener. Any exception leaves it uninstalled and returns
     * false.
     */
    public boolean install() {
        try {
            ConfigurationContext.getPluginLoader().registerPluginListener(this);
        } catch (Exception e) {
            setInstalled(false);
            return false;
        }

        setInstalled(true);

        return true;
    }

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean installed) {
        m_installed = installed;
    }

    /**
     * hostname is the connection URL. The client's message is shown to the user either way. A
     * success also makes the client current, both here and on ConfigurationContext, and appends it
     * to clientSessions.
     */
    private boolean tryDoConnection(String hostname, String username, String password) {

        String messageText = "";
        Client c = null;

        if (hostname.startsWith("LDAP:")) {
        }

        ConfigurationContext.getMainPanel().updateText(0, "Connecting...");

        c = getOrMakeClient(hostname, username, password);
        if (c == null) {
            ConfigurationContext.displayInformationMessage(3, "Unknown error E101");
            return false;
        }

        c.logon(hostname, username, password);
        messageText = c.getMessage();

        ConfigurationContext.displayInformationMessage(1, messageText);

        if (messageText.equals("ok")) {
            currentClient = c;
            clientSessions.addElement(c);
            ConfigurationContext.setCurrentClient(c);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Clients are cached by URL alone, so a cached client is reused even when the user name or
     * password differ. tryDoConnection passes the new credentials to its logon call.
     */
    private Client getOrMakeClient(String Hostname, String Username, String Password) {

        // just return if already exists
        Client c = null;

        if (connections.containsKey(Hostname)) {
            // getOrMakeClient is the only method here that stores into connections, and it stores
            // only HttpCentralConfigClient instances.
            c = (HttpCentralConfigClient) connections.get(Hostname);
        } else {
            c = new HttpCentralConfigClient(Hostname, Username, Password);
            connections.put(Hostname, c);
        }
        return c;
    }

    /**
     * Builds a node for the URL holding a new CentralConfigurationServer with no client. It
     * inserts the node as the first child of the tree root and registers the URL under the LDAP
     * Server context.
     */
    public void addServerDetails(String url) {
        JmDraggableNode serverNode = ConfigurationContext.getConfigTree().generateNode(getServerContext(), url);
        ConfigurationServer csc = new CentralConfigurationServer();
        serverNode.objectVersion = 4;
        csc.registerClient(null);
        csc.setName(url);
        csc.install();
        serverNode.setUserObject(csc);
        csc.setParentWidget(serverNode);
        ConfigurationContext.getTreeModel().insertNodeInto(serverNode, ConfigurationContext.getConfigTree().getRootNode(), 0);
        ConfigurationContext.registerServer(getServerContext(), url);
    }

    public void addServer(String url) {
    }

    public void removeServer(String url) {
    }

    /**
     * Reads nbServers, then URL0 up to URL(n-1); for example, nbServers 2 reads URL0 and URL1.
     * Each URL is added to the list and to the tree. An exception stops the loop but keeps the
     * entries already added.
     */
    public void loadServers() {
        try {
            int nbLoaded = Lib.stringToInt(Lib.getUserAttributeString(fileName, "nbServers"));
            // Replaces the list from any earlier load, although tree nodes added by that load
            // remain.
            existingConnections = new Vector(nbLoaded);
            String conn = "";
            for (int i = 0; i < nbLoaded; i++) {
                conn = Lib.getUserAttributeString(fileName, "URL" + i);
                existingConnections.add(conn);
                addServerDetails(conn);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveServers() {
        try {
            existingConnections.trimToSize();
            // After trimToSize the capacity equals the size, so this is the entry count; for
            // example, 3 URLs write nbServers 3 and URL0 to URL2.
            int nbLoaded = existingConnections.capacity();
            Lib.setPersonalAttributeString(fileName, "nbServers", nbLoaded);
            for (int i = 0; i < nbLoaded; i++) {
                Lib.setPersonalAttributeString(fileName, "URL" + i, existingConnections.elementAt(i) + "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


}
