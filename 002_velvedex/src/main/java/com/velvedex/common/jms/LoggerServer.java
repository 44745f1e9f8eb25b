package com.velvedex.common.jms;

import com.velvedex.common.repository.Logger;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.logging.log4j.Level;

/**
 * An extension of the Logger class.  It listens for log messages from the
 * corresponding queue on the provided host and port.  The ORB host is set
 * from the JMS server host given to the constructor.
 */
public class LoggerServer extends Logger implements MessageListener, LoggerQueueConnection, JMSEventListener
{
	public static final String LOGGING_QUEUE = "jms/velvedex_logger";
	public static final String CONSOLE_LOG = "ConsoleLog";

	private String jmsServerHost = null;
	private int logsEnabled = 0;
	private volatile boolean bContinueSyncReceive = false;

	public LoggerServer()
	{
		initialise(null);
	}

	public LoggerServer(String aJMSServerHost)
	{
		initialise(aJMSServerHost);
	}

	protected void initialise(String aJMSServerHost)
	{
		jmsServerHost = aJMSServerHost;
		setOrbHost(aJMSServerHost);
	}

	public void connectToQueue(String host, int port) throws Exception
	{
		connectToQueue(LOGGING_QUEUE, host, port);
	}

	public void connectToQueue(String strQueue, String host, int port) throws Exception
	{
		if (isConnected())
			return;

		setHost(host);
		setPort(port);

		logSystemToConsole(400, "LoggerServer.connectToQueue", "Connecting to queue: " + strQueue);

		if (qManager != null)
		{
			qManager.closeConnection();
			qManager = null;
		}

		if (jmsServerHost == null || jmsServerHost.length() == 0)
			qManager = new MessageQueueManager(strQueue);
		else
			qManager = new MessageQueueManager(jmsServerHost, strQueue);

		try
		{
			qManager.openConnection(host, port);
			qManager.addEventListener(this);
		}
		catch (Exception e)
		{
			logSystemToConsole(200, "LoggerServer.connectToQueue", "Exception when opening connection: " + e.toString());
			logSystemToConsole(400, "LoggerServer.connectToQueue", "Failed to connect to queue - starting periodic retry.");
			qManager.startReconnectTask();
			throw e;
		}
	}

	public void startBlockingReceive() throws Exception
	{
		bContinueSyncReceive = true;

		while (true)
		{
			Message jmsMessage = qManager.getMessage(1);
			if ( jmsMessage != null)
			{
				onMessage(jmsMessage);
			}

			if (bContinueSyncReceive)
				continue;
			else
				break;
		}
	}

	public void stopBlockingReceive()
	{
		bContinueSyncReceive = false;
	}

	public void listenToQueue(String strQueue) throws Exception
	{
		this.strQueue = strQueue;
		if (qManager == null)
			throw new Exception("Not connected to queue.  Check that connectToQueue is called before listenToQueue");
		qManager.createReceiver(this, getSelector(logsEnabled));
	}

	public void stopListeningToQueue
			()
	{
		if (qManager != null)
			qManager.closeConnection();
	}

	private String getSelector(int logTypesEnabled)
	{
		if (logTypesEnabled == 1)
			return "JMSType = 'LogSystem'";
		else if (logTypesEnabled == 2)
			return "JMSType = 'LogAudit'";
		else if (logTypesEnabled == 3)
			return "JMSType in ('LogSystem', 'LogAudit')";
		else
			return null;
	}

