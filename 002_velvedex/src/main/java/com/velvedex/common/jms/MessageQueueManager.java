package com.velvedex.common.jms;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Connection to one queue on the JMS broker at tcp://host:port.  It sends
 * objects as ObjectMessages of a given JMS type, receives them synchronously or
 * through one listener, and when the connection is lost retries it every few
 * seconds, telling its JMSEventListeners.
 */
public class MessageQueueManager implements ExceptionListener
{
	private static final long RECONNECT_DELAY = 5000;

	private String host = null;
	private int port = -1;
	private String queueName;

	private Connection connection = null;
	private Session session = null;
	private Queue queue = null;
	private MessageProducer sender = null;
	private MessageConsumer syncReceiver = null;

	private Session receiverSession = null;
	private MessageListener receiverListener = null;
	private String receiverSelector = null;

	private boolean connected = false;
	private Timer reconnectTimer = null;
	private Vector eventListeners = new Vector();

	public MessageQueueManager(String queueName)
	{
		this(null, queueName);
	}

	/**
	 * @param host the JMS server host, used when openConnection is given no host
	 */
	public MessageQueueManager(String host, String queueName)
	{
		this.host = host;
		this.queueName = queueName;
	}

	/**
	 * A factory for the broker at host:port that may deserialize the project's
	 * message objects (MessageProperties holds JDK and log4j values).
	 */
	static ActiveMQConnectionFactory createConnectionFactory(String host, int port)
	{
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://" + host + ":" + port);
		factory.setTrustedPackages(Arrays.asList(new String[] {"com.velvedex", "java", "org.apache.logging.log4j"}));
		return factory;
	}

	public void addEventListener(JMSEventListener listener)
	{
		eventListeners.add(listener);
	}

	public synchronized void openConnection(String host, int port) throws JMSException
	{
		if (host != null)
			this.host = host;
		this.port = port;

		connection = createConnectionFactory(this.host, port).createConnection();
		connection.setExceptionListener(this);
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		queue = session.createQueue(queueName);
		sender = session.createProducer(queue);
		syncReceiver = null;
		if (receiverListener != null)
			startReceiver();
		connection.start();
		connected = true;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public synchronized void closeConnection()
	{
		stopReconnectTask();
		connected = false;
		if (connection != null)
		{
			try
			{
				connection.close();
			}
			catch (JMSException e)
			{
				// The connection is gone either way
			}
			connection = null;
		}
	}

	/**
	 * Sends the object as an ObjectMessage with the given JMS type.
	 */
	public synchronized void sendMessage(String type, Serializable object) throws JMSException
	{
		ObjectMessage message = session.createObjectMessage(object);
		message.setJMSType(type);
		sender.send(message);
	}

	/**
	 * Receives the next message of the queue, waiting at most the given number of
	 * seconds.  Returns null when none arrived.
	 */
	public Message getMessage(int timeoutSeconds) throws JMSException
	{
		MessageConsumer consumer;
		synchronized (this)
		{
			if (syncReceiver == null)
				syncReceiver = session.createConsumer(queue);
			consumer = syncReceiver;
		}
		return consumer.receive(timeoutSeconds * 1000L);
	}

	/**
	 * Delivers the messages of the queue that match the selector (null for all) to
	 * the listener, replacing any listener set before.  The receiver is set up
	 * again after a reconnect.
	 */
	public synchronized void createReceiver(MessageListener listener, String selector) throws JMSException
	{
		if (receiverSession != null)
			receiverSession.close();
		receiverListener = listener;
		receiverSelector = selector;
		startReceiver();
	}

	private void startReceiver() throws JMSException
	{
		receiverSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageConsumer consumer = receiverSession.createConsumer(queue, receiverSelector);
		consumer.setMessageListener(receiverListener);
	}

	/**
	 * Tries to open the connection again every few seconds until it succeeds.
	 */
	public synchronized void startReconnectTask()
	{
		if (reconnectTimer != null)
			return;

		reconnectTimer = new Timer(true);
		reconnectTimer.schedule(new TimerTask()
		{
			public void run()
			{
				try
				{
					openConnection(host, port);
				}
				catch (JMSException e)
				{
					return;
				}
				stopReconnectTask();
				for (int i = 0; i < eventListeners.size(); i++)
					((JMSEventListener) eventListeners.get(i)).onJMSConnectionRegained();
			}
		}, RECONNECT_DELAY, RECONNECT_DELAY);
	}

	private synchronized void stopReconnectTask()
	{
		if (reconnectTimer != null)
		{
			reconnectTimer.cancel();
			reconnectTimer = null;
		}
	}

	/**
	 * Called by the JMS provider when the connection to the broker fails.
	 */
	public void onException(JMSException e)
	{
		closeConnection();
		for (int i = 0; i < eventListeners.size(); i++)
			((JMSEventListener) eventListeners.get(i)).onJMSConnectionLost();
		startReconnectTask();
	}
}
