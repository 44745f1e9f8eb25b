package com.velvedex.common.jms;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Log to stdout
 */
public class StdoutLoggerClient extends LoggerClient {
    /** message queue manager, not used by this client */
    private MessageQueueManager qManager = null;

    /** the address of this server (used for logging) */
    private InetAddress netAddress = null;

    /** has the connection to the message queue been established */
    private boolean bConnectedToQueue = false;

    /** is the object initialised */
    private boolean initialized = false;

    /** the file stream that console output is currently redirected to */
    private PrintStream consoleFileStream = null;

    public StdoutLoggerClient() {
        super();
    }

    /**
     * connect to the default queue
     */
    public void connectToQueue() throws Exception {
        connectToQueue("STDOUT");
    }

    /**
     * Logs that messages for the given queue are written to stdout.
     *
     * @param       logQueue        name of the queue
     * @throws      Exception
     */
    public void connectToQueue(String logQueue) throws Exception {

        // are we already connected?
        if (bConnectedToQueue) {
            return;
        }

        // Nothing in this class sets bConnectedToQueue, so this message is logged on every call.
        logSystem(400, "LoggerClient", "Logging to queue " + logQueue + " on " + "stdout");
    }

    /**
     * Does nothing for this client.
     */
    private void startReconnectTask(String qName) {}

    /**
     * are we connected to the queue
     */
    public boolean isConnected() {
        return bConnectedToQueue;
    }

    /**
     * Writes a system message to stdout.
     *
     * @param       level       severity level
     * @param       source      source of the message
     * @param       msg         the text message
     */
    public void logSystem(int level, String source, String msg) {
        MessageProperties params = new MessageProperties();

        params.setTime(new Date());
        params.setSource(source);
        params.setSeverityLevel(this.toLevel(level));
        params.setMessage(msg);
        // netAddress is never assigned in this class, so the IPAdress entry holds null.
        params.setIPAdress(this.netAddress);

        // send message to STDOUT
        writeToConsole(1, params);
    }

    /**
     * Writes a formatted system message to stdout.
     *
     * @param       msg         the text message
     * @param       args                arguments to the text message
     */
    public void logSystem(int level, String source, String msg, Object[] args) {
        MessageProperties params = new MessageProperties();

        params.setTime(new Date());
        params.setSource(source);
        params.setSeverityLevel(this.toLevel(level));
        params.setIPAdress(this.netAddress);
        // MessageFormat replaces {0}, {1}... with args, e.g. "Queue {0} down" with {"A"} gives
        // "Queue A down". Single quotes escape braces, and a malformed pattern throws
        // IllegalArgumentException.
        params.setMessage(MessageFormat.format(msg, args));

        // send message to STDOUT
        writeToConsole(1, params);
    }

    /**
     * Audit entries carry user name and id but no Source.
     */
    public void logAudit(int level, String userName, long userId, String msg) {
        MessageProperties params = new MessageProperties();

        params.setTime(new Date());
        params.setSeverityLevel(this.toLevel(level));
        params.setUserName(userName);
        params.setUserId(userId);
        params.setIPAdress(this.netAddress);
        params.setMessage(msg);

        // send message to STDOUT
        writeToConsole(2, params);
    }

    /**
     * send message to STDOUT
     *
     * @param type the message type
     * @param params the message values
     */
    private void writeToConsole(int type, MessageProperties params) {
        // The type argument does not reach the output. System (1) and audit (2) messages print
        // alike, as " LOGGING@{Message=..., ...}" in HashMap order, which is unspecified.
        System.out.println(" LOGGING@" + params);
    }

    /**
     * Does nothing for this client.
     *
     * @param flag true to log messages to local console
     */
    public void setLogToLocalConsole(boolean flag) {}

    /**
     * redirects all console output to a file
     *
     * @param fName name of file to write to
     */
    public void redirectConsoleToFile(String fName) {
        // set a default name for the file
        if (fName.length() == 0) {
            // A null fName fails on length() above; an empty one falls back to console.txt in the
            // working directory.
            fName = "console.txt";
        }

        // associate the filename
        File file = new File(fName);

        // use the file to create a file output stream
        FileOutputStream fout = null;

        try {
            // An existing file is truncated. On failure the error goes to the current stdout and
            // both streams stay unchanged.
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            logSystem(200, "StdoutLoggerClient", "Failed to redirect output to file: " + fName);

            return;
        }

        // use the file output stream to create a print stream
        PrintStream ps = new PrintStream(fout, false);
        // associate the output streams
        System.setOut(ps);
        // stdout and stderr share one stream without auto-flush, so output can sit in its buffer
        // until flushed or closed.
        System.setErr(ps);
        if (consoleFileStream != null) {
            consoleFileStream.close();
        }
        consoleFileStream = ps;
    }

    /**
     * Does nothing for this client.
     */
    public void reset() {}

    /**
     * gets the initialized attribute of the StdoutLoggerClient object
     *
     * @return    The initialized value
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Marks the client as initialised.
     *
     * @return    The initialized value
     */
    public boolean initialize() {
        setInitialized(true);

        // Always returns true.
        return this.isInitialized();
    }

    /**
     * Sets the initialized attribute of the StdoutLoggerClient object
     *
     * @param initialized The new initialized value
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
