package com.velvedex.common.jms;

import javax.jms.JMSException;

/**
 * Publishes the central repository's identity and status messages (its
 * heartbeat) on the message bus.
 */
public class HeartbeatMessageHandler
{
	private MessageTopicManager topicManager;

	public HeartbeatMessageHandler(MessageTopicManager topicManager)
	{
		this.topicManager = topicManager;
	}

	/**
	 * Publishes the text as a message of the given JMS type.
	 */
	public void sendMessage(String type, String text) throws JMSException
	{
		topicManager.sendMessage(type, text);
	}
}
