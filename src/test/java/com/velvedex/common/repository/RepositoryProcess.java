package com.velvedex.common.repository;

import static org.junit.Assert.*;

import com.velvedex.centralconfig.rmi.RemoteManagementAgentImpl;
import com.velvedex.common.repository.util.Lib;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarFile;

/**
 * The central repository in a JVM of its own, started from 002_velvedex/etc as the README starts
 * it, for the tests that are its clients, and its remote management agent; and its data layer,
 * for what no remote call stores.
 */
public class RepositoryProcess {
  public static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0);
    s.close();
    return s.getLocalPort();
  }

  /** The java program of the JVM the test runs in. */
  public static String java() {
    return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
  }

  /** The test's class path; under surefire's manifest-only booter jar, the jar's Class-Path. */
  public static String classPath() throws Exception {
    String cp = System.getProperty("java.class.path");
    if (cp.contains(File.pathSeparator) || !cp.endsWith(".jar")) {
      return cp;
    }
    try (JarFile jar = new JarFile(cp)) {
      String path = "";
      for (String u : jar.getManifest().getMainAttributes().getValue("Class-Path").split(" ")) {
        path += File.pathSeparator + new File(new URL(new URL("file:" + cp), u).toURI()).getPath();
      }
      return path.substring(1);
    }
  }

  /**
   * Copies the version scripts into root/System/scripts and starts the repository with its data
   * (user.home) in home and its user files (velvedex.root) in user, more options after the
   * ports; its output goes to out.
   */
  public static Process start(File root, File home, File user, int rmiPort, int jmsPort,
      int httpPort, File out, String... more) throws Exception {
    File scripts = new File(root, "System/scripts/simple_scripts");
    scripts.mkdirs();
    for (File f : new File("002_velvedex/scripts/simple_scripts").listFiles()) {
      Files.copy(f.toPath(), new File(scripts, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES,
          StandardCopyOption.REPLACE_EXISTING);
    }
    List<String> cmd = new ArrayList<String>(Arrays.asList(java(),
        "-Duser.home=" + home, "-Dvelvedex.root=" + user, "-Djava.security.manager=allow",
        "-Djava.security.policy=repos.policy", "-Djava.rmi.server.hostname=127.0.0.1",
        "-cp", classPath(), CentralRepository.class.getName(),
        "-reposroot", root.getPath(), "-reposwebroot", new File(root, "repository").getPath(),
        "-logdir", new File(root, "System/logs").getPath(), "-reposrmiport", "" + rmiPort,
        "-jmsport", "" + jmsPort, "-reposhttpport", "" + httpPort));
    cmd.addAll(Arrays.asList(more));
    return new ProcessBuilder(cmd).directory(new File("002_velvedex/etc"))
        .redirectErrorStream(true).redirectOutput(out).start();
  }

  /**
   * Starts the remote management agent of this id, port and omni.home as the README does; it
   * registers with the repository at url and takes packages over the broker on jmsPort. Its output
   * goes to out until it starts logging to id_NAME beside out (NAME being out's name).
   */
  public static Process startAgent(String id, int port, File omniHome, File user, int jmsPort, String url,
      File out) throws Exception {
    return new ProcessBuilder(java(), "-Dusername=rma", "-Domni.home=" + omniHome, "-Drma.agent.id=" + id,
        "-Drma.agent.port=" + port, "-Djms.host=127.0.0.1", "-Djms.port=" + jmsPort,
        "-Dlog.directory.name=" + out.getParent(), "-Dlog.file.name=" + out.getName(),
        "-Djava.rmi.server.hostname=127.0.0.1", "-Dvelvedex.root=" + user, "-cp", classPath(),
        RemoteManagementAgentImpl.class.getName(), url).redirectErrorStream(true).redirectOutput(out).start();
  }

  /** Looks the repository up as the client does and waits until it reports OK. */
  public static RemoteCentralRepository waitForOK(int rmiPort, Process server, File out) throws Exception {
    for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
      try {
        RemoteCentralRepository cr = (RemoteCentralRepository) Naming.lookup(
            Lib.allBut("repository://127.0.0.1:" + rmiPort + "/CentralRepository", "repository:"));
        if (cr.getStatusMessage().equals("OK")) {
          return cr;
        }
      } catch (Exception e) {
        // not bound yet
      }
      if (!server.isAlive() || System.currentTimeMillis() > end) {
        fail("repository not OK:\n" + (out.exists() ? new String(Files.readAllBytes(out.toPath()), "UTF-8") : ""));
      }
    }
  }

  /**
   * Stores entities with the data layer the server uses, in the data under home, while no server
   * holds it.
   */
  public static void store(File home, Consumer<DataRepository> put) {
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getPath());
    try {
      DataRepository data = new DataRepository();
      assertTrue(data.initialize());
      put.accept(data);
      data.shutDown();
    } finally {
      System.setProperty("user.home", userHome);
    }
  }
}
