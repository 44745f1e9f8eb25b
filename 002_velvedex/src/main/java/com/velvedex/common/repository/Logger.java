/*
 * Builds two log4j2 loggers in code, one for system messages and one for audit messages, on the
 * current LoggerContext. Subclasses supply the queue connection and the public logSystem/logAudit
 * entry points. getLogger registers a non-additive LoggerConfig for each logger on first use and
 * caches it. startLogToFile and startLogToConsole attach rolling-file or console appenders to
 * those configs, and the stop methods detach them. writeLogMessage filters by the process-wide
 * threshold from getLoggingLevel and prefixes a code taken from the level, while the static
 * console helpers format MessageProperties and print straight to standard output.
 */
package com.velvedex.common.repository;

import com.velvedex.common.jms.LoggerQueueConnection;
import com.velvedex.common.jms.MessageProperties;
import com.velvedex.common.jms.MessageQueueManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.AbstractConfiguration;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.spi.StandardLevel;

/**
 * Base class holding the shared log4j plumbing, so a subclass only has to implement the queue
 * connection and the abstract logSystem and logAudit methods.
 */
public abstract class Logger implements LoggerQueueConnection {
  /**
   * code and _code wrap the level offset into a prefix, so an offset of 45 gives "Code-45 : "
   * before the message.
   */
  protected static String code = "Code-";
  protected static String _code = " : ";
  public static final String LOGGING_QUEUE = "jms/velvedex_logger";
  public static final String CONSOLE_LOG = "ConsoleLog";
  public static final String SYSTEM_LAYOUT = "%-5p : %m%n";
  public static final String AUDIT_LAYOUT = "%m%n";
  /**
   * Bit flags that can be ORed into a mask: SYSTEM_LOG is 1 and AUDIT_LOG is 2.
   */
  public static final int SYSTEM_LOG = 1;
  public static final int AUDIT_LOG = SYSTEM_LOG << 1;
  /**
   * These values equal log4j's standard intLevel values, so they can be compared directly with
   * Level.intLevel(); a larger number means a more verbose level.
   */
  public static final int DEBUG = 500;
  public static final int INFO = 400;
  public static final int WARN = 300;
  public static final int ERROR = 200;
  public static final int FATAL = 100;
  public static final int OFF = 0;
  /**
   * Single-space placeholders fill empty fields, so formatted lines keep the same number of
   * separators.
   */
  private static final String UNKNOWN_HOST = " ";
  private static final String UNKNOWN_TARGET = " ";
  private static final String UNKNOWN_SOURCE = " ";
  private static final String UNKNOWN_USER = " ";
  private static final String SEPERATOR = " : ";
  protected String host = null;
  /**
   * -1 means no port has been set yet.
   */
  protected int port = -1;
  protected String strQueue = "";
  protected MessageQueueManager qManager;
  protected org.apache.logging.log4j.Logger systemLogger = null;
  protected org.apache.logging.log4j.Logger auditLogger = null;
  protected ConsoleAppender consoleAppender = null;
  protected boolean bSendSystemToConsole = false;
  protected boolean bSendAuditToConsole = false;
  /**
   * Static, so the local address is resolved once and shared by every instance and by
   * getMessageProperties.
   */
  protected static InetAddress netAddress = null;
  /**
   * -1 means the level has not been read yet; getLoggingLevel fills it on its first call and
   * returns it from then on.
   */
  static int messageLevel = -1;
  
  /**
   * If the local host cannot be resolved, netAddress stays null, formatted messages show the blank
   * host placeholder, and the next construction tries again.
   */
  protected Logger() {
    try {
      if (netAddress == null) {
        netAddress = InetAddress.getLocalHost();
      }
    } catch (UnknownHostException ex) {
      logSystemToConsole(ERROR, "Logger.Logger", "Exception: " + ex.toString());
    }
  }
  
  public void setHost(String host) {
    this.host = host;
  }
  
  public void setPort(int port) {
    this.port = port;
  }
  
  public int getPort() {
    return port;
  }
  
  public String getHost() {
    return host;
  }
  
  /**
   * Reports false until a subclass has created the queue manager.
   */
  public boolean isConnected() {
    if (qManager == null) {
      return false;
    }
    return qManager.isConnected();
  }
    
