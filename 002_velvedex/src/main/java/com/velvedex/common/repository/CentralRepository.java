/*
 * Runs the repository server. main reads command-line and saved properties into System properties,
 * copies them into fields, and initializes one of two setups. The standalone setup covers local
 * logging, the repository manager and the PA monitor. The centralised setup also starts an RMI
 * registry, a JMS server and bus connections, an HTTP server for the web root, and RMI bindings. A
 * single static instance, m_centralRepository, carries the shared state; many ...RMI methods
 * forward to it, and many operations first ask canDo, which defers to the negotiator, before
 * reaching the DataRepository, the FileManagementSystem or the disk. Timers drive status checks of
 * agents, object servers, hosts and regions, heartbeats, transaction and package checks, daily
 * backups and the sweep that drops silent clients. Setters write their values to System properties
 * and mark dirtyBit, so shutDown can save them to saved.properties, which main reads back on the
 * next start.
 */
package com.velvedex.common.repository;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.rmi.RMIManager;
import com.velvedex.centralconfig.services.LicenseService;
import com.velvedex.centralconfig.util.RecursiveZip;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.centralconfig.util.ThreadPool;
import com.velvedex.centralconfig.util.UnZip;
import com.velvedex.centralconfig.util.Utility;
import com.velvedex.centralconfig.util.workers.ConnectionPingWorker;
import com.velvedex.centralconfig.util.workers.PAUpdateWorker;
import com.velvedex.common.jms.HeartbeatMessageHandler;
import com.velvedex.common.jms.LoggerServer;
import com.velvedex.common.jms.ManageJMSServer;
import com.velvedex.common.jms.MessageTopicManager;
import com.velvedex.common.jms.PAMessageHandler;
import com.velvedex.common.pa.PAStatus;
import com.velvedex.common.repository.rma.EncryptedPacket;
import com.velvedex.common.repository.ui.ClientSessionToken;
import com.velvedex.common.repository.ui.ObjectArrayProxy;
import com.velvedex.common.repository.util.JPropsUser;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.server.JHTTP;
import com.velvedex.swing.table.JDBCAdapter;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Exported to RMI as soon as it is constructed, because the UnicastRemoteObject superclass
 * constructor exports it. It also acts as the transaction manager, as the initializable service,
 * and as the JMS listener that answers process agent data requests in onMessage.
 */
