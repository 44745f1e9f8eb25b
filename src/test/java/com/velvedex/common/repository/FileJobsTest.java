/*
 * End-to-end tests of the repository's file side, driven over RMI against separate JVMs. The class
 * starts one repository and one management agent before any test and shares them through static
 * fields. Order matters there: the repository must report OK, then the agent's host is added, then
 * the agent starts, and setup polls until its registration shows up. Each test then acts on the
 * shared repository root or the agent's home and checks the result on disk or through remote
 * calls. The monitor and file system view tests start their own extra JVMs and end them in finally
 * blocks.
 */
package com.velvedex.common.repository;

import static org.junit.Assert.*;

import com.sybase.jdbc3.jdbc.SybDriver;
import com.velvedex.centralconfig.rmi.RemoteManagementAgentInterface;
import com.velvedex.centralconfig.rmi.Task;
import com.velvedex.common.centralrepository.CRException;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.stubs.objectserver.ObjectServerStandIn;

import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.hsqldb.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The repository's file side: version control of files through the FileManagementSystem and its
 * nco_cc_* scripts, the remote file system, package distribution to a management agent, the
 * agent's own operations (its probe files and configuration packs of an object server stand-in), the
 * file system view served from the repository's registry, backup and restore, and the repository
 * monitor. The repository, the agent and the file system view run from their mains in JVMs of
 * their own, as the README starts them (the scripts copied into the repository's System/scripts
 * first); the test is their RMI client, as the client is.
 */
public class FileJobsTest {
  /**
   * A class rule, so every test shares one folder, and the repository and agent started once can
   * keep their roots, outputs and logs in it until the whole class has run.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The same id keys the agent's start, the repository's getRMA lookup, the agent's RMI name RMA_1
   * and its log file 1_agent.out, so all four must agree.
   */
  private static final String AGENT_ID = "1";
  /**
   * Set once in startRepositoryAndAgent and read by every test; no test resets them, so a test
   * that changes the repository's files leaves the change for the tests after it.
   */
  private static Process repository, agent;
  private static RemoteCentralRepository cr;
  private static File root, omniHome;
  private static int rmiPort, agentPort;

  @BeforeClass public static void startRepositoryAndAgent() throws Exception {
    root = tmp.newFolder("root");
    rmiPort = RepositoryProcess.freePort();
    int jmsPort = RepositoryProcess.freePort();
    // The backup flag is passed here because backupIsRestoredOverTheFileRepository relies on
    // doBackupRMI working on this shared repository.
    repository = startRepository(root, rmiPort, jmsPort, "-backupenabled", "1");
    // Blocks until the repository answers OK over RMI and returns the stub that all tests use as
    // cr.
    cr = RepositoryProcess.waitForOK(rmiPort, repository, out(root));
    // the agent's host is known to the repository before the agent registers
    assertTrue(cr.addHost(new BasicHost(Lib.getHostName(), "Linux")) >= 0);

    // The agent's home; tests write probe, ini and etc files here and look for unpacked packages
    // here.
    omniHome = tmp.newFolder("omni");
    agentPort = RepositoryProcess.freePort();
    agent = RepositoryProcess.startAgent(AGENT_ID, agentPort, omniHome, tmp.newFolder("agentuser"), jmsPort,
        "repository://127.0.0.1:" + rmiPort + "/CentralRepository", new File(tmp.getRoot(), "agent.out"));
    // Polls every 200 ms for up to 30 s until the repository has an RMA entry for this host, agent
    // port, type RMA, version 001 and id 1, which appears only once the agent has registered.
    for (long end = System.currentTimeMillis() + 30000;
        cr.getRMA(Lib.getHostName(), agentPort, "RMA", "001", AGENT_ID) == null; Thread.sleep(200)) {
      // Fails at once if the agent JVM dies instead of waiting out the deadline, and puts the
      // agent's log in the message.
      assertTrue(read(agentLog()), agent.isAlive() && System.currentTimeMillis() < end);
    }
  }

  @AfterClass public static void stopAll() throws Exception {
    // The agent goes first, while the repository it talks to is still up.
    for (Process p : new Process[] {agent, repository}) {
      if (p != null) {
        p.destroy();
        p.waitFor();
      }
    }
  }

