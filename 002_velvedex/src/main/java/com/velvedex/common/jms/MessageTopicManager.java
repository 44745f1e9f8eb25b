package com.velvedex.common.jms;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * Connection to one topic (the message bus) on the JMS broker at
 * tcp://host:jms.port.  It publishes messages, hands the topic's messages to
 * registered listeners, and moves files between a requester and a replier:
 * requestFileReply sends a request and waits on a temporary reply topic, and
 * replyWithFile answers with the file's bytes.
 */
public class MessageTopicManager
{
	private static final long REPLY_TIMEOUT = 60000;
	private static final String FILE_NAME = "FILE_NAME";

	private String host;
	private String topicName;

	private Connection connection = null;
	private Session session = null;
	private Topic topic = null;
	private MessageProducer sender = null;
	private Topic replyTopic = null;
	private MessageConsumer replyReceiver = null;
	private Hashtable receiverSessions = new Hashtable();

	/**
	 * A topic on the JMS server named by the jms.host property.
	 */
	public MessageTopicManager(String topicName)
	{
		this(System.getProperty("jms.host", ManageJMSServer.DEFAULT_HOST), topicName);
	}

	public MessageTopicManager(String host, String topicName)
	{
		this.host = host;
		this.topicName = topicName;
	}

	public synchronized void openConnection() throws JMSException
	{
		int port = Integer.getInteger("jms.port", ManageJMSServer.DEFAULT_PORT).intValue();
		connection = MessageQueueManager.createConnectionFactory(host, port).createConnection();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		topic = session.createTopic(topicName);
		connection.start();
	}

	public synchronized void createSender() throws JMSException
	{
		sender = session.createProducer(null);
	}

	/**
	 * Sets up the temporary topic on which replies to requestFileReply arrive.
	 */
	public synchronized void createReceiver() throws JMSException
	{
		Session replySession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		replyTopic = replySession.createTemporaryTopic();
		replyReceiver = replySession.createConsumer(replyTopic);
	}

	/**
	 * Delivers the topic's messages that match the selector ("" for all) to the
	 * listener, in a session of its own.
	 */
	public synchronized void createReceiver(MessageListener listener, String selector) throws JMSException
	{
		Session receiverSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageConsumer consumer = receiverSession.createConsumer(topic, selector);
		consumer.setMessageListener(listener);
		receiverSessions.put(listener, receiverSession);
	}

	/**
	 * Stops delivering messages to the listener; a listener never registered is
	 * ignored.
	 */
	public synchronized void removeReceiver(MessageListener listener)
	{
		Session receiverSession = (Session) receiverSessions.remove(listener);
		if (receiverSession == null)
			return;

		try
		{
			receiverSession.close();
		}
		catch (JMSException e)
		{
			// The session is gone either way
		}
	}

	public synchronized Message createMessage() throws JMSException
	{
		return session.createMessage();
	}

	public synchronized ObjectMessage createObjectMessage(Serializable object) throws JMSException
	{
		return session.createObjectMessage(object);
	}

	/**
	 * Publishes a text message of the given JMS type.
	 */
	public synchronized void sendMessage(String type, String text) throws JMSException
	{
		TextMessage message = session.createTextMessage(text);
		message.setJMSType(type);
		sender.send(topic, message);
	}

	public synchronized void sendMessage(Message message) throws JMSException
	{
		sender.send(topic, message);
	}

	/**
	 * Publishes the request with the given JMS type.  With a directory given it
	 * waits for the replier's file and saves it there, under fileName or, if that
	 * is empty, under the name the replier sent; with an empty directory it only
	 * publishes and returns null.
	 */
	public File requestFileReply(Message request, String type, String fileName, String dir) throws Exception
	{
		request.setJMSType(type);
		if (dir.length() == 0)
		{
			sendMessage(request);
			return null;
		}

		request.setJMSReplyTo(replyTopic);
		sendMessage(request);

		Message reply;
		do
		{
			reply = replyReceiver.receive(REPLY_TIMEOUT);
			if (reply == null)
				throw new Exception("No reply to " + type + " within " + REPLY_TIMEOUT / 1000 + " s");
		}
		while (!request.getJMSMessageID().equals(reply.getJMSCorrelationID()));

		String sentName = reply.getStringProperty(FILE_NAME);
		if (sentName == null)
			throw new Exception("The file asked for by " + type + " is not available");

		BytesMessage bytes = (BytesMessage) reply;
		byte[] content = new byte[(int) bytes.getBodyLength()];
		bytes.readBytes(content);

		// Only the name part of what the replier sent is used
		File file = new File(dir, fileName.length() == 0 ? new File(sentName).getName() : fileName);
		Files.write(file.toPath(), content);
		return file;
	}

	/**
	 * Answers a request made by requestFileReply with the file's content.  A null
	 * or missing file gives a reply without a file, which the requester reports.
	 */
	public synchronized void replyWithFile(Message request, File file) throws Exception
	{
		BytesMessage reply = session.createBytesMessage();
		reply.setJMSCorrelationID(request.getJMSMessageID());
		if (file != null && file.isFile())
		{
			reply.setStringProperty(FILE_NAME, file.getName());
			reply.writeBytes(Files.readAllBytes(file.toPath()));
		}
		sender.send(request.getJMSReplyTo(), reply);
	}
}
