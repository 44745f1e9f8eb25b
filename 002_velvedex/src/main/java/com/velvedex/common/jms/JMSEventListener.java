package com.velvedex.common.jms;

/**
 * Told by a MessageQueueManager when its connection to the JMS broker is lost
 * and when its reconnect task has connected again.
 */
public interface JMSEventListener
{
	public void onJMSConnectionLost();

	public void onJMSConnectionRegained();
}
