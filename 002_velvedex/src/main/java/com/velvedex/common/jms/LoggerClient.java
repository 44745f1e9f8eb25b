/*
 * Logs system and audit messages locally and, once connected, forwards them to a JMS queue. Each
 * logSystem or logAudit call builds a MessageProperties. It writes that to the console when the
 * matching console flag is on, and to the file logger of its type (1 for system, 2 for audit) when
 * one exists. It sends it to the queue with JMS type LogSystem or LogAudit when connectToQueue has
 * enabled sending and the queue manager is connected. connectToQueue therefore has to run before
 * queue delivery starts; messages logged earlier reach only the local outputs. main is a
 * command-line driver that sends test messages.
 */
package com.velvedex.common.jms;

import com.velvedex.common.repository.Logger;
import com.velvedex.common.repository.util.Lib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * An extension of the Logger class.  It sends log messages to the
 * corresponding queue on the provided host and port.
 */
public class LoggerClient extends Logger implements JMSEventListener
{
	/**
	 * Set by connectToQueue and never cleared here; together with isConnected() it gates sending
	 * to the queue.
	 */
	private boolean bSendToServer = false;
	private boolean initialized = false;
	/**
	 * Stream currently receiving stdout and stderr, kept so the next redirect can close it.
	 */
	private PrintStream consoleFileStream = null;

	public void connectToQueue(String host, int port) throws Exception
	{
		connectToQueue("jms/velvedex_logger", host, port);
	}

	public void connectToQueue(String strQueue, String host, int port) throws Exception
	{
		// A second call while connected is ignored, even with a different host, port or queue.
		if (isConnected())
			return;

		setHost(host);
		setPort(port);
		bSendToServer = true;
		this.strQueue = strQueue;
		// Any previous manager is closed first so only one connection stays open.
		if (qManager != null)
		{
			qManager.closeConnection();
			qManager = null;
		}
		qManager = new MessageQueueManager(strQueue);
		// Registered before the connection is opened, so the listener is in place even when
		// opening fails and the reconnect task takes over.
		qManager.addEventListener(this);

		try
		{
			qManager.openConnection(host, port);
		}
		catch (Exception e)
		{
			// Sending stays enabled while the retry task runs, so queue delivery resumes once
			// isConnected() reports true; the caller still receives the exception.
			logSystemToConsole(300, "LoggerClient.connectToQueue", "Failed to connect to queue - starting periodic retry.");
			qManager.startReconnectTask();
			throw e;
		}

		// Used only for the host named in the log line below, falling back to netAddress's host
		// name when the ORB property is unset or empty.
		String sOrbHost = System.getProperty("org.omg.CORBA.ORBInitialHost");
		if (sOrbHost == null || sOrbHost.length() == 0)
			sOrbHost = netAddress.getHostName();
		logSystem(400, "LoggerClient", "Logging to queue " + strQueue + " on " + sOrbHost);
	}

	public void logSystem(String asSource, Exception ae)
	{
		// Code 200 with no category; only the exception's message is kept, not its stack trace.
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

		if (getLogger(1) != null)
			logToFile(1, mprps);

		// A failed send is reported to the console only; the message is not kept for a later
		// retry.
		if (bSendToServer && isConnected())
		{
			try
			{
				qManager.sendMessage( "LogSystem", mprps);
			}
			catch (Exception e)
			{
				logSystemToConsole(200, "LoggerClient.logSystem", "Exception while sending message: " + e.getMessage());
				logSystemToConsole(200, "LoggerClient.logSystem", "Ensure that connectToQueue is called before logging messages.");
			}
		}
	}
	/**
	 * Formats for the given log type and writes at the severity stored in the properties.
	 */
	public void logToFile(int logtype, MessageProperties mprps)
	{
		String logMessage = formatMessage(logtype, mprps);

		writeLogMessage(logtype, mprps.getSeverityLevel(), logMessage);
	}

	public void logSystem(int anCode, String asSource,
										String asMessage, Object[] aoParams)
	{
		logSystem(anCode, asSource, null, asMessage, aoParams);
	}

	public void logSystem(int anCode, String asSource, String asCategory,
										String asMessage, Object[] aoParams)
	{
		// The properties are built with the raw pattern, whose text is then replaced by the
		// formatted one; for example "arg1 = {0}, arg2 = {1}" with 99 and "blah" gives "arg1 = 99,
		// arg2 = blah".
		MessageProperties mprps = getMessageProperties(anCode, null,
																									 asSource, asCategory,
																									 asMessage);
		//Uses standard message format to create a string
		mprps.setMessage( MessageFormat.format(asMessage, aoParams));

		if (bSendSystemToConsole)
			logToConsole(1,mprps);
		if (getLogger(1) != null)
			logToFile(1, mprps);
		if (bSendToServer && isConnected())
		{
			try
			{
				qManager.sendMessage( "LogSystem", mprps);
			}
			catch (Exception e)
			{
				logSystemToConsole(200, "LoggerClient.logSystem", "Exception while sending message: " + e.getMessage());
				logSystemToConsole(200, "LoggerClient.logSystem", "Ensure that connectToQueue is called before logging messages.");
			}
		}
	}

	public void logAudit(int anCode, String asUser, String asMessage)
	{
		logAudit(anCode, asUser, null, asMessage);
	}