	public void enableLogging(int logTypes) throws Exception
	{

		logsEnabled |= logTypes;
		try
		{
			// disabling every type closed the connection; it opens again here
			if (!isConnected() && qManager != null)
				qManager.openConnection(null, getPort());
			if (isConnected())
				listenToQueue(LOGGING_QUEUE);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public void disableLogging(int logTypes) throws Exception
	{
		if (! isConnected())
			throw new Exception("Not connected to queue.  Ensure connectToQueue has been called.");

		logsEnabled &= ~logTypes;

		if (logsEnabled == 0)
			stopListeningToQueue();
		else
		{
			try
			{
				listenToQueue(LOGGING_QUEUE);
			}
			catch (Exception e)
			{
				throw e;
			}
		}
	}

	public void logSystem(String asSource, Exception ae)
	{
		logSystem(200, asSource, null, "Exception: " + ae.getMessage());
	}

	public void logSystem(int anCode, String asSource, String asMessage)
	{
		logSystem(anCode, asSource, null, asMessage);
	}

	public void logSystem(int anCode, String asSource, String asCategory,
										String asMessage)
	{
		MessageProperties mprps = getMessageProperties(anCode, null,
																									 asSource, asCategory,
																									 asMessage);
		if (bSendSystemToConsole)
		{
			logToConsole(1,mprps);
		}
		log(1, mprps);
	}

	/**
	 * logSystem that takes an array of format params for MessageFormat
	 */
	public void logSystem(int anCode, String asSource,
										String asMessage, Object[] aoParams)
	{
		logSystem(anCode, asSource, null, asMessage, aoParams);
	}

	public void logSystem(int anCode, String asSource, String asCategory,
										String asMessage, Object[] aoParams)
	{
		MessageProperties mprps = getMessageProperties(anCode, null,
																									 asSource, asCategory,
																									 asMessage);
		//Uses standard message format to create a string
		mprps.setMessage( MessageFormat.format(asMessage, aoParams));

		if (bSendSystemToConsole)
			logToConsole(1,mprps);

		log(1, mprps);
	}

	public void logAudit(int anCode, String asUser, long alSessionID,
											 String asMessage)
	{
		logAudit(anCode, asUser, asMessage);
	}

	public void logAudit(int anCode, String asUser, String asMessage)
	{
		logAudit(anCode, asUser, null, asMessage);
	}

	public void logAudit(int anCode, String asUser, String asCategory,
											 String asMessage)
	{
		MessageProperties mprps = getMessageProperties(anCode, asUser, null,
																									 asCategory, asMessage);

		if (bSendAuditToConsole)
			logToConsole(2,mprps);

		log(2, mprps);
	}

	// Writes an already formatted message to the log of the given type
	private void log(int logType, Level severityLevel, String logMsg)
	{
		writeLogMessage(logType, severityLevel, logMsg);
	}

	// Formats and logs information contained in a MessageProperty
	private void log(int anLogType, MessageProperties amssgPrp)
	{
		String logMessage = formatMessage(anLogType, amssgPrp);

		writeLogMessage(anLogType, amssgPrp.getSeverityLevel(), logMessage);
	}

	public void onMessage(Message jmsMessage)
	{
		try
		{
			if (jmsMessage instanceof ObjectMessage)
			{
				// Get the MessageProperties object from the message
				MessageProperties mprps = (MessageProperties) ( (ObjectMessage) jmsMessage).getObject();

				int logType = 1;

				// Determine the log type from the message.  If log type is disabled,
				// don't log it.
				if (jmsMessage.getJMSType().equals("LogSystem") && ( (logsEnabled & 1) != 0))
				{
					logType = 1;
				}
				else if (jmsMessage.getJMSType().equals("LogAudit") && ( (logsEnabled & 2) != 0))
				{
					logType = 2;
				}
				else
					return;

				// Send log message to specified file - if logging to that file is enabled
				log(logType, mprps);
			}
		}
		catch (JMSException ee)
		{
			logSystemToConsole(200, "LoggerServer.onMessage", "Exception: " + ee.toString());
			log(1, Level.ERROR, ee.toString());
		}
	}

	public void onJMSConnectionLost()
	{
		logSystemToConsole(300, "LoggerServer.onJMSConnectionLost",
						   "Connection to JMS has been lost.");
	}

	public void onJMSConnectionRegained()
	{
		logSystemToConsole(300, "LoggerServer.onJMSConnectionRegained",
						   "Connection to JMS has been regained.");
	}

	public static void main(String[] args)
	{
		// Read command line options
		ArgParser ap = new ArgParser(args);

		// Default size of the log file before it rolls over
		long logFileSize = 100000;

		// Default number of old log files to keep
		int numOldFiles = 3;

		if (ap.isOptionUsed("-help"))
		{
			System.out.println("LoggerServer [-sysfile < file name list>] [-auditfile < file name list>] [-maxsize <bytes>] [-maxbackups <number>]");
			System.exit(1);
		}

		LoggerServer logServer = null;
		try
		{
			// Create the log server
			logServer = new LoggerServer("logserver.example");

			// Start logging to file
			Vector v = ap.getOptionArgs("-maxsize");
			if (v != null)
				logFileSize = Long.parseLong((String) v.get(0));
			v = ap.getOptionArgs("-maxbackups");
			if (v != null)
				numOldFiles = Integer.parseInt((String) v.get(0));
			v = ap.getOptionArgs("-sysfile");
			if (v != null)
			{
				// Log to all the files specified.
				for (int i = 0; i < v.size(); ++i)
					logServer.startLogToFile(1, (String) v.get(i), false, logFileSize, numOldFiles);
			}
			else
			{
				// Log system messages to default file
				logServer.startLogToFile(1, "syslog.txt", false, logFileSize, numOldFiles);
			}

			v = ap.getOptionArgs("-auditfile");
			if (v != null)
			{
				// Log to all the files specified.
				for (int i = 0; i < v.size(); ++i)
					logServer.startLogToFile(2, (String) v.get(i), false, logFileSize, numOldFiles);
			}
			else
			{
				// Log audit messages to default file
				logServer.startLogToFile(2, "auditlog.txt", false, logFileSize, numOldFiles);
			}

			// Start logging to console
			logServer.startLogToConsole(3);

			// Send start up message
			Timestamp ts = new Timestamp(new Date().getTime());
			logServer.log(1, Level.INFO, "Starting system log (" + ts.toString() + ")");

			// Connect to the queue and listen for messages to log
			String sLogToQueue = System.getProperty("jms.host");
			int nPort = Integer.getInteger("jms.port").intValue();
			try
			{
				System.out.println("Connecting to queue...");
				logServer.connectToQueue(sLogToQueue, nPort);
				System.out.println("Connected.");
			}
			catch (Exception e)
			{
				System.out.println("Exception occurred: " + e.toString());
				while ( (! logServer.isConnected()))
				{}
			}

			// Enable logging to file and console
			logServer.enableLogging(3);
		}
		catch (Exception e)
		{
			System.out.println("Exception occurred: " + e.toString());
			System.exit(1);
		}

		while (true)
			// Keep the thread alive
			;
	}
}