  /**
   * Sets the CORBA initial-host system property; a null host is stored as an empty string because
   * a system property value cannot be null.
   */
  protected void setOrbHost(String host) {
    if (host == null) {
      System.setProperty("org.omg.CORBA.ORBInitialHost", "");
    } else {
      System.setProperty("org.omg.CORBA.ORBInitialHost", host);
    }
  }
  
  /**
   * A missing file is created and counts as writable; an existing file is checked with canWrite;
   * an IOException while creating gives false.
   */
  protected static boolean canFileBeLoggedTo(String fileName) {
    try {
      File f = new File(fileName);
      if (f.exists() == false) {
        f.createNewFile();
        return true;
      } else {
        // file exists, see if we can write to it
        return f.canWrite();
      }
    } catch (IOException ex) {
      return false;
    }
    
  }
  
  /**
   * Picks a logger from the bit mask, giving SYSTEM_LOG priority when both bits are set, and
   * returns null when neither bit is set.
   */
  protected org.apache.logging.log4j.Logger getLogger(int logger) {
    
    org.apache.logging.log4j.Logger logHook = null;
    
    LoggerContext context =   (LoggerContext)LogManager.getContext(false);
    Configuration config = context.getConfiguration();

    // The first request registers "SystemLogger" with no appenders and additivity off, so its
    // events do not also reach the root logger's appenders. updateLoggers then makes LogManager
    // return a logger bound to the new config.
    if ((logger & SYSTEM_LOG) != 0) {
      if (systemLogger == null) {
        AppenderRef ref[] = new AppenderRef[0];
        Property[] props = new Property[0];
        // The config's level is taken from getLoggingLevel once, at creation; later changes to the
        // threshold do not reach it.
        LoggerConfig loggerConfig = LoggerConfig.createLogger(false, toLevel(getLoggingLevel()), "SystemLogger", "true", ref, props, config, null);
        config.addLogger("SystemLogger", loggerConfig);
        context.updateLoggers();
        systemLogger = LogManager.getLogger("SystemLogger");
      }
      logHook = systemLogger;
    } else if ((logger & AUDIT_LOG) != 0) {
      if (auditLogger == null) {
        AppenderRef ref[] = new AppenderRef[0];
        Property[] props = new Property[0];
        LoggerConfig loggerConfig = LoggerConfig.createLogger(false, toLevel(getLoggingLevel()), "AuditLogger", "true", ref, props, config, null);
        config.addLogger("AuditLogger", loggerConfig);
        context.updateLoggers();
        auditLogger = LogManager.getLogger("AuditLogger");
      }
      
      logHook = auditLogger;
    }
    
    return logHook;
  }
  
  /**
   * Builds "time : ip : source : target : message" for system logs, or the same with the user name
   * in place of the source for audit logs. Any other type returns an empty string.
   */
  protected static String formatMessage(int type, MessageProperties mp) {
    String msg = "";
    String ip = UNKNOWN_HOST;
    String target = UNKNOWN_TARGET;
    String from = UNKNOWN_TARGET;
    String user = UNKNOWN_USER;
    
    try {
      if (mp.getIPAdress() != null) {
        ip = mp.getIPAdress().toString();
      }
      
      if (mp.getTarget() != null) {
        target = mp.getTarget();
      }
      
      // A missing time or a null mp throws inside this block and is reported as the fixed error
      // text below instead of propagating.
      if (type == SYSTEM_LOG) {
        if (mp.getSource() != null) {
          from = mp.getSource().toString();
        }
        
        msg = mp.getTime().toString() +
            SEPERATOR + ip +
            SEPERATOR + from +
            SEPERATOR + target +
            SEPERATOR + mp.getMessage();
      } else if (type == AUDIT_LOG) {
        if (mp.getUserName() != null) {
          user = mp.getUserName().toString();
        }
        
        msg = mp.getTime().toString() +
            SEPERATOR + ip +
            SEPERATOR + user +
            SEPERATOR + target +
            SEPERATOR + mp.getMessage();
      }
    } catch (Exception ex) {
      // Reports through logSystemToConsole, which builds its own properties with the time set.
      logSystemToConsole(ERROR, "Logger.formatMessage", "Exception: " + ex.toString());
      msg = "< message formatting error >";
    }
    
    return msg;
  }
  
