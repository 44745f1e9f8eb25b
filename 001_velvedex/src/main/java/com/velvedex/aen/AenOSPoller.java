/*
 * Runs a background thread that pings one server, given by hostname, port and an SSL flag, through
 * the ObjectServerConnect manager until the server answers. While polling is active and the server
 * is offline, the loop sleeps for the current delay and then pings. Once a ping succeeds, the loop
 * clears the active flag and checks the current client once. If that client is disconnected or on
 * a backup, it forces a sign-out and signs in again. startPolling resets the delay to the poll
 * interval and starts the thread.
 */
package com.velvedex.aen;

import com.velvedex.objectserver.ObjectServerConnect;

public class AenOSPoller extends Thread {
	int pollInterval = 1010;

	String hostname;

	String port;

	boolean ssl;

	boolean active = true;

	boolean onLine = false;

	boolean offLineDetected = false;

	boolean onLineIndicated = false;

	private int delay = 5000;

	public AenOSPoller(String hostname, String port, boolean ssl) {
		super();
		this.hostname = hostname;
		this.port = port;
		this.ssl = ssl;
	}

	public void startPolling() {
		active = true;
		setDelay(getPollInterval());
		try {
			// Starting a thread twice throws IllegalThreadStateException, so a repeat call here
			// only sets active again and lets the running loop pick it up.
			start();
		} catch (IllegalThreadStateException itex) {
		}
	}

	public void stopPolling() {
		active = false;
	}

	public void run() {
		while (true) {
			// When the server is online and polling is active, stopPolling clears active, so
			// checkAndReconenct runs once per online transition. After that the loop idles in
			// one-second sleeps until startPolling is called again.
			if (active && !onLine) {
				try {
					yield();
					sleep(getDelay());
					yield();
					pollServer();
				} catch (InterruptedException ex) {
				}
			} else {
				if (active) {
					stopPolling();
					checkAndReconenct();
				}
				try {
					yield();
					sleep(1000);
					yield();
				} catch (InterruptedException ex1) {
				}
			}
		}
	}

	void checkAndReconenct() {
		AenIDUCClient currentClient = AenApplicationContext.getContext().getCurrentClient();
		// The client is re-signed in for both states, a lost connection and a connection held on a
		// backup.
		if (!currentClient.isConnected()) {
			try {
				AenApplicationContext.getContext();
				AenApplicationContext.getContext().forcedSignOut();
				AenApplicationContext.getContext();
				AenApplicationContext.getContext();
				AenApplicationContext.signInCore();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (currentClient.isBackup()) {
			try {
				AenApplicationContext.getContext();
				AenApplicationContext.getContext().forcedSignOut();
				AenApplicationContext.getContext();
				AenApplicationContext.getContext();
				AenApplicationContext.signInCore();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void pollServer() {
		try {
			boolean isOnLine = ObjectServerConnect.getManager().getPing(
								hostname, port, ssl, false);
			if (AenApplicationContext.isDebugMode()) {
				System.out.println(">>>" + hostname + " " + port + " " + ssl + " " + isOnLine);
			}
			if (!isOnLine) {
				// offLineDetected is never cleared here, so in debug mode "went offline" prints
				// only for the first failed ping.
				if (!offLineDetected && AenApplicationContext.isDebugMode()) {
					System.out.println(hostname + " went offline");
				}
				offLineDetected = true;
				setDelay(getPollInterval());
			} else {
				if (AenApplicationContext.isDebugMode()) {
					System.out.println(hostname + " back online");
				}
				onLineIndicated = true;
				onLine = true;
			}
		} catch (Exception ex2) {
		}
	}

	public int getPollInterval() {
		return pollInterval;
	}

	public int getDelay() {
		return delay;
	}

	public void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

}