	public void logAudit(int anCode, String asUser, String asCategory,
											 String asMessage)
	{
		// Audit entries carry the user and leave the source empty.
		MessageProperties mprps = getMessageProperties(anCode, asUser, null,
																									 asCategory, asMessage);

		if (bSendAuditToConsole)
			logToConsole(2,mprps);

		if (getLogger(2) != null)
			logToFile(2, mprps);

		if (bSendToServer && isConnected())
		{
			try
			{
				qManager.sendMessage( "LogAudit", mprps);
			}
			catch (Exception e)
			{
				logSystemToConsole(200, "LoggerClient.logAudit", "Exception while sending message: " + e.getMessage());
				logSystemToConsole(200, "LoggerClient.logAudit", "Ensure that connectToQueue is called before logging messages.");
			}
		}
	}

	public void logAudit(int anCode, String asUser, long alSessionID,
											 String asMessage)
	{
		// The session ID is dropped; the entry is the same as the three-argument form.
		logAudit(anCode, asUser, asMessage);
	}

	/**
	 * Redirect console output to a file.
	 */
	public void redirectConsoleToFile(String fileName)
	{
		// Subsequent writes to stdout and stderr are redirected to this file
		if (fileName.length() == 0)
			fileName = "console.log";

		// FileOutputStream truncates an existing file, so each redirect starts the file empty.
		File consoleLogFile = new File(fileName);
		FileOutputStream fo = null;
		try
		{
			fo = new FileOutputStream(consoleLogFile);
		}
		catch (FileNotFoundException fnfe)
		{
			logSystemToConsole(200, "LoggerClient.redirectConsoleToFile", "Exception while accessing file " + fileName + ": " + fnfe.getMessage());
			return;
		}
		// No autoflush, so console output can stay buffered until the stream flushes or closes.
		PrintStream ps = new PrintStream(fo, false);
		System.setOut(ps);
		System.setErr(ps);
		// The old stream is closed only after System.out and System.err point at the new one, so
		// nothing writes to a closed stream.
		if (consoleFileStream != null)
			consoleFileStream.close();
		consoleFileStream = ps;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Always returns true.
	 */
	public boolean initialize()
	{
		setInitialized(true);
		return isInitialized();
	}

	public void setInitialized(boolean value)
	{
		initialized = value;
	}

	public void onJMSConnectionLost()
	{
		// Connection events are reported to the console only.
		logSystemToConsole(300, "LoggerClient.onJMSConnectionLost",
						   "Connection to JMS has been lost.");
	}

	public void onJMSConnectionRegained()
	{
		logSystemToConsole(300, "LoggerClient.onJMSConnectionRegained",
						   "Connection to JMS has been regained.");
	}

	public static void main(String[] args)
	{
		String sLogToQueue = null;
		int numMessages = 5; // Default number of test messages
		int delayTime = 0; // Default time between sending messages

		Lib.showEnvironment();

		// Read command line options
		ArgParser ap = new ArgParser(args);
		// -help prints the usage line and exits with status 1.
		if (ap.isOptionUsed("-help"))
		{
			System.out.println("LoggerClient [-server <host>] [-sysnum <message count>] [-delay <milliseconds>]");
			System.exit(1);
		}

		Vector v = ap.getOptionArgs("-sysnum");
		if (v != null)
			numMessages = Integer.parseInt((String) v.get(0));

		v = ap.getOptionArgs("-delay");
		if (v != null)
			delayTime = Integer.parseInt((String) v.get(0));

		v = ap.getOptionArgs("-server");
		if (v != null)
		{
			sLogToQueue = (String) v.get(0);
		}
		else
			sLogToQueue = System.getProperty("jms.host");

		// jms.port must be set as an integer system property; Integer.getInteger returns null
		// otherwise and intValue then throws.
		int nPort = Integer.getInteger("jms.port").intValue();

		LoggerClient logClient = new LoggerClient();

		// Log to the console
		try
		{
			// 3 selects both log types, system (1) and audit (2).
			logClient.startLogToConsole(3);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Logged before connecting, so it reaches only the local outputs.
		logClient.logSystem(400, "LoggerClient", "Test message before connected to queue");

		try
		{
			System.out.println("Connecting to queue...");
			logClient.connectToQueue(sLogToQueue, nPort);
			System.out.println("Connected.");
		}
		catch (Exception e)
		{
			// A failed connect is not fatal; the test messages are still logged locally.
			System.out.println("Failed to connect");
		}

		// Send test messages to server
		for (int i = 0; i < numMessages; ++i)
		{
			Date today = new Date();
			logClient.logSystem(400, "LoggerClient", "Test message, " + i + ", " + today.getTime());

			try
			{
				// With the default delay of 0 the messages are sent back to back.
				Thread.sleep(delayTime);
			}
			catch (InterruptedException ie)
			{
			}
		}

		logClient.logSystem(400, "LoggerClient", "Formatted test message arg1 = {0}, arg2 = {1}", new Object[]
							{
							new Integer(99), "blah"
		});

		Date testDate = new Date();

		// Session ID 0 is ignored by this overload.
		logClient.logAudit(400, "tester", 0, "Finished sending test messages");

		// Runs until the process is stopped, once every 2000 ms, with the same timestamp in each
		// message.
		while (true)
		{
			logClient.logSystem(400, "LoggerClient", "Periodic test message (" + testDate.getTime() + ")");
			try
			{
				Thread.sleep(2000);
			}
			catch (InterruptedException ie)
			{
			}
		}
	}
}
