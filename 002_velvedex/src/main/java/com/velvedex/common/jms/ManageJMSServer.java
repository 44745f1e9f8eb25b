package com.velvedex.common.jms;

import org.apache.activemq.broker.BrokerService;

/**
 * Starts and stops the embedded JMS broker of the central repository. It listens
 * on tcp://jms.host:jms.port and keeps no persistent store.
 */
public class ManageJMSServer
{
	// Defaults as in CentralRepository's parameter table
	static final String DEFAULT_HOST = "localhost";
	static final int DEFAULT_PORT = 1199;

	private BrokerService broker = null;

	/**
	 * The configuration file of the former JMS server is not read: host and port
	 * come from the jms.host and jms.port properties.
	 */
	public void startServer(String configFile) throws Exception
	{
		String host = System.getProperty("jms.host", DEFAULT_HOST);
		int port = Integer.getInteger("jms.port", DEFAULT_PORT).intValue();

		broker = new BrokerService();
		broker.setBrokerName("velvedex");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://" + host + ":" + port);
		broker.start();
		broker.waitUntilStarted();
	}

	public void stopServer() throws Exception
	{
		broker.stop();
		broker.waitUntilStopped();
		broker = null;
	}

	/**
	 * Starts the broker alone on -Djms.host/-Djms.port and keeps it up until the
	 * process ends.
	 */
	public static void main(String[] args) throws Exception
	{
		ManageJMSServer server = new ManageJMSServer();
		server.startServer(null);
		System.out.println("JMS server started.");
		server.broker.waitUntilStopped();
	}
}