  /**
   * Reads the "messagelevel" system property, case-insensitive and defaulting to INFO, and caches
   * it. A value that matches no name, such as "TRACE", also becomes INFO.
   */
  public static int getLoggingLevel() {
    if (messageLevel > -1) {
      return messageLevel;
    }
    
    Properties p = System.getProperties();
    String levelName = p.getProperty("messagelevel", "INFO");
    if (levelName.equalsIgnoreCase("INFO")) {
      messageLevel = INFO;
    } else if (levelName.equalsIgnoreCase("DEBUG")) {
      messageLevel = DEBUG;
    } else if (levelName.equalsIgnoreCase("WARN")) {
      messageLevel = WARN;
    } else if (levelName.equalsIgnoreCase("ERROR")) {
      messageLevel = ERROR;
    } else if (levelName.equalsIgnoreCase("FATAL")) {
      messageLevel = FATAL;
    } else {
      messageLevel = INFO;
    }
    
    return messageLevel;
  }
  
  /**
   * Uses log4j's StandardLevel to map a level number down to the nearest standard level at or
   * below it; for example, 345 maps to WARN (300).
   */
  public static int getActualSeverity(int severity) {
    StandardLevel level = StandardLevel.getStandardLevel(severity);
    return level.intLevel();
  }
  
  /**
   * Severities that normalise to something other than the five named levels become OFF; for
   * example, 600 normalises to TRACE (600) and so maps to OFF.
   */
  public static Level toLevel(int severity) {
    Level level;
    switch (Logger.getActualSeverity(severity)) {
      case DEBUG:
        level = Level.DEBUG;
        break;
      case INFO:
        level = Level.INFO;
        break;
      case WARN:
        level = Level.WARN;
        break;
      case ERROR:
        level = Level.ERROR;
        break;
      case FATAL:
        level = Level.FATAL;
        break;
      default:
        level = Level.OFF;
        
    }
    return level;
  }
  
  /**
   * Synchronized, so that a logger created lazily by getLogger is built by only one thread per
   * instance.
   */
  protected synchronized void writeLogMessage(int type, Level level, String msg) {
    // Only system messages are filtered here, dropping any level more verbose than the threshold;
    // for example, DEBUG (500) is dropped when the threshold is INFO (400). Audit messages always
    // pass.
    if (type == SYSTEM_LOG && level.intLevel() > getLoggingLevel()) {
      return;
    }
    
    org.apache.logging.log4j.Logger logger = getLogger(type);
    if (logger == null) {
      return;
    }
    
    int severity = level.intLevel();
    try {
      severity = getActualSeverity(severity);
      // The offset from the standard level becomes the Code- number; a standard level gives
      // Code-0, and a custom level of 345 is logged as a warning with Code-45.
      int code = level.intLevel() - severity;
      String formattedMsg = Logger.code + code + Logger._code + msg;
      switch (severity) {
        case DEBUG:
          logger.debug(formattedMsg);
          break;
        case INFO:
          logger.info(formattedMsg);
          break;
        case WARN:
          logger.warn(formattedMsg);
          break;
        case ERROR:
          logger.error(formattedMsg);
          break;
        case FATAL:
          logger.fatal(formattedMsg);
          break;
        // Any other severity, such as OFF or TRACE on the audit path, is written as an error so it
        // is not lost.
        default:
          logger.error(formattedMsg);
      }
      
    } catch (Exception ex) {
      logSystemToConsole(ERROR, "Logger.writeLogMessage", "Exception: " + ex.toString());
    }
  }
  
  /**
   * The system layout prints the level padded to five characters before the message, and the audit
   * layout prints the bare message. Any other type, including the combined mask 3, returns null.
   */
  public static PatternLayout getPatternLayout(int type) {
    PatternLayout layout = null;
    if (type == SYSTEM_LOG) {
      layout = PatternLayout.newBuilder()
          .withPattern(SYSTEM_LAYOUT)
          .build();
    } else if (type == AUDIT_LOG) {
      layout = PatternLayout.newBuilder()
          .withPattern(AUDIT_LAYOUT)
          .build();
    } else {
      return null;
    }
    return layout;
  }
  