  /** Starts the repository on root as the README does; its data, user files and output beside root. */
  private static Process startRepository(File root, int port, int jmsPort, String... more) throws Exception {
    // Home and user folders are named after root, so root gives root-home and root-user and the
    // monitored repository gets its own; the HTTP port is a fresh free one that nothing reads
    // back.
    return RepositoryProcess.start(root, new File(tmp.getRoot(), root.getName() + "-home"),
        new File(tmp.getRoot(), root.getName() + "-user"), port, jmsPort, RepositoryProcess.freePort(), out(root),
        more);
  }

  private static File out(File root) {
    // For example root gives root.out; the same file is handed to waitForOK, which reads it when
    // start-up fails.
    return new File(tmp.getRoot(), root.getName() + ".out");
  }

  /** What the agent logs once started: its console, redirected beside agent.out. */
  private static File agentLog() {
    // With AGENT_ID 1 this is 1_agent.out.
    return new File(tmp.getRoot(), AGENT_ID + "_agent.out");
  }

  private static String read(File f) throws Exception {
    // A missing file reads as an empty string, so the polling loops keep waiting for it instead of
    // throwing.
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
  }

  private static File write(File f, String content) throws Exception {
    // Parent folders are made first, and the file is returned so callers can chain, as with
    // setExecutable on the probe script.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), content.getBytes("UTF-8"));
    return f;
  }

