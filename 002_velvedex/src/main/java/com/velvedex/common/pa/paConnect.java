package com.velvedex.common.pa;

import com.velvedex.centralconfig.common.ProcessItem;
import com.velvedex.centralconfig.common.ServiceItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The suite's client of a process agent. Every call is one request on a TCP connection of its own
 * to the agent at host and port (an SSL one once openConnection was asked for SSL), carrying the
 * user and password; the agent checks them on every request.
 *
 * The protocol is line based, UTF-8, fields separated by tabs (so no field holds a tab or a line
 * break). A request is the line COMMAND, user, password, arguments..., followed, for the service
 * changes, by one line per process: name, host, command. The reply is OK with its values, followed
 * by as many lines as the count it gives, or ERR with the agent's message, which comes back here
 * as an SQLException (as the agent's errors did over the database protocol the panels were written
 * for). The commands: LOGIN (OK, or DENIED for a refused user), DEBUG, SETDEBUG level, VERSION,
 * HOSTS, SETHOSTS count, SERVICES, PROCESSES service, ADDSERVICE name type start count,
 * UPDATESERVICE name newName type start count, WRITECONFIG, STOP mode. Listed lines are, for
 * hosts, name and ID; for services, name, type, start and the process names; for processes, name,
 * host, command and RUNNING or STOPPED.
 */
public class paConnect {
  static final int CONNECT_TIMEOUT = 10000;
  static final int READ_TIMEOUT = 30000;

  private boolean ssl = false;

  /**
   * Asks the agent to check the user and password. Returns false when it refuses them; throws when
   * the agent cannot be reached.
   */
  public boolean openConnection(String host, String port, String user, String password, boolean ssl) throws IOException, SQLException {
    this.ssl = ssl;
    return "OK".equals(request(host, port, user, password, "LOGIN", new String[0], null, false)[0][0]);
  }

  /**
   * The agent's debug level, 1 (debug) to 5 (fatal).
   */
  public int getServerDebugLevel(String host, String port, String user, String password) throws IOException, SQLException {
    return Integer.parseInt(request(host, port, user, password, "DEBUG", new String[0], null, false)[0][1]);
  }

  public void setServerDebugLevel(String host, String port, String user, String password, int debugLevel) throws IOException, SQLException {
    request(host, port, user, password, "SETDEBUG", new String[] {"" + debugLevel}, null, false);
  }

  /**
   * The agent's major and minor version numbers, as Integers.
   */
  public Vector getVersionNumbers(String host, String port, String user, String password) throws IOException, SQLException {
    String[] ok = request(host, port, user, password, "VERSION", new String[0], null, false)[0];
    Vector version = new Vector();
    version.add(new Integer(ok[1]));
    version.add(new Integer(ok[2]));
    return version;
  }

  /**
   * The hosts the agent knows, as a flat list of alternating name and ID. The agent holds one
   * list, whatever the list number (the panels ask for 0).
   */
  public Vector getHostList(String host, String port, String user, String password, int list) throws IOException, SQLException {
    String[][] reply = request(host, port, user, password, "HOSTS", new String[0], null, true);
    Vector hosts = new Vector();
    for (int i = 1; i < reply.length; i++) {
      hosts.add(reply[i][0]);
      hosts.add(reply[i][1]);
    }
    return hosts;
  }

  /**
   * Replaces the agent's host list with hosts, a flat list of alternating name and ID.
   */
  public void setHostList(String host, String port, String user, String password, Vector hosts) throws IOException, SQLException {
    Vector lines = new Vector();
    for (int i = 0; i + 1 < hosts.size(); i += 2)
      lines.add(hosts.get(i) + "\t" + hosts.get(i + 1));
    request(host, port, user, password, "SETHOSTS", new String[] {"" + lines.size()}, lines, false);
  }

  /**
   * Stops the agent: mode 1 leaves its processes running, 0 stops them with it.
   */
  public void stopProcessAgent(String host, String port, String user, String password, int mode) throws IOException, SQLException {
    request(host, port, user, password, "STOP", new String[] {"" + mode}, null, false);
  }

