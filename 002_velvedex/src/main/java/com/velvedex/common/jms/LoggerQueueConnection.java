package com.velvedex.common.jms;

/**
 * A logger that connects to a logging queue on a JMS broker.
 */
public interface LoggerQueueConnection
{
	public void connectToQueue(String host, int port) throws Exception;

	public void connectToQueue(String strQueue, String host, int port) throws Exception;
}