public class CentralRepository extends UnicastRemoteObject
		implements RemoteCentralRepository, TransactionManager,
		Initializable, MessageListener {
	/**
	 * Property loader created and configured in main; saveControlProperties writes through it, so
	 * on an instance built any other way this stays null.
	 */
	JPropsUser jPropsUser = null;

	static final String SYSTEM = "System";

	static final String REPOSITORY = "repository";

	/**
	 * Subdirectory names under System; checkRepositoryDirectories creates each of them, and
	 * rmRepository empties and recreates the DATABASE and CERTIFICATES ones.
	 */
	static final String CERTIFICATES = "certificates";

	static final String CONFIGURATION = "configuration";

	static final String DATABASE = "database";

	static final String LOGS = "logs";

	static final String SCRIPTS = "scripts";

	static final String LOG_FIELD_SEP = " : ";

	/**
	 * Milliseconds before the first sweep of client heartbeats in run() and between later sweeps;
	 * 30 * 1000 gives 30000 ms, so a client that stops calling clientToCRHeartbeatRMI is dropped
	 * after two sweeps, within 30 to 60 seconds.
	 */
	static final int PA_HEARTBEAT_DELAY = 30 * 1000;

	static final int PA_HEARTBEAT_INTERVAL = 30 * 1000;

	/**
	 * Product identity handed to JPropsUser in main; productVersion is what getVersion returns.
	 */
	static String productID = "REPOSITORY";

	static String productVersion = "1.0 ";

	static String productRunTimeName = "nco_repository";

	static String productRunTimeVersion = "20040228";

	/**
	 * Worker pools created during initialization. paWorkers receives PAStatus objects from
	 * checkPAsStatus, and pingWorkers receives PA and OS objects to ping. Both stay null until
	 * standaloneInit or centralisedInit runs.
	 */
	static ThreadPool paWorkers = null, pingWorkers = null;

	/**
	 * Set by the configuration setters; shutDown saves properties only while it is true, and
	 * saveControlProperties clears it after a successful write.
	 */
	static boolean dirtyBit = false;

	/**
	 * Created lazily the first time centralisedInit runs.
	 */
	LicenseService licenseService;

	/**
	 * Command-line parameter table handed to JPropsUser.setParammap. Each row holds seven entries:
	 * option name, a type letter (s, i or f), the System property key it maps to, a default, the
	 * help text, and two more columns that are null except for the licfile marker.
	 * installPropertiesIntoApplication applies its own fallback when a key is missing, and some of
	 * those differ from this column; archive.restore.file.name, for instance, falls back to
	 * backup_set.zip there.
	 */
	static String[][] _parammap = {
			{
					"backupdir",
					"s",
					"backup.directory.name",
					"backup,",
					"\t\tName of the directory in which backups are saved",
					null, null },
			{
					"backuphr",
					"i",
					"backup.hour",
					"0",
					"\tHour at which the daily archive is taken", null,
					null },
			{
					"backupmin",
					"i",
					"backup.min",
					"1",
					"\tMinute at which the daily archive is taken", null,
					null },
			{
					"backupsec",
					"i",
					"backup.sec",
					"0",
					"\tSecond at which the daily archive is taken", null,
					null },
			{
					"backupenabled",
					"i",
					"backup.enabled",
					"0",
					"\tFlag to indicate id the daily archive is taken 0=No 1=yes",
					null, null },
			{
					"archivefilename",
					"s",
					"archive.restore.file.name",
					"backup.zip",
					"\tBackup archive name",
					null,
					null },
			{
					"reposwebroot",
					"s",
					"repository.web.root",
					".",
					"\tDirectory where the repository files are served from",
					null,
					null },
			{
					"reposroot",
					"s",
					"repository.root",
					".",
					"\tDirectory where the repository is installed", null,
					null },
			{
					"repospassword",
					"s",
					"user.password",
					"",
					"\tPassword for the repository", null,
					null },
			{
					"reposaddress",
					"s",
					"crepos.address",
					"127.0.0.1",
					"\tServer listening address", null,
					null },
			{
					"reposhttpport",
					"i",
					"http.port",
					"8088",
					"\tServer HTTP listening port", null,
					null },
			{
					"reposhttpactive",
					"f",
					"http.active",
					null,
					"\tEnable/disable HTTP listening port", null,
					null },
			{ "reposrmiport", "i", "repository.rmi.port", "1099",
					"\tRepository RMI communication port", null, null },
			{ "sctype", "s", "filerepository.version.control.type", "simple",
					"\tSource Control type", null, null },
			{
					"txtransport",
					"s",
					"crepos.transport",
					"jms",
					"\tThe file transfer transport to use when moving files between hosts",
					null, null },
			{
					"txsubject",
					"s",
					"crepos.transport.subject",
					"system",
					"\tThe subject the configuration server will listen on",
					null, null },
			{
					"txtimeout",
					"i",
					"crepos.transport.timeout",
					"60",
					"\tTimeout for Network file transfers",
					null,
					null },
			{
					"txport",
					"i",
					"crepos.transport.port",
					"0",
					"\tThe port to be used when transferring files between hosts",
					null, null },
			{ "jdbcdriver", "s", "jdbc.driver.class", null,
					"\tJDBC driver to use", null, null },
			{ "jdbctimeout", "i", "nco_jdbc.timeout", "600", "\tJDBC Timeout",
					null, null },
			{ "sessiontimeout", "s", "sec.session.timeout", "1800",
					"\tSession Timeout Period", null, null },
			{ "lichost", "s", "license.host", "localhost",
					"\tLicense server host name", null, null },
			{ "licport", "i", "license.port", "27000",
					"\tLicense server port", null, null },
			{ "licfile", "s", "license.file", "license.file",
					"\tLicense file", "(ADVANCED)", null },
			{ "licretries", "i", "license.retries", "3",
					"\tLicense server connection retries", null, null },
			{ "advanced", "f", "crepos.advanced", null, "Reserved", null, null },
			{
					"jmsretry",
					"i",
					"org.exolab.jms.rmi.retryCount",
					"10000",
					"\tJMS retry count after connection lost",
					null,
					null },
			{ "jmshost", "s", "jms.host", "localhost",
					"\tJMS host name", null, null },
			{ "jmsport", "i", "jms.port", "1199",
					"\tJMS communication port", null, null },
			{ "jmsmode", "s", "jms.mode", null,
					"\tCommunication mode for JMS", null, null },
			{ "jmshome", "s", "openjms.home", null,
					"\tDirectory where JMS is installed", null, null },
			{
					"jmsecho",
					"s",
					"messageservice.jmsserver.echo",
					"1",
					"\tFlag indicating of JMS messages are echoed to STDOUT",
					null,
					null },
			{
					"jmsipaddress",
					"s",
					"messageservice.jmsserver.ipaddress",
					null,
					"\tIPADDRESS of the host runing the JMS",
					null,
					null },
			{ "jmsctrlfile", "s", "jms.ctrl.file", null,
					"\tPath to the JMS control file", null, null },
			{ "codebase", "s", "java.rmi.server.codebase", null,
					"\tPath to java classes for RMI", null, null },
			{ "policyfile", "s", "java.security.policy", null,
					"\tPath to java security policy file", null, null },
			{ "propsfile", "s", "crepos.propsfile", null,
					"\tPath to properties file", null, null },
			{ "logdir", "s", "log.directory.name", null,
					"\tPath to logging files", null, null },
			{ "logfile", "s", "log.file.name", "nco_config_system.log",
					"\tName of logfile", null, null },
			{ "logfilecount", "i", "log.file.max.count", "4",
					"\tNumber of logfiles before rollover", null, null },
			{ "logfilesize", "i", "log.file.max.size", "10000",
					"\tMaximum size of a logfile", null, null },
			{ "auditfile", "s", "audit.file.name", "nco_config_audit.log",
					"\tName of auditfile", null, null },
			{ "auditfilecount", "i", "audit.file.max.count", "4",
					"\tNumber of auditfiles before rollover", null, null },
			{ "auditfilesize", "i", "audit.file.max.size", "10000",
					"\tMaximum size of a auditfile", null, null },
			{ "auditactive", "i", "audit.active", "1",
					"\tControls audit logging", null, null },
			{ "logconsoleactive", "i", "log.console.active", "1",
					"\tControls logging to the console", null, null },
			{ "version", "f", "crepos.version", null,
					"\tDisplay version information", null, null },
			{ "help", "f", "crepos.help", null,
					"\t\tDisplay this help information", null, null }, };

	/**
	 * The one working instance, assigned in main before initialize. Static helpers such as
	 * shutDown, restart and getDataRepository reach the repository through this field, as do the
	 * ...RMI methods, so calling them before main assigns it throws NullPointerException.
	 */
	static CentralRepository m_centralRepository = null;

	/**
	 * Created when the class loads, so logSystem and logAudit can write before installLoggerServer
	 * runs; installLoggerServer later attaches the console and file outputs to this same object.
	 */
	private static LoggerServer loggerServer = new LoggerServer();

	private String logFileName;

	private String auditFileName;

	private String logDirectory;

	private String backupDirectory;

	private boolean logToConsoleActive = true;

	private boolean auditLogActive = true;

	/**
	 * Daily backup time. runTimedActions compares only the hour and minute, so the seconds value
	 * is stored and saved but not used for the timing decision.
	 */
	private int m_backupHour = 0;

	private int m_backupMinutes = 1;

	private int m_backupSeconds = 0;

	/**
	 * RMI registry port read from repository.rmi.port (fallback 1099); used to create the registry
	 * and in every bound and unbound name.
	 */
	private int m_repositoryRMIPort;

	/**
	 * Rotation limits passed to the logger when installLoggerServer opens the log and audit files.
	 */
	private int m_logFileMaxSize;

	private int m_auditFileMaxSize;

	private int m_logFileMaxCount;

	private int m_auditFileMaxCount;

	/**
	 * Incremented by doLogon and decremented by doLogoff, which clamps it so it never drops below
	 * zero.
	 */
	private static int m_numberOfConnections = 0;

	/**
	 * Incremented once per doLogon and stored in the new ClientSessionToken, so logons since start
	 * get 1, 2, 3 and so on.
	 */
	private static int m_contextId = 0;

	/**
	 * Main timer settings in milliseconds: the first tick comes after m_timerDelay, then one every
	 * m_timerUpdatePeriod; runTimedActions fires when the accumulated m_timerClick equals
	 * m_timerTrigger.
	 */
	private static int m_timerDelay = 1000;

	private static int m_timerUpdatePeriod = 10000;

	private static int m_timerTrigger = 60000;

	/**
	 * Starts one period short of the trigger, 60000 - 10000 = 50000, so the very first tick
	 * reaches 60000 and runs the timed actions at once instead of after a full minute.
	 */
	private static int m_timerClick = m_timerTrigger - m_timerUpdatePeriod;

	private static int m_httpPort = 8088;

	/**
	 * Captured when the class loads and copied into every ClientSessionToken, so tokens issued by
	 * an earlier server run differ from those issued now.
	 */
	private static long serverStartTime = (new Date()).getTime();

	/**
	 * Advanced by m_timerUpdatePeriod, 10000 with the defaults, each time runTimedActions is
	 * triggered.
	 */
	private static long serverUpTime = 0l;

	private static boolean m_httpActive = true;

	private boolean m_backupEnabled = false;

	/**
	 * Shared by all instances. centralisedInit runs its install steps only while this is false,
	 * and reset clears it to force a full reinstall.
	 */
	private static boolean m_initialised = false;

	/**
	 * Calendar last passed to setBackupTime; null until then.
	 */
	private Calendar m_backupTime;

	/**
	 * Created anew by standaloneInit or centralisedInit; shutDown, restart, doRestore and
	 * rmRepository use it directly.
	 */
	static RepositoryManager m_repositoryManager = null;

	private static String m_httpDocRoot = "";

	/**
	 * Repository root, set in main from repository.root with "." as fallback. Many paths here are
	 * built from the property itself instead, which has no fallback.
	 */
	static String m_repositoryRoot = null;

	/**
	 * Repository password loaded from user.password; compared by isValidPassword and by the admin
	 * checks in authenticate.
	 */
	private static String password = "";

	private String statusMessage = "";

	private static int m_shutDownDelay = 10;

	private static boolean m_abortShutdown = false;

	private static boolean m_timerActive = true;

	/**
	 * Set while runTimedActions executes, so a tick that arrives during a long run skips instead
	 * of overlapping it.
	 */
	private static boolean m_timerLocked = false;

	/**
	 * Backup bookkeeping. m_currentBackupTaken records that today's backup is done until the
	 * midnight reset in runTimedActions; m_doingBackup marks a backup in progress.
	 */
	private static boolean m_currentBackupTaken = false;

	private static boolean m_doingBackup = false;

	/**
	 * Transaction monitor: first run 2000 ms after runTransactionMonitor, then every 10000 ms; the
	 * locked flag keeps checkTransactionStatus from re-entering.
	 */
	private static boolean m_transactionMonitorActive = false;

	private static int m_transactionMonitorDelay = 2000;

	private static int m_transactionMonitorUpdate = 10000;

	private static boolean m_transactionMonitorLocked = false;

	/**
	 * PA monitor: first run after 2000 ms, then every 1000 ms, advancing paRefreshCycle by one per
	 * run; the locked flag keeps checkPAsStatus from re-entering.
	 */
	private static boolean m_paMonitorActive = false;

	private static int m_paMonitorDelay = 2000;

	private static int m_paMonitorUpdate = 1000;

	private static boolean m_paMonitorLocked = false;

	/**
	 * JMS objects created on demand: manageJMSServer by startJMSServer, and the heartbeat topic
	 * manager and its handler by installHB.
	 */
	private static ManageJMSServer manageJMSServer = null;

	private static MessageTopicManager heartbeatManager = null;

	private static HeartbeatMessageHandler heartbeatMessageHandler = null;

	/**
	 * Permission authority behind canDo, canPerform, lockTask and freeTask. The constructor
	 * assigns and initializes it, so it is shared by all instances and replaced whenever one is
	 * constructed.
	 */
	private static Negotiatior m_negotiator = null;

	/**
	 * The live System properties object, not a copy, so props.put in
	 * installPropertiesIntoApplication writes straight into System properties.
	 */
	private static Properties props = System.getProperties();

	/**
	 * Maps each ClientSessionToken issued by doLogon to the client's EncryptedPacket; doLogoff
	 * removes the entry.
	 */
	protected static final Hashtable sessionsToData = new Hashtable();

	/**
	 * Maps a task name to the id, as a decimal string, of the caller that locked it through
	 * lockTask; getLockOn parses it back, and isLocked tests only the key.
	 */
	protected final Hashtable taskToId = new Hashtable();

	/**
	 * Maps a client id, as a decimal string, to its EncryptedPacket; getOwnerOf and clearTaskData
	 * look clients up here.
	 */
	static final Hashtable codesToClients = new Hashtable();

	/**
	 * EncryptedPackets of logged-on clients in logon order, listed by getUsers; doLogon adds a
	 * packet only when no equal one is already present.
	 */
	protected static final Vector m_currentUsers = new Vector();;

	/**
	 * Every packet passed to the two-argument authenticate, keyed "user host:port", whether or not
	 * the check succeeds.
	 */
	protected static final Hashtable currentUsersTable = new Hashtable();

	protected static final Process m_process = null;;

	protected static final transient Hashtable pendingSessions = new Hashtable();

	protected static final transient Hashtable pendingSessionKeys = new Hashtable();;

	static transient int encryptionLevel = 0;

	static transient boolean m_strongEncryption = false;

	/**
	 * Set by setEncryptionLevel. Level 0 clears m_secure, and while secure the strong flag is true
	 * for any level other than 1.
	 */
	static transient boolean m_secure = true;

	transient RMIManager m_RMIManager;;

	Vector jmEditorEventListeners = new Vector();

	/**
	 * JMS leftovers that deleteTempFiles removes before the server starts; the paths are relative
	 * to the working directory, not to repository.root.
	 */
	static final String[] TEMP_FILES = { "." + Lib.FS + "na.lock",
			"." + Lib.FS + "na.db", "." + Lib.FS + "openjms.log" };

	/**
	 * RMI name of the remotable file system bound in installRMI, returned by getServiceName.
	 */
	String serviceName = "";

	/**
	 * Object server that accepted the most recent mode-2 authenticate call. It is reset to null at
	 * the start of each such attempt, so it stays null when every server refuses.
	 */
	OS lastAuthenticatingObjectServer = null;

	static Process process;

	/**
	 * Keyed "rmiregistry <port>" in centralisedInit when a registry process is recorded.
	 */
	Hashtable processes = new Hashtable();

	/**
	 * Pool sizes. standaloneInit uses both, while centralisedInit sizes the PA pool at 40.
	 */
	int MAX_NUM_PA = 20;

	int MAX_NUM_OS = 20;

	static String m_currentMessage = "";

	static int m_timerInterval = 1000;

	/**
	 * Topic manager created on the first deRegisterRMA call and reused for later shutdown
	 * messages.
	 */
	MessageTopicManager theGrimReaper = null;

	/**
	 * Set once by installRemoteFileSystemService; a non-null value makes later calls return at
	 * once.
	 */
	RemotableFileSystem remotableFileSystem = null;

	/**
	 * Index into Repository.STATE_STRINGS. Because it is static, getState and setState see one
	 * value for the whole process; 1 gates the monitors and isOnLine, and 5 holds rmRepository
	 * back.
	 */
	private static int state = 0;

	// PA Message Handlers.
	MessageTopicManager paMessageManager = null;

	PAMessageHandler m_PAMessageHandler;

	/**
	 * Current slot of the PA refresh rotation, kept in 0 to UpdateSplicer.maxPARefreshTime - 1 by
	 * runPAMonitor; a PAStatus is checked on the tick where its offset equals this value.
	 */
	static int paRefreshCycle = 0;

	/**
	 * Supplies the offset given to each newly opened PAStatus in openProcessAgentStatusObject.
	 */
	static UpdateSplicer updateSplicer = new UpdateSplicer();

	/**
	 * Scratch lists rebuilt on every checkTransactionStatus run: xactions holds all transactions,
	 * and activeXactions holds those in state 16.
	 */
	Vector activeXactions = new Vector();

	Transaction[] xactions;

	Hashtable unknownObjects = new Hashtable();

	Hashtable contactedObjects = new Hashtable();

	Hashtable connectedObjects = new Hashtable();

	/**
	 * Calendar sampled at the start of each backup check in runTimedActions.
	 */
	static Calendar timeNow = null;

	/**
	 * Restore-on-start switch and archive name, read from archive.restore.enable and
	 * archive.restore.file.name; centralisedInit restores once and then clears the switch.
	 */
	boolean m_restoreEnabled = false;

	static String m_restoreArchiveName = "";

	/**
	 * Client heartbeat flags. clientToCRHeartbeat stores TRUE, and each sweep in
	 * checkProcessAgentHeartbeats turns TRUE into FALSE and removes tokens that are already FALSE.
	 */
	static Hashtable _clientToHeartbeats = new Hashtable();

	/**
	 * Open process agent status objects keyed "host:port:user", for example "alpha:4200:admin";
	 * shared by all clients and walked by checkPAsStatus.
	 */
	static Hashtable _processAgentStatusObjects = new Hashtable();

	/**
	 * Maps each ClientSessionToken to a Vector of the PAStatus objects that client opened, so they
	 * can be disconnected when the client logs off or stops heartbeating.
	 */
	static ClientToPAHashtable _clientToPASOs = new ClientToPAHashtable();

	/**
	 * super() exports the object; a BasicNegotiatior is then created and initialized into the
	 * static m_negotiator, so canDo works as soon as the constructor returns.
	 */
	public CentralRepository() throws RemoteException {
		super();
		m_negotiator = new BasicNegotiatior();
		m_negotiator.initialize();
	}	
	/**
	 * Only the presence of the repository.not.engaged key matters, not its value. When it is
	 * present, initialize takes the standalone path, and the JMS, heartbeat and RMI-unbinding
	 * steps are skipped.
	 */
	public static boolean isEmbedded() {
        return System.getProperties().containsKey("repository.not.engaged");
    }
	
	/**
	 * Forwards the event to the editor event mediator under the code 200; the type parameter is
	 * not passed on.
	 */
	public void generateEditorEvent(int type, Object event) {
		ConfigurationContext.getJmEditorEventMediator()
				.generateEditorEvent(200,
						(Object) event);
	}

	public boolean isInitialized() {
		return m_initialised;
	}

	public void setInitialized(boolean init) {
		m_initialised = init;
	}

	/**
	 * Hands the System properties and fileName to jPropsUser.dumpPropertiesDelta. Any exception
	 * yields false and leaves dirtyBit set, so a later shutDown tries again.
	 */
	boolean saveControlProperties(String fileName) {
		try {
			jPropsUser.dumpPropertiesDelta(System.getProperties(),
					fileName);
		} catch (Exception ee) {
			return false;
		}
		dirtyBit = false;
		return true;
	}

	/**
	 * Copies configuration from System properties into fields. It must run after main has loaded
	 * the command line and saved.properties and before initialize, because the install steps read
	 * the ports, log settings, restore switch and repository root from these fields.
	 */
	void installPropertiesIntoApplication() {
		m_httpPort = Lib.getPropsAttributeInt(System.getProperties(),
				"http.port", 8088);
		m_httpActive = Lib.getPropsAttributeStringTruthValue(
				System.getProperties(), "http.active", false);
		m_httpDocRoot = (String) System.getProperty("repository.web.root", ".");
		m_repositoryRoot = (String) System.getProperty("repository.root", ".");

		m_restoreArchiveName = (String) System.getProperty(
				"archive.restore.file.name", "backup_set.zip");

		m_restoreEnabled = Lib.getPropsAttributeStringTruthValue(System
				.getProperties(), "archive.restore.enable", false);

		password = (String) System.getProperty("user.password", "");
		logFileName = (String) System.getProperty("log.file.name",
				"nco_config_system.log");
		auditFileName = (String) System.getProperty("audit.file.name",
				"nco_config_audit.log");
		m_logFileMaxSize = Lib.getPropsAttributeInt(System.getProperties(),
				"log.file.max.size", Integer.parseInt("10000"));
		m_auditFileMaxSize = Lib.getPropsAttributeInt(System.getProperties(),
				"audit.file.max.size", Integer.parseInt("10000"));
		m_logFileMaxCount = Lib.getPropsAttributeInt(System.getProperties(),
				"log.file.max.count", Integer.parseInt("4"));
		m_auditFileMaxCount = Lib.getPropsAttributeInt(System.getProperties(),
				"audit.file.max.count", Integer.parseInt("4"));
		// Only the value 1 enables audit logging, and likewise console logging below; any other
		// number, such as 0 or 2, disables it.
		auditLogActive = Lib.getPropsAttributeInt(System.getProperties(),
				"audit.active", Integer.parseInt("1")) == 1 ? true : false;
		logToConsoleActive = Lib.getPropsAttributeInt(System.getProperties(),
				"log.console.active", Integer.parseInt("1")) == 1 ? true
				: false;
		m_repositoryRMIPort = Lib.getPropsAttributeInt(System.getProperties(),
				"repository.rmi.port", 1099);
		backupDirectory = (String) System.getProperty("backup.directory.name",
				"backup");
		m_backupEnabled = Lib.getPropsAttributeStringTruthValue(System
				.getProperties(), "backup.enabled", false);
		m_backupHour = Lib.getPropsAttributeInt(System.getProperties(),
				"backup.hour", 0);
		m_backupMinutes = Lib.getPropsAttributeInt(System.getProperties(),
				"backup.min", 1);
		m_backupSeconds = Lib.getPropsAttributeInt(System.getProperties(),
				"backup.sec", 0);
		// Replaces the echo setting with its parsed truth value, written through props, which is
		// the System properties object.
		props.put("messageservice.jmsserver.echo",
				Lib.getPropsAttributeStringTruthValue(System.getProperties(),
						"messageservice.jmsserver.echo", true));
	}

	/**
	 * Sets up logging in this order: console output if enabled, then the system log file, then the
	 * audit file if auditing is on (each in the log directory with its size and count limits),
	 * then the combined outputs are enabled. Returns false when a file cannot be opened or
	 * anything throws; standaloneInit exits the process on false, while centralisedInit carries
	 * on.
	 */
	boolean installLoggerServer() {
		Timestamp startTime;
		try {
			if (logToConsoleActive)
				loggerServer
						.startLogToConsole(3);
			String binRoot = getLogDirectory() + Lib.FS;
			// getCanonicalPath drops a trailing separator, so it is appended again; "./logs/"
			// becomes "/srv/repo/logs" and then "/srv/repo/logs/", ready for a file name.
			binRoot = (new File(binRoot)).getCanonicalPath();
			if (!binRoot.endsWith(Lib.FS))
				binRoot += Lib.FS;

			Lib.ensureDirExists(binRoot);
			if (!loggerServer.startLogToFile(
					1,
					binRoot + getLogFileName(), true, getLogFileMaxSize(),
					getLogFileMaxCount())) {
				LoggerServer.logSystemToConsole(100,
					"CentralRepository.startLogToFile",
					binRoot + getLogFileName(),
					"Log file cannot be written to.");
				return false;
			}
			if ((auditLogActive)
					&& !loggerServer.startLogToFile(
							2, binRoot
									+ getAuditFileName(), true,
							getAuditFileMaxSize(), getAuditFileMaxCount())) {
				LoggerServer.logSystemToConsole(100,
					"CentralRepository.startLogToFile",
					binRoot + getLogFileName(),
					"Log file cannot be written to.");
				return false;
			}

			loggerServer
					.enableLogging(3);

			// One timestamp is used for both start messages, so the system and audit start lines
			// show the same time.
			startTime = new Timestamp((new Date()).getTime());
			logSystem(
					400,
					"CentralRepository.installLoggerServer",
					(new StringBuilder()).append("Starting system log (")
							.append(startTime.toString()).append(")")
							.toString());
			if (auditLogActive)
				logSystem(
						400,
						"CentralRepository.installLoggerServer",
						(new StringBuilder()).append("Starting audit log (")
								.append(startTime.toString()).append(")")
								.toString());
			else
				logSystem(
						400,
						"CentralRepository.installLoggerServer",
						"Audit logging option is set to false."
								+ "  No audit log messages will be generated.");

			if (!logToConsoleActive)
				logSystem(
						400,
						"CentralRepository.installLoggerServer",
						"Log to console option is set to false."
								+ " No log messages will be displayed in the console.");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Starts the JMS server, then connects the logger to its queue at jms.host and jms.port.
	 * Failures in either step are logged, not thrown, and the connect is tried even when
	 * startJMSServer reports false; only a missing logger raises an exception.
	 */
	private void startJMSAndConnect() throws Exception {
		if (loggerServer == null) {
			throw new Exception("Logger server has not been created");
		}

		try {	
			startJMSServer();
			logSystem(
					400,
					"CentralRepository.startJMSAndConnect",
					"Logger server connecting...");
			loggerServer.connectToQueue(getJMSHost(), getJMSPort());
			logSystem(
					400,
					"CentralRepository.startJMSAndConnect",
					"Logger server connected successfully.");
			
		} catch (Exception e) {
			logSystem(
					200,
					"CentralRepository.startJMSAndConnect",
					(new StringBuilder()).append("Exception: ")
							.append(e.getMessage()).toString());
		}
	}

	// Removes the temporary files left behind by the JMS server.
	private void deleteTempFiles() {
		try {
			File tempFile = null;
			// A failed deletion is logged at 300 and the loop moves on; an exception, for example
			// from getCanonicalPath, ends the loop and skips the remaining files.
			for (int i = 0; i < TEMP_FILES.length; i++) {
				tempFile = new File(TEMP_FILES[i]);

				if (tempFile.exists()) {
					if (tempFile.delete())
						logSystem(
								400,
								"CentralRepository.deleteTempFiles",
								(new StringBuilder()).append(
										"Removed temporary file: ").append(
										tempFile.getCanonicalPath())
										.toString());
					else
						logSystem(
								300,
								"CentralRepository.deleteTempFiles",
								(new StringBuilder()).append(
										"Failed to remove temporary file: ")
										.append(tempFile.getCanonicalPath())
										.toString());
				}
				tempFile = null;
			}
		} catch (Exception e) {
			logSystem(200,
					"CentralRepository.deleteTempFiles", (new StringBuilder())
							.append("Exception: ").append(e.toString())
							.toString());
		}
	}

	/**
	 * Starts the embedded JMS server from openjms.home with
	 * repository.root/System/configuration/ct_jms.xml, installs the heartbeat handler if missing,
	 * and announces the bus on the IDent subject. Returns true only when every step completes; a
	 * missing or blank home property returns false before anything is touched.
	 */
	public boolean startJMSServer() {
		boolean retval;
		String file;
		retval = false;
		String runFilePath = System.getProperty("openjms.home");
		if (runFilePath == null || runFilePath.trim().length() == 0) {
			logSystem(200,
					"CentralRepository.startJMSServer",
					"JMS startup failed. openjms.home environment variable not set.");
			return retval;
		}
		logSystem(400,
				"CentralRepository.startJMSServer", (new StringBuilder())
						.append("openjms.home = ").append(runFilePath)
						.toString());
		System.setProperty("OPENJMS_HOME", runFilePath);
		// Leftover files are removed before every start or restart of the server.
		deleteTempFiles();
		try {
			// A second call reuses the existing manager and stops its server before the new start.
			if (manageJMSServer == null)
				manageJMSServer = new ManageJMSServer();
			else
				manageJMSServer.stopServer();
			file = (new StringBuilder()).append(
					System.getProperty("repository.root", ".")).append(Lib.FS)
					.append("System").append(Lib.FS)
					.append("configuration").append(Lib.FS)
					.append("ct_jms.xml").toString();
			logSystem(400,
					"CentralRepository.startJMSServer", (new StringBuilder())
							.append("JMS config file = ").append(file)
							.toString());
			manageJMSServer.startServer(file);
			if (heartbeatMessageHandler == null)
				installHB();
			logSystem(400,
					"CentralRepository.startJMSServer",
					"JMS server started ok.");
			// If installHB failed, the handler is still null here, and the resulting exception
			// makes the method return false even though the server started.
			heartbeatMessageHandler.sendMessage("IDent",
					(new StringBuilder()).append("Northwind JMS Bus active on ")
							.append(Lib.getHostName()).toString());
			retval = true;
		} catch (Exception e) {
			logSystem(200,
					"CentralRepository.startJMSServer", (new StringBuilder())
							.append("Exception: ").append(e.getMessage())
							.toString());
		}
		return retval;
	}

	/**
	 * Binds three RMI names under //<host>:<rmi port>/: CentralRepository for the singleton, FMS
	 * for the file management system, and RFS/RMA_RCR_0 for a remotable file system rooted at
	 * repository.root. If the host name cannot be resolved or the first bind fails, the method
	 * returns and nothing else is bound. Later bind failures are logged, and the remaining steps
	 * still run.
	 */
	private void installRMI() {
		Object rmiButler = null;
		InetAddress localHost;
		try {
			localHost = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			logSystem(200,
					"CentralRepository.installRMI", (new StringBuilder())
							.append("Exception: ").append(e.getMessage())
							.toString());
			return;
		}
		if (localHost != null) {
			// For example, host alpha and port 1099 give //alpha:1099/CentralRepository;
			// unbindServices builds the same strings to remove these names.
			String reposHost = (new StringBuilder()).append("//").append(
					localHost.getHostName()).append(":").append(
					m_repositoryRMIPort).append("/CentralRepository")
					.toString();
			try {
				Naming.rebind(reposHost, m_centralRepository);
				logSystem(400,
						"CentralRepository.installRMI", (new StringBuilder())
								.append("Repository bound on: ").append(
										localHost.getHostName()).toString());
			} catch (Exception e) {
				logSystem(200,
						"CentralRepository.installRMI", (new StringBuilder())
								.append("Repository rebind exception: ")
								.append(e.getMessage()).toString());
				return;
			}
			// The file repository service is installed between the two binds, from the first file
			// repository's path.
			installRemoteFileSystemService();
			String fmsHost = (new StringBuilder()).append("//").append(
					localHost.getHostName()).append(":").append(
					m_repositoryRMIPort).append("/FMS").toString();
			try {
				Naming.rebind(fmsHost, getRepositoryManager()
						.getFileManagementSystem());
				logSystem(400,
						"CentralRepository.installRMI", (new StringBuilder())
								.append("FileManagementSystem bound on: ")
								.append(localHost.getHostName()).toString());
			} catch (Exception e) {
				logSystem(200,
						"CentralRepository.installRMI", (new StringBuilder())
								.append("File management rebind exception: ")
								.append(e.getMessage()).toString());
			}
			try {
				RemotableFileSystem rfs = new RemotableFileSystem(System
						.getProperty("repository.root", "."));

				// The suffix 0 is fixed, so the name is the same on every start, and rebind
				// replaces any earlier binding.
				serviceName = (new StringBuilder()).append("//").append(
						localHost.getHostName()).append(":").append(
						m_repositoryRMIPort).append("/RFS/RMA_RCR_").append(0)
						.toString();
				rfs.setRemotableFileSystemLookupName(serviceName);
				logSystem(400,
						"CentralRepository.installRMI", (new StringBuilder())
								.append("Service Name: ").append(serviceName)
								.toString());
				Naming.rebind(serviceName, rfs);

			} catch (MalformedURLException e) {
				logSystem(200,
						"CentralRepository.installRMI",
						(new StringBuilder())
								.append(
										"Remotable file system bad URL exception: ")
								.append(e.getMessage()).toString());
			} catch (RemoteException e) {
				logSystem(200,
						"CentralRepository.installRMI",
						(new StringBuilder())
								.append(
										"Remotable file system rebind exception: ")
								.append(e.getMessage()).toString());
			}
		}
	}

	/**
	 * Makes sure repository.root/backup exists. The path is built from the property directly, so
	 * with repository.root unset StringBuilder appends the text null, and the directory becomes
	 * null/backup relative to the working directory.
	 */
	void checkBackupDir() {
		String backupDir = (new StringBuilder()).append(
				System.getProperty("repository.root")).append(Lib.FS).append(
				"backup").toString();
		Lib.ensureDirExists(backupDir);
	}

	/**
	 * Creates the fixed tree under repository.root: backup, repository/network, and System with
	 * its certificates, configuration, database, logs and scripts subdirectories.
	 */
	void checkRepositoryDirectories() {
		checkBackupDir();
		String repos_dir = (new StringBuilder()).append(
				System.getProperty("repository.root")).append(Lib.FS).append(
				"repository").toString();
		Lib.ensureDirExists(repos_dir);
		Lib
				.ensureDirExists((new StringBuilder()).append(repos_dir).append(
						Lib.FS).append("network").toString());
		String systemDir = (new StringBuilder()).append(
				System.getProperty("repository.root")).append(Lib.FS).append(
				"System").toString();
		Lib.ensureDirExists(systemDir);
		Lib.ensureDirExists((new StringBuilder()).append(systemDir).append(
				Lib.FS).append(CERTIFICATES).toString());
		Lib.ensureDirExists((new StringBuilder()).append(systemDir).append(
				Lib.FS).append(CONFIGURATION).toString());
		Lib.ensureDirExists((new StringBuilder()).append(systemDir).append(
				Lib.FS).append(DATABASE).toString());
		Lib.ensureDirExists((new StringBuilder()).append(systemDir).append(
				Lib.FS).append(LOGS).toString());
		Lib.ensureDirExists((new StringBuilder()).append(systemDir).append(
				Lib.FS).append(SCRIPTS).toString());
	}

	protected String getPassword() {
		return password;
	}

	/**
	 * Exact, case-sensitive comparison with the stored password; a null argument gives false
	 * because String.equals(null) is false.
	 */
	public boolean isValidPassword(String pwd) {
		return password.equals(pwd);
	}

	/**
	 * Serves files from repository.web.root on the given port; an IOException while creating or
	 * starting the server is logged, and startup continues without HTTP.
	 */
	public void installHTTPServer(int httpPort) {
		File socket_obj = new File(m_httpDocRoot);
		try {
			JHTTP server = new JHTTP(socket_obj, httpPort);
			server.start();
		} catch (IOException ioex) {
			logSystem(200,
					"CentralRepository.installHTTPServer", (new StringBuilder())
							.append("Exception: ").append(ioex.getMessage())
							.toString());
		}
	}

	/**
	 * Keeps the field and the user.password System property in step, so dumpProps saves the new
	 * value.
	 */
	protected void storePassword(String pwd) {
		try {
			password = pwd;
			System.getProperties().setProperty("user.password", pwd);
		} catch (Exception ee) {
			logSystem(200,
					"CentralRepository.storePassword", (new StringBuilder())
							.append("Exception: ").append(ee.getMessage())
							.toString());
		}
	}

	/**
	 * Marks the configuration dirty, records the type in filerepository.version.control.type, and
	 * asks the file management system to apply it, returning its answer. When repository.fms.get
	 * is refused, getFileManagementSystem returns null and this call throws NullPointerException.
	 */
	public boolean setVersionControlTypeRMI(String st) throws RemoteException {
		dirtyBit = true;
		System.getProperties().setProperty(
				"filerepository.version.control.type", st);
		return CentralRepository.m_centralRepository.getFileManagementSystem()
				.applyVersionControlType(st);
	}

	public void setVersionControlAppliedRMI(boolean b) throws RemoteException {
		dirtyBit = true;
		CentralRepository.m_centralRepository.getFileManagementSystem()
				.setVersionControlApplied(b);
	}

	public boolean isVersionControlEnabledRMI() throws RemoteException {
		return CentralRepository.m_centralRepository.getFileManagementSystem()
				.isVersionControlApplied();
	}

	/**
	 * Lists repository.root/backup by name, subdirectories included. Returns null, not an empty
	 * array, when the directory is missing or cannot be read, since File.listFiles returns null
	 * then.
	 */
	public String[] getBackupFilesRMI() throws RemoteException {
		String content[] = null;
		String backupDir = (new StringBuilder()).append(
				System.getProperty("repository.root")).append(Lib.FS).append(
				"backup").toString();
		File fileList[] = (new File(backupDir)).listFiles();
		if (fileList != null) {
			content = new String[fileList.length];
			for (int i = 0; i < fileList.length; i++)
				content[i] = fileList[i].getName();

		}
		return content;
	}

	/**
	 * Returns the names of files in the log directory whose absolute path contains the configured
	 * log file name past its first character, which picks up rolled files such as
	 * nco_config_system.log.1 beside the current one. Null when the directory cannot be listed.
	 */
	public String[] getLoggingFilesRMI() throws RemoteException {
		String content[] = null;
		String logsDir = m_centralRepository.getLogDirectory();
		File fileList[] = (new File(logsDir)).listFiles();
		if (fileList != null) {
			Vector candidatesList = new Vector();
			for (int i = 0; i < fileList.length; i++)
				if (fileList[i].getAbsolutePath().lastIndexOf(
						m_centralRepository.getLogFileName()) > 0)
					candidatesList.addElement(fileList[i].getName());

			content = new String[candidatesList.size()];
			for (int i = 0; i < candidatesList.size(); i++)
				content[i] = (new StringBuilder()).append(
						candidatesList.elementAt(i)).append("").toString();

		}
		return content;
	}

	/**
	 * Same filter as getLoggingFilesRMI but with the audit file name; both kinds of file live in
	 * the log directory.
	 */
	public String[] getAuditingFilesRMI() throws RemoteException {
		String content[] = null;
		String audDir = m_centralRepository.getLogDirectory();
		File fileList[] = (new File(audDir)).listFiles();
		if (fileList != null) {
			Vector candidatesList = new Vector();
			for (int i = 0; i < fileList.length; i++)
				if (fileList[i].getAbsolutePath().lastIndexOf(
						m_centralRepository.getAuditFileName()) > 0)
					candidatesList.addElement(fileList[i].getName());

			content = new String[candidatesList.size()];
			for (int i = 0; i < candidatesList.size(); i++)
				content[i] = (new StringBuilder()).append(
						candidatesList.elementAt(i)).append("").toString();

		}
		return content;
	}

	public boolean dropUserRMI(String usr) throws RemoteException {
		return m_centralRepository.dropUser(usr);
	}

	/**
	 * One status pass. Process agents are checked only when that feature is licensed, then object
	 * servers. Hosts then take the highest status of their agents and servers, regions take the
	 * highest of their hosts and child regions, and the navigation tree is redrawn. The order
	 * matters because each later step reads the statuses the earlier ones leave behind.
	 */
	public void hupTimer() {
		if (ConfigurationContext.isVisualPALicensed()) {
			checkPAs();
		}
		checkObjectServers();
		checkHosts();
		checkRegions();
		ConfigurationContext.getMainPanel().updateNavTree(false);
	}

	public void hupTimerRMI() throws RemoteException {
		m_centralRepository.hupTimer();
	}

	/**
	 * After the repository.user.drop check, records the drop in both the system and audit logs and
	 * returns true; a logging exception gives false.
	 */
	public boolean dropUser(String usr) {
		if (!canDo("repository.user.drop"))
			return false;
		try {
			logSystem(400, "CentralRepository.dropUser",
					(new StringBuilder()).append("Dropped user: ").append(usr)
							.toString());
			logAudit(400, "System", (new StringBuilder())
					.append("Dropped user: ").append(usr).toString());
		} catch (Exception ee) {
			return false;
		}
		return true;
	}

	public String[] getUsersRMI() throws RemoteException {
		return m_centralRepository.getUsers();
	}

	/**
	 * Builds "user host" for each logged-on packet in m_currentUsers, for example "admin alpha";
	 * returns null when repository.users.get is refused.
	 */
	public String[] getUsers() {
		if (!canDo("repository.users.get"))
			return null;
		String content[] = new String[m_currentUsers.size()];
		for (int i = 0; i < m_currentUsers.size(); i++)
			content[i] = (new StringBuilder()).append(
					((EncryptedPacket) m_currentUsers.elementAt(i))
							.getUserName()).append(" ").append(
					((EncryptedPacket) m_currentUsers.elementAt(i))
							.getHostName()).toString();

		return content;
	}

	public void updatePassword(String newP) {
		if (!canDo("repository.password.update"))
			return;
		dirtyBit = true;
		storePassword(newP);
	}

	public void updatePasswordRMI(String newP) {
		m_centralRepository.updatePassword(newP);
	}

	/**
	 * Checks credentials by mode and returns true on success. Mode 0 refuses. Modes 1 and 3 accept
	 * only the user name admin, in any letter case, with the stored repository password, and mode
	 * 3 then stores that password again through storePassword. Mode 2 tries the same admin check
	 * and, failing that, each object server from getObjectServerCallStack. Any other mode refuses.
	 */
	public boolean authenticate(EncryptedPacket enp, int mode) {
		boolean retval = false;
		String name = enp.getUserName();
		String password = enp.getPassword();
		// Recorded before any check, so the table also holds packets whose authentication fails; a
		// repeat from the same user, host and port replaces the earlier entry.
		currentUsersTable.put(enp.getUserName() + " " + enp.getHostName() + ":"
				+ enp.getHostPort(), enp);
		switch (mode) {
		case 0:
			retval = false;
			break;
		case 1:
			retval = password.equals(getPassword())
					&& name.equalsIgnoreCase("admin");
			break;
		case 2:
			logSystem(500,
					"CentralRepository.authenticate",
					(new StringBuilder()).append(
							"Authenticate via ObjectServer:").append(retval)
							.append(": ").append(name).toString());
			retval = password.equals(getPassword())
					&& name.equalsIgnoreCase("admin");
			// Servers are tried in list order until one accepts. With three servers, where the
			// first throws NullPointerException and the second finds the user, retval turns true
			// at the second; bailout then stops the loop, and lastAuthenticatingObjectServer is
			// that second server. Any other exception logs a failed attempt, and the break leaves
			// the loop at once, so later servers are not tried.
			if (!retval) {
				OS osArray[] = getObjectServerCallStack();
				lastAuthenticatingObjectServer = null;
				if (osArray != null && osArray.length > 0) {
					boolean bailout = false;
					for (int i = 0; i < osArray.length && !bailout; i++)
						try {
							logSystem(500,
									"CentralRepository.authenticate",
									(new StringBuilder())
											.append(
													"Attempting to authenticate against ObjectServer: ")
											.append(osArray[i].getName())
											.append(" (").append(
													osArray[i].getHost()
															.getName()).append(
													":").append(
													osArray[i].getPort())
											.append(")").toString());
							try {
								retval = authenticateUser(
										name,
										new JDBCAdapter(osArray[i].getHost()
												.getName(),
												(new StringBuilder())
														.append(
																osArray[i]
																		.getPort())
														.append("").toString(),
												name, password, true));
								if (retval)
									lastAuthenticatingObjectServer = osArray[i];
							} catch (NullPointerException nle) {
								nle.printStackTrace();
								retval = false;
								logSystem(400,
										"CentralRepository.authenticate",
										"Failed to connect to the ObjectServer");
							} catch (Exception e) {
								e.printStackTrace();
								retval = false;
								bailout = false;
								logSystem(300,
										"CentralRepository.authenticate",
										"Authenticated failed");
								logAudit(300,
										"CentralRepository.authenticate",
										(new StringBuilder())
												.append(
														"Authenticated failed :")
												.append(name).toString());
								break;
							}
							bailout = retval;
						} catch (Exception ee) {
							ee.printStackTrace();
						}

				}
			}
			break;
		case 3:
			retval = password.equals(getPassword())
					&& name.equalsIgnoreCase("admin");
			if (retval)
				storePassword(password);
			break;

		default:
			break;
		}
		return retval;
	}

	/**
	 * Queries the given connection for a row in security.users with this user name and SystemUser
	 * 1 or 2; one row is enough for true. Errors are logged and give false, and the adapter is
	 * closed in every case.
	 */
	private boolean authenticateUser(String username, JDBCAdapter jdbca) {
		try {
			// Quotes in the user name are doubled so they stay inside the literal.
			ResultSet rs = jdbca
					.executeQuery((new StringBuilder())
							.append("select * from security.users where UserName = '")
							.append(String.valueOf(username).replace("'", "''"))
							.append("' and (SystemUser = 1 or SystemUser = 2)")
							.toString());
			if (rs != null && rs.next())
				return true;
		} catch (Exception exception) {
			logSystem("CentralRepository.authenticateUser", exception);
		} finally {
			try {
				jdbca.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Authenticates against one given object server. Only mode 2 does any work; every other mode
	 * gives false. The adapter is opened with the caller's own name and password, then
	 * security.users is queried for that name; true needs both the connection and a returned row.
	 * The permission key checked first is the literal repsitory.authenticate, so negotiator rules
	 * must use that exact spelling.
	 */
	public boolean authenticate(EncryptedPacket enp, int mode, OS os) {
		if (!canDo("repsitory.authenticate"))
			return false;
		boolean retval = false;
		String name = enp.getUserName();
		String password = enp.getPassword();
		JDBCAdapter j;
		switch (mode) {
		case 0:
		case 1:
		case 3:
		default:
			break;

		case 2:
			logSystem(500,
					"CentralRepository.authenticate",
					(new StringBuilder()).append(
							"Authenticate via ObjectServer:").append(retval)
							.append(": ").append(name).toString());
			int retry = 0;
			j = null;
			logSystem(500,
					"CentralRepository.authenticate",
					(new StringBuilder()).append("Calling host:").append(
							os.getHost().getName()).append(" port: ").append(
							os.getPort()).append(" user name: ").append(name)
							.toString());
			try {
				j = new JDBCAdapter(os.getHost().getName(), (new StringBuilder())
						.append(os.getPort()).append("").toString(), name,
						password);
			} catch (Exception ee) {
				logSystem(200,
						"CentralRepository.authenticate",
						(new StringBuilder()).append("Exception: ").append(
								ee.getMessage()).toString());
			}
			try {
				if (j != null) {
					ResultSet rs = null;
					// Quotes in the name are doubled as in authenticateUser, so O'Neil becomes
					// 'O''Neil'.
					String str = "select SystemUser from security.users where UserName = '"
							+ String.valueOf(name).replace("'", "''") + "'";
					try {
						rs = j.executeQuery(str);
						retval = rs != null && rs.next();
					} catch (Exception e) {
					}
					// A query failure is swallowed just above and leaves retval false; the adapter
					// is closed here either way.
					j.close();
				}
			} catch (SQLException sqle) {
				logSystem(200,
						"CentralRepository.authenticate",
						(new StringBuilder()).append("Exception: ").append(
								sqle.getMessage()).toString());
			}
			break;
		}
		logSystem(500,
				"CentralRepository.authenticate",
				(new StringBuilder()).append("Authenticaticated: ")
						.append(retval).append(": ").append(name).toString());
		return retval;
	}

	/**
	 * The array order is the order in which the mode-2 authenticate tries object servers.
	 */
	public OS[] getObjectServerCallStack() {
		return getDataRepository().getOSRep().getOSAuthenticationList();
	}

	/**
	 * Remote entry points that forward to the singleton's authentication methods.
	 */
	public boolean authenticateRMI(EncryptedPacket enp, int mode) {
		return m_centralRepository.authenticate(enp, mode);
	}

	public boolean isValidPasswordRMI(String pwd) {
		return m_centralRepository.isValidPassword(pwd);
	}

	public boolean authenticateRMI(EncryptedPacket enp, int mode, OS os) {
		return m_centralRepository.authenticate(enp, mode, os);
	}

	public OS[] getObjectServerCallStackRMI() {
		return m_centralRepository.getObjectServerCallStack();
	}

	/**
	 * Destroys the recorded process, if there is one, and reloads the repository through restart.
	 */
	private boolean deInitialize() {
		if (process != null)
			process.destroy();
		restart();
		return true;
	}

	/**
	 * Removes the RMI names for this host and port; each string is built the same way as at bind
	 * time, with the //host:port/ prefix.
	 */
	void unbindServices() {
		m_centralRepository.m_RMIManager.unBind((new StringBuilder()).append(
				"//").append(Lib.getHostName()).append(":").append(
				m_repositoryRMIPort).append("/FMS").toString());
		m_centralRepository.m_RMIManager.unBind((new StringBuilder()).append(
				"//").append(Lib.getHostName()).append(":").append(
				m_repositoryRMIPort).append("/RFS").toString());
		m_centralRepository.m_RMIManager.unBind((new StringBuilder()).append(
				"//").append(Lib.getHostName()).append(":").append(
				m_repositoryRMIPort).append("/CentralRepository").toString());
		m_centralRepository.m_RMIManager.unBind((new StringBuilder()).append(
				"//").append(Lib.getHostName()).append(":").append(
				m_repositoryRMIPort).append("/RFS/RMA_RCR_0").toString());
	}

	/**
	 * Takes the standalone path when isEmbedded is true and the centralised path otherwise, and
	 * returns whether the repository manager initialized.
	 */
	public boolean initialize() {
		if (CentralRepository.isEmbedded())
			return standaloneInit();
		else
			return centralisedInit();
	}

	// Install all the components required by a standalone Repository e.g.
	// repository installed on the local host.
	// No JMS etc.
	protected boolean standaloneInit() {
		m_repositoryManager = new BasicRepositoryManager();
		m_repositoryManager
				.setRepositoryRoot(CentralRepository.m_repositoryRoot);
		if (!installLoggerServer()) {
			LoggerServer.logSystemToConsole(100,
					"CentralRepository.standaloneInit",
					"Logging could not be initialized.  The application will now exit.");
			ShowDialog
					.showError(
							null,
							"Startup Failure",
							"Failed to initialize logging.  Common reasons for this are:\n\n"
									+ "Invalid file or directory permissions,\n" + "Lack of disk space\n\n"
									+ "The application will now exit.");
			// The process ends here with status -1 after the error dialog, so nothing below runs
			// without logging.
			System.exit(-1);
		}
		// The worker pools and the PA monitor start only when the manager initializes; otherwise
		// the state is set to 2 and nothing periodic is scheduled here.
		setInitialized(m_repositoryManager.initialize());
		if (isInitialized()) {
			checkBackupDir();
			try {
				paWorkers = new ThreadPool(MAX_NUM_PA, PAUpdateWorker.class);
				pingWorkers = new ThreadPool(MAX_NUM_OS,
						ConnectionPingWorker.class);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			m_centralRepository.setState(1);
			m_centralRepository.runPAMonitor();
		} else {
			m_centralRepository.setState(2);
		}
		return isInitialized();
	}

	/**
	 * Full server start. The license service and worker pools are created once; the remaining
	 * steps run only while m_initialised is false, so a repeat call after success just returns
	 * true. Order: directories, RMI registry, JMS server and logger queue, log files, optional
	 * restore from an archive, HTTP server, a new repository manager, RMI bindings, encryption
	 * level 2, then the transaction and PA monitors.
	 */
	protected boolean centralisedInit() {
		if (licenseService == null)
			licenseService = new LicenseService();
		if (paWorkers == null)
			try {
				paWorkers = new ThreadPool(40, PAUpdateWorker.class);
				pingWorkers = new ThreadPool(MAX_NUM_OS, ConnectionPingWorker.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (!isInitialized()) {
			checkRepositoryDirectories();
			process = null;
			try {
				// A failure here, for example a port already in use, is only logged, and startup
				// continues.
				java.rmi.registry.LocateRegistry.createRegistry(m_repositoryRMIPort);
			} catch (Exception ex) {
				logSystem(200, "CentralRepository.initialize",
						"Installing Repository...");
			}
			if (process != null)
				processes.put("rmiregistry " + m_repositoryRMIPort, process);
			m_RMIManager = new RMIManager();
			m_RMIManager.checkIfRunning("//" + Lib.getHostName() + ":",
					m_repositoryRMIPort);
			try {
				startJMSAndConnect();
			} catch (Exception ex) {
				logSystem(200,
						"CentralRepository.initialize",
						"Failed to start JMS: " + ex.getMessage());
			}
			installLoggerServer();
			// The restore runs before the repository manager below is created, so the new manager
			// initializes from the unpacked files. The switch is then turned off with dirtyBit
			// set, so the archive is not restored again after the next saved start.
			if (m_restoreEnabled && Lib.fileExists(m_restoreArchiveName)) {
				doRestore(m_restoreArchiveName);
				setRestoreEnabled(false);
			}
			m_httpActive = true;
			if (m_httpActive)
				installHTTPServer(m_httpPort);
			logSystem(400, "CentralRepository.initialize",
					"Installing Repository...");
			m_repositoryManager = new BasicRepositoryManager();
			m_repositoryManager.setRepositoryRoot(m_repositoryRoot);
			setInitialized(m_repositoryManager.initialize());
			
			installRMI();
			// Each setState sends a status message on the heartbeat topic when the handler exists.
			// The state ends at 1 whatever the manager returned; main then sets 2 if initialize
			// reports failure.
			m_centralRepository.setState(3);
			setEncryptionLevel(2);
			m_centralRepository.setState(4);
			m_centralRepository.setState(1);
			m_centralRepository.runTransactionMonitor();
			m_centralRepository.runPAMonitor();
			if (isInitialized())
				logSystem(400, "CentralRepository.initialize",
						"Repository installed ok.");
			else
				logSystem(200, "CentralRepository.initialize",
						"Repository failed to install.");
		}
		return isInitialized();
	}

	public String getVersion() {
		return productVersion;
	}

	public static RepositoryManager getRepositoryManager() {
		return m_repositoryManager;
	}

	/**
	 * A true argument puts the state back to 1 and records the abort; false only clears the flag.
	 */
	public void abortShutDown(boolean abort) {
		if (abort)
			m_centralRepository.setState(1);
		m_abortShutdown = abort;
	}

	// THE shutdown manager for the CentralRepository
	public static void shutDown(String message, int exitcode) {
		// Needs the repository.shutdown permission; without it the call returns and the process
		// keeps running. Outside embedded mode it announces the shutdown on the System subject,
		// sends Stopped and unbinds the RMI names. It then shuts the repository manager down,
		// saves properties if dirty, and exits with exitcode even when one of these steps throws.
		if (!CentralRepository.m_centralRepository.canDo("repository.shutdown"))
			return;
		m_centralRepository.setState(5);
		// Host alpha with the message "by admin" gives "alpha Shutdown by admin".
		m_currentMessage = (new StringBuilder()).append(Lib.getHostName())
				.append(" Shutdown ").append(message).toString();
		try {
			if (!CentralRepository.isEmbedded()) {
				if (m_centralRepository.heartbeatMessageHandler == null)
					m_centralRepository.installHB();
				if (m_centralRepository.heartbeatMessageHandler != null)
					m_centralRepository.heartbeatMessageHandler.sendMessage("System",
							m_currentMessage);
			}
			logSystem(400, "CentralRepository.shutDown",
					m_currentMessage);
			m_centralRepository.setState(6);
			if (!CentralRepository.isEmbedded()) {
				if (m_centralRepository.heartbeatMessageHandler != null)
					m_centralRepository.heartbeatMessageHandler.sendMessage("System",
							"Stopped");
				m_centralRepository.unbindServices();
			}
			m_repositoryManager.shutDown();
			if (dirtyBit)
				m_centralRepository.dumpProps();
			logSystem(400, "CentralRepository.shutDown",
					m_currentMessage);
		} catch (Exception ee) {
			logSystem(400, "CentralRepository.shutDown",
					(new StringBuilder()).append("Shutdown exception: ")
							.append(ee.getMessage()).toString());
		}
		System.exit(exitcode);
	}

	/**
	 * Saves to repository.root/System/configuration/saved.properties, the same file main loads at
	 * startup, so setter changes survive a restart.
	 */
	protected boolean dumpProps() {
		return m_centralRepository
				.saveControlProperties((new StringBuilder()).append(
						m_repositoryRoot).append(Lib.FS).append("System")
						.append(Lib.FS).append("configuration").append(
								Lib.FS).append("saved.properties").toString());
	}

	public void shutDownRMI(String message) {
		// Remote shutdowns exit with status 1.
		m_centralRepository.shutDown(message, 1);
	}

	/**
	 * Reinitializes the existing repository manager: state 3 during the call, then 1 on success or
	 * 2 on failure. Needs the repository.start permission.
	 */
	public static void restart() {
		if (!m_centralRepository.canDo("repository.start"))
			return;
		m_centralRepository.setState(3);
		if (m_repositoryManager.initialize())
			m_centralRepository.setState(1);
		else
			m_centralRepository.setState(2);
	}

	public void restartRMI() {
		m_centralRepository.restart();
	}

	/**
	 * Returns null when repository.fms.get is refused; many callers in this class use the result
	 * directly.
	 */
	public static FileManagementSystem getFileManagementSystem() {
		if (!m_centralRepository.canDo("repository.fms.get"))
			return null;
		else
			return m_centralRepository.getRepositoryManager()
					.getFileManagementSystem();
	}

	public static CentralRepository getInstance() {
		return m_centralRepository;
	}

	/**
	 * Fetches the DATA/PRIMARY repository from the manager and casts it; null when
	 * repository.data.get is refused.
	 */
	public static DataRepository getDataRepository() {
		if (!m_centralRepository.canDo("repository.data.get"))
			return null;
		else
			return (DataRepository) m_centralRepository
					.getRepositoryManager().getRepository("DATA", "PRIMARY");
	}

	/**
	 * Installs an RMI security manager if none exists, creates and stores the singleton, loads
	 * configuration, initializes and starts the timers. The instance goes into m_centralRepository
	 * before any other step because the initialization code reaches the repository through that
	 * field.
	 */
	public static void main(String args[]) {
		if (System.getSecurityManager() == null)
			System.setSecurityManager(new RMISecurityManager());
		try {
			m_centralRepository = new CentralRepository();
			// The heartbeat handler does not exist yet, so the status broadcast inside setState is
			// silently skipped here.
			m_centralRepository.setState(3);
			m_centralRepository.jPropsUser = new JPropsUser();
			// Default properties file ../etc/repos.properties, relative to the working directory.
			m_centralRepository.jPropsUser.setDefaultPropsFile((new StringBuilder()).append("..").append(Lib.FS).append("etc").append(Lib.FS).append("repos.properties").toString());
			m_centralRepository.jPropsUser.setProductID(productID);
			m_centralRepository.jPropsUser.setProductRuntimeID(productRunTimeName);
			m_centralRepository.jPropsUser.setProductVersion("1.0.Beta");
			m_centralRepository.jPropsUser.setParammap(_parammap);
			m_centralRepository.jPropsUser.installproperties(args);
			m_centralRepository.jPropsUser.setReferenceProperties(System.getProperties());
			m_repositoryRoot = (String) System.getProperty("repository.root", ".");
			try {
				// Values saved by dumpProps at an earlier shutdown are loaded after the command
				// line has been processed; a missing or unreadable file is ignored.
				Utility.loadSystemProperties((new StringBuilder()).append(m_repositoryRoot).append(Lib.FS).append("System").append(Lib.FS).append("configuration").append(Lib.FS).append("saved.properties").toString());
			} 
			catch(IOException e) {
			}
			
			m_centralRepository.installPropertiesIntoApplication();
			m_centralRepository.setInitialized(m_centralRepository.initialize());
			if (m_centralRepository.isInitialized())
				m_centralRepository.setState(1);
			else
				m_centralRepository.setState(2);
			// run returns after scheduling; the timers keep the process alive, since a
			// java.util.Timer built with no arguments runs on a non-daemon thread.
			m_centralRepository.run();
		} catch (RemoteException rex) {
			rex.printStackTrace();
		}
	}

	/**
	 * Logs an exception at severity 200 with its message only; the stack trace is not logged.
	 */
	public static void logSystem(String source, Exception e) {
		logSystem(200, source, "", (new StringBuilder())
				.append("Exception: ").append(e.getMessage()).toString());
	}

	public static void logSystem(int severity, String source, String message) {
		logSystem(severity, source, "", message);
	}

	/**
	 * Sends the entry to the logger. If the logger throws, the line goes to standard error as
	 * "severity : source : source1 : message"; if no logger exists, a similar line without source1
	 * goes there. Severity 100 is also echoed to standard error as "source : message".
	 */
	public static void logSystem(int severity, String source, String source1,
			String message) {
		try {
			if (loggerServer != null) {
				try {
					loggerServer.logSystem(severity, source, source1, message);
				} catch (Exception ee) {
					System.err.println((new StringBuilder()).append(severity)
							.append(" : ").append(source).append(" : ")
							.append(source1).append(" : ").append(message)
							.toString());
				}
			} else
				System.err.println((new StringBuilder()).append(severity)
						.append(" : ").append(source).append(" : ").append(
								message).toString());
		if (severity == 100)
				System.err.println((new StringBuilder()).append(source).append(
						" : ").append(message).toString());
		} catch (Exception ee) {
			System.err.println((new StringBuilder()).append(source).append(
					": ").append(message).toString());
			System.err.println((new StringBuilder())
					.append("CentralRepository.logSystem: ").append(
							ee.toString()).toString());
			ee.printStackTrace();
		}
	}

	/**
	 * Variant carrying an argument array; without a logger only severity, source and source1 reach
	 * standard error.
	 */
	public static void logSystem(int severity, String source, String source1,
			Object arguments[]) {
		try {
			if (loggerServer != null)
				loggerServer.logSystem(severity, source, source1, arguments);
			else
				System.err.println((new StringBuilder()).append(severity)
						.append(" : ").append(source).append(" : ").append(
								source1).toString());
		} catch (Exception ee) {
			System.err.println((new StringBuilder()).append(source).append(
					" : ").append(source1).toString());
			System.err.println((new StringBuilder())
					.append("CentralRepository.logSystem: ").append(
							ee.toString()).toString());
			ee.printStackTrace();
		}
	}

	/**
	 * The flags value is dropped.
	 */
	public static void logAudit(int severity, String source, long flags,
			String message) {
		logAudit(severity, source, message);
	}

	public static void logAudit(int severity, String source, String message) {
		logAudit(severity, source, "", message);
	}

	/**
	 * Writes to the audit log, falling back to standard error in the same way as logSystem.
	 */
	public static void logAudit(int severity, String source, String source1,
			String message) {
		try {
			if (loggerServer != null)
				loggerServer.logAudit(severity, source, source1, message);
			else
				System.err.println((new StringBuilder()).append(severity)
						.append(" : ").append(source).append(" : ").append(
								source1).append(" : ").append(message).toString());
		} catch (Exception ee) {
			System.err.println((new StringBuilder()).append(source).append(
					" : ").append(message).toString());
			System.err.println((new StringBuilder())
					.append("CentralRepository.logSystem: ").append(
							ee.toString()).toString());
			ee.printStackTrace();
		}
	}

	/**
	 * Clears the shared initialized flag and runs initialize again, so the centralised path
	 * repeats its full install.
	 */
	public void reset() {
		m_initialised = false;
		initialize();
	}

	public void logSystemRMI(int severity, String source, String message)
			throws RemoteException {
		m_centralRepository.logSystem(severity, source, message);
	}

	public void logSystemRMI(int severity, String source, String source1,
			Object arguments[]) throws RemoteException {
		m_centralRepository.logSystem(severity, source, source1, arguments);
	}

	public void logAuditRMI(int severity, String source, long flags,
			String message) throws RemoteException {
		m_centralRepository.logAudit(severity, source, flags, message);
	}

	/**
	 * Exceptions are printed and swallowed, so a remote caller gets a normal return even when
	 * storing fails.
	 */
	public void setPackageRMI(String pathPlusName, DistributionPackage dp)
			throws RemoteException {
		try {
			m_centralRepository.getFileManagementSystem().setPackage(
					pathPlusName, dp);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Looks the package up by id; when repository.package.get is refused getPackage returns null,
	 * and the send fails inside the try, which only prints the exception.
	 */
	public void sendPackageRMI(int id) throws RemoteException {
		try {
			BasicDistributionPackage dp = getPackage(id);
			m_centralRepository.getFileManagementSystem().sendPackage(dp);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public void sendPackageRMI(DistributionPackage dp) throws RemoteException {
		try {
			m_centralRepository.getFileManagementSystem().sendPackage(dp);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public DistributionPackage createPackageRMI(String nameWithPath)
			throws RemoteException {
		try {
			return m_centralRepository.createPackage(nameWithPath);
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public DistributionPackage createPackage(String nameWithPath) {
		if (!CentralRepository.m_centralRepository.canDo("repository.package.create"))
			return null;
		else
			return m_centralRepository.getFileManagementSystem().createPackage(
					nameWithPath);
	}

	public Host[] getHosts() {
		if (!m_centralRepository.canDo("repository.hosts.get"))
			return null;
		else
			return getDataRepository().getHostRep().getAll();
	}

	/**
	 * Returns the first region whose name matches ignoring case, or null; the region list itself
	 * is not permission-checked.
	 */
	public Region getRegion(String regionName) throws RemoteException {
		if (!m_centralRepository.canDo("repository.region.get"))
			return null;
		Region aRegion = null;
		Region allRegions[] = getRegions();
		if (allRegions != null) {
			boolean done = false;
			for (int i = 0; i < allRegions.length && !done; i++)
				if (allRegions[i].getRegionName().equalsIgnoreCase(regionName)) {
					done = true;
					aRegion = allRegions[i];
				}

		}
		return aRegion;
	}

	/**
	 * First host whose name matches ignoring case, or null when none matches or the host list is
	 * refused.
	 */
	public Host getHost(String name) {
		if (!m_centralRepository.canDo("repository.host.get"))
			return null;
		Host desired = null;
		Host anHosts[] = getHosts();
		if (anHosts != null) {
			boolean done = false;
			for (int i = 0; i <= anHosts.length - 1 && !done; i++)
				if (anHosts[i].getName().equalsIgnoreCase(name)) {
					desired = anHosts[i];
					done = true;
				}

		}
		return desired;
	}

	/**
	 * Name and platform must both match ignoring case, so "ALPHA" with "linux" finds a host named
	 * alpha on Linux.
	 */
	public Host getHost(String name, String platform) {
		if (!m_centralRepository.canDo("repository.host.get"))
			return null;
		Host desired = null;
		Host anHosts[] = getHosts();
		if (anHosts != null) {
			boolean done = false;
			for (int i = 0; i < anHosts.length && !done; i++)
				if (anHosts[i].getName().equalsIgnoreCase(name)
						&& anHosts[i].getPlatform().equalsIgnoreCase(platform)) {
					desired = anHosts[i];
					done = true;
				}

		}
		return desired;
	}

	/**
	 * Removes the host's directory tree under repository/network; needs both the host.delete and
	 * host.dir.delete permissions.
	 */
	public boolean deleteHost(Host h) {
		if (!m_centralRepository.canDo("repository.host.delete"))
			return false;
		else
			return m_centralRepository.deleteHostDir(h.getName());
	}

	public boolean deleteHostDir(String host) {
		if (!m_centralRepository.canDo("repository.host.dir.delete"))
			return false;
		// Any name containing "..", such as "../System", is refused, so the deletion stays under
		// repository/network.
		if (host.indexOf("..") != -1)
			return false;
		try {
			String repos_dir = (new StringBuilder()).append(
					System.getProperty("repository.root")).append(Lib.FS)
					.append("repository").toString();
			// The false flag tells deleteAndReplace not to recreate the directory.
			deleteAndReplace((new StringBuilder()).append(repos_dir).append(
					Lib.FS).append("network").append(Lib.FS).append(host)
					.toString(), false);
		} catch (Exception ee) {
			logSystem(200, "Delete Host Dir",
					(new StringBuilder()).append("Failed to delete directory")
							.append(host).toString());
			return false;
		}
		return true;
	}

	/**
	 * Creates repository/network and then repository/network/<host> under repository.root; errors
	 * are logged and give false.
	 */
	private boolean createHostDir(String host) {
		if (!m_centralRepository.canDo("repository.host.dir.create"))
			return false;
		try {
			String repos_dir = (new StringBuilder()).append(
					System.getProperty("repository.root")).append(Lib.FS)
					.append("repository").toString();
			Lib.ensureDirExists((new StringBuilder()).append(repos_dir).append(
					Lib.FS).append("network").toString());
			Lib.ensureDirExists((new StringBuilder()).append(repos_dir).append(
					Lib.FS).append("network").append(Lib.FS).append(host)
					.toString());
		} catch (Exception ee) {
			logSystem(200, "CentralRepository.createHostDir",
					(new StringBuilder()).append("Failed to add directory: ")
							.append(host).toString());
			return false;
		}
		return true;
	}

	/**
	 * Stores the host and, only when the store returned an id other than -1, creates its
	 * directory. The cast requires h to be a BasicHost; otherwise ClassCastException reaches the
	 * caller. Returns the id or -1.
	 */
	public int addHost(Host h) {
		if (!canDo("repository.host.add"))
			return -1;
		int eid = getDataRepository().getHostRep().put((BasicHost) h);
		try {
			if (eid != -1)
				createHostDir(h.getName());
		} catch (Exception ee) {
			logSystem(200, "CentralRepository.addHost",
					(new StringBuilder()).append("Exception: ").append(
							ee.toString()).toString());
		}
		return eid;
	}

	public boolean updateHost(Host h) {
		return getDataRepository().getHostRep().put(h) != -1;
	}

	/**
	 * Not permission-checked itself; getDataRepository still is, and when it returns null this
	 * call throws NullPointerException.
	 */
	public PA[] getPAs() {
		return getDataRepository().getPARep().getAll();
	}

	/**
	 * Returns 1 once the PA is handed to the ping pool and -1 when the pool cannot create a
	 * worker; the value says nothing about whether the agent answered.
	 */
	public int pingPA(PA pa) {
		try {
			pingWorkers.performWork(pa);
			return 1;
		} catch (InstantiationException ex) {
			return -1;
		}
	}

	public int pingPARMI(PA pa) {
		return m_centralRepository.pingPA(pa);
	}

	public boolean deleteRegion(Region region) {
		return false;
	}

	public int addRegion(Region h) {
		if (!canDo("repository.region.add"))
			return -1;
		else
			return getDataRepository().getRegionRep().put(h);
	}

	public boolean updateRegion(Region h) {
		if (!canDo("repository.region.update"))
			return false;
		else
			return getDataRepository().getRegionRep().put(h) != -1;
	}

	public Region[] getRegions() {
		return getDataRepository().getRegionRep().getAll();
	}

	public RMA[] getRMAs() {
		return getDataRepository().getRMARep().getAll();
	}

	/**
	 * Writes agent.uuid=<ident> into cts.txt under
	 * repository.root/System/certificates/<host>/<port>/RMA/RMA/<agentId>, creating each directory
	 * level in turn. Returns false on an IOException or when closing the file fails.
	 */
	public boolean addEntry(RMA a) {
		String fn = "cts.txt";
		String bc = (new StringBuilder()).append("agent.uuid=").append(
				a.getIdent()).toString();
		String d = (new StringBuilder()).append(
				System.getProperty("repository.root")).append(Lib.FS).append(
				"System").append(Lib.FS).append(CERTIFICATES).toString();
		Lib.ensureDirExists(d);
		d = (new StringBuilder()).append(d).append(Lib.FS).append(
				a.getHost().getName()).toString();
		Lib.ensureDirExists(d);
		d = (new StringBuilder()).append(d).append(Lib.FS).append(a.getPort())
				.toString();
		Lib.ensureDirExists(d);
		d = (new StringBuilder()).append(d).append(Lib.FS).append("RMA")
				.toString();
		Lib.ensureDirExists(d);
		d = (new StringBuilder()).append(d).append(Lib.FS).append("RMA")
				.toString();
		Lib.ensureDirExists(d);
		d = (new StringBuilder()).append(d).append(Lib.FS)
				.append(a.getAgentId()).toString();
		Lib.ensureDirExists(d);
		boolean status = true;
		RandomAccessFile raf = null;
		try {
			(new File((new StringBuilder()).append(d).append(Lib.FS).append(fn)
					.toString())).createNewFile();
			raf = new RandomAccessFile((new StringBuilder()).append(d).append(
					Lib.FS).append(fn).toString(), "rw");
			// Writes from offset 0 in rw mode, so the file is created if needed and its first
			// bytes are overwritten.
			raf.seek(0l);
			raf.writeBytes(bc);
		} catch (IOException ee) {
			status = false;
		} finally {
			if (raf != null)
				try {
					raf.close();
				} catch (Exception ee) {
					return false;
				}
		}
		return status;
	}

	/**
	 * Builds host.repository.type.id, for example alpha.R1.rma.7, and reports true unless a stored
	 * RMA has exactly that certificate path. The port plays no part in the match.
	 */
	public boolean isNewRMA(String hostName, int port, String repository,
			String rma_type, String rma_id) {
		int p = 0;
		String cname = (new StringBuilder()).append(hostName).append(".")
				.append(repository).append(".").append(rma_type).append(".")
				.append(rma_id).toString();
		RMA list[] = getRMAs();
		boolean is_new_RMA;
		if (list == null)
			is_new_RMA = true;
		else if (list.length < 0)
			is_new_RMA = true;
		else {
			is_new_RMA = true;
			for (int i = 0; i < list.length && is_new_RMA; i++)
				if (list[i].getCertificateFilePath().equals(cname))
					is_new_RMA = false;

		}
		return is_new_RMA;
	}

	public RMA getRMA(int id) {
		return (RMA) getDataRepository().getRMARep().getEntity(id, 12);
	}

	/**
	 * Uses the same key as isNewRMA and returns the first RMA with that certificate path, or null.
	 */
	public RMA getRMA(String hostName, int port, String repository,
			String rma_type, String rma_id) {
		boolean searching = true;
		String cname = (new StringBuilder()).append(hostName).append(".")
				.append(repository).append(".").append(rma_type).append(".")
				.append(rma_id).toString();
		RMA list[] = getRMAs();
		RMA a_rma = null;
		if (list == null)
			return null;
		if (list.length < 0)
			return null;
		for (int i = 0; i < list.length && searching; i++)
			if (list[i].getCertificateFilePath().equals(cname)) {
				searching = false;
				a_rma = list[i];
			}

		return a_rma;
	}

	/**
	 * Creates and stores a non-editable RMA with status 1024, the given port and agent id, and
	 * certificate path host.type.version.id. rma_id must be numeric, since new Integer throws
	 * NumberFormatException otherwise. The host is attached only when known; with an unknown host
	 * the RMA is still stored and a warning is logged at 300. Returns the id the stored RMA
	 * reports.
	 */
	public int registerRMA(String hostName, int port, String rma_type,
			String rma_version, String rma_id) {
		int id = -1;
		Host temp_host = getHost(hostName);
		BasicRMA new_rma = new BasicRMA();
		new_rma.setEditable(false);
		new_rma.setStatus(1024);
		new_rma.setPort(port);
		// This path puts rma_version where isNewRMA and getRMA put repository, so a later lookup
		// finds this RMA only when callers pass the same value in those two places.
		new_rma.setCertificateFilePath((new StringBuilder())
				.append(hostName).append(".").append(rma_type).append(".")
				.append(rma_version).append(".").append(rma_id).toString());
		new_rma.setInstallDirectory(".");
		new_rma.setRootDir(".");
		new_rma.setAgentId(new Integer(rma_id));
		if (temp_host != null)
			new_rma.setHost(temp_host);
		logSystem(400, "CentralRepository.RMARegistration",
				(new StringBuilder()).append("RMA Registration: Added new Agent: ").append(hostName).append(" ").append(new_rma.getCertificateFilePath()).toString());
		getDataRepository().getRMARep().put(new_rma);
		if (temp_host == null)
			logSystem(300, "CentralRepository.RMARegistration",
					"Unknown Host exception: " + hostName);
		return new_rma.getID();
	}

	/**
	 * Makes sure the heartbeat channel exists and logs the registration; an exception, for example
	 * from a null certificate path, gives false.
	 */
	public boolean registerRMA(RMA a) {
		boolean retval = true;
		try {
			if (heartbeatMessageHandler == null)
				installHB();
			String certificateFilePath = a.getCertificateFilePath();
			certificateFilePath.hashCode();
			logSystem(400,
					"CentralRepository.registerRMA",
					"RMA registered: " + certificateFilePath);
		} catch (Exception ex) {
			retval = false;
		}
		return retval;
	}

	/**
	 * Sets status 1024 and sends "rma.shutdown:<n>" on the System subject, where n is
	 * String.hashCode of the certificate path; the path "ab" gives 97 * 31 + 98 = 3105. The agent
	 * is thus named by that number, not by its path. Any failure gives false.
	 */
	public boolean deRegisterRMA(RMA old_rma) {
		boolean retval = true;
		try {
			old_rma.setStatus(1024);
			if (theGrimReaper == null) {
				theGrimReaper = new MessageTopicManager(Lib.getHostName(), "jms/velvedex_bus");
				theGrimReaper.openConnection();
				theGrimReaper.createSender();
			}
			theGrimReaper.sendMessage("System",
					(new StringBuilder()).append("rma.shutdown:").append(
							old_rma.getCertificateFilePath().hashCode()).toString());
			logSystem(400, "CentralRepository.deRegisterRMA",
					(new StringBuilder()).append("Shutdown RMA: ").append(
							old_rma.getCertificateFilePath()).toString());
		} catch (Exception exception) {
			retval = false;
		}
		return retval;
	}

	public boolean deletePA(PA pa) {
		return false;
	}

	public boolean deleteRMA(RMA pa) {
		return getDataRepository().getRMARep().remove(pa);
	}

	public int addPA(PA pa) {
		if (!canDo("repository.pa.add"))
			return -1;
		else
			return getDataRepository().getPARep().put(pa);
	}

	public int addRMA(RMA a) {
		if (!canDo("repository.rma.add"))
			return -1;
		boolean ok_ind = addEntry(a);
		if (!ok_ind)
			logSystem(200, "CentralRepository.addRMA",
					"Failed to add RMA entry.");
		return getDataRepository().getRMARep().put(a);
	}

	public boolean updatePA(PA pa) {
		return getDataRepository().getPARep().put(pa) != -1;
	}

	public boolean updateRMA(RMA a) {
		// 0x100 equals 256, so this branch runs whenever bit 8 of the status is set.
		if ((a.getStatus() & 0x100) == 256)
			registerRMA(a);
		if ((a.getStatus() & 0x100) == 1024)
			deRegisterRMA(a);
		return getDataRepository().getRMARep().put(a) != -1;

	}

	public boolean deleteEntityRMI(Entity e) throws RemoteException {
		try {
			return deleteEntity(e);
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	/**
	 * Permission-checked removal of any entity through the data repository; any exception gives
	 * false.
	 */
	public boolean deleteEntity(Entity e) {
		if (!canDo("repository.entity.delete"))
			return false;
		try {
			if (e instanceof PA) {
			}
			return getDataRepository().removeEntity(e);
		} catch (Exception ee) {
			return false;
		}
	}

	public Entity[] getRelated(EntityID d, int direction, int type) {
		if (!canDo("repository.entity.relations"))
			return null;
		else {
			return getDataRepository().getRelationsRep()
					.getRelatedOfType(d, direction, type);
		}
	}

	public Entity[] getRelatedRMI(EntityID d, int direction, int type)
			throws RemoteException {
		return m_centralRepository.getRelated(d, direction, type);
	}

	public Entity[] getRelated(EntityID d, int direction) {
		if (!canDo("repository.entity.relations"))
			return null;
		else
			return getDataRepository().getRelationsRep()
					.getRelated(d, direction);
	}

	public Entity[] getRelatedRMI(EntityID d, int direction)
			throws RemoteException {
		return m_centralRepository.getRelated(d, direction);
	}

	public int putRelationship(DataRelationship d) {
		if (!canDo("repository.entity.relations"))
			return -1;
		else {
			return getDataRepository().getRelationsRep().put(d);
		}
	}

	/**
	 * Finds the stored relationship that matches rel and removes that stored object rather than
	 * the argument itself.
	 */
	public boolean removeRelationship(DataRelationship rel) {
		if (!canDo("repository.entity.relations"))
			return false;
		else {
			int id = getDataRepository().getRelationsRep().findRelationship(
					rel);
			DataRelationship old_relationship = (DataRelationship) getDataRepository()
					.getRelationsRep().get(id);

			return getDataRepository().getRelationsRep().remove(
					old_relationship);
		}
	}

	public int putRelationshipRMI(DataRelationship d) throws RemoteException {
		return m_centralRepository.putRelationship(d);
	}

	public boolean removeRelationshipRMI(DataRelationship rel)
			throws RemoteException {
		return m_centralRepository.removeRelationship(rel);
	}

	public Entity[] getAllRelated(EntityID d) throws RemoteException {
		if (!canDo("repository.entity.relations"))
			return null;
		else
			return getDataRepository().getRelationsRep().getAllRelated(d);
	}

	public Entity[] getAllRelatedRMI(EntityID d) throws RemoteException {
		return m_centralRepository.getAllRelated(d);
	}

	public Entity[] getAllInverseRelated(EntityID d) throws RemoteException {
		if (!canDo("repository.entity.relations"))
			return null;
		else
			return getDataRepository().getRelationsRep().getAllInverseRelated(
					d);
	}

	public Entity[] getAllInverseRelatedRMI(EntityID d) throws RemoteException {
		return m_centralRepository.getAllInverseRelated(d);
	}

	public Entity[] getInverseRelatedOfType(EntityID d, int direction, int type) {
		if (!canDo("repository.entity.relations"))
			return null;
		else {
			return getDataRepository().getRelationsRep()
					.getInverseRelatedOfType(d, direction, type);
		}
	}

	public Entity[] getInverseRelatedRMI(EntityID d, int direction, int type)
			throws RemoteException {
		return m_centralRepository.getInverseRelatedOfType(d, direction, type);
	}

	public Entity[] getInverseRelated(EntityID d, int direction) {
		if (!canDo("repository.entity.relations"))
			return null;
		else
			return getDataRepository().getRelationsRep().getInverseRelated(d,
					direction);
	}

	public Entity[] getInverseRelatedRMI(EntityID d, int direction)
			throws RemoteException {
		return m_centralRepository.getInverseRelated(d, direction);
	}

	public OS[] getOSs() {
		if (!canDo("repository.os.get"))
			return null;
		else
			return getDataRepository().getOSRep().getAll();
	}

	public boolean deleteOS(OS pa) {
		return false;
	}

	public int addOS(OS a) {
		if (!canDo("repository.os.add"))
			return -1;
		else
			return getDataRepository().getOSRep().put(a);
	}

	public boolean updateOS(OS a) {
		if (!canDo("repository.os.update"))
			return false;
		else
			return getDataRepository().getOSRep().put(a) != -1;
	}

	public OS findOS(String name, String host, String port) {
		if (!canDo("repository.os.find"))
			return null;
		else
			return getDataRepository().getOSRep().find(name, host, port);
	}

	public PA findPA(String name, String host, String port) {
		if (!canDo("repository.pa.find"))
			return null;
		else
			return getDataRepository().getPARep().find(name, host, port);
	}

	public Host findHost(String host) {
		if (!canDo("repository.host.find"))
			return null;
		else
			return getDataRepository().getHostRep().find(host);
	}

	public FileRepository[] getFileRepositorys() {
		if (!canDo("repository.filerepository.find"))
			return null;
		else
			return getDataRepository().getFileRep().getAll();
	}

	public FileRepository[] getFileRepositorysRMI() throws RemoteException {
		try {
			return getFileRepositorys();
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public boolean deleteFileRepository(FileRepository a) {
		if (!canDo("repository.filerepository.delete"))
			return false;
		else
			return getDataRepository().getFileRep().remove(a);
	}

	public int addFileRepository(FileRepository a) {
		if (!canDo("repository.filerepository.add"))
			return -1;
		else
			return getDataRepository().getFileRep().put(a);
	}

	public boolean updateFileRepository(FileRepository a) {
		if (!canDo("repository.filerepository.update"))
			return false;
		else
			return getDataRepository().getFileRep().put(a) != -1;
	}

	// Installs the remote file system service for the first file repository
	public void installRemoteFileSystemService() {
		// Returns at once once a file system service has been created.
		if (remotableFileSystem != null)
			return;
		try {
			try {
				// Uses the path of the first file repository; the lookup name set below is
				// //<host> followed by the service's own name.
				remotableFileSystem = new RemotableFileSystem(
						getFileRepositorys()[0].getFilepath());
				logSystem(400,
						"CentralRepository.installRemoteFileSystemService",
						"Installing repository file service...");
				remotableFileSystem
						.setRemotableFileSystemLookupName((new StringBuilder())
								.append("//").append(
										InetAddress.getLocalHost()
												.getHostName()).append(
										remotableFileSystem.getServiceName())
								.toString());
				remotableFileSystem.bind(remotableFileSystem);
				logSystem(
						400,
						"CentralRepository.installRemoteFileSystemService",
						(new StringBuilder())
								.append("Repository file service installed: ")
								.append(
										remotableFileSystem
												.getRemotableFileSystemLookupName())
								.toString());
			} catch (RemoteException rix) {
				logSystem(400,
						"CentralRepository.installRemoteFileSystemService",
						(new StringBuilder()).append("Exception: ").append(
								rix.getMessage()).toString());
			}
		} catch (UnknownHostException ue) {
			logSystem(400,
					"CentralRepository.installRemoteFileSystemService",
					(new StringBuilder()).append("Exception: ").append(
							ue.getMessage()).toString());
		}
	}

	// BEGIN TRANSACTION MANAGER METHODS
	public Transaction[] getAllTransactions() {
		if (!canDo("repository.transactions.get"))
			return null;
		else
			return getDataRepository().getTransactionRep().getAll();
	}

	public Transaction getTransaction(int x) {
		if (!canDo("repository.transaction.get"))
			return null;
		else
			return getDataRepository().getTransactionRep().get(x);
	}

	/**
	 * Returns 4 in place of the real state when the permission is refused; the RMI wrapper returns
	 * -1 on an exception.
	 */
	public int getTransactionStatus(Transaction t) {
		if (!canDo("repository.transaction.status"))
			return 4;
		else
			return t.getState();
	}

	public boolean removeTransaction(Transaction a) {
		if (!canDo("repository.transaction.remove"))
			return false;
		else
			return getDataRepository().getTransactionRep().remove(a);
	}

	public int putTransaction(Transaction a) {
		if (!canDo("repository.transaction.put"))
			return -1;
		else
			return getDataRepository().getTransactionRep().put(a);
	}

	/**
	 * The new state is set on t before it is stored, so if storing or the history update throws,
	 * the method returns false while t already carries the new state.
	 */
	public boolean setTransactionStatus(Transaction t, int status) {
		if (!canDo("repository.transaction.update"))
			return false;
		t.setState(status);
		try {
			getDataRepository().getTransactionRep().put(t);
			getDataRepository().getTransactionRep().updateHistory(t);
			return true;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return false;
	}

	public Object[] getTransactionHistory(Transaction t) {
		if (!canDo("repository.transaction.history"))
			return null;
		else
			return getDataRepository().getTransactionRep().getHistory(t);
	}

	/**
	 * The RMI wrappers here print any exception and return null, -1 or false instead of passing it
	 * to the remote caller.
	 */
	public Transaction[] getAllTransactionsRMI() throws RemoteException {
		try {
			return m_centralRepository.getAllTransactions();
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public Transaction getTransactionRMI(int x) throws RemoteException {
		try {
			return m_centralRepository.getTransaction(x);
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public int getTransactionStatusRMI(Transaction t) throws RemoteException {
		try {
			return m_centralRepository.getTransactionStatus(t);
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
	}

	public boolean removeTransactionRMI(Transaction a) throws RemoteException {
		try {
			return m_centralRepository.removeTransaction(a);
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	public int putTransactionRMI(Transaction a) throws RemoteException {
		try {
			return m_centralRepository.putTransaction(a);
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
	}

	public boolean setTransactionStatusRMI(Transaction t, int status)
			throws RemoteException {
		try {
			return m_centralRepository.setTransactionStatus(t, status);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return false;
	}

	public Object[] getTransactionHistoryRMI(Transaction t)
			throws RemoteException {
		try {
			return m_centralRepository.getTransactionHistory(t);
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	// END TRANSACTION MANAGER METHODS
	public BasicDestinationContext getDestination(int x) {
		// Permission-checked fetch by id from the destination store.
		if (!canDo("repository.destinationCtx.get"))
			return null;
		else
			return getDataRepository().getDestinationRep().get(x);
	}

	public BasicFileContext getFileContext(int x) {
		if (!canDo("repository.fileCtx.get"))
			return null;
		else
			return getDataRepository().getFileContextRep().get(x);
	}

	public BasicDistributionPackage getPackage(int x) {
		if (!canDo("repository.package.get"))
			return null;
		else
			return getDataRepository().getPackageRep().get(x);
	}

	/**
	 * Shares the permission key repository.package.put with putPackage.
	 */
	public int putDestination(DestinationContext d) {
		if (!canDo("repository.package.put"))
			return -1;
		else
			return getDataRepository().getDestinationRep().put(d);
	}

	public int putFileContext(FileContext f) {
		if (!canDo("repository.fileCtx.put"))
			return -1;
		else
			return getDataRepository().getFileContextRep().put(f);
	}

	public BasicDistributionPackage[] getAllPackages() {
		if (!canDo("repository.packages.get"))
			return null;
		else
			return getDataRepository().getPackageRep().getAll();
	}

	public int putPackage(DistributionPackage d) {
		if (!canDo("repository.package.put"))
			return -1;
		else
			return getDataRepository().getPackageRep().put(d);
	}

	/**
	 * Clears packages, destinations and file contexts in that order and reports true without
	 * checking the results.
	 */
	public boolean removeAllDistributionData() {
		if (!canDo("repository.distributionData.delete"))
			return false;
		else {
			getDataRepository().getPackageRep().removeAll();
			getDataRepository().getDestinationRep().removeAll();
			getDataRepository().getFileContextRep().removeAll();
			return true;
		}
	}

	public boolean removeAllDestinations() {
		if (!canDo("repository.destinations.delete"))
			return false;
		else {
			getDataRepository().getDestinationRep().removeAll();
			return true;
		}
	}

	public boolean removeAllFileContexts() {
		if (!canDo("repository.fileCtxs.delete"))
			return false;
		else {
			getDataRepository().getFileContextRep().removeAll();
			return true;
		}
	}

	public boolean removeAllPackages() {
		if (!canDo("repository.packages.delete"))
			return false;
		else {
			getDataRepository().getPackageRep().removeAll();
			return true;
		}
	}

	public boolean removeDestination(EntityID di) {
		if (!canDo("repository.destinations.delete"))
			return false;
		else
			return getDataRepository().getDestinationRep().remove(di);
	}

	/**
	 * Not permission-checked, unlike removePackage and removeDestination.
	 */
	public boolean removeFileContext(EntityID fi) {
		return getDataRepository().getFileContextRep().remove(fi);
	}

	/**
	 * Checked against repository.fileCtx.delete rather than a package key.
	 */
	public boolean removePackage(EntityID pi) {
		if (!canDo("repository.fileCtx.delete"))
			return false;
		else
			return getDataRepository().getPackageRep().remove(pi);
	}

	/**
	 * Same wrapper pattern as the transaction methods: exceptions are printed and replaced by
	 * null, -1 or false.
	 */
	public BasicDestinationContext getDestinationRMI(int x)
			throws RemoteException {
		try {
			return m_centralRepository.getDestination(x);
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public BasicFileContext getFileContextRMI(int x) throws RemoteException {
		try {
			return m_centralRepository.getFileContext(x);
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public BasicDistributionPackage[] getAllPackagesRMI()
			throws RemoteException {
		try {
			return m_centralRepository.getAllPackages();
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public BasicDistributionPackage getPackageRMI(int pi)
			throws RemoteException {
		try {
			return m_centralRepository.getPackage(pi);
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public int putDestinationRMI(DestinationContext d) throws RemoteException {
		try {
			return m_centralRepository.putDestination(d);
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
	}

	public int putFileContextRMI(FileContext f) throws RemoteException {
		try {
			return m_centralRepository.putFileContext(f);
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
	}

	public int putPackageRMI(DistributionPackage d) throws RemoteException {
		try {
			return m_centralRepository.putPackage(d);
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
	}

	public boolean removeAllDistributionDataRMI() throws RemoteException {
		try {
			return m_centralRepository.removeAllDistributionData();
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	public boolean removeAllDestinationsRMI() throws RemoteException {
		try {
			return m_centralRepository.removeAllDestinations();
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	public boolean removeAllFileContextsRMI() throws RemoteException {
		try {
			return m_centralRepository.removeAllFileContexts();
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	public boolean removeAllPackagesRMI() throws RemoteException {
		try {
			return m_centralRepository.removeAllPackages();
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	public boolean removeDestinationRMI(EntityID di) throws RemoteException {
		try {
			return m_centralRepository.removeDestination(di);
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	public boolean removeFileContextRMI(EntityID fi) throws RemoteException {
		try {
			return m_centralRepository.removeFileContext(fi);
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	public boolean removePackageRMI(EntityID pi) throws RemoteException {
		try {
			return m_centralRepository.removePackage(pi);
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
	}

	/**
	 * Repository identity "Repository_<host>_K21", for example Repository_alpha_K21; used in
	 * heartbeat and status messages.
	 */
	public String getIdent() {
		return (new StringBuilder()).append("Repository_").append(
				Lib.getHostName()).append("_K21").toString();
	}

	public String getHostName() {
		return Lib.getHostName();
	}

	public String getIdentRMI() throws RemoteException {
		return m_centralRepository.getIdent();
	}

	// Whether version control is applied to the file management system
	public boolean isVCSAppliedRMI() throws RemoteException {
		return m_centralRepository.getFileManagementSystem()
				.isVersionControlApplied();
	}

	// Returns the version control type of the file management system
	public String getVCSPrefixRMI() throws RemoteException {
		return m_centralRepository.getFileManagementSystem()
				.getVersionControlType();
	}

	/**
	 * Stores the manager's state for the given repository type and id under key.
	 */
	void getDetails(Hashtable res, String key, String type, String id) {
		res.put(key, getRepositoryManager().getRepositoryState(type, id));
	}

	/**
	 * Sets all six primary and secondary keys to "Not Installed".
	 */
	void setNullDataKeys(Hashtable res) {
		res.put("primaryData", "Not Installed");
		res.put("primaryFiles", "Not Installed");
		res.put("primaryXact", "Not Installed");
		res.put("secondaryData", "Not Installed");
		res.put("secondaryFiles", "Not Installed");
		res.put("secondaryXact", "Not Installed");
	}

	/**
	 * Ends a session: removes the client's packet from the user list, lowers the connection count
	 * without going below zero, forgets the token and writes to both logs. The client's process
	 * agent links are removed in every case, even for an unknown token.
	 */
	public void doLogoff(ClientSessionToken cst) {
		EncryptedPacket ep = (EncryptedPacket) sessionsToData.get(cst);
		if (ep != null) {
			if (m_currentUsers.contains(ep))
				m_currentUsers.remove(ep);
			m_numberOfConnections--;
			if (m_numberOfConnections < 0)
				m_numberOfConnections = 0;
			sessionsToData.remove(cst);
			logAudit(400, ep.getHostName(),
					(new StringBuilder()).append(ep.getUserName())
							.append(" logged off from host ").append(
									ep.getHostName()).toString());
			logSystem(400, "CentralRepository.doLogoff",
					(new StringBuilder()).append(ep.getUserName())
							.append(" logged off from  ").append(
									ep.getHostName()).toString());
		} else {
			logSystem(400, "CentralRepository.doLogoff",
					(new StringBuilder()).append(" Log off from session ")
							.append(cst.getId()).append(" failed.").toString());
		}
		removeClientLinks(cst);
	}

	public void broadcastDownloadMessageRMI(String RMAUUID, int transactionId)
			throws RemoteException {
		m_centralRepository.broadcastDownloadMessage(RMAUUID, transactionId);
	}

	/**
	 * Sends one message of type MESSAGE_INITIATE_TRANSFER with the AGENT_UUID and TRANSACTION_ID
	 * properties through the heartbeat topic manager, installing it first if needed. Being
	 * synchronized, concurrent calls on this instance send one at a time; any failure is printed
	 * and dropped.
	 */
	public synchronized void broadcastDownloadMessage(String RMAUUID,
			int transactionId){
		try {
			if (heartbeatMessageHandler == null)
				installHB();
			Message m = heartbeatManager.createMessage();
		
			m.setJMSType("MESSAGE_INITIATE_TRANSFER");
		
			m.setStringProperty("AGENT_UUID", RMAUUID);
			m.setIntProperty("TRANSACTION_ID", transactionId);
			heartbeatManager.sendMessage(m);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * In embedded mode the changes go to the local editor mediator as a pa.update/update event
	 * with the array under pa.changes. Otherwise they go over JMS through the PA message handler,
	 * which is installed on first use.
	 */
	public synchronized void broadcastPAUpdateMessage(String hostName, String host, int port, Object[] modifications) {
		
		if(CentralRepository.isEmbedded()) {
			Hashtable mods = new Hashtable();
			mods.put("pa.changes",new ObjectArrayProxy(modifications));
			sendEventMessageProperties(mods, "pa.update", "update", hostName, host, port, "");
			return;
		}
		
		try {
			if (paMessageManager == null)
				installPAMessageManager();
			m_PAMessageHandler.sendUpdated(hostName, host, port, "",
						new ObjectArrayProxy(modifications));
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * In embedded mode raises a pa.update/connection.loss editor event; otherwise sends an offline
	 * notice through the PA message handler.
	 */
	public synchronized void broadcastPAConnectionLostMessage(String hostName,
			String host, int port) {
		
		if(CentralRepository.isEmbedded()) {
			sendEventMessageProperties(new Hashtable(),"pa.update","connection.loss",hostName,host,port,"");
			return;
		}
		
		try {
			if (paMessageManager == null)
				installPAMessageManager();

			m_PAMessageHandler.sendOffline(hostName, host, port, "");

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Adds type, activity, name, host, port (as an Integer) and user to the table the caller
	 * supplies, then raises the editor event.
	 */
	private void sendEventMessageProperties(Hashtable props, String type, String activity,
			String hostName, String host, int port, String user) {
		props.put("type",type);
		props.put("activity",activity);
		props.put("name",hostName);
		props.put("host",host);
		props.put("port",new Integer(port));
		props.put("user",user);
		
		generateEditorEvent(1, props);
	}

	/**
	 * Unlike the other PA broadcasts, this one checks the repository.broadcast.cnxmsg permission
	 * first.
	 */
	public synchronized void broadcastPAConnectionAvailableMessage(
			String hostName, String host, int port) {
		
		if(!canDo("repository.broadcast.cnxmsg"))
				return;
		
		if(CentralRepository.isEmbedded()) {
			sendEventMessageProperties(new Hashtable(),"pa.update","connection.available",hostName,host,port,"");
			return;
		}
		
		try {
			if (paMessageManager == null)
				installPAMessageManager();

			m_PAMessageHandler.sendOnline(hostName, host, port, "");

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Registers a logon and returns its session token. The packet joins m_currentUsers if not
	 * already there, both logs record it, and the context id and connection count rise. The token,
	 * built from the hash of connection URL plus user name, the new context id and
	 * serverStartTime, is then mapped to the packet in sessionsToData. The secure and non-secure
	 * branches build identical tokens.
	 */
	public ClientSessionToken doLogon(EncryptedPacket theClientsData) {
		if (!m_currentUsers.contains(theClientsData))
			m_currentUsers.add(theClientsData);

		logAudit(400, theClientsData.getUserName(),
				(new StringBuilder()).append(theClientsData.getUserName())
						.append("logged on from host ").append(
								theClientsData.getHostName()).toString());
		logSystem(400, "CentralRepository.ClientSessionToken",
				(new StringBuilder()).append(theClientsData.getUserName())
						.append(" logged on from ").append(
								theClientsData.getHostName()).toString());
		try {
			m_contextId++;
		} catch (NumberFormatException nfe) {
			logSystem(400, "CentralRepository.ClientSessionToken",
					"Old repository! (Terminating) ");
			shutDown("Repository is too old", 0);
		}
		m_numberOfConnections++;
		Object st;
		ClientSessionToken tk;
		if (!m_secure) {
			tk = new ClientSessionToken((theClientsData.getConnectionURL()
					+ theClientsData.getUserName().toString()).hashCode(),
					m_contextId, serverStartTime);
		} else {
			tk = new ClientSessionToken((theClientsData.getConnectionURL()
					+ theClientsData.getUserName().toString()).hashCode(),
					m_contextId, serverStartTime);
		}
		sessionsToData.put(tk, theClientsData);
		return tk;
	}

	public void setEncryptionLevelRMI(int level) {
		m_centralRepository.setEncryptionLevel(level);
	}

	public int getEncryptionLevelRMI() {
		return m_centralRepository.getEncryptionLevel();
	}

	/**
	 * Level 0 turns security off and leaves the strong flag as it was; level 1 secures without
	 * strong encryption; any other value, such as the 2 set by centralisedInit, secures with
	 * strong encryption. Marks the configuration dirty.
	 */
	public void setEncryptionLevel(int level) {
		dirtyBit = true;
		encryptionLevel = level;
		m_secure = true;
		if (level == 0)
			m_secure = false;
		if (m_secure)
			m_strongEncryption = level != 1;
	}

	public int getEncryptionLevel() {
		return encryptionLevel;
	}

	/**
	 * Generates a 512-bit DSA key pair seeded from a new SecureRandom; null if generation fails.
	 */
	protected KeyPair getNewSessionKeyPair() {
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
			SecureRandom random = new SecureRandom();
			keyGen.initialize(512, random);
			return keyGen.generateKeyPair();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes the lock only when the negotiator allows it; returns true either way.
	 */
	public boolean freeTask(String task, int pa, int id) {
		if (m_negotiator.canDo(task, pa, id))
			taskToId.remove(task);
		return true;
	}

	/**
	 * Records id as the lock owner when the negotiator allows it, replacing any earlier owner;
	 * returns true either way.
	 */
	public boolean lockTask(String task, int pa, int id) {
		if (m_negotiator.canDo(task, pa, id))
			taskToId.put(task, id + "");
		return true;
	}

	/**
	 * Resolves the lock holder through taskToId and then codesToClients; null when the task is
	 * unlocked or the id has no client entry.
	 */
	private EncryptedPacket getOwnerOf(String task) {
		EncryptedPacket theLockOwner = null;
		int idOfLockOwner = getLockOn(task);
		if (idOfLockOwner != -1)
			theLockOwner = (EncryptedPacket) codesToClients
					.get(idOfLockOwner + "");
		return theLockOwner;
	}

	/**
	 * Returns "user host" of the lock holder, or "no one".
	 */
	public String getWhoIsRunnig(String task) {
		String retval = "no one";
		EncryptedPacket temp = getOwnerOf(task);
		if (temp != null)
			retval = (new StringBuilder()).append(temp.getUserName()).append(
					" ").append(temp.getHostName()).toString();
		return retval;
	}

	/**
	 * Returns the locking id, or -1 when the task is unlocked or its stored value is not a number.
	 */
	private int getLockOn(String task) {
		int d = -1;
		String s = (String) taskToId.get(task);
		int e = -1;
		if (s != null) {
			try {
				e = (new Integer(s)).intValue();
			} catch (NumberFormatException ee) {
			}
			d = e;
		}
		return d;
	}

	public void setTimerActive(boolean timerActive) {
		m_timerActive = timerActive;
	}

	public void setTimerActiveRMI(boolean timerActive) {
		setTimerActive(timerActive);
	}

	/**
	 * True only when the timer is enabled and runTimedActions is not already running.
	 */
	private boolean isClearToRunTimer() {
		if (m_timerActive)
			return !m_timerLocked;
		else
			return false;
	}

	/**
	 * Sends the identity with " Status: <state text>"; failures, including a handler still missing
	 * after installHB fails, are ignored.
	 */
	private void hb() {
		try {
			if (heartbeatMessageHandler == null)
				installHB();
			heartbeatMessageHandler.sendMessage(getIdent(),
					(new StringBuilder()).append(" Status: ").append(
							Repository.STATE_STRINGS[getState()]).toString());
		} catch (Exception ee) {
		}
	}

	/**
	 * Opens a sender on the bus topic and registers this object as the listener, so PA requests
	 * reach onMessage. On failure the manager is reset to null, so the next broadcast tries again.
	 * Does nothing in embedded mode.
	 */
	void installPAMessageManager() {
		try {
			if(!CentralRepository.isEmbedded()) {
				paMessageManager = new MessageTopicManager(
						"jms/velvedex_bus");
				paMessageManager.openConnection();
				paMessageManager.createSender();
				m_PAMessageHandler = new PAMessageHandler(paMessageManager);
				m_PAMessageHandler.listenForRequests((MessageListener) this);
				logSystem(400,
						"CentralRepository.installPAMessageManager",
						"Installed PA message handler");
			}
			} catch (Exception e) {
			logSystem(200, "CentralRepository.installPAMessageManager",
					(new StringBuilder()).append("Exception: ").append(e.getMessage()).toString());
			paMessageManager = null;
		}
	}

	/**
	 * Opens the heartbeat topic manager and its handler; on failure both are reset to null so the
	 * next caller tries again. Does nothing in embedded mode.
	 */
	void installHB() {
		if (CentralRepository.isEmbedded())
			return;
		try {
			heartbeatManager = new MessageTopicManager(Lib.getHostName(),
					"jms/velvedex_bus");
			heartbeatManager.openConnection();
			heartbeatManager.createSender();
			heartbeatMessageHandler = new HeartbeatMessageHandler(
					heartbeatManager);
			logSystem(400, "CentralRepository.installHB",
					"Installed heart beat message handler");
		} catch (Exception ee) {
			logSystem(200, "CentralRepository.installHB",
					(new StringBuilder()).append("Exception: ").append(ee.getMessage()).toString());
			heartbeatManager = null;
			heartbeatMessageHandler = null;
		}
	}

	/**
	 * Schedules two fixed-rate timers: the main one every m_timerUpdatePeriod ms after
	 * m_timerDelay, and the heartbeat sweep every 30000 ms after 30000 ms. Exceptions inside
	 * either task are swallowed, because an uncaught exception would stop the Timer thread and
	 * cancel all later runs.
	 */
	public void run() {
		Timer timer_1 = new Timer();
		timer_1.scheduleAtFixedRate(new TimerTask() {

			public void run() {
				try {
					if (isClearToRunTimer()) {
						// With the defaults, m_timerClick reaches 60000 on the first tick, fires
						// and resets to 0, then goes 10000, 20000 and so on up to 60000 on the
						// sixth tick, so the actions run once a minute. The trigger is tested for
						// equality, so it must be a multiple of the period.
						m_timerClick = m_timerUpdatePeriod + m_timerClick;
						if (m_timerClick == m_timerTrigger) {
							m_timerLocked = true;
							serverUpTime = serverUpTime + m_timerUpdatePeriod;
							runTimedActions();
							m_timerClick = 0;
							m_timerLocked = false;
						}
					}
				} catch (Exception e) {
				}
			}
		}, m_timerDelay, m_timerUpdatePeriod);
		Timer t = new Timer();
		t.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try {
					checkProcessAgentHeartbeats();
				} catch (Exception e) {
				}
			}
		}, PA_HEARTBEAT_DELAY, PA_HEARTBEAT_INTERVAL);
	}

	/**
	 * Gives false only on RemoteException; sendPackageRMI already swallows other errors.
	 */
	private boolean distributePackage(BasicDistributionPackage dp) {
		try {
			sendPackageRMI((DistributionPackage) dp);
			return true;
		} catch (RemoteException rEx) {
			return false;
		}
	}

	private boolean isOnLine() {
		return getState() == 1;
	}

	/**
	 * Permission check only: every package passes while repository.package.ship is allowed.
	 */
	private boolean isTimeToShipPackage(BasicDistributionPackage dp) {
		if (!canDo("repository.package.ship"))
			return false;
		return true;
	}

	/**
	 * While the state is 1, moves paRefreshCycle one step round its ring from 0 to
	 * maxPARefreshTime - 1 every 1000 ms and checks the agents whose offset equals it. With
	 * maxPARefreshTime 5, the cycle runs 1, 2, 3, 4, 0, 1, and an agent with offset 3 is checked
	 * every fifth second.
	 */
	public void runPAMonitor() {
		Timer paMonitorTimer = new Timer();
		paMonitorTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (m_centralRepository.getState() == 1) {
					paRefreshCycle++;
					if (paRefreshCycle >= UpdateSplicer.maxPARefreshTime)
						paRefreshCycle = 0;
					checkPAsStatus(paRefreshCycle);
				}
			}
		}, m_paMonitorDelay, m_paMonitorUpdate);
	}

	/**
	 * Hands each PAStatus whose offset matches updateCycle to the PA worker pool, provided the
	 * pool exists and the negotiator allows pa.status.check.<host>:<port>:<user>. The locked flag
	 * makes an overlapping call return at once.
	 */
	private void checkPAsStatus(int updateCycle) {
		if (m_paMonitorLocked)
			return;
		m_paMonitorLocked = true;
		Enumeration enu = _processAgentStatusObjects.keys();
		while (enu.hasMoreElements()) {
			Object O1 = enu.nextElement();
			if (O1 != null) {
				Object dude = _processAgentStatusObjects.get(O1);
				if (dude instanceof PAStatus) {
					PAStatus status = (PAStatus) dude;
					if (status.getOffset() == updateCycle && paWorkers != null) {
						if (canPerform("pa.status.check."
								+ status.getHostName() + ":"
								+ status.getPort() + ":"
								+ status.getUserName(),
								1,
								1)) {
							try {
								paWorkers.performWork(status);
							} catch (InstantiationException ex) {
							}
						}
					}
				}
			}
		}
		m_paMonitorLocked = false;
	}

	/**
	 * Collects transactions in state 16, looks up their related entities, then offers every
	 * package for distribution. The locked flag makes an overlapping call return at once.
	 */
	private void checkTransactionStatus() {
		if (m_transactionMonitorLocked)
			return;
		m_transactionMonitorLocked = true;
		activeXactions.removeAllElements();
		xactions = getAllTransactions();
		for (int i = 0; i < xactions.length; i++) {
			switch (xactions[i].getState()) {
			case 16:
				activeXactions.addElement(xactions[i]);
				break;
			}
		}
		for (int i = 0; i < activeXactions.size(); i++) {
			Entity related[] = getRelated(
					(EntityID) activeXactions.elementAt(i),
					3,
					6);
			if (related != null && related.length > 0) {
				for (int j = 0; j < related.length; j++) {
				}
			}
		}
		BasicDistributionPackage dps[] = getAllPackages();
		for (int i = 0; i < dps.length; i++)
			if (isTimeToShipPackage(dps[i]))
				try {
					distributePackage(dps[i]);
				} catch (Exception ee) {
					logSystem(200,
							"CentralRepository.checkTransactionStatus",
							(new StringBuilder())
									.append("Problem sending package: ").append(
											dps[i].getName()).append("[").append(
											i).append("] ").toString());
				}

		m_transactionMonitorLocked = false;
	}

	/**
	 * The check runs only while the state is 1.
	 */
	public void runTransactionMonitor() {
		Timer transaction_status_timer = new Timer();
		transaction_status_timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (m_centralRepository.getState() == 1)
					checkTransactionStatus();
			}
		}, m_transactionMonitorDelay, m_transactionMonitorUpdate);
	}

	// this checks the status of all regions.
	void checkRegions() {
		// Each region is reset to 2 and raised to the highest status among its related hosts and
		// regions; related hosts at 3 and 5 leave it at 5. A child region that comes later in the
		// array is read with the value it had before this pass.
		Region regions[] = getRegions();
		for (int i = 0; i < regions.length; i++) {
			regions[i].setStatus(2);
			Entity relations[] = null;
			try {
				relations = getAllRelated((EntityID) regions[i]);
			} catch (RemoteException rmie) {
			}
			if (relations != null) {
				int status = 0;
				for (int j = 0; j < relations.length; j++)
					if (relations[j] instanceof Host) {
						status = ((BasicHost) relations[j]).getStatus();
						if (status > regions[i].getStatus())
							regions[i].setStatus(status);
					} else if (relations[j] instanceof Region) {
						status = ((Region) relations[j]).getStatus();
						if (status > regions[i].getStatus())
							regions[i].setStatus(status);
					}

			} else {
				regions[i].setStatus(2);
			}
		}

	}

	public void checkHostRMI(Host host) {
		m_centralRepository.checkHost(host);
	}

	/**
	 * Resets the host to 2 and raises it to the highest status of its process agents (only when
	 * licensed) and object servers. Its region is then reset to 2 and raised to the host's status.
	 * Because the region is reset for each host, after checkHosts it holds the value of the last
	 * host visited in it; checkRegions, which hupTimer runs next, recomputes it.
	 */
	public void checkHost(Host host) {
		int status = 0;
		boolean found_worse = false;
		host.setStatus(2);
		
			if(ConfigurationContext.isVisualPALicensed()) {
			PA pas[] = getPAs();
			for (int j = 0; j < pas.length && !found_worse; j++)
				if (pas[j].getHost().equals(host))
					if (pas[j].getStatus() > host.getStatus())
						host.setStatus(pas[j].getStatus());
			}
		OS oss[] = getOSs();
		for (int j = 0; j < oss.length && !found_worse; j++)
			if (oss[j].getHost().equals(host))
				if (oss[j].getStatus() > host.getStatus())
					host.setStatus(oss[j].getStatus());

		// now check and set regions to be at least the status of this host.
		if (host.getRegion() != null) {
			host.getRegion().setStatus(2);
			int r_status = host.getRegion().getStatus();
			if (host.getStatus() > r_status)
				host.getRegion().setStatus(host.getStatus());
		}
	}

	void checkHosts() {
		Host hosts[] = getHosts();
		int status = 0;
		for (int index = 0; index < hosts.length; index++)
			checkHost(hosts[index]);

	}

	// retrieves all ObjectServer Objects and checks their status
	void checkObjectServers() {
		// Hands each object server to the ping pool; a failure to hand one over is logged at 500,
		// and the rest are still tried.
		OS oss[] = getOSs();
		for (int ii = 0; ii < oss.length; ii++) {
			try {
				pingWorkers.performWork(oss[ii]);
			} catch (Exception ee) {
				logSystem(500,
						"CentralRepository.checkObjectServers",
						(new StringBuilder()).append("ObjectServer ").append(
								oss[ii].getName()).append(" (").append(
								oss[ii].getHost().getName()).append(", ")
								.append(oss[ii].getPort()).append(
										")  not contactable.\nException: ")
								.append(ee.getMessage()).toString());
			}
		}
	}

	private void updateStatus(PA pa, int result) {
		pa.setStatus(result);
	}

	// per-PA
	public void checkPA(PA pa) {
		try {
			// The PA is only handed to the ping pool; the log entry below covers a failure to hand
			// it over.
			pingWorkers.performWork(pa);
		} catch (Exception ee) {
			logSystem(500,
					"CentralRepository.checkPAs",
					(new StringBuilder()).append("Process Agent ").append(
							pa.getName()).append(" (").append(
							pa.getHost().getName()).append(", ").append(
							pa.getPort()).append(")  not contactable.")
							.toString());
		}
	}

	// Poll PA Objects to see status of the target PA
	void checkPAs() {
		PA pas[] = getPAs();
		for (int i = 0; i < pas.length; i++)
			checkPA(pas[i]);
	}

	// runTimedActions() is driven by the timer and is used to run the
	// status checks, the heartbeat and the daily backup.
	private void runTimedActions() {
		
		// An exception from the status pass clears the lock early; the heartbeat and backup steps
		// below still run.
		try {
			hupTimer();
		} catch (Exception ee) {
			m_timerLocked = false;
		}
		if(!CentralRepository.isEmbedded())
			hb();

		if (m_backupEnabled) {
			timeNow = Calendar.getInstance();
			// Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. At 00:00 the daily flags are
			// cleared so the next matching time can back up again; setBackupMinutes moves a 00:00
			// setting to 00:01, so the reset and the backup never fall in the same minute.
			if (m_currentBackupTaken && timeNow.get(11) == 0
					&& timeNow.get(12) == 0) {
				m_currentBackupTaken = false;
				m_doingBackup = false;
			}
			try {
				// Only hour and minute are compared; with one run per minute this normally matches
				// on one pass a day, and m_currentBackupTaken blocks a second backup until the
				// midnight reset.
				if (timeNow.get(11) == getBackupHour()
						&& timeNow.get(12) == getBackupMinutes()) {
					if (!m_doingBackup) {
						m_doingBackup = true;
						if (!m_currentBackupTaken) {
							logSystem(400,
									"CentralRepository.runTimedActions", "Auto backup initiated... ");
							m_currentBackupTaken = doBackup("auto");
							logSystem(400,
									"CentralRepository.runTimedActions", "Auto backup complete.");
							m_doingBackup = false;
						}
					}
				}
			} catch (Exception ee) {
				m_doingBackup = false;
				// A failed backup counts as taken, so it is not retried until after midnight.
				m_currentBackupTaken = true;
				logSystem(200, "CentralRepository.runTimedActions",
						(new StringBuilder()).append(
								"Auto backup failed with exception: ")
								.append(ee.getMessage()).toString());
			}
		}
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Replaces the stored message without broadcasting it, unlike setStatusMessage.
	 */
	public void getStatusMessage(String newStatusMessage) {
		statusMessage = newStatusMessage;
	}

	/**
	 * The message of the day lives in repository.properties under repository.motd; getMOTD returns
	 * an empty string if reading throws.
	 */
	public void setMOTD(String motd) {
		Lib.setAttributeString("repository.properties", "repository.motd", motd);
	}

	public String getMOTD() {
		try {
			String temp = Lib.getAttributeString("repository.properties",
					"repository.motd");
			return (new StringBuilder()).append(temp).append("").toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same as canPerform with -1 for both the agent and the id.
	 */
	public boolean canDo(String task) {
		return canPerform(task, -1, -1);
	}

	public boolean canPerform(String task, int pa, int id) {
		boolean retval = true;
		if (!m_negotiator.canDo(task, pa, id))
			retval = false;
		return retval;
	}

	/**
	 * Only the task name is tested; pa and id are ignored.
	 */
	public boolean isLocked(String task, int pa, int id) {
		return taskToId.containsKey(task);
	}

	/**
	 * Empties the whole lock table, not just task, and logs the client registered under id.
	 */
	public void clearTaskData(String task, int pa, int id) {
		taskToId.clear();
		logSystem(400, "CentralRepository.clearTaskData",
				(new StringBuilder()).append("Task data cleared: ").append(
						(EncryptedPacket) codesToClients.get(id + ""))
						.toString());
	}

	/**
	 * Returns the live lock table when permitted, so the caller's changes affect the locks;
	 * otherwise, or on error, a new empty table.
	 */
	public Hashtable getTaskData(String task, int pa, int id) {
		try {
			if (canPerform(task, pa, id))
				return taskToId;
			else
				return new Hashtable();
		} catch (Exception ee) {
			return new Hashtable();
		}
	}

	public Object[] getSupportedPlatforms() {
		return (new Object[] { "Win2000", "WinXP", "Solaris", "HP-UX", "AIX",
				"Linux", "UNKNOWN" });
	}

	public RemoteFileManagementSystem getRemoteFileManagementSystem(
			String host) throws RemoteException {
		try {
			return getFileManagementSystem();
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public int getTimerUpdatePeriod() {
		return m_timerUpdatePeriod;
	}

	public int getTimerDelay() {
		return m_timerDelay;
	}

	public void setTimerDelay(int delay) {
		m_timerDelay = delay;
	}

	/**
	 * Changes the amount added to m_timerClick per tick; the schedule already set in run keeps its
	 * original rate.
	 */
	public void setTimerUpdatePeriod(int period) {
		m_timerUpdatePeriod = period;
	}

	public String getLogFileName() {
		return logFileName;
	}

	/**
	 * The log setters update the field and its System property and mark the configuration dirty;
	 * the logger sees a new value the next time installLoggerServer runs.
	 */
	public void setLogFileName(String logFileName) {
		dirtyBit = true;
		this.logFileName = logFileName;
		System.getProperties().setProperty("log.file.name",
				(new StringBuilder()).append(logFileName).append("").toString());
	}

	public String getAuditFileName() {
		return auditFileName;
	}

	public void setAuditFileName(String auditFileName) {
		dirtyBit = true;
		this.auditFileName = auditFileName;
		System.getProperties().setProperty("audit.file.name",
				(new StringBuilder()).append(auditFileName).append("")
						.toString());
	}

	public int getLogFileMaxSize() {
		return m_logFileMaxSize;
	}

	public void setLogFileMaxSize(int logFileMaxSize) {
		dirtyBit = true;
		m_logFileMaxSize = logFileMaxSize;
		System.getProperties().setProperty("log.file.max.size",
				(new StringBuilder()).append(logFileMaxSize).append("")
						.toString());
	}

	public int getAuditFileMaxSize() {
		return m_auditFileMaxSize;
	}

	public void setAuditFileMaxSize(int auditFileMaxSize) {
		dirtyBit = true;
		m_auditFileMaxSize = auditFileMaxSize;
		System.getProperties().setProperty("audit.file.max.size",
				(new StringBuilder()).append(auditFileMaxSize).append("")
						.toString());
	}

	public int getLogFileMaxCount() {
		return m_logFileMaxCount;
	}

	public void setLogFileMaxCount(int logFileMaxCount) {
		dirtyBit = true;
		m_logFileMaxCount = logFileMaxCount;
		System.getProperties().setProperty("log.file.max.count",
				(new StringBuilder()).append(logFileMaxCount).append("")
						.toString());
	}

	public int getAuditFileMaxCount() {
		return m_auditFileMaxCount;
	}

	public void setAuditFileMaxCount(int auditFileMaxCount) {
		dirtyBit = true;
		m_auditFileMaxCount = auditFileMaxCount;
		System.getProperties().setProperty("audit.file.max.count",
				(new StringBuilder()).append(auditFileMaxCount).append("")
						.toString());
	}

	/**
	 * Read from log.directory.name on every call, defaulting to the working directory;
	 * setLogDirectory also creates the directory.
	 */
	public String getLogDirectory() {
		return (String) System.getProperty("log.directory.name", ".");
	}

	public void setLogDirectory(String logDirectory) {
		dirtyBit = true;
		Lib.ensureDirExists(logDirectory);
		this.logDirectory = logDirectory;
		System.getProperties().setProperty("log.directory.name", logDirectory);
	}

	public String getLogFileNameRMI() throws RemoteException {
		return m_centralRepository.getLogFileName();
	}

	public void setLogFileNameRMI(String logFileName) throws RemoteException {
		m_centralRepository.setLogFileName(logFileName);
	}

	public String getAuditFileNameRMI() throws RemoteException {
		return m_centralRepository.getAuditFileName();
	}

	public void setAuditFileNameRMI(String auditFileName)
			throws RemoteException {
		m_centralRepository.setAuditFileName(auditFileName);
	}

	public int getLogFileMaxSizeRMI() throws RemoteException {
		return m_centralRepository.getLogFileMaxSize();
	}

	public void setLogFileMaxSizeRMI(int logFileMaxSize)
			throws RemoteException {
		m_centralRepository.setLogFileMaxSize(logFileMaxSize);
	}

	public int getAuditFileMaxSizeRMI() throws RemoteException {
		return m_centralRepository.getAuditFileMaxSize();
	}

	public void setAuditFileMaxSizeRMI(int auditFileMaxSize)
			throws RemoteException {
		m_centralRepository.setAuditFileMaxSize(auditFileMaxSize);
	}

	public int getLogFileMaxCountRMI() throws RemoteException {
		return m_centralRepository.getLogFileMaxCount();
	}

	public void setLogFileMaxCountRMI(int logFileMaxCount)
			throws RemoteException {
		m_centralRepository.setLogFileMaxCount(logFileMaxCount);
	}

	public int getAuditFileMaxCountRMI() throws RemoteException {
		return m_centralRepository.getAuditFileMaxCount();
	}

	public void setAuditFileMaxCountRMI(int auditFileMaxCount)
			throws RemoteException {
		m_centralRepository.setAuditFileMaxCount(auditFileMaxCount);
	}

	public String getLogDirectoryRMI() throws RemoteException {
		return m_centralRepository.getLogDirectory();
	}

	public void setLogDirectoryRMI(String logDirectory) throws RemoteException {
		m_centralRepository.setLogDirectory(logDirectory);
	}

	public boolean getLogToConsoleRMI() throws RemoteException {
		return m_centralRepository.getLogToConsole();
	}

	public void setLogToConsoleRMI(boolean logToConsoleActive)
			throws RemoteException {
		m_centralRepository.setLogToConsole(logToConsoleActive);
	}

	public boolean getAuditLogActiveRMI() throws RemoteException {
		return m_centralRepository.getAuditLogActive();
	}

	public void setAuditLogActiveRMI(boolean auditLogActive)
			throws RemoteException {
		m_centralRepository.setAuditLogActive(auditLogActive);
	}

	/**
	 * True when log.console.active is "1" or unset.
	 */
	public boolean getLogToConsole() {
		return System.getProperty("log.console.active", "1").equals("1");
	}

	public void setLogToConsole(boolean logToConsoleActive) {
		dirtyBit = true;
		this.logToConsoleActive = logToConsoleActive;
		System.getProperties().setProperty("log.console.active",
				logToConsoleActive ? "1" : "0");
	}

	public boolean getAuditLogActive() {
		return System.getProperty("audit.active", "1").equals("1");
	}

	public void setAuditLogActive(boolean auditLogActive) {
		dirtyBit = true;
		this.auditLogActive = auditLogActive;
		System.getProperties().setProperty("audit.active",
				auditLogActive ? "1" : "0");
	}

	// If filename is null or empty, 'repository.zip' will be used.
	public synchronized boolean doBackup(String transientFilename) {
		// Needs the repository.archive permission and the backup switch on, even for a request
		// made over RMI.
		if (!canDo("repository.archive"))
			return false;
		if (!m_backupEnabled)
			return false;
		boolean backUpOk = true;
		try {
			setState(9);

			// "auto" becomes auto.zip, and "nightly.ZIP" becomes nightly.ZIP.zip, since endsWith
			// is case-sensitive.
			if (transientFilename == null || transientFilename.length() < 1)
				transientFilename = "repository.zip";
			// Just in case the filename passed does not end in .zip
			if (!transientFilename.endsWith(".zip"))
				transientFilename = transientFilename.concat(".zip");

			logAudit(400, "",
					transientFilename, "Starting backup...");
			logSystem(400,
					"CentralRepository.doBackup", "Starting backup...");

			logSystem(400,
					"CentralRepository.doBackup",
					(new StringBuilder()).append("Checkpoint database: ")
							.append(m_centralRepository.getIdent()).toString());
			// The data repository is checkpointed first; repository.root is then zipped into
			// repository.root/backup.
			m_centralRepository.getDataRepository().checkPoint();
			logSystem(
					400,
					"CentralRepository.doBackup",
					(new StringBuilder()).append("Starting to archive: ")
							.append(System.getProperty("repository.root"))
							.toString());
			RecursiveZip zipper = new RecursiveZip();
			zipper.setDstDir((new StringBuilder()).append(
					System.getProperty("repository.root")).append(Lib.FS)
					.append("backup").toString());
			zipper.setRootDir(System.getProperty("repository.root"));
			zipper.makeZip(transientFilename, "backup");

			logAudit(400, "",
					"Finished backup.");
			logSystem(400,
					"CentralRepository.doBackup", "Finished backup.");
		} catch (IOException ioe) {
			// On an IOException the state passes through 2 back to 1, and false is returned.
			setState(2);
			logSystem(200, "CentralRepository.doBackup",
					(new StringBuilder()).append("Failed to archive : ")
							.append(ioe.getMessage()).toString());
			setState(1);

			return false;
		}
		setState(1);
		return backUpOk;
	}

	/**
	 * Restores an archive from repository.root/backup into the repository root. The name must
	 * resolve inside the backup directory, so "../x.zip" is refused. The manager is shut down
	 * before unpacking and reinitialized afterwards, and the state returns to 1 whatever the
	 * outcome; true only when the archive existed and unpacked without an exception.
	 */
	public boolean doRestore(String archiveFilename) {
		if (!canDo("repository.restore"))
			return false;
		String archiveBackupPath = (new StringBuilder()).append(System.getProperty("repository.root")).append(Lib.FS).append("backup").toString();
		if (!isWithinDirectory(archiveBackupPath, archiveFilename))
			return false;
		String archiveFileName = (new StringBuilder()).append(archiveBackupPath).append(Lib.FS).append(archiveFilename).toString();
		String[] params = { null, null, "false" };
		boolean restored = false;
		String existingLibDir = (new StringBuilder()).append(m_repositoryRoot).append(Lib.FS).append(Lib.getFileNameFromFilePathName(archiveFileName)).toString();

		try {
			if (Lib.fileExists(archiveFileName) == true) {
				setState(10);
				logAudit(400, "", "archiveName", "Starting restore...");
				logSystem(400, "CentralRepository.doRestore", "Starting restore...");

				m_repositoryManager.shutDown();
				params[0] = archiveFileName;
				params[1] = m_repositoryRoot;
				UnZip.main(params);
				logAudit(400, "",
						"Finished restore.");
				logSystem(400,
						"CentralRepository.doRestore", "Finished restore.");
				restored = true;
			} else {
				logSystem(
						300,
						"CentralRepository.doRestore",
						(new StringBuilder())
								.append("Archive file does not exist :")
								.append(archiveFileName).toString());
			}
		} catch (Exception ie) {
			ie.printStackTrace();
			setState(2);
			logSystem(200, "CentralRepository.doRestore",
					(new StringBuilder()).append("Exception:").append(
							ie.getMessage()).toString());
			logAudit(200, "", archiveFileName,
					"Restore failed.");
			setState(1);
		}
		m_repositoryManager.initialize();
		setState(1);
		return restored;
	}

	public boolean doBackupRMI(String filename) throws RemoteException {
		return m_centralRepository.doBackup(filename);
	}

	public boolean doRestoreRMI(String archive) throws RemoteException {
		return m_centralRepository.doRestore(archive);
	}

	public boolean isBackupEnabled() {
		return m_backupEnabled;
	}

	/**
	 * Stored as "true" or "false", which installPropertiesIntoApplication reads back through the
	 * truth-value helper.
	 */
	public void setBackupEnabled(boolean backupEnabled) {
		dirtyBit = true;
		m_backupEnabled = backupEnabled;
		System.getProperties().setProperty("backup.enabled",
				(new StringBuilder()).append(backupEnabled).append("")
						.toString());
	}

	public boolean isRestoreEnabled() {
		return m_restoreEnabled;
	}

	public void setRestoreEnabled(boolean restoreEnabled) {
		dirtyBit = true;
		m_restoreEnabled = restoreEnabled;
		System.getProperties().setProperty("archive.restore.enable",
				(new StringBuilder()).append(restoreEnabled).append("")
						.toString());
	}

	public boolean isRestoreEnabledRMI() throws RemoteException {
		return m_centralRepository.isRestoreEnabled();
	}

	public void setRestoreEnabledRMI(boolean b) throws RemoteException {
		m_centralRepository.setRestoreEnabled(b);
	}

	public String getRestoreArchiveName() {
		return m_restoreArchiveName;
	}

	public String getRestoreArchiveNameRMI() throws RemoteException {
		return m_centralRepository.getRestoreArchiveName();
	}

	public Calendar getBackupTime() {
		return m_backupTime;
	}

	/**
	 * Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. The hour is set before the minutes
	 * because setBackupMinutes reads it: 00:00:30 becomes hour 0, minutes 1, seconds 30, and
	 * backup.min is saved as 1.
	 */
	public void setBackupTime(Calendar backupTime) {
		dirtyBit = true;
		m_backupTime = backupTime;
		setBackupHour(backupTime.get(11));
		setBackupMinutes(backupTime.get(12));
		setBackupSeconds(backupTime.get(13));
		System.getProperties().setProperty("backup.hour",
				(new StringBuilder()).append(getBackupHour()).append("")
						.toString());
		System.getProperties().setProperty("backup.min",
				(new StringBuilder()).append(getBackupMinutes()).append("")
						.toString());
		System.getProperties().setProperty("backup.sec",
				(new StringBuilder()).append(getBackupSeconds()).append("")
						.toString());
	}

	public int getBackupHour() {
		return m_backupHour;
	}

	public void setBackupHour(int backupHour) {
		dirtyBit = true;
		m_backupHour = backupHour;
	}

	public int getBackupMinutes() {
		return m_backupMinutes;
	}

	public void setBackupMinutes(int backupMinutes) {
		dirtyBit = true;
		m_backupMinutes = backupMinutes;
		// Keeps the backup off the 00:00 minute, which runTimedActions uses to clear the daily
		// flags.
		if (m_backupMinutes == 0 && getBackupHour() == 0)
			m_backupMinutes++;
	}

	public int getBackupSeconds() {
		return m_backupSeconds;
	}

	public void setBackupSeconds(int backupSeconds) {
		dirtyBit = true;
		m_backupSeconds = backupSeconds;
	}

	public String getBackupDirectory() {
		return backupDirectory;
	}

	public void setBackupDirectory(String backupDirectory) {
		dirtyBit = true;
		this.backupDirectory = backupDirectory;
		System.getProperties().setProperty("backup.directory.name",
				backupDirectory);
	}

	public boolean isBackupEnabledRMI() throws RemoteException {
		return m_centralRepository.isBackupEnabled();
	}

	public void setBackupEnabledRMI(boolean b) throws RemoteException {
		m_centralRepository.setBackupEnabled(b);
	}

	public Calendar getBackupTimeRMI() throws RemoteException {
		return m_centralRepository.getBackupTime();
	}

	public void setBackupTimeRMI(Calendar c) throws RemoteException {
		m_centralRepository.setBackupTime(c);
	}

	public String getBackupDirectoryRMI() throws RemoteException {
		return m_centralRepository.getBackupDirectory();
	}

	public void setBackupDirectoryRMI(String bd) throws RemoteException {
		m_centralRepository.setBackupDirectory(bd);
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceNameRMI() throws RemoteException {
		return m_centralRepository.getServiceName();
	}

	public String getStateAsString() {
		return Repository.STATE_STRINGS[state];
	}

	public int getState() {
		return state;
	}

	/**
	 * The state is stored before the STATE_STRINGS lookup, so a value outside the array is kept
	 * even though the lookup throws.
	 */
	public void setState(int s) {
		state = s;
		setStatusMessage(Repository.STATE_STRINGS[s]);
	}

	/**
	 * Sends "<ident>:STATUS:<message>" on the System subject; until installHB succeeds the handler
	 * is null and the send is silently skipped.
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
		try {
			heartbeatMessageHandler.sendMessage("System",
					(new StringBuilder()).append(getIdent()).append(":STATUS:")
							.append(this.statusMessage).toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Stores content at fileName through the file management system after the
	 * repository.file.create check.
	 */
	public boolean mkFile(String fileName, byte content[]) {
		if (!canDo("repository.file.create"))
			return false;
		else
			return getFileManagementSystem().putFile(fileName, content);
	}

	public boolean mkFileRMI(String fileName, byte content[])
			throws RemoteException {
		return m_centralRepository.mkFile(fileName, content);
	}

	/**
	 * Creates an empty file through mkFile, under the same permission.
	 */
	public boolean newFile(String fileName) {
		return m_centralRepository.mkFile(fileName, new byte[0]);
	}

	public boolean newFileRMI(String fileName) throws RemoteException {
		return m_centralRepository.newFile(fileName);
	}

	public boolean newFolder(String folderName) {
		if (!canDo("repository.folder.create"))
			return false;
		else
			return getFileManagementSystem().createFolder(folderName);
	}

	public boolean newFolderRMI(String folderName) throws RemoteException {
		return m_centralRepository.newFolder(folderName);
	}

	public String getRepositoryRootRMI() throws RemoteException {
		return m_repositoryRoot;
	}

	public boolean rmFile(String fileName) {
		if (!canDo("repository.file.delete"))
			return false;
		else
			return getFileManagementSystem().deleteFile(fileName);
	}

	public boolean rmFileRMI(String fileName) throws RemoteException {
		return m_centralRepository.rmFile(fileName);
	}

	/**
	 * The name must resolve inside repository.root/backup; the joined path is then deleted through
	 * the file management system.
	 */
	public boolean rmArchiveFileRMI(String fileName) throws RemoteException {
		String backupDir = (new StringBuilder()).append(
				System.getProperty("repository.root")).append(Lib.FS).append(
				"backup").toString();
		if (!isWithinDirectory(backupDir, fileName))
			return false;
		fileName = (new StringBuilder()).append(backupDir).append(Lib.FS)
				.append(fileName).toString();
		return m_centralRepository.rmFile(fileName);
	}

	/**
	 * Resolves both paths canonically and requires the target to start with the base plus a
	 * separator. With base /r/backup, "a.zip" passes and "../x.zip" fails; "../backupX/f" fails
	 * even though /r/backupX starts with /r/backup; "." fails because it resolves to the base
	 * itself. Null or an IOException give false.
	 */
	private static boolean isWithinDirectory(String baseDir, String fileName) {
		if (fileName == null)
			return false;
		try {
			File base = new File(baseDir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Same containment check against the log directory before deletion.
	 */
	public boolean rmAuditFileRMI(String fileName) throws RemoteException {
		if (!isWithinDirectory(m_centralRepository.getLogDirectory(), fileName))
			return false;
		fileName = (new StringBuilder()).append(
				m_centralRepository.getLogDirectory()).append(Lib.FS).append(
				fileName).toString();
		return m_centralRepository.rmFile(fileName);
	}

	public boolean rmLogFileRMI(String fileName) throws RemoteException {
		if (!isWithinDirectory(m_centralRepository.getLogDirectory(), fileName))
			return false;
		fileName = (new StringBuilder()).append(
				m_centralRepository.getLogDirectory()).append(Lib.FS).append(
				fileName).toString();
		return m_centralRepository.rmFile(fileName);
	}

	public boolean cpFile(String srcFileName, String dstFileName) {
		if (!canDo("repository.file.copy"))
			return false;
		else
			return getFileManagementSystem().copyFile(srcFileName, dstFileName);
	}

	public boolean cpFileRMI(String srcFileName, String dstfileName)
			throws RemoteException {
		return m_centralRepository.cpFile(srcFileName, dstfileName);
	}

	public boolean mvFile(String oldFileName, String newFileName) {
		if (!canDo("repository.file.rename"))
			return false;
		else
			return getFileManagementSystem().renameFile(oldFileName,
					newFileName);
	}

	public boolean mvFileRMI(String oldFileName, String newFileName)
			throws RemoteException {
		return m_centralRepository.mvFile(oldFileName, newFileName);
	}

	/**
	 * Deletes the directory tree and, when exists is true, recreates it empty.
	 */
	private void deleteAndReplace(String directoryName, boolean exists) {
		Lib.deleteDirectory(new File(directoryName), true);
		if (exists)
			Lib.ensureDirExists(directoryName);
	}

	/**
	 * Waits, yielding, while a shutdown is in progress (state 5), then shuts the manager down.
	 * Outside embedded mode it empties and recreates repository/network, System/database,
	 * System/certificates and finally repository. Any exception gives false.
	 */
	public boolean rmRepository() {
		if (!canDo("repository.delete"))
			return false;
		while (m_centralRepository.getState() == 5)
			Thread.yield();
		try {
			m_repositoryManager.shutDown();
			if(!CentralRepository.isEmbedded()) {
				deleteAndReplace((new StringBuilder()).append(
						System.getProperty("repository.root")).append(Lib.FS)
						.append("repository").append(Lib.FS).append("network")
						.toString(), true);
				deleteAndReplace(
						(new StringBuilder()).append(
								System.getProperty("repository.root")).append(
								Lib.FS).append("System").append(Lib.FS).append(
								DATABASE).toString(), true);
				deleteAndReplace(
						(new StringBuilder()).append(
								System.getProperty("repository.root")).append(
								Lib.FS).append("System").append(Lib.FS).append(
								CERTIFICATES).toString(), true);
				deleteAndReplace((new StringBuilder()).append(
						System.getProperty("repository.root")).append(Lib.FS)
						.append("repository").toString(), true);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean SaveRMI() throws RemoteException {
		return m_centralRepository.dumpProps();
	}

	public boolean rmRepositoryRMI() throws RemoteException {
		return m_centralRepository.rmRepository();
	}

	public boolean newRepository(String fullpathname) {
		return true;
	}

	public boolean newRepositoryRMI(String fullPathName) throws RemoteException {
		return m_centralRepository.newRepository(fullPathName);
	}

	/**
	 * Changes only the field and dirtyBit; unlike setRestoreEnabled, no System property is
	 * written.
	 */
	public void setRestoreOnStartup(boolean restoreEnabled)
			throws RemoteException {
		dirtyBit = true;
		m_restoreEnabled = restoreEnabled;
	}

	public void setRestoreOnStartupArchive(String archiveName)
			throws RemoteException {
		dirtyBit = true;
		m_restoreArchiveName = archiveName;
		System.getProperties().setProperty("restore.archive.name", archiveName);
	}

	public void setRestoreOnStartupRMI(boolean b) throws RemoteException {
		m_centralRepository.setRestoreOnStartup(b);
	}

	public void setRestoreOnStartupArchiveRMI(String text)
			throws RemoteException {
		m_centralRepository.setRestoreOnStartupArchive(text);
	}

	public String getHostLookupStringRMI(String hostName, String key)
			throws RemoteException {
		return getHostLookupString(hostName, key);
	}

	public boolean putHostLookupRMI(String hostName, String key, String value)
			throws RemoteException {
		return putHostLookup(hostName, key, value);
	}

	public boolean getHostLookupBoolRMI(String hostName, String key)
			throws RemoteException {
		return getHostLookupBool(hostName, key);
	}

	public boolean putHostLookupRMI(String hostName, String key, boolean value)
			throws RemoteException {
		return putHostLookup(hostName, key, value);
	}

	public void removeHostLookupRMI(String hostName, String key)
			throws RemoteException {
		removeHostLookup(hostName, key);
	}

	/**
	 * Not permission-checked, unlike the other host lookup methods.
	 */
	public String getHostLookupString(String hostName, String key) {
		return CentralRepository.m_centralRepository.getDataRepository().getLookupRep().getHostLookupString(hostName, key);
	}

	public boolean putHostLookup(String hostName, String key, String value) {
		if (!canDo("repository.host.lookup"))
			return false;
		else
			return CentralRepository.m_centralRepository.getDataRepository().getLookupRep().putHostLookup(hostName, key, value);
	}

	public boolean getHostLookupBool(String hostName, String key) {
		if (!canDo("repository.host.lookup"))
			return false;
		else
			return CentralRepository.m_centralRepository.getDataRepository().getLookupRep().getHostLookupBool(hostName, key);
	}

	public boolean putHostLookup(String hostName, String key, boolean value) {
		if (!canDo("repository.host.lookup"))
			return false;
		else
			return CentralRepository.m_centralRepository.getDataRepository().getLookupRep().putHostLookup(hostName, key, value);
	}

	public void removeHostLookup(String hostName, String key) {
		if (!canDo("repository.host.lookup"))
			return;
		else
			CentralRepository.m_centralRepository.getDataRepository().getLookupRep()
					.removeHostLookup(hostName, key);
	}

	public OS getLastAuthenticatingObjectServer() {
		return lastAuthenticatingObjectServer;
	}

	public boolean openProcessAgentStatusObjectRMI(String host, String port,
			String user, String password, boolean encrypted, ClientSessionToken tok, boolean handshake)
			throws RemoteException {
		return openProcessAgentStatusObject(host, port, user, password,
				encrypted, tok, handshake);
	}

	/**
	 * Opens or reuses the shared status object for host:port:user and links it to the client's
	 * token. A new one logs in (handshake) or is only set up, gets its rotation offset, is stored
	 * and announced as available. An existing one reconnects on handshake; otherwise it connects
	 * when this client is not yet linked. For an already linked client, connection state 2 or 4
	 * becomes 3 and the result is false. Any exception gives false.
	 */
	public synchronized boolean openProcessAgentStatusObject(String host,
			String port, String user, String password, boolean encrypted, ClientSessionToken tok, boolean handshake) {
		if (!canDo("repository.paso.open"))
			return false;
		try {
			boolean result = true;
			String key = host + ":" + port + ":" + user;
			PAStatus status;
			if (!_processAgentStatusObjects.containsKey(key)) {
				status = new PAStatus();
				if(handshake)
					result = status.login(host, port, user, password,
						encrypted);
				else 
					status.setup(host,port,user,password, encrypted);
					
				// The object is stored even when login returned false, so the PA monitor still
				// visits it.
				int nextOffset = updateSplicer.getNextUpdateOffset();
				status.setOffset(nextOffset);
				_processAgentStatusObjects.put(key, status);
				// port must be numeric; otherwise the exception comes after the object is stored,
				// and the method returns false.
				broadcastPAConnectionAvailableMessage("", host, new Integer(
						port).intValue());
			} else {
				status = (PAStatus) _processAgentStatusObjects.get(key);
				if(handshake)
					result = status.reconnect();
				else {
					if(!_clientToPASOs.doesHostToPASOMappingExist(tok,status)) 
						result = status.connect();
					else {
						if((status.getConnectionState() == 2) ||
							(status.getConnectionState() == 4)) {
							status.setConnectionState(3);
							result = false;
						} else 
						result = true;
					}
						
				}

			}
			Vector statusVector = (Vector) _clientToPASOs.get(tok);
			if(statusVector == null) 
				statusVector = new Vector();
			// The link is added once per token and status object, so repeated opens do not
			// duplicate it.
			if(!_clientToPASOs.doesHostToPASOMappingExist(tok,status)) {
				statusVector.add(status);
				_clientToPASOs.put(tok,statusVector);
			}
			return result;
		} catch (Exception ee) {
			return false;
		}
	}

	public boolean closeProcessAgentStatusObjectRMI(String host, String port,
			String user, ClientSessionToken tok) throws RemoteException {
		return closeProcessAgentStatusObject(host, port, user, tok);
	}

	/**
	 * Disconnects and unlinks this client; the status object stays in _processAgentStatusObjects
	 * for other clients and for the monitor.
	 */
	public boolean closeProcessAgentStatusObject(String host, String port,
			String user, ClientSessionToken tok) {
		if (!canDo("repository.paso.close"))
			return false;
		String key = host + ":" + port + ":" + user;
		if (_processAgentStatusObjects.containsKey(key)) {
			PAStatus status = (PAStatus) _processAgentStatusObjects.get(key);
			status.disconnect();
			_clientToPASOs.removeClientTOPASOMapping(tok,status);
			return true;
		}
		return false;
	}



	/**
	 * Disconnects each status object the client opened and forgets the client's list.
	 */
	private void removeClientLinks(ClientSessionToken tok) {
		if (_clientToPASOs.containsKey(tok)) {
			Vector paList = (Vector) _clientToPASOs.get(tok);
			PAStatus status = null;
			for (int i = 0; i < paList.size(); i++) {
				status =  (PAStatus) paList.get(i);
				status.disconnect();
			}
			_clientToPASOs.remove(tok);
		}
	}

	/**
	 * Marks the client alive and returns the JMS port, or -1 when jms.port is unset or not
	 * numeric.
	 */
	public int clientToCRHeartbeatRMI(ClientSessionToken tok) throws RemoteException {
		clientToCRHeartbeat(tok);
		return getJMSPort();
	}

	private synchronized void clientToCRHeartbeat(ClientSessionToken tok) {
		_clientToHeartbeats.put(tok, Boolean.TRUE);
	}

	/**
	 * Mark and sweep: a token still FALSE from the previous sweep is dropped along with its links,
	 * and a TRUE token is set to FALSE. With the 30 s period, a client that heartbeats once and
	 * then goes silent is flipped at the next sweep and removed at the one after. The identity
	 * test against Boolean.FALSE works because only the Boolean constants are stored.
	 */
	private synchronized void checkProcessAgentHeartbeats() {
		_clientToHeartbeats.keySet().iterator();
		ClientSessionToken tok = null;
		// Iterates over a copy of the keys, so entries can be removed inside the loop.
		Object tokens[] = _clientToHeartbeats.keySet().toArray();
		for (int i = 0; i < tokens.length; i++) {
			tok = (ClientSessionToken) tokens[i];
			if (((Boolean) _clientToHeartbeats.get(tok)) == Boolean.FALSE) {
				removeClientLinks(tok);
				_clientToHeartbeats.remove(tok);
			} else {
				_clientToHeartbeats.put(tok, Boolean.FALSE);
			}
		}

	}

	public Object[] getProcessAgentStatusRMI(String host, String port,
			String user) throws RemoteException {
		return m_centralRepository.getProcessAgentStatus(host, port, user);
	}

	/**
	 * Returns the table data of the status object for host:port:user, or null when none is open or
	 * the permission is refused.
	 */
	public Object[] getProcessAgentStatus(String host, String port, String user) {
		if (!canDo("repository.paso.status"))
			return null;
		String key = host + ":" + port + ":" + user;
		Object[] tabledata = null;
		if (_processAgentStatusObjects.containsKey(key)) {
			tabledata = ((PAStatus) _processAgentStatusObjects.get(key)).getTableData();
			return tabledata;
		}
		return null;
	}

	public boolean doesPAConnectionExistRMI(String host, String port,
			String user) throws RemoteException {
		return doesPAConnectionExist(host, port, user);
	}

	/**
	 * True only when a status object exists and its connection state is 1.
	 */
	private boolean doesPAConnectionExist(String host, String port, String user) {
		String key = host + ":" + port + ":" + user;
		if (_processAgentStatusObjects.containsKey(key)) {
			PAStatus status = (PAStatus) _processAgentStatusObjects.get(key);
			if (status != null) {
				if (status.getConnectionState() == 1)
					return true;
			}
		}
		return false;
	}

	public int[] getProcessAgentStatusOverviewRMI(String host, String port,
			String user) throws RemoteException {
		return m_centralRepository.getProcessAgentStatusOverview(host, port,
				user);
	}

	/**
	 * Returns the overall status array for host:port:user, or null when none is open, the
	 * permission is refused, or reading throws.
	 */
	public int[] getProcessAgentStatusOverview(String host, String port,
			String user) {
		if (!canDo("repository.paso.overview"))
			return null;
		try {
			String key = host + ":" + port + ":" + user;
			int[] result = null;
			if (!_processAgentStatusObjects.containsKey(key))
				return result;
			result = ((PAStatus) _processAgentStatusObjects.get(key)).getOverallStatus();
			return result;
		} catch (Exception ex) {
			return null;
		}
	}

	public int getJMSPortRMI() throws RemoteException {
		return getJMSPort();
	}

	/**
	 * Integer.getInteger reads the jms.port System property and yields null when it is missing or
	 * not a number.
	 */
	private int getJMSPort() {
		Integer temp = Integer.getInteger("jms.port");
		if (temp != null) {
			return temp.intValue();
		}
		return -1;
	}

	public String getJMSHostRMI() throws RemoteException {
		return getJMSHost();
	}

	private String getJMSHost() {
		return System.getProperty("jms.host");
	}

	/**
	 * Answers pa.request messages with the status table of the named agent; other message types
	 * get no reply. Any exception, including one from a message without a JMS type, is answered
	 * with a null payload.
	 */
	public void onMessage(Message message) {
		String host = null;
		String port = null;
		String user = null;
		Object[] paStatus = null;
		ObjectArrayProxy oap = null;
		try {
			host = message.getStringProperty("host");
			port = message.getStringProperty("port");
			user = message.getStringProperty("user");
			if(message.getJMSType().equals("pa.request")) {
				paStatus = getProcessAgentStatus(host, port, user);
				oap = new ObjectArrayProxy(paStatus);
				m_PAMessageHandler.replyToAllDataRequest(message,oap);
			}
		} catch (JMSException jmse) {
			try {
				m_PAMessageHandler.replyToAllDataRequest(message, null);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		} catch (Exception ex) {
			try {
				m_PAMessageHandler.replyToAllDataRequest(message, null);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	public String getLookupStringRMI(String key) {
		return getLookupString(key);
	}

	public boolean putLookupRMI(String key, String value) {
		return putLookup(key, value);
	}

	public void removeLookupRMI(String key) {
		removeLookup(key);
	}

	/**
	 * Returns an empty string, not null, when the permission is refused.
	 */
	public String getLookupString(String key) {
		if (!canDo("repository.lookup.get"))
			return "";
		else
			return  CentralRepository.m_centralRepository.getDataRepository().getLookupRep().getLookupString(key);
	}

	public boolean putLookup(String key, String value) {
		if (!canDo("repository.lookup.put"))
			return false;
		else
			return CentralRepository.m_centralRepository.getDataRepository().getLookupRep().putLookup(key, value);
	}

	public void removeLookup(String key) {
		if (!canDo("repository.lookup.delete"))
			return;
		else
		    m_centralRepository.getDataRepository().getLookupRep().removeLookup(key);
	}

	void m_jmApplicationFrame_windowClosing(WindowEvent e) {
	}

}