  /**
   * Has the agent write its configuration file; returns the agent's result, 0 when written.
   */
  public int writeConfig(String host, String port, String user, String password) throws IOException, SQLException {
    return Integer.parseInt(request(host, port, user, password, "WRITECONFIG", new String[0], null, false)[0][1]);
  }

  /**
   * The agent's services: ServiceItems keyed by service name.
   */
  public HashMap getServiceListHashMap(String host, String port, String user, String password) throws IOException, SQLException {
    String[][] reply = request(host, port, user, password, "SERVICES", new String[0], null, true);
    HashMap services = new HashMap();
    for (int i = 1; i < reply.length; i++) {
      String[] line = reply[i];
      Vector processNames = new Vector();
      for (int p = 3; p < line.length; p++)
        processNames.add(line[p]);
      services.put(line[0], new ServiceItem(line[0], Integer.parseInt(line[1]), Boolean.valueOf(line[2]).booleanValue(), processNames));
    }
    return services;
  }

  /**
   * The processes of the service, as ProcessItems in the agent's order.
   */
  public Vector getProcessesFromService(String host, String port, String user, String password, String service) throws IOException, SQLException {
    String[][] reply = request(host, port, user, password, "PROCESSES", new String[] {service}, null, true);
    Vector processes = new Vector();
    for (int i = 1; i < reply.length; i++) {
      String[] line = reply[i];
      processes.add(new ProcessItem(line[0], line[1], line[2], "RUNNING".equals(line[3])));
    }
    return processes;
  }

  /**
   * Redefines the service called serviceName (renaming it to newName) with these ProcessItems.
   */
  public void updateService(String host, String port, String user, String password, String serviceName, String newName, int serviceType, boolean serviceStart, Vector processes) throws IOException, SQLException {
    request(host, port, user, password, "UPDATESERVICE", new String[] {serviceName, newName, "" + serviceType, "" + serviceStart, "" + processes.size()}, processLines(processes), false);
  }

  /**
   * Adds a new service with these ProcessItems.
   */
  public void addServiceWithProcesses(String host, String port, String user, String password, String serviceName, int serviceType, boolean serviceStart, Vector processes) throws IOException, SQLException {
    request(host, port, user, password, "ADDSERVICE", new String[] {serviceName, "" + serviceType, "" + serviceStart, "" + processes.size()}, processLines(processes), false);
  }

  private Vector processLines(Vector processes) {
    Vector lines = new Vector();
    for (int i = 0; i < processes.size(); i++) {
      ProcessItem pi = (ProcessItem) processes.get(i);
      lines.add(pi.getProcessName() + "\t" + pi.getHost() + "\t" + pi.getCommand());
    }
    return lines;
  }

  /**
   * Sends one request and reads its reply, each line split into its fields: the first line and,
   * for a list, the lines whose count that line gives. An ERR reply throws SQLException with the
   * agent's message.
   */
  private String[][] request(String host, String port, String user, String password, String command, String[] args, Vector lines, boolean list) throws IOException, SQLException {
    Socket socket = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
    try {
      if (ssl) {
        SSLParameters params = ((SSLSocket) socket).getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        ((SSLSocket) socket).setSSLParameters(params);
      }
      socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), CONNECT_TIMEOUT);
      socket.setSoTimeout(READ_TIMEOUT);
      PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

      StringBuffer line = new StringBuffer(command).append('\t').append(user).append('\t').append(password);
      for (int i = 0; i < args.length; i++)
        line.append('\t').append(args[i]);
      out.print(line.append('\n'));
      for (int i = 0; lines != null && i < lines.size(); i++)
        out.print(lines.get(i) + "\n");
      out.flush();

      String[] first = readFields(in);
      if (first[0].equals("ERR"))
        throw new SQLException(first[1]);
      String[][] reply = new String[list ? 1 + Integer.parseInt(first[1]) : 1][];
      reply[0] = first;
      for (int i = 1; i < reply.length; i++)
        reply[i] = readFields(in);
      return reply;
    }
    finally {
      socket.close();
    }
  }

  private String[] readFields(BufferedReader in) throws IOException {
    String line = in.readLine();
    if (line == null)
      throw new IOException("The process agent closed the connection");
    return line.split("\t", -1);
  }
}
