package com.velvedex.common.repository.rma;

import java.io.Serializable;

/**
 * A client's credentials as sent to the central repository: the repository URL it logs on to, the
 * user and password, and the host and port it calls from. The repository keeps the packet as the
 * record of the logged-on user, so packets are equal when they name the same user from the same
 * place, whatever the password.
 */
public class EncryptedPacket implements Serializable {
	static final long serialVersionUID = 1;

	private String connectionURL;
	private String userName;
	private String password;
	private String hostName;
	private int hostPort;

	public EncryptedPacket(String connectionURL, String userName, String password, String hostName, int hostPort) {
		this.connectionURL = connectionURL;
		this.userName = userName;
		this.password = password;
		this.hostName = hostName;
		this.hostPort = hostPort;
	}

	public String getConnectionURL() {
		return connectionURL;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getHostName() {
		return hostName;
	}

	public int getHostPort() {
		return hostPort;
	}

	public boolean equals(Object o) {
		if (!(o instanceof EncryptedPacket))
			return false;
		EncryptedPacket p = (EncryptedPacket) o;
		return same(connectionURL, p.connectionURL) && same(userName, p.userName) && same(hostName, p.hostName)
				&& (hostPort == p.hostPort);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return (String.valueOf(userName) + "@" + hostName + ":" + hostPort).hashCode();
	}
}