  /**
   * Stamps the current time, the level mapped through toLevel and the cached local address. Null
   * optional fields are left unset so formatMessage shows placeholders.
   */
  protected static MessageProperties getMessageProperties(int severity, String user, String from, String target, String msg) {
    MessageProperties mp = new MessageProperties();
    
    mp.setTime(new Date());
    mp.setSeverityLevel(toLevel(severity));
    mp.setIPAdress(netAddress);
    
    if (user != null) {
      mp.setUserName(user);
    }
    
    if (from != null) {
      mp.setSource(from);
    }
    
    if (target != null) {
      mp.setTarget(target);
    }
    
    if (msg != null) {
      mp.setMessage(msg);
    }
    return mp;
  }
  
  /**
   * Applies the threshold to both system and audit messages, then prints "LEVEL : Code-N :
   * formatted message" straight to standard output.
   */
  public static void logToConsole(int type, MessageProperties mp) {
    Level level = mp.getSeverityLevel();
    int severity = level.intLevel();
    int actualSeverity = MessageProperties.getActualSeverity(severity);
    int code = severity - actualSeverity;
    String formattedMessage = "";
    
    try {
      // A level more verbose than the threshold returns before any formatting is done.
      if (actualSeverity > Logger.getLoggingLevel()) {
        return;
      } else {
        formattedMessage = Logger.formatMessage(type, mp);
        String level_string = mp.getSeverityLevel().toString();
        level_string += SEPERATOR + Logger.code + code + Logger._code + formattedMessage;
        System.out.println(level_string);
      }
    } catch (Exception ex) {
       ex.printStackTrace();
    }
  }
  
  /**
   * Prints without a threshold check or Code- prefix, so errors raised inside the log4j handling
   * code here are still reported.
   */
  public static void logSystemToConsole(int severity, String from, String target, String msg) {
    try {
      MessageProperties mp = Logger.getMessageProperties(severity, null, from, target, msg);
      String formattedMessage = Logger.formatMessage(SYSTEM_LOG, mp);
      String level_string = mp.getSeverityLevel().toString();
      level_string += SEPERATOR + formattedMessage;
      System.out.println(level_string);
    } catch (Exception ex) {
       ex.printStackTrace();
    }
  }

  public static void logSystemToConsole(int severity, String from, String msg) {
    logSystemToConsole(severity, from, null, msg);
  }
  
  /**
   * Appenders are registered under the file name, so a second call for the same file leaves the
   * existing appender in place and returns true.
   */
  public boolean startLogToFile(int logLevel, String fileName, boolean bAppend, long fileSize, int fileCount) {
    if (Logger.canFileBeLoggedTo(fileName) == false) {
      return false;
    }
    
    try {
      LoggerContext context =   (LoggerContext)LogManager.getContext(false);
      Configuration config = context.getConfiguration();


      // The size is passed as a string to log4j's size policy. Rolled files take the base name
      // plus an index, such as "app.log1" to "app.log5" when fileCount is 5, and "max" makes the
      // highest index the newest.
      Appender fileAppender = config.getAppender(fileName);
      if (fileAppender == null) {
        SizeBasedTriggeringPolicy policy = SizeBasedTriggeringPolicy.createPolicy(Long.toString(fileSize));
        DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder()
            .withConfig(config)
            .withFileIndex("max")
            .withMax(Integer.toString(fileCount))
            .build();
        
        // logLevel serves both as the layout type and as the logger mask, so a value of 3 gets no
        // layout from getPatternLayout and attaches to the system logger.
        fileAppender = RollingFileAppender.newBuilder().setName(fileName)
        .setConfiguration(config)
        .setLayout(Logger.getPatternLayout(logLevel)) 
        .withFileName(fileName)
        .withFilePattern(fileName + "%i")
        .withAppend(bAppend)
        .withPolicy(policy)
        .withStrategy(strategy)
        .build();
        
        fileAppender.start();
        config.addAppender((RollingFileAppender)fileAppender);
        // The appender is started before it is attached, and its filter level is fixed from the
        // threshold at this moment. A mask that selects no logger throws here and the method
        // returns false.
        config.getLoggerConfig(getLogger(logLevel).getName()).addAppender((RollingFileAppender)fileAppender, toLevel(getLoggingLevel()), null);
        context.updateLoggers();
      }
    } catch (Exception ex) {
      logSystemToConsole(ERROR, "Logger.startLogToFile", fileName, "Exception: " +  ex.getMessage());
      return false;
    }
    
    return true;
  }
  
