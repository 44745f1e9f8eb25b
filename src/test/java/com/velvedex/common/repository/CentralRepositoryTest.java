package com.velvedex.common.repository;

import static org.junit.Assert.*;

import com.velvedex.centralconfig.logon.LoginManager;
import com.velvedex.common.repository.rma.EncryptedPacket;
import com.velvedex.common.repository.ui.ClientSessionToken;
import com.velvedex.stubs.objectserver.ObjectServerStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Consumer;

import javax.jms.Connection;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.hsqldb.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The central repository's jobs. The server runs from its main in a JVM of its own, started from
 * 002_velvedex/etc as the README starts it, with its root, data (user.home) and ports in a temp
 * folder; the test is its RMI client, looking it up and logging on as CentralRepositoryClient does.
 */
public class CentralRepositoryTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private Process server;
  private Server objectServer;
  private File home, root, userRoot;
  private int rmiPort, jmsPort, httpPort;

  @Before public void ports() throws Exception {
    home = tmp.newFolder("home");
    root = tmp.newFolder("root");
    userRoot = tmp.newFolder("user");
    rmiPort = freePort();
    jmsPort = freePort();
    httpPort = freePort();
  }

  @After public void stopAll() throws Exception {
    stop();
    if (objectServer != null) {
      objectServer.stop();
    }
  }

  private static int freePort() throws Exception {
    return RepositoryProcess.freePort();
  }

  /** Starts the repository as the README does and waits until it reports OK over RMI. */
  private RemoteCentralRepository start() throws Exception {
    File out = new File(tmp.getRoot(), "server.out");
    server = RepositoryProcess.start(root, home, userRoot, rmiPort, jmsPort, httpPort, out,
        "-repospassword", "secret");
    return RepositoryProcess.waitForOK(rmiPort, server, out);
  }

  private void stop() throws Exception {
    if (server != null) {
      server.destroy();
      server.waitFor();
      server = null;
    }
  }

  /** Stops the repository as its monitor screen does; its JVM ends under the call. */
  private void shutDown(RemoteCentralRepository cr) throws Exception {
    try {
      cr.shutDownRMI("restart");
    } catch (RemoteException e) {
      // the connection goes with the JVM
    }
    assertEquals(1, server.waitFor());
    server = null;
  }

  private static String read(File f) throws Exception {
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
  }

  /**
   * Stores a region, a host in it and a process agent on that host with the data layer the
   * server's addRegion, addHost and addPA use: no remote method adds a region or a process agent.
   */
  private void seed() {
    onData(data -> {
      BasicRegion region = new BasicRegion();
      region.setRegionName("North");
      data.getRegionRep().put(region);
      BasicHost host = new BasicHost("127.0.0.1", "Linux");
      host.setRegion(region);
      data.getHostRep().put(host);
      BasicPA pa = new BasicPA(host, 4200);
      pa.setName("AGENT_PA");
      data.getPARep().put(pa);
    });
  }

  /** Opens the data repository that the server keeps under home, runs work on it and closes it. */
  private void onData(Consumer<DataRepository> work) {
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getPath());
    try {
      DataRepository data = new DataRepository();
      assertTrue(data.initialize());
      work.accept(data);
      data.shutDown();
    } finally {
      System.setProperty("user.home", userHome);
    }
  }

  private static Host host(RemoteCentralRepository cr, String name) throws Exception {
    for (Host h : cr.getHosts()) {
      if (h.getName().equals(name)) {
        return h;
      }
    }
    return null;
  }

  private static Set<Integer> typesOf(Entity[] entities) {
    Set<Integer> types = new HashSet<Integer>();
    for (Entity e : entities) {
      types.add(e.getTypeID());
    }
    return types;
  }

  private static EncryptedPacket packet(String user, String password) {
    return new EncryptedPacket("repository://127.0.0.1/CentralRepository", user, password, "127.0.0.1", 0);
  }

  @Test public void startsAsTheReadmeSaysAndServesRmiHttpAndJms() throws Exception {
    new File(root, "repository").mkdir();
    Files.write(new File(root, "repository/hello.txt").toPath(), "served".getBytes());
    RemoteCentralRepository cr = start();
    Set<String> names = new HashSet<String>();
    for (String n : Naming.list("//127.0.0.1:" + rmiPort)) {
      names.add(n.substring(n.lastIndexOf(':')));
    }
    assertTrue(names.toString(), names.containsAll(Arrays.asList(":" + rmiPort + "/CentralRepository",
        ":" + rmiPort + "/FMS", ":" + rmiPort + "/RFS/RMA_RCR_0")));
    try (InputStream in = new URL("http://127.0.0.1:" + httpPort + "/hello.txt").openStream()) {
      assertEquals("served", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }
    Connection jms = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + jmsPort).createConnection();
    jms.start();
    jms.close();
    // its tables, in the data repository under user.home (written to the log within half a second)
    Thread.sleep(1000);
    String tables = read(new File(home, DataRepository.REPOSITORY_REL_PATH + DataRepository.REPOSITORY_DB_PREFIX + ".log"));
    for (String t : new String[] {"HOST", "OBJECTSERVER", "PA", "RMA", "GROUPS", "REGION", "LOOKUP_BY_HOST", "RELATIONSHIP"}) {
      assertTrue(t, tables.contains("create table " + t + " ("));
    }
  }

  @Test public void givesItsMessageOfTheDayAndStatus() throws Exception {
    new File(userRoot, "config").mkdirs();
    Files.write(new File(userRoot, "config/repository.properties").toPath(), "repository.motd=Back at six\n".getBytes());
    RemoteCentralRepository cr = start();
    assertEquals("Back at six", cr.getMOTD());
    assertEquals("OK", cr.getStatusMessage());
  }

  @Test public void logsOnWithItsPasswordOrAsAnObjectServerUser() throws Exception {
    int osPort = freePort();
    objectServer = ObjectServerStandIn.start("127.0.0.1", osPort, tmp.newFolder("os").getPath());
    RemoteCentralRepository cr = start();
    assertTrue(cr.authenticateRMI(packet("admin", "secret"), 1));
    assertFalse(cr.authenticateRMI(packet("admin", "wrong"), 1));
    assertFalse(cr.authenticateRMI(packet("admin", "SECRET"), 1));
    assertTrue(cr.authenticateRMI(packet("admin", "secret"), 2));
    assertFalse(cr.authenticateRMI(packet("root", ""), 2));
    // mode 2 asks the object servers that have an authentication priority
    assertTrue(cr.addHost(new BasicHost("127.0.0.1", "Linux")) >= 0);
    BasicOS os = new BasicOS("EVENTS", "/opt");
    os.setHost(host(cr, "127.0.0.1"));
    os.setPort(osPort);
    os.setAuthenticationPriority(1);
    assertTrue(cr.updateOS(os));
    assertTrue(cr.authenticateRMI(packet("root", ""), 2));
    assertFalse(cr.authenticateRMI(packet("nobody", ""), 2));
    assertFalse(cr.authenticateRMI(packet("root", ""), 1));

    String url = "repository://127.0.0.1:" + rmiPort + "/CentralRepository";
    ClientSessionToken first = cr.doLogon(LoginManager.getCredentials(url, "admin"));
    ClientSessionToken second = cr.doLogon(LoginManager.getCredentials(url, "admin"));
    assertEquals(first.getKey(), second.getKey());
    assertEquals(first.getServerStartTime(), second.getServerStartTime());
    assertEquals(first.getId() + 1, second.getId());
  }

  @Test public void entitiesAndLookupsChangedOverRmiComeBackAfterARestart() throws Exception {
    seed();
    RemoteCentralRepository cr = start();
    Host host = host(cr, "127.0.0.1");
    Region north = host.getRegion();
    assertEquals("North", north.getRegionName());

    // a host is added, and an agent registers as the management agent does
    BasicHost beta = new BasicHost("Beta", "Linux");
    beta.setRegion(north);
    assertTrue(cr.addHost(beta) >= 0);
    assertNull(cr.getRMA("127.0.0.1", 4300, "RMA", "1.0", "7"));
    cr.registerRMA("127.0.0.1", 4300, "RMA", "1.0", "7");
    assertEquals(7, cr.getRMA("127.0.0.1", 4300, "RMA", "1.0", "7").getAgentId());

    // an object server is added and updated with updateOS, found by host, name and port
    BasicOS os = new BasicOS("EVENTS", "/opt");
    os.setHost(host);
    os.setPort(4100);
    assertTrue(cr.updateOS(os));
    BasicOS found = (BasicOS) cr.findOS("127.0.0.1", "events", "4100");
    assertEquals("127.0.0.1", found.getHost().getName());
    found.setLoginUserName("root");
    assertTrue(cr.updateOS(found));
    assertEquals(1, cr.getOSs().length);
    assertNull(cr.findOS("127.0.0.1", null, "4101"));

    // what depends on the host (its object server, process agent and agent) and on the region
    assertEquals(new HashSet<Integer>(Arrays.asList(2, 3, 12)), typesOf(cr.getAllRelatedRMI(host)));
    assertEquals(2, cr.getAllRelatedRMI(north).length);
    PA pa = cr.findPA("127.0.0.1", null, "4200");
    assertEquals("AGENT_PA", pa.getName());
    assertTrue(cr.deleteEntityRMI((Entity) pa));
    assertNull(cr.findPA("127.0.0.1", null, "4200"));

    // lookups per host: keys in any case, host names as given
    assertTrue(cr.putHostLookupRMI("Alpha", "Tool.Exe", "xterm"));
    assertTrue(cr.putHostLookupRMI("Alpha", "tool.args", "-e"));
    assertTrue(cr.putHostLookupRMI("alpha", "tool.args", "-x"));
    cr.removeHostLookupRMI("Alpha", "tool.args");

    shutDown(cr);
    cr = start();
    host = host(cr, "127.0.0.1");
    assertEquals("North", host(cr, "Beta").getRegion().getRegionName());
    assertEquals("root", cr.findOS("127.0.0.1", "EVENTS", "4100").getLoginUserName());
    assertEquals(0, cr.getPAs().length);
    assertEquals("127.0.0.1", cr.getRMA("127.0.0.1", 4300, "RMA", "1.0", "7").getHost().getName());
    assertEquals(new HashSet<Integer>(Arrays.asList(2, 12)), typesOf(cr.getAllRelatedRMI(host)));
    assertEquals("xterm", cr.getHostLookupStringRMI("Alpha", "tool.exe"));
    assertNull(cr.getHostLookupStringRMI("Alpha", "tool.args"));
    assertEquals("-x", cr.getHostLookupStringRMI("alpha", "tool.args"));

    assertTrue(cr.deleteEntityRMI((Entity) cr.findOS("127.0.0.1", "EVENTS", "4100")));
    assertTrue(cr.deleteEntityRMI((Entity) host(cr, "Beta")));
    assertEquals(0, cr.getOSs().length);
    assertEquals(1, cr.getAllRelatedRMI(host.getRegion()).length);
  }

  @Test public void aStoredDestinationIsReadBackWithItsTransferProtocol() throws Exception {
    BasicDestinationContext to = new BasicDestinationContext();
    to.setRootDirectory(new URL("file", "0::1", "/"));
    to.setFileTransferProtocol(new JMSFileTransferProtocol());
    int[] id = new int[1];
    onData(data -> id[0] = data.getDestinationRep().put(to));
    onData(data -> assertTrue(data.getDestinationRep().get(id[0]).getFileTransferProtocol() instanceof JMSFileTransferProtocol));
  }
}
