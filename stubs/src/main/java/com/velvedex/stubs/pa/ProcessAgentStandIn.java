// Stand-in for a process agent host (the suite reaches it through paConnect).
package com.velvedex.stubs.pa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for a process agent, the host that runs and watches a machine's services and processes
 * and that can't be had here. It answers the suite's client, com.velvedex.common.pa.paConnect, in
 * that client's line protocol (one request per connection, described there).
 *
 * It holds its user, password, debug level, version, related hosts, and services with their
 * processes in a small configuration file of its own (see pa/standin.conf under
 * stubs/src/main/resources), takes the changes paConnect sends, writes the file back on request
 * and stops on request. It runs nothing: process states are bookkeeping only. At start, and when a
 * change adds a process, a process is running when its service starts with the agent, and stopped
 * otherwise; a process that a change keeps keeps its state; stopping the agent with its processes
 * marks them all stopped.
 *
 * Usage: ProcessAgentStandIn port configFile [bindAddress] (the address defaults to the loopback
 * one).
 */
public class ProcessAgentStandIn {
  static final String RUNNING = "RUNNING";
  static final String STOPPED = "STOPPED";

  private final File configFile;
  private String user = "";
  private String password = "";
  private int debugLevel = 2;
  private String[] version = {"7", "71"};
  /** name, ID */
  private List<String[]> hosts = new ArrayList<String[]>();
  private Map<String, Service> services = new LinkedHashMap<String, Service>();

  /** A service: its type code, whether it starts with the agent, and its processes. */
  static class Service {
    String type;
    boolean start;
    /** name, host, command, state */
    List<String[]> processes = new ArrayList<String[]>();

