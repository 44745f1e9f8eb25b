package com.velvedex.common.jms;

import com.velvedex.common.repository.ui.ObjectArrayProxy;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * The process agent messages of the central repository on the message bus:
 * "pa.update" notices (activity "update", "connection.loss" or
 * "connection.available", with the agent's name, host, port and user) and the
 * "pa.reply" answers to "pa.request" messages asking for an agent's status.
 */
public class PAMessageHandler
{
	private static final String PA_UPDATE = "pa.update";
	private static final String PA_REQUEST = "pa.request";
	private static final String PA_REPLY = "pa.reply";

	private MessageTopicManager topicManager;

	public PAMessageHandler(MessageTopicManager topicManager)
	{
		this.topicManager = topicManager;
	}

	/**
	 * Hands the "pa.request" messages of the bus to the listener.
	 */
	public void listenForRequests(MessageListener listener) throws JMSException
	{
		topicManager.createReceiver(listener, "JMSType = '" + PA_REQUEST + "'");
	}

	/**
	 * Tells that the agent's configuration changed; the message carries the changes.
	 */
	public void sendUpdated(String name, String host, int port, String user, ObjectArrayProxy changes) throws JMSException
	{
		send(topicManager.createObjectMessage(changes), "update", name, host, port, user);
	}

	public void sendOffline(String name, String host, int port, String user) throws JMSException
	{
		send(topicManager.createMessage(), "connection.loss", name, host, port, user);
	}

	public void sendOnline(String name, String host, int port, String user) throws JMSException
	{
		send(topicManager.createMessage(), "connection.available", name, host, port, user);
	}

	private void send(Message message, String activity, String name, String host, int port, String user) throws JMSException
	{
		message.setJMSType(PA_UPDATE);
		message.setStringProperty("activity", activity);
		message.setStringProperty("name", name);
		message.setStringProperty("host", host);
		message.setIntProperty("port", port);
		message.setStringProperty("user", user);
		topicManager.sendMessage(message);
	}

	/**
	 * Publishes the agent status asked for by a "pa.request" (null when it could
	 * not be had), correlated to the request and with its host, port and user.
	 */
	public void replyToAllDataRequest(Message request, ObjectArrayProxy data) throws JMSException
	{
		ObjectMessage reply = topicManager.createObjectMessage(data);
		reply.setJMSType(PA_REPLY);
		reply.setJMSCorrelationID(request.getJMSMessageID());
		reply.setStringProperty("host", request.getStringProperty("host"));
		reply.setStringProperty("port", request.getStringProperty("port"));
		reply.setStringProperty("user", request.getStringProperty("user"));
		topicManager.sendMessage(reply);
	}
}