  /**
   * Detaches the appender named after the file from the chosen logger, then removes it from the
   * configuration. Failures are printed and rethrown to the caller.
   */
  public void stopLogToFile(int logLevel, String fileName) throws Exception {
    try {
      LoggerContext context =   (LoggerContext)LogManager.getContext(false);
      context.getConfiguration().getLoggerConfig(getLogger(logLevel).getName()).removeAppender(fileName);
      ((AbstractConfiguration)context.getConfiguration()).removeAppender(fileName);
      context.updateLoggers();
    } catch (Exception ex) {
      logSystemToConsole(ERROR, "Logger.stopLogToFile",  "Exception: " +  ex.toString());
      throw ex;
    }
  }
  
  /**
   * A single console appender named ConsoleLog is built on the first call and attached only to the
   * logger selected then. Later calls only set the per-type flags that stopLogToConsole checks.
   */
  public void startLogToConsole(int logLevel) {
    try {
      LoggerContext context =   (LoggerContext)LogManager.getContext(false);
      Configuration config = context.getConfiguration();

      if (consoleAppender == null) {
          consoleAppender =  ConsoleAppender.newBuilder()
          .setName(CONSOLE_LOG)
          .setConfiguration(config)
          .setLayout(Logger.getPatternLayout(SYSTEM_LOG)) 
          .build();
        
        consoleAppender.start();
        config.addAppender(consoleAppender);
        config.getLoggerConfig(getLogger(logLevel).getName()).addAppender(consoleAppender, toLevel(getLoggingLevel()), null);
        context.updateLoggers();
      }
      
      // The flags record which log types asked for console output, so stopping one type keeps the
      // appender for the other.
      if ((logLevel & SYSTEM_LOG) != 0) {
        bSendSystemToConsole = true;
      }
      
      if ((logLevel & AUDIT_LOG) != 0) {
        bSendAuditToConsole = true;
      }
    } catch (Exception ex) {
      logSystemToConsole(ERROR, "Logger.startLogToConsole", "Exception: " + ex.toString());
    }
  }
  
  /**
   * The appender is detached only when neither flag remains set. It is detached from both loggers
   * by name, so a logger it was never attached to is unaffected.
   */
  public void stopLogToConsole(int logLevel) {
    try {
      if ((logLevel & SYSTEM_LOG) != 0) {
        bSendSystemToConsole = false;
      }
      
      if ((logLevel & AUDIT_LOG) != 0) {
        bSendAuditToConsole = false;
      }
      
      if (bSendSystemToConsole || bSendAuditToConsole) {
        // system or audit log is still using Console appender so don't remove it
        return;
      }
      
      LoggerContext context =   (LoggerContext)LogManager.getContext(false);
      Configuration config = context.getConfiguration();
      if (systemLogger != null) {
        config.getLoggerConfig(systemLogger.getName()).removeAppender(CONSOLE_LOG);
      }
      if (auditLogger != null) {
        config.getLoggerConfig(auditLogger.getName()).removeAppender(CONSOLE_LOG);
      }
      context.updateLoggers();
      // Dropping the reference makes the next startLogToConsole build and attach a fresh appender.
      consoleAppender = null;
    } catch (Exception ex) {
      logSystemToConsole(ERROR, "Logger.stopLogToConsole", "Exception: " + ex.toString());
    }
  }
  
  /**
   * Always throws, so callers must not use reset.
   */
  public void reset() {
    throw new UnsupportedOperationException("Method reset() not yet implemented.");
  }
  
  /**
   * Subclasses define how the queue connection is made and how each entry point builds its
   * message; the format variants take a format string with an argument array.
   */
  public abstract void connectToQueue(String host, int port) throws Exception;
  public abstract void connectToQueue(String host, String lookup, int port) throws Exception;
  
  public abstract void logSystem(int severity, String from, String msg);
  public abstract void logSystem(int severity, String from, String target, String msg);
  public abstract void logSystem(int severity, String from, String target,  String format, Object[] args);
  public abstract void logSystem(int severity, String from, String format, Object[] args);
  
  public abstract void logAudit(int severity, String user, long userCode, String msg);
  public abstract void logAudit(int severity, String user, String msg);
  public abstract void logAudit(int severity, String user,  String target, String msg);
  
  public abstract void logSystem(String from, Exception ex);
}
