package com.velvedex.common.pa;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The central repository's view of one process agent: how to reach it, whether it can be reached,
 * and the services and processes it reported at the last update. A PA update worker calls update()
 * on the monitor tick given by the offset.
 *
 * Connection states: 0 never connected, 1 connected, 2 disconnected, 3 reconnect requested (the
 * next update connects again), 4 the connection failed.
 */
public class PAStatus {
	private String hostName;
	private String port;
	private String userName;
	private String password;
	private boolean encrypted;

	private int offset = 0;
	private int connectionState = 0;
	private paConnect connection = null;

	private Object[] tableData = new Object[0];
	private int[] overallStatus = {0, 0};

	/**
	 * Stores the connection details without connecting.
	 */
	public synchronized void setup(String hostName, String port, String userName, String password, boolean encrypted) {
		this.hostName = hostName;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.encrypted = encrypted;
	}

	public synchronized boolean login(String hostName, String port, String userName, String password, boolean encrypted) {
		setup(hostName, port, userName, password, encrypted);
		return connect();
	}

	/**
	 * Opens a connection to the agent and reads its services. Returns false, leaving state 4, if
	 * the agent cannot be reached.
	 */
	public synchronized boolean connect() {
		connection = new paConnect();
		boolean connected;
		try {
			connected = connection.openConnection(hostName, port, userName, password, encrypted);
		} catch (Exception e) {
			connected = false;
		}
		if (!connected) {
			connection = null;
			connectionState = 4;
			return false;
		}
		connectionState = 1;
		return update();
	}

	public synchronized boolean reconnect() {
		disconnect();
		return connect();
	}

	public synchronized void disconnect() {
		connection = null;
		connectionState = 2;
	}

	/**
	 * Reads the agent's services and their processes. A requested reconnect is made first. Returns
	 * false when not connected or when the agent does not answer, which leaves state 4.
	 */
	public synchronized boolean update() {
		if (connectionState == 3)
			return connect();
		if (connectionState != 1)
			return false;

		try {
			HashMap services = connection.getServiceListHashMap(hostName, port, userName, password);
			Vector rows = new Vector();
			int processCount = 0;
			Iterator names = new TreeSet(services.keySet()).iterator();
			while (names.hasNext()) {
				String service = (String) names.next();
				Vector processes = connection.getProcessesFromService(hostName, port, userName, password, service);
				if (processes == null)
					processes = new Vector();
				rows.add(new Object[] {service, processes});
				processCount += processes.size();
			}
			tableData = rows.toArray();
			overallStatus = new int[] {services.size(), processCount};
			return true;
		} catch (Exception e) {
			connection = null;
			connectionState = 4;
			return false;
		}
	}

	/**
	 * One row per service, in name order: the service name and the Vector of its processes.
	 */
	public synchronized Object[] getTableData() {
		return tableData;
	}

	/**
	 * The number of services and the number of processes.
	 */
	public synchronized int[] getOverallStatus() {
		return overallStatus;
	}

	public synchronized int getConnectionState() {
		return connectionState;
	}

	public synchronized void setConnectionState(int connectionState) {
		this.connectionState = connectionState;
	}

	public synchronized int getOffset() {
		return offset;
	}

	public synchronized void setOffset(int offset) {
		this.offset = offset;
	}

	public String getHostName() {
		return hostName;
	}

	public String getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}
}