  @Test public void fileManagementKeepsTheRevisionsOfAFile() throws Exception {
    // One FMS stub for the whole test; every call names its folder and file.
    RemoteFileManagementSystem fms = cr.getRemoteFileManagementSystem("");
    File dir = new File(root, "repository/conf");
    String d = dir.getPath() + File.separator; // the folder as the client passes it
    write(new File(dir, "a.props"), "port=1\n");
    fms.addFileRMI(d, "a.props", "newly added");
    write(new File(dir, "a.props"), "port=2\n");
    // The working file was changed after addFileRMI, so the status must show a local change before
    // the checkin makes it 1.2.
    assertTrue(fms.getFileStatusRMI(d, "a.props").contains("Status: Locally Modified"));
    fms.checkinFileRMI(d, "a.props", "second port");
    assertTrue(fms.getFileStatusRMI(d, "a.props").contains("Status: Up-to-date  Working revision: 1.2"));
    String history = fms.getFileRevisionHistoryRMI(d, "a.props");
    assertTrue(history, history.startsWith("revision 1.1 ") && history.contains("\nrevision 1.2 ")
        && history.endsWith("second port"));

    // Checking out 1.1 overwrites the working file, which is why it reads port=1 again and why the
    // two-argument diff shows -port=2 +port=1.
    fms.getFileRevisionRMI(d, "a.props", "1.1");
    assertEquals("port=1\n", read(new File(dir, "a.props")));
    assertTrue(fms.getFileDiffsRMI(d, "a.props", "1.1", "HEAD").contains("-port=1\n+port=2"));
    assertTrue(fms.getFileDiffsRMI(d, "a.props").contains("-port=2\n+port=1"));
    try {
      fms.getFileRevisionRMI(d, "a.props", "1.9");
      fail("checked out a revision that was never made");
    } catch (CRException e) {
      // An unknown revision must come back as a CRException naming the file and revision, not as
      // an empty checkout.
      assertTrue(e.getMessage(), e.getMessage().contains("a.props has no revision 1.9"));
    }

    fms.deleteFileRMI(d, "a.props");
    assertFalse(new File(dir, "a.props").exists());
    try {
      fms.getFileStatusRMI(d, "a.props");
      fail("status of a deleted file");
    } catch (CRException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
    }
    // added without a comment, and added twice
    write(new File(dir, "b.props"), "b=1\n");
    // The two-argument overload adds without a comment and still leaves the file at revision 1.1.
    fms.addFileRMI(d, "b.props");
    assertTrue(fms.getFileStatusRMI(d, "b.props").contains("Status: Up-to-date  Working revision: 1.1"));
    try {
      fms.addFileRMI(d, "b.props");
      fail("added twice");
    } catch (CRException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("already under version control"));
    }
  }

  @Test public void remoteFileSystemListsReadsWritesRenamesAndDeletes() throws Exception {
    // The RFS name that the repository binds in its own registry.
    RemoteFileSystemView rfs = (RemoteFileSystemView) Naming.lookup("//127.0.0.1:" + rmiPort + "/RFS/RMA_RCR_0");
    File dir = new File(root, "repository/rfs");
    dir.mkdirs();
    File x = new File(dir, "x.props"), y = new File(dir, "y.props");
    // Paths are absolute and lie under the repository's root, which the read and delete checks
    // further down depend on.
    assertTrue(rfs.createFileFromByteArray("x=1".getBytes(), x.getPath()));
    assertFalse(rfs.getFileDescriptorForString(x.getPath()).getIsDirectory());
    RemotableFileDescriptor[] list = rfs.getDirectoryAndFileDescriptors(dir.getPath());
    assertEquals(1, list.length);
    assertEquals("x.props", list[0].getFileName());
    assertEquals("x=1", new String(rfs.getFileBytes(list[0].getAbsolutePath())));
    assertTrue(rfs.renameFile(x.getPath(), y.getPath()));
    assertEquals("y.props", rfs.getDirectoryAndFileDescriptors(dir.getPath())[0].getFileName());
    assertTrue(rfs.deleteFile(y.getPath()));
    assertEquals(0, rfs.getDirectoryAndFileDescriptors(dir.getPath()).length);
    // files outside the repository's root are neither read nor deleted
    File outside = write(new File(omniHome, "outside.props"), "o=1\n");
    assertNull(rfs.getFileBytes(outside.getPath()));
    assertFalse(rfs.deleteFile(outside.getPath()));
    assertTrue(outside.exists());
  }

  @Test public void aPackageReachesItsAgentAndItsTransactionIsRecorded() throws Exception {
    RMA rma = cr.getRMA(Lib.getHostName(), agentPort, "RMA", "001", AGENT_ID);
    write(new File(root, "repository/conf/probe.props"), "level=2\n");
    // The returned transaction id x goes into the package name, for example 5 gives package_5.
    int x = cr.putTransactionRMI(new BasicTransaction("probe settings", "admin", 16, new Date(), new Date()));
    BasicDistributionPackage p = new BasicDistributionPackage();
    p.setName("package_" + x); // the number after the last '_' is the transaction the agent asks for
    BasicFileContext files = new BasicFileContext();
    files.addFile("repository/conf/probe.props");
    p.setFileContext(files);
    // A JMS destination whose address names the registered agent's entry, so the package is sent
    // to that agent.
    BasicDestinationContext to = new BasicDestinationContext();
    // the address's last part names the agent's entry
    to.setRootDirectory(new URL("file", "0::" + rma.getID(), "/"));
    to.setFileTransferProtocol(new JMSFileTransferProtocol());
    p.addDestinationContext(to);
    cr.sendPackageRMI(p);

    File unpacked = new File(omniHome, "repository/conf/probe.props");
    // Waits up to 20 s, every 200 ms, for the file to show up unpacked under the agent's home with
    // the exact content.
    for (long end = System.currentTimeMillis() + 20000; !read(unpacked).equals("level=2\n"); Thread.sleep(200)) {
      assertTrue(read(agentLog()), System.currentTimeMillis() < end);
    }
    // After delivery the transaction's state must read 0x100.
    assertEquals(0x100, cr.getTransactionRMI(x).getState());
  }

  @Test public void agentServesFilesProcessesAndTasks() throws Exception {
    RemoteManagementAgentInterface rma = agent();
    // The path is built by plain concatenation, so the write lands at omniHome/ini/a.ini only if
    // the returned root ends with a separator.
    String home = rma.getRootDir();
    assertTrue(rma.writeFile("x=1\n".getBytes(), home + "ini/a.ini", false));
    assertArrayEquals(new String[] {new File(omniHome, "ini/a.ini").getPath()}, rma.getAllIniFiles());
    assertEquals("x=1\n", new String(rma.getFile("INI", "a.ini"), "UTF-8"));

    // a probe that runs until it is killed
    File pid = new File(omniHome, "sleeper.pid");
    // The script writes its own PID and then execs sleep, so the sleeping process keeps that PID
    // and killing it ends the probe.
    write(new File(omniHome, "probes/nco_p_sleeper"), "#!/bin/sh\necho $$ > " + pid + "\nexec sleep 30\n")
        .setExecutable(true);
    // runProcess does not return while the probe runs, so it is called on a thread of its own.
    Thread run = new Thread(() -> {
      try {
        rma.runProcess("Probes", "nco_p_sleeper", "");
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    run.start();
    // Waits up to 10 s for the PID file to be filled.
    for (long end = System.currentTimeMillis() + 10000; read(pid).trim().isEmpty(); Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end);
    }
    rma.killProcess(Integer.parseInt(read(pid).trim()));
    // The join is bounded at 10 s so a probe that survives the kill fails the test instead of
    // hanging it.
    run.join(10000);
    assertFalse("the probe outlived its kill", run.isAlive());

    // a task due 0.2 s after the agent gets it
    File touched = new File(omniHome, "touched");
    assertTrue(rma.setTask(new Task("touch", "touch " + touched, 200, true)));
    // One task is pending right after setTask, and none once the file exists, so the agent drops a
    // task after running it.
    assertEquals(1, rma.getScheduledTasks().length);
    for (long end = System.currentTimeMillis() + 10000; !touched.exists(); Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end);
    }
    assertEquals(0, rma.getScheduledTasks().length);
  }

  private static RemoteManagementAgentInterface agent() throws Exception {
    // Looked up in the agent's own registry on its port, not the repository's.
    return (RemoteManagementAgentInterface) Naming.lookup("//127.0.0.1:" + agentPort + "/RMA_" + AGENT_ID);
  }

  @Test public void agentListsAndReadsProbeFiles() throws Exception {
    File props = write(new File(omniHome, "probes/syslog.props"), "Port: 514\n");
    File rules = write(new File(omniHome, "probes/syslog.rules"), "@Node = hostname\n");
    RemoteManagementAgentInterface rma = agent();
    // Only the .props file is listed; the .rules file is found through getRuleFile by the probe's
    // name.
    assertArrayEquals(new String[] {props.getPath()}, rma.getAllProbePropsFiles());
    assertArrayEquals(new String[] {rules.getPath()}, rma.getRuleFile("syslog"));
    // getFile takes the full path that getRuleFile returned.
    assertEquals("@Node = hostname\n", new String(rma.getFile("PROBES", rma.getRuleFile("syslog")[0]), "UTF-8"));
  }

  @Test public void deletingAMissingFileAnswersFalse() throws Exception {
    assertFalse(agent().deleteFile(new File(omniHome, "missing.props").getPath()));
  }

  @Test public void configurationPackHoldsTheObjectServersTriggersAndProcedure() throws Exception {
    int port = RepositoryProcess.freePort();
    // An object server listening on a free port, stopped in the finally block whatever happens.
    Server os = ObjectServerStandIn.start("127.0.0.1", port, tmp.newFolder("os").getPath());
    try {
      // Maps the server name PACKED to the port, which is how the agent's pack commands find it.
      write(new File(omniHome, "etc/omni.dat"), "[PACKED]\n{\n    Primary: 127.0.0.1 " + port + "\n}\n");
      Properties login = new Properties();
      login.put("USER", "root");
      login.put("PASSWORD", "");
      // Sets up the trigger group, two triggers, a procedure and a user with a password, all of
      // which the export should carry.
      try (Connection c = new SybDriver().connect("jdbc:sybase:Tds:127.0.0.1:" + port, login)) {
        Statement s = c.createStatement();
        s.executeUpdate("create trigger group packed");
        s.executeUpdate("create trigger raise group packed before insert on alerts.status for each row\n"
            + "begin\nset new.Severity = 5;\nend");
        s.executeUpdate("create trigger clear group packed after delete on alerts.status for each row\n"
            + "begin\nset old.Tally = 0;\nend");
        s.executeUpdate("create procedure drop_node (in node char(64))\n"
            + "begin\ndelete from alerts.status where Node = node;\nend");
        s.executeUpdate("insert into security.users (UserID, UserName, FullName, Passwd, SystemUser, PAM, Enabled)"
            + " values (7, 'packer', 'Packer', 'pw', 0, 0, 1)");
      }
      RemoteManagementAgentInterface rma = agent();
      String pack = new File(tmp.getRoot(), "packed.pack").getPath();
      // a user with a password
      String export = rma.confPackMakeExportPackage("PACKED", pack, "packer", "pw");
      assertTrue(export, export.startsWith("Exported "));
      String list = "";
      // every exported row is listed, a line each, each time (the output is read once the command ends)
      for (int i = 0; i < 5; i++) {
        list = rma.getConfPackFullExportList("PACKED", pack, "packer", "pw");
        // For example Exported 5 rows gives 5, so the listing must have five lines; it is asked
        // for five times to check that each call gives the full listing.
        assertEquals(export, export.split(" ")[1], String.valueOf(list.trim().split("\n").length));
      }
      for (String item : new String[] {"catalog.trigger_groups: packed,", "catalog.triggers: raise, packed",
          "catalog.triggers: clear, packed", "catalog.procedures: drop_node,"}) {
        assertTrue(list, list.contains(item));
      }
      // Importing without a license file must be refused with this exact message.
      assertEquals("Can not Import, license.file not specified", rma.confPackImport("PACKED", pack, "root", ""));
    } finally {
      os.stop();
    }
  }

  @Test public void fileSystemViewIsServedFromTheRepositorysRegistry() throws Exception {
    File home = tmp.newFolder("fsvhome");
    // The view runs in a JVM of its own with its own user.home, and fsv.url points at the name FSV
    // in the repository's registry.
    Process fsv = new ProcessBuilder(RepositoryProcess.java(), "-Duser.home=" + home,
        "-Dfsv.url=//127.0.0.1:" + rmiPort + "/FSV", "-Djava.rmi.server.hostname=127.0.0.1", "-cp",
        RepositoryProcess.classPath(), FSV.class.getName()).redirectErrorStream(true)
        .redirectOutput(new File(tmp.getRoot(), "fsv.out")).start();
    try {
      RemoteFSV view = null;
      // Retries every 200 ms for up to 20 s, since lookup throws NotBoundException until the view
      // has bound itself.
      for (long end = System.currentTimeMillis() + 20000; view == null; Thread.sleep(200)) {
        try {
          view = (RemoteFSV) Naming.lookup("//127.0.0.1:" + rmiPort + "/FSV");
        } catch (NotBoundException e) {
          assertTrue(read(new File(tmp.getRoot(), "fsv.out")), fsv.isAlive() && System.currentTimeMillis() < end);
        }
      }
      // The view's root is the user.home it was started with.
      assertEquals(home.getPath(), view.getROOTDIR());
      assertTrue(view.getFSV("admin") instanceof SUFSV);
    } finally {
      fsv.destroy();
    }
  }

  @Test public void backupIsRestoredOverTheFileRepository() throws Exception {
    File kept = write(new File(root, "repository/keep/k.props"), "k=1\n");
    // The backup named files shows up as backup/files.zip under root.
    assertTrue(cr.doBackupRMI("files"));
    assertTrue(new File(root, "backup/files.zip").exists());
    write(kept, "k=2\n");
    // A restore of an archive that does not exist answers false.
    assertFalse(cr.doRestoreRMI("missing.zip"));
    // The restore puts k.props back to the content it had when backed up.
    assertTrue(cr.doRestoreRMI("files.zip"));
    assertEquals("k=1\n", read(kept));
    // The repository still reports OK after the restore.
    assertEquals("OK", cr.getStatusMessage());
  }

  @Test public void monitorShowsTheStateAndItsButtonsActOnTheRepository() throws Exception {
    int port = RepositoryProcess.freePort();
    File monitoredRoot = tmp.newFolder("monitored");
    // A second repository, so shutting it down leaves the shared one running for the other tests.
    Process monitored = startRepository(monitoredRoot, port, RepositoryProcess.freePort());
    try {
      RepositoryProcess.waitForOK(port, monitored, out(monitoredRoot));
      RepositoryMonitorFrame.main(new String[] {"repository://127.0.0.1:" + port + "/CentralRepository"});
      RepositoryMonitorFrame frame = null;
      // The frame opened by main is found among the application's visible frames.
      for (Frame f : Frame.getFrames()) {
        if (f instanceof RepositoryMonitorFrame && f.isVisible()) {
          frame = (RepositoryMonitorFrame) f;
        }
      }
      assertEquals("Repository Monitor: OK", frame.getTitle());
      frame.jButton1.doClick(); // Shutdown, after the default delay of a minute
      // Still running after 3 s, as the shutdown is delayed.
      assertFalse(monitored.waitFor(3, TimeUnit.SECONDS));
      frame.jButton4.doClick(); // Abort
      assertEquals("Repository Monitor: OK", frame.getTitle());
      // With the delay set to 0, the next shutdown stops the JVM at once, and it exits with code
      // 1.
      frame.delay.setValue(0);
      frame.jButton1.doClick();
      assertEquals(1, monitored.waitFor());
      // Waits up to 5 s for the title to show the repository can no longer be reached.
      for (long end = System.currentTimeMillis() + 5000; !frame.getTitle().endsWith("not reachable"); Thread.sleep(100)) {
        assertTrue(System.currentTimeMillis() < end);
      }
      frame.dispose();
    } finally {
      // Also ends the monitored JVM when an assertion fails before the shutdown.
      monitored.destroy();
    }
  }
}