    Service(String type, boolean start) {
      this.type = type;
      this.start = start;
    }
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 2) {
      System.err.println("usage: ProcessAgentStandIn port configFile [bindAddress]");
      System.exit(2);
    }
    InetAddress address = args.length > 2 ? InetAddress.getByName(args[2]) : InetAddress.getLoopbackAddress();
    new ProcessAgentStandIn(new File(args[1])).serve(new ServerSocket(Integer.parseInt(args[0]), 50, address));
  }

  public ProcessAgentStandIn(File configFile) throws IOException {
    this.configFile = configFile;
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"));
    try {
      String line;
      while ((line = in.readLine()) != null) {
        if (line.trim().length() == 0 || line.startsWith("#"))
          continue;
        String[] f = line.split("\t", -1);
        if (f[0].equals("user"))
          user = f[1];
        else if (f[0].equals("password"))
          password = f[1];
        else if (f[0].equals("debug"))
          debugLevel = Integer.parseInt(f[1]);
        else if (f[0].equals("version"))
          version = new String[] {f[1], f[2]};
        else if (f[0].equals("host"))
          hosts.add(new String[] {f[1], f[2]});
        else if (f[0].equals("service"))
          services.put(f[1], new Service(f[2], Boolean.valueOf(f[3]).booleanValue()));
        else if (f[0].equals("process")) {
          Service service = services.get(f[1]);
          service.processes.add(new String[] {f[2], f[3], f[4], service.start ? RUNNING : STOPPED});
        }
        else
          throw new IOException("Unknown configuration line: " + line);
      }
    }
    finally {
      in.close();
    }
  }

  /**
   * Answers requests one at a time until asked to stop.
   */
  public void serve(ServerSocket server) throws IOException {
    System.out.println("Process agent stand-in listening on " + server.getLocalSocketAddress() + " with " + configFile);
    while (!server.isClosed()) {
      Socket socket = server.accept();
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
        String request = in.readLine();
        if (request != null) {
          String[] req = request.split("\t", -1);
          StringBuilder reply = new StringBuilder();
          boolean stop = answer(req, in, reply);
          out.print(reply);
          out.flush();
          if (stop)
            server.close();
        }
      }
      catch (Exception ex) {
        System.err.println("Process agent stand-in: " + ex);
      }
      finally {
        socket.close();
      }
    }
  }

  /**
   * Fills reply with the answer to req; returns true when the agent is to stop.
   */
  private boolean answer(String[] req, BufferedReader in, StringBuilder reply) throws IOException {
    boolean known = req.length >= 3 && req[1].equals(user) && req[2].equals(password);
    String command = req[0];
    if (command.equals("LOGIN")) {
      reply.append(known ? "OK\n" : "DENIED\n");
      return false;
    }
    if (!known) {
      reply.append("ERR\tLogin refused for user ").append(req.length > 1 ? req[1] : "").append('\n');
      return false;
    }

    List<String[]> body = new ArrayList<String[]>();
    if (command.equals("SETHOSTS") || command.equals("ADDSERVICE") || command.equals("UPDATESERVICE"))
      for (int i = Integer.parseInt(req[req.length - 1]); i > 0; i--)
        body.add(in.readLine().split("\t", -1));

    if (command.equals("DEBUG"))
      reply.append("OK\t").append(debugLevel).append('\n');
    else if (command.equals("SETDEBUG")) {
      debugLevel = Integer.parseInt(req[3]);
      System.out.println("Debug level set to " + debugLevel);
      reply.append("OK\n");
    }
    else if (command.equals("VERSION"))
      reply.append("OK\t").append(version[0]).append('\t').append(version[1]).append('\n');
    else if (command.equals("HOSTS")) {
      reply.append("OK\t").append(hosts.size()).append('\n');
      for (String[] h : hosts)
        reply.append(h[0]).append('\t').append(h[1]).append('\n');
    }
    else if (command.equals("SETHOSTS")) {
      hosts = body;
      System.out.println("Hosts set: " + hosts.size());
      reply.append("OK\n");
    }
    else if (command.equals("SERVICES")) {
      reply.append("OK\t").append(services.size()).append('\n');
      for (Map.Entry<String, Service> e : services.entrySet()) {
        reply.append(e.getKey()).append('\t').append(e.getValue().type).append('\t').append(e.getValue().start);
        for (String[] p : e.getValue().processes)
          reply.append('\t').append(p[0]);
        reply.append('\n');
      }
    }
    else if (command.equals("PROCESSES")) {
      Service service = services.get(req[3]);
      if (service == null)
        reply.append("ERR\tNo service ").append(req[3]).append('\n');
      else {
        reply.append("OK\t").append(service.processes.size()).append('\n');
        for (String[] p : service.processes)
          reply.append(p[0]).append('\t').append(p[1]).append('\t').append(p[2]).append('\t').append(p[3]).append('\n');
      }
    }
    else if (command.equals("ADDSERVICE")) {
      if (services.containsKey(req[3]))
        reply.append("ERR\tService ").append(req[3]).append(" already exists\n");
      else {
        services.put(req[3], define(new Service(req[4], Boolean.valueOf(req[5]).booleanValue()), body, null));
        System.out.println("Service added: " + req[3]);
        reply.append("OK\n");
      }
    }
    else if (command.equals("UPDATESERVICE")) {
      Service old = services.get(req[3]);
      if (old == null)
        reply.append("ERR\tNo service ").append(req[3]).append('\n');
      else if (!req[3].equals(req[4]) && services.containsKey(req[4]))
        reply.append("ERR\tService ").append(req[4]).append(" already exists\n");
      else {
        Service service = define(new Service(req[5], Boolean.valueOf(req[6]).booleanValue()), body, old);
        Map<String, Service> renamed = new LinkedHashMap<String, Service>();
        for (Map.Entry<String, Service> e : services.entrySet())
          if (e.getKey().equals(req[3]))
            renamed.put(req[4], service);
          else
            renamed.put(e.getKey(), e.getValue());
        services = renamed;
        System.out.println("Service updated: " + req[3] + (req[3].equals(req[4]) ? "" : " now " + req[4]));
        reply.append("OK\n");
      }
    }
    else if (command.equals("WRITECONFIG")) {
      try {
        writeConfig();
        System.out.println("Configuration written to " + configFile);
        reply.append("OK\t0\n");
      }
      catch (IOException ex) {
        reply.append("ERR\tCannot write ").append(configFile).append(": ").append(ex.getMessage()).append('\n');
      }
    }
    else if (command.equals("STOP")) {
      if (req[3].equals("0"))
        for (Service s : services.values())
          for (String[] p : s.processes)
            p[3] = STOPPED;
      System.out.println(req[3].equals("0") ? "Stopping with all managed processes" : "Stopping, leaving the processes running");
      reply.append("OK\n");
      return true;
    }
    else
      reply.append("ERR\tUnknown request ").append(command).append('\n');
    return false;
  }

  /**
   * Gives service the processes of body (name, host, command); one that old already has keeps its
   * state, a new one runs when the service starts with the agent.
   */
  private Service define(Service service, List<String[]> body, Service old) {
    for (String[] p : body) {
      String state = service.start ? RUNNING : STOPPED;
      for (int i = 0; old != null && i < old.processes.size(); i++)
        if (old.processes.get(i)[0].equals(p[0]))
          state = old.processes.get(i)[3];
      service.processes.add(new String[] {p[0], p[1], p[2], state});
    }
    return service;
  }

  private void writeConfig() throws IOException {
    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8"));
    out.print("# Process agent stand-in configuration (fields separated by tabs)\n");
    out.print("user\t" + user + "\npassword\t" + password + "\ndebug\t" + debugLevel + "\n");
    out.print("version\t" + version[0] + "\t" + version[1] + "\n");
    for (String[] h : hosts)
      out.print("host\t" + h[0] + "\t" + h[1] + "\n");
    for (Map.Entry<String, Service> e : services.entrySet()) {
      out.print("service\t" + e.getKey() + "\t" + e.getValue().type + "\t" + e.getValue().start + "\n");
      for (String[] p : e.getValue().processes)
        out.print("process\t" + e.getKey() + "\t" + p[0] + "\t" + p[1] + "\t" + p[2] + "\n");
    }
    out.close();
    if (out.checkError())
      throw new IOException("write failed");
  }
}
