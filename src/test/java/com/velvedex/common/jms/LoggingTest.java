package com.velvedex.common.jms;

import static org.junit.Assert.*;

import com.velvedex.common.repository.Logger;
import com.velvedex.common.repository.RepositoryProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The logging jobs: on a broker of its own, the log server writes what the log client and a
 * program's Logger send over JMS into its rolling system and audit files. The log server and
 * client run from their mains in JVMs of their own, as the README starts them.
 */
public class LoggingTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private final ManageJMSServer broker = new ManageJMSServer();
  private final List<Process> processes = new ArrayList<Process>();
  private int port;

  @Before public void startBroker() throws Exception {
    port = RepositoryProcess.freePort();
    System.setProperty("velvedex.root", tmp.getRoot().getPath());
    System.setProperty("jms.host", "127.0.0.1");
    System.setProperty("jms.port", Integer.toString(port));
    broker.startServer(null);
  }

  @After public void stopAll() throws Exception {
    for (Process p : processes) {
      p.destroyForcibly().waitFor();
    }
    broker.stopServer();
  }

  /** Starts the program's main in a JVM of its own on the test's broker; its output goes to out. */
  private Process start(Class<?> main, String out, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(RepositoryProcess.java(),
        "-Dvelvedex.root=" + tmp.getRoot().getPath(), "-Djms.host=127.0.0.1", "-Djms.port=" + port,
        "-cp", RepositoryProcess.classPath(), main.getName()));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true)
        .redirectOutput(file(out)).start();
    processes.add(p);
    return p;
  }

  private File file(String name) {
    return new File(tmp.getRoot(), name);
  }

  private String read(String name) throws Exception {
    File f = file(name);
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
  }

  /** Waits until the file holds the text and returns the line that holds it. */
  private String lineOf(String name, String text) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    String s = read(name);
    while (!s.contains(text)) {
      if (System.currentTimeMillis() > end) {
        fail(name + " lacks \"" + text + "\":\n" + s + "\nserver:\n" + read("server.out"));
      }
      Thread.sleep(100);
      s = read(name);
    }
    int from = s.lastIndexOf('\n', s.indexOf(text)) + 1;
    return s.substring(from, s.indexOf('\n', from));
  }

  @Test public void clientMessagesLandInTheSysAndAuditFilesWithSeverity() throws Exception {
    start(LoggerServer.class, "server.out", "-sysfile", "sys.log", "-auditfile", "audit.log");
    start(LoggerClient.class, "client.out", "-server", "127.0.0.1", "-sysnum", "2", "-delay", "0");
    // The audit message is sent after the system ones, so they are written by then.
    assertTrue(lineOf("audit.log", "Finished sending test messages").contains(" : tester : "));
    assertTrue(lineOf("sys.log", "Test message, 1,").startsWith("INFO  : Code-0 : "));
    assertTrue(read("sys.log").startsWith("INFO  : Code-0 : Starting system log"));
    assertFalse(read("audit.log").contains("Test message"));
    assertFalse(read("sys.log").contains("Finished sending"));
  }

  @Test public void sysFileRollsOverAtMaxSizeKeepingMaxBackups() throws Exception {
    start(LoggerServer.class, "server.out", "-sysfile", "sys.log", "-auditfile", "audit.log",
        "-maxsize", "1000", "-maxbackups", "2");
    start(LoggerClient.class, "client.out", "-sysnum", "40", "-delay", "0");
    lineOf("audit.log", "Finished sending test messages");
    // The last system message sent before the audit one lands in the current file.
    lineOf("sys.log", "Formatted test message arg1 = 99, arg2 = blah");
    String kept = "";
    for (String name : new String[] {"sys.log", "sys.log1", "sys.log2"}) {
      long size = file(name).length();
      assertTrue(name + " holds " + size + " bytes", size > 0 && size < 1000 + 300);
      kept += read(name);
    }
    assertFalse(file("sys.log3").exists());
    assertFalse(kept.contains("Test message, 0,"));
  }

  @Test public void programLoggerSendsThroughLoggerClient() throws Exception {
    start(LoggerServer.class, "server.out", "-sysfile", "sys.log", "-auditfile", "audit.log");
    // As the remote management agent sets up its Logger.
    LoggerClient client = new LoggerClient();
    client.setInitialized(client.initialize());
    Logger logger = client;
    logger.connectToQueue("127.0.0.1", port);
    logger.logSystem(Logger.WARN, "Agent.deleteFile", "Could not delete: x");
    logger.logSystem(Logger.ERROR, "Agent.run", "Failed: {0}", new Object[] {"y"});
    logger.logAudit(Logger.INFO, "admin", 7L, "Signed in");
    assertTrue(lineOf("audit.log", "Signed in").contains(" : admin : "));
    assertTrue(lineOf("sys.log", "Could not delete: x").startsWith("WARN  : Code-0 : "));
    assertTrue(lineOf("sys.log", "Failed: y").startsWith("ERROR : Code-0 : "));
  }

  @Test public void helpPrintsTheUsage() throws Exception {
    assertEquals(1, start(LoggerServer.class, "server.out", "-help").waitFor());
    assertTrue(read("server.out").startsWith("LoggerServer [-sysfile"));
    start(LoggerClient.class, "client.out", "-help").waitFor();
    assertTrue(read("client.out").contains("LoggerClient [-server <host>] [-sysnum <message count>]"));
  }
}
