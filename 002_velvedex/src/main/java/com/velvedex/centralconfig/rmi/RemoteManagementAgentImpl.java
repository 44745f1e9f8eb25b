/*
 * Runs a per-host management agent, exported over RMI, that lets remote clients list, read, write
 * and delete files under the OMNIHOME installation tree. Clients can also run a fixed set of
 * programs and probes, send Unix signals, schedule tasks and pull file packages over JMS. The
 * constructor sets the status, resolves OMNIHOME and the platform fields, builds the file filters
 * from the directory fields, then creates and starts the task scheduler and the JMS bridge; main
 * then binds the instance and registers it with the central repository. File listings go through
 * getAllFiles, which joins OMNIHOME with a relative directory and applies one of the inner
 * FilenameFilter classes, each of which re-checks that directory. Every external command ends in
 * executeAndWait, which records the process in the shared processes table under a static counter
 * and returns what the process wrote to standard error.
 */
package com.velvedex.centralconfig.rmi;

import com.velvedex.centralconfig.editors.InterfacesDefinitionReader;
import com.velvedex.centralconfig.editors.OmniDatReader;
import com.velvedex.centralconfig.editors.SqlIniReader;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.Structure;
import com.velvedex.centralconfig.util.UnZip;
import com.velvedex.common.jms.LoggerClient;
import com.velvedex.common.jms.MessageTopicManager;
import com.velvedex.common.repository.FileLib;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.util.Lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.jms.Message;
import javax.swing.filechooser.FileSystemView;

public class RemoteManagementAgentImpl extends UnicastRemoteObject implements RemoteManagementAgentInterface
{
	/**
	 * Set by the constructor after setOSSpecifics; getStartTime returns it as epoch milliseconds.
	 */
	private Date	startTime		= null;
	/**
	 * Commands started by executeAndWait, keyed by the string form of the static PID counter; each
	 * value is a Hashtable holding the command string under CMD and the Process under PROCESS.
	 */
	protected Hashtable processes	= new Hashtable();
	/**
	 * Version string sent with the agent's id when main looks up and registers the agent in the
	 * central repository.
	 */
	protected String versionId		= "001";
	final String fileSep = System.getProperty("file.separator");

	/**
	 * Values kept in status and written to status.log by setStatus; the constructor moves from
	 * STARTING to RUNNING, or to ERROR on failure, and killAgent sets STOPPING.
	 */
	public static String UNKNOWN	= "UNKNOWN";
	public static String STARTING	= "STARTING";
	public static String RUNNING	= "RUNNING";
	public static String STOPPING	= "STOPPING";
	public static String RESTARTING	= "RESTARTING";
	public static String ERROR		= "ERROR";
	/**
	 * RMI registry port used when the rma.agent.port property is not set.
	 */
	private static int DefaultServerPort = 2001;

	TaskScheduler		taskScheduler	= null;
	/**
	 * Installation root that every listed, read, written or deleted path is resolved against;
	 * setOSSpecifics re-reads it only when it is null or empty, and only then appends a trailing
	 * separator.
	 */
	String				OMNIHOME		= System.getProperty("omni.home");
	String				INI_DIR			= "ini";
	String				LOG_DIR			= "log";
	/**
	 * Platform label chosen by setOSSpecifics from the detected operating system, falling back to
	 * the os.name property.
	 */
	String				PRODUCT			= "";
	/**
	 * Appended to program names in processRunner and used as the accepted extension by
	 * getAllBinaries and getAllProbes; while it is empty, every file name passes the extension
	 * test because endsWith("") is always true.
	 */
	String				RUN_EXTENTION 	= "";
	/**
	 * Reset by setOSSpecifics to end with the separator, which ProbeFileTypeFilter trims off again
	 * before comparing directories.
	 */
	String				PROBES_DIR		= "probes";
	String				BIN_DIR			= "bin";
	String				DB_DIR			= "db";
	String				GATES_DIR		= "gates";
	String				DESKTOP_DIR		= "desktop";
	String				INSTALLATION_DIR = "installation";
	String				INSTALL_DIR		= "install";
	/**
	 * Relative to OMNIHOME, e.g. install/dbcore where the separator is a slash.
	 */
	String				INI_DB_DIR		= INSTALL_DIR + fileSep + "dbcore";
	String				INI_CORE_DIR	= INSTALL_DIR + fileSep + "inicore";
	String				NCO_PA			= "nco_pa";
	String				NCO_OBJSERV		= "nco_objserv";
	String				NCO_CRYPT		= "nco_crypt";
	String				NCO_GATE		= "nco_gate";
	String				NCO_TDC			= "nco_tdc";
	String				NCO_EVENT		= "NCOEvent";
	String				NCO_USER		= "NCOUser";
	String				NCO_CONFIGURATION	= "NCOConfiguration";
	String				NCO_AUTOMATION	= "NCOAutomation";
	String				NCO_ELMD		= "nco_elmd";
	String				NCO_MESSAGE		= "nco_message";
	String				NCO_MIGRATE		= "nco_migrate";
	String				NCO_NP			= "nco_p_Notepad";
	String				NEW_OBJSERVER	= "nco_new_server.bat";

	boolean probeFileDataCached = false;

	/**
	 * Match modes for filterFilesWithString and extension modes for getAllFiles. PREFIX and
	 * EXCLUDE_FILE_EXTENSIONS share the value 0, so getAllBinaries and getAllProbes, which pass
	 * PREFIX to getAllFiles, get bare names with their last extension removed.
	 */
	protected final int SUFFIX = 1;
	protected final int PREFIX = 0;
	protected final int EXCLUDE_FILE_EXTENSIONS = 0;
	protected final int INCLUDE_FILE_EXTENSIONS = 1;

	/**
	 * Cached listings filled on first call by the getAllProbe*Files methods and emptied by
	 * clearCache; while an entry is null, the next call scans the directory again.
	 */
	String []probePropsFile = null; 
	String []probeDefFile = null;
	String []probeRulesFile = null;
	String []probeTxtFile = null;
	String []dirFile = null;

	static boolean			IO_REDIRECTED = true;
	LoggerClient loggerClient 	= null;
	boolean blockingProxyService = false;

	/**
	 * Target directory for downloaded files that are not zip archives; it is taken from
	 * rma.agent.root and is empty when that property is unset.
	 */
	String AGENT_ROOT = System.getProperty("rma.agent.root", "");

	//JMS Attributes !!
	String callSign = "";
	/**
	 * Caller details copied from the latest request by doJmsFileRetrieval and echoed back on its
	 * outgoing messages; they are shared across calls, which is why that method is synchronized.
	 */
	String uuid=  "";
	int xactId = -1;

	FileLib fileLib = new FileLib();

	/**
	 * Created on first use in doJmsFileRetrieval and reused for every later transfer.
	 */
	MessageTopicManager 	messMan;

	/**
	 * Extension lists handed to the filters built in installFilters; matching is a case-sensitive
	 * endsWith on the file name.
	 */
	String[] dotPropsTypes 	= new String[] 	{".props"};
	String[] dotRulesTypes 	= new String[] 	{".rules"};
	String[] dotDefsTypes 	= new String[] 	{".def"};
	String[] dotTxtTypes 	= new String[] 	{".txt"};
	String[] logTypeTypes	= new String[] 	{".log", ".err"};

	String[] dbCoreTypes	= new String[] 	{".dat", ".sql", ".props"};
	String[] iniCoreTypes	= new String[] 	{".conf", ".props"};
	String[] gatesTypes		= new String[] 	{".conf", ".sql"};
	String[] iniTypes 		= new String[]	{
													".elc", 
													".ini", 
													".cfg",
													".props", 
													".sql"
												};

	/**
	 * Built by installFilters from the directory fields as they stand at that moment, so they must
	 * be built after setOSSpecifics has changed PROBES_DIR.
	 */
	GatewayTypeFilter gatesFilter = null;
	FileTypeFilter dbCoreFilter = null;
	FileTypeFilter iniCoreFilter = null;
	FileTypeFilter iniFilter = null;
	FileTypeFilter logTypeFilter = null;
	FileTypeFilter dotTxtFilter = null;
	FileTypeFilter dotDefsFilter = null;
	FileTypeFilter dotPropsFilter = null;
	FileTypeFilter dotRulesFilter = null;

	/**
	 * Sequence rejected by containsUpDir, e.g. ../ where the separator is a slash.
	 */
	final String upDir = ".." + fileSep;
	
	/**
	 * Initial capacity of the byte buffers that collect process output; the buffers grow as
	 * needed.
	 */
	static final int OUTPUT_BUFFER_SIZE = 1024;
	/**
	 * Largest chunk StreamPumper reads in one pass.
	 */
	static final int BUFFER_SIZE = 512;
	String encoding, classpath;
	String compilerPath = "home";
	String outdir;

	OutputStream out;

	boolean classDebugInfo = false;

	/**
	 * Last value passed to setStatus, returned by getStatus.
	 */
	String status = UNKNOWN;

	/**
	 * Counter shared by all instances; executeAndWait increments it once per command and uses it
	 * as the key in processes, so these ids are the agent's own sequence, not operating-system
	 * process ids.
	 */
	static int PID = 0;

	/**
	 * Drops the cached probe listings so that the next getAllProbe*Files call rescans the probes
	 * directory; getAllLogs is not cached and needs no reset.
	 */
	public void clearCache()
	{
		//clear buffered data.
		probePropsFile = null; 
		probeDefFile = null;
		probeRulesFile = null;
		probeTxtFile 	= null;
	}

	/**
	 * Refuses to run when the username system property is missing, or when it names root on Unix
	 * or administrator on Windows (compared ignoring case), and ends the JVM with a fixed exit
	 * code instead of throwing.
	 */
	static  void _check()
	{
 		String username = System.getProperty("username");
 		if(	username == null ||
				username.compareToIgnoreCase("root") == 0  && OpSys.isUnix() || 
				username.compareToIgnoreCase("administrator") == 0  && OpSys.isWindows()  )
 		{
			System.err.println("Security Violation: Can not run the RMA as user " + username );
			System.exit(123498);
 		}

	}

	/**
	 * Serves the agent: args[0] is the repository's URL as the client gives it
	 * (repository://host:port/CentralRepository); the agent's id and RMI port come from the
	 * rma.agent.id and rma.agent.port properties. It binds itself as //host:port/RMA_<id> in a
	 * registry of its own and registers with the repository unless already known there. Its console
	 * goes to the file <log.directory.name>/<id>_<log.file.name> and its messages to the log queue
	 * of the broker at jms.host and jms.port.
	 */
	public static void  main(String args[]) 
	{
		// Checked here as well as in the constructor, so the process exits before any registry is
		// created.
		_check();
		try
		{
			String id = System.getProperty("rma.agent.id", "0");
			int port = Integer.getInteger("rma.agent.port", DefaultServerPort).intValue();
			RemoteManagementAgentImpl rma = new RemoteManagementAgentImpl(id, port, "", "", 1);
			rma.redirectStreams();
			// Starts a registry inside this JVM on the agent's own port, so the rebind that
			// follows needs no separate registry process; if the port is taken, the call throws
			// and main ends through the catch.
			LocateRegistry.createRegistry(port);
			Naming.rebind("//" + Lib.getHostName() + ":" + port + "/RMA_" + id, rma);
			RemoteCentralRepository rcr = (RemoteCentralRepository) Naming.lookup(Lib.allBut(args[0], "repository:"));
			// Registers only when the repository does not already know this host, port, type,
			// version and id, so restarting an agent does not add a second entry.
			if (rcr.getRMA(Lib.getHostName(), port, "RMA", rma.versionId, id) == null)
				rcr.registerRMA(Lib.getHostName(), port, "RMA", rma.versionId, id);
			log("Agent " + id + " serving on port " + port);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}

    /**
     * Creates a fresh 1024-bit DSA key pair seeded from a new SecureRandom; it returns null when
     * generation fails, so callers must check for null.
     */
    protected java.security.KeyPair getNewSessionKeyPair()
    {
		try
		{
	    	java.security.KeyPairGenerator kpg = 
				java.security.KeyPairGenerator.getInstance("DSA");

	    	//Hmmm, 1024-bit is good,
	    	//but is it too expensive?
	    	kpg.initialize(1024, new java.security.SecureRandom());
	    	java.security.KeyPair kp = kpg.generateKeyPair();
	    	return kp;
		}
		catch(Exception e)
		{
		}
		return null;
    }

    private boolean canDo(String task, java.security.PublicKey clientPublicKey)
    {
    		return true;
    }


	/**
	 * Layers file, gzip and object serialization in that order. Data written here can be read back
	 * only through the matching layers of createInputStream, and the returned stream must be
	 * closed so that the gzip trailer is written.
	 */
	protected ObjectOutputStream createOutputStream(String fPathFile) throws Exception
	{	
		FileOutputStream fos = new FileOutputStream(fPathFile); 
		GZIPOutputStream zos = new GZIPOutputStream(fos); 
		ObjectOutputStream oos = new ObjectOutputStream(zos);
		return oos;
	}

	/**
	 * The ObjectInputStream constructor reads the serialization header at once, so an empty or
	 * non-gzip file fails here rather than on the first readObject.
	 */
	protected ObjectInputStream createInputStream(String fPathFile) throws Exception
	{	
		FileInputStream fis = new FileInputStream(fPathFile); 
		GZIPInputStream zis = new GZIPInputStream(fis); 
		ObjectInputStream itr = new ObjectInputStream(zis);
		return itr;
	}

	/**
	 * Runs its body only once, because the loggerClient guard stops later calls from opening a
	 * second log file or queue connection. The console file is
	 * <log.directory.name><FS><rma.agent.id>_<log.file.name>, e.g. logs, 3 and rma.log give
	 * logs/3_rma.log when Lib.FS is a slash.
	 */
	private void redirectStreams()
	{
		if(loggerClient == null)
		{
			loggerClient = new LoggerClient();
			loggerClient.setInitialized(loggerClient.initialize());
			String fileName = Lib.getPropsAttributeString(System.getProperties(),"log.file.name");
			String fileFolder = Lib.getPropsAttributeString(System.getProperties(),"log.directory.name");
			String nodeId = Lib.getPropsAttributeString(System.getProperties(),"rma.agent.id");
			loggerClient.redirectConsoleToFile( fileFolder + Lib.FS + nodeId + "_" + fileName );

			String jmsServer = System.getProperty("jms.host");
			int jmsPort = Integer.getInteger("jms.port");
			// A failed queue connection is only printed; the agent keeps running without the
			// queue.
			try
			{
				loggerClient.connectToQueue(jmsServer,jmsPort);
			} catch (Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	private static void log(String str)
	{
		System.out.println(str);
	}

	/**
	 * Creates the scheduler only on the first call; later calls just log.
	 */
	void initializeScheduler()
	{
		log(" Scheduler startup");
		if ( taskScheduler == null )
		{
			taskScheduler = new TaskScheduler();
		}
	}

	/**
	 * Lazy accessor used by setTask, removeTask and getCurrentTime. getScheduledTasks and the
	 * start, pause and stop methods read the field directly and rely on the constructor having
	 * created it.
	 */
	private TaskScheduler	getTaskScheduler()
	{
		if ( taskScheduler == null )
		{
			initializeScheduler();
		}
		return taskScheduler;
	}

	/**
	 * Fills OMNIHOME, PROBES_DIR, RUN_EXTENTION and PRODUCT. It exits the JVM when omni.home is
	 * unset. A value without a trailing separator gets one, e.g. /opt/omni becomes /opt/omni/
	 * where the separator is a slash, but only in this re-read branch.
	 */
	void setOSSpecifics()
	{
		if ( OMNIHOME == null || OMNIHOME.length() == 0 )
		{
			OMNIHOME = System.getProperty("omni.home" );
			if ( OMNIHOME == null )
			{
				System.out.println("Failed to get the value for OMNIHOME");
				OMNIHOME = "";
				System.exit(321);
			}

			if ( !OMNIHOME.endsWith(fileSep) )
			{ OMNIHOME = OMNIHOME.concat(fileSep); }

		}

		// installFilters and runProcess read PROBES_DIR after this point, so they see the value
		// that ends with the separator.
		PROBES_DIR = "probes" + fileSep;
		RUN_EXTENTION = "";

		// The tests run in this order, so the first matching platform test decides the label.
		if(OpSys.isWindows())
		{
			PRODUCT = "Nt351";
		} else if(OpSys.isLinux())
		{
			PRODUCT = "linux2x86";
		} else if(OpSys.isSolaris())
		{
			PRODUCT = "solaris";
		} else if(OpSys.isAIX())
		{
			PRODUCT = "aix4";
		} else if(OpSys.isHPUX())
		{
			PRODUCT = "hpux11";
		} else 
		{ PRODUCT = System.getProperty("os.name"); }


	}

	/**
	 * Runs every name getAllProbes returns with -version and returns one two-element list per
	 * name, holding the name and the text the run wrote to standard error. When the probe
	 * directory cannot be listed, the only row is a heading with a none-found note. Each matching
	 * file gives its own name, so a probe with several nco_p_x.* files is run once per file.
	 */
	@Override
	public LinkedList getProbeVersions()
	{

		LinkedList LL = new LinkedList();
		String pargv 	= " -version";
		String[] list 	= getAllProbes();
		if ( list == null )
		{
			LinkedList rl = new LinkedList();
			rl.addFirst("Probe Versions");
			rl.addLast(" none found");
			LL.add(rl);
		}
		else
		{
			String v = "";
			for ( int pid = 0; pid < list.length; pid++ )
			{
				String key = list[pid];
				String nv = runProcess("Probes", key, pargv );

				LinkedList rl = new LinkedList();
				rl.addFirst(key);
				rl.addLast(nv);

				LL.add(rl);
			}
		}

		return LL;
	}

	/**
	 * Starts the agent in a fixed order: status STARTING, platform fields, start time, filters,
	 * scheduler creation and start, the JMS bridge, then RUNNING. The filters must follow
	 * setOSSpecifics because they capture PROBES_DIR, and startScheduler reads taskScheduler
	 * directly, so initializeScheduler must come first. Any failure sets ERROR and surfaces as a
	 * RemoteException; other exception types are wrapped with their message only.
	 */
	public RemoteManagementAgentImpl(String aNodeId, int aPortNo, String aCompany, String aOrg, int hasServer) throws java.rmi.RemoteException 
	{
		_check();
		try
		{
			setStatus(STARTING);
			setOSSpecifics();
			startTime = new Date();
			installFilters();
			initializeScheduler();
			startScheduler();
			// The static agent field is set as well, so code that reaches the bridge class sees
			// the most recently built agent.
			RMAJMSSystemBridge serverBridge = new RMAJMSSystemBridge(this);
			RMAJMSSystemBridge.agent = this;
			setStatus(RUNNING);
		}
		catch ( Exception e )
		{
			log("  failed");
			e.printStackTrace();
			setStatus(ERROR);
			if ( e instanceof RemoteException )
			{
				throw (RemoteException) e;
			} else
			{
				throw new RemoteException( e.getMessage() );
			}
		}
	}

	String getOMNIHome()
	{
		return OMNIHOME;
	}

	@Override
	public void display(String anob)
   	{
   		log("<-- " + anob);
   	}

	/**
	 * Accepts a JMS Message; any other type fails with ClassCastException. It copies only the
	 * message's TRANSACTION_ID into a new Structure and hands that to doJmsFileRetrieval, pausing
	 * one second before the transfer and four seconds after it.
	 */
	@Override
	public void registerDownload(Object msgObj)
	{

           	System.out.println("**********************************************");
           	System.out.println("          RMAImple (registerDownload): " + msgObj);
           	System.out.println("**********************************************");

           	System.out.println(" >>> in >>>");

			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
			}
			Thread.yield();


			Message m = (Message)msgObj;

			Structure msg = new Structure();
			// If the property cannot be read, the Structure gets no TRANSACTION_ID and the failure
			// is only printed.
			try
			{
				int xactId = m.getIntProperty("TRANSACTION_ID");
				msg.putInteger("TRANSACTION_ID", new Integer(xactId));
			} catch ( Exception e) 
			{
				e.printStackTrace();
			}

			doJmsFileRetrieval(msg);

			try
			{
				Thread.sleep(4000);
			}
			catch(InterruptedException e)
			{
			}
			Thread.yield();


         	System.out.println("**********************************************");
         	System.out.println("          RMAImple (registerDownload): " + msgObj);
         	System.out.println("**********************************************");


         	System.out.println(" <<< out");

   	}

   	/**
   	 * Requests a file over the JMS bus for the current transaction and installs it: a zip is
   	 * extracted and any other file is moved into AGENT_ROOT. It is synchronized because it
   	 * overwrites the shared callSign, uuid and xactId fields and creates messMan lazily. The id
   	 * comes from the string form of TRANSACTION_ID, e.g. Integer 42 gives "42" and then 42.
   	 */
   	public synchronized void doJmsFileRetrieval(Structure msg)
	{

        callSign = msg.getString("AGENT_IDENT");
        uuid = msg.getString("AGENT_UUID");
        String xactString = msg.get("TRANSACTION_ID") + "";
        xactId = new Integer( xactString ).intValue();
        boolean isObj = true;
        try
        {
          if(isObj)
          {
              // The connection, sender and receiver are opened once and kept for all later
              // requests.
              if(messMan == null)
              {
                messMan = new MessageTopicManager(System.getProperty("jms.host"),"jms/velvedex_bus");
                messMan.openConnection();
                messMan.createSender();
                messMan.createReceiver();
              }
              // The request names the expected file package_<xactId>.zip, e.g. package_42.zip, and
              // echoes the caller's id and uuid so the reply can be matched.
              Message createMessage = messMan.createMessage();
              createMessage.setStringProperty("AGENT_HOST",Lib.getHostName());
              // for now hard-code the name, on the client will be a runtime name
              createMessage.setStringProperty("AGENT_FILE", "package_"+xactId+".zip");
              createMessage.setStringProperty("AGENT_IDENT", "xactId");
              createMessage.setStringProperty("REQUESTEE_ID", callSign);
              createMessage.setStringProperty("AGENT_UUID", uuid);
              createMessage.setIntProperty("TRANSACTION_ID", xactId);
              createMessage.setIntProperty("TRANSACTION_STATE", 0x100 /*TMF_RUNNING*/);

              File file = null;
              boolean gotFile = false;
              try
              {
                // this temp file is used to store where to save remote file
                String baseDir = Lib.getUserRoot();
                Lib.ensureDirExists(baseDir);
                // Downloads land in <user root>/rmatempfiles/xfer, which is created on demand
                // together with the user root.
                String xferDir = baseDir + Lib.FS + "rmatempfiles" + Lib.FS + "xfer";                   
                Lib.ensureDirExists(xferDir);
                // If this request throws, gotFile stays false, which skips the install step below.
                file = messMan.requestFileReply(createMessage,"MESSAGE_GET_FILE", "", xferDir);
                gotFile = true;
              } catch ( Exception e )
              {
                e.printStackTrace();
                // send a failed message.
                Message createMessage1 = messMan.createMessage();
                createMessage1.setStringProperty("REQUESTEE_ID", callSign);
                createMessage1.setStringProperty("AGENT_UUID", uuid);
                createMessage1.setIntProperty("TRANSACTION_ID", xactId);
                // The failure reply carries state 0x1 where the request carried 0x100, with the
                // same transaction and caller ids.
                createMessage1.setIntProperty("TRANSACTION_STATE", 0x1);

                messMan.requestFileReply(createMessage1,"MESSAGE_GET_FILE_REPLY", "", "");
              }
              boolean isZip = false;
              if(gotFile )
              {
				// Only the .zip suffix, in any case, selects extraction; the file's contents are
				// not inspected.
				if( file.getName().toLowerCase().endsWith(".zip") )
				{
					System.out.println(" extracting " + file.getName() );

					isZip = true;
					String from_where = "";
					String dmp =  "dumpster" ;
					if ( !dmp.endsWith(Lib.FS) )
							{ dmp = dmp + Lib.FS; }
					String omniHome = getOMNIHome();
					omniHome = omniHome+ fileSep;
					Lib.ensureDirExists(omniHome);
					String to_where = "";
					String fileName = file.getAbsolutePath();
					// When the absolute path begins with a backslash and the host name, that
					// prefix is cut off and the rest is used as the extraction target, e.g. on
					// host alpha \alpha\x\p.zip gives \x\p.zip; otherwise the archive is extracted
					// under OMNIHOME.
					String rootDirString = "\\" + Lib.getHostName();
					if ( fileName.startsWith(rootDirString) )
					{
						to_where = fileName.substring(rootDirString.length(), fileName.length() );

						UnZip.main(new String[] {file.getAbsolutePath(), to_where,"false"});
						isZip = true;
					} else
					{
						UnZip.main(new String[] {file.getAbsolutePath(), omniHome,"false"});
						isZip = true;
					}
				} else
				{
					// Non-zip files are moved, not copied, out of the transfer directory.
					fileLib.renameFile(file.getAbsolutePath(), AGENT_ROOT + Lib.FS + file.getName());
				}
              }
          } else
          {
            System.out.println("Could not connect");
          }
        } catch ( Exception e )
        {
          System.out.println("Failed" + e.getMessage());
        }

	}


	@Override
	public  void installPackage(Object versionedInstallable,String owner)
	{
		log("<-- installPackage " + owner + " :" + versionedInstallable);
	}


	@Override
	public String[] getInstalledPackageNames(String string)
	{
		log(" getInstalledPackageNames (" + string + ")...");
		return null;
	}

	/**
	 * Relative tasks become absolute before queuing: start = scheduler's current time + the task's
	 * offset, e.g. 10000 and 5000 give 15000. The scheduler's addTask result is returned.
	 */
	@Override
	public boolean setTask(Task task)
	{
		log(" setTask");
		if ( task.isRelativeTime() )
		{
		  task.setStartTime(getTaskScheduler().getCurrentTime() +	task.getOffsetTime() );
		}
		log ( "Adding Task : " + task.getDescription() + " " + new Date(task.getStartTime()) );
		return getTaskScheduler().addTask( task );
	}

	@Override
	public  void removeTask(com.velvedex.centralconfig.rmi.Task tk)
	{
		log(" removeTask");
		  log ( "Removing Task : " + tk.getDescription() );
		  removeTask( tk.getTaskId() ) ;
	}

	public void		removeTask(int id )
	{
		log(" removeTask id");
		getTaskScheduler().removeTask(id);
	}

	/**
	 * Adds tasks in array order and stops at the first one the scheduler refuses; tasks added
	 * before it stay queued, and an empty array returns true.
	 */
	@Override
	public boolean setTasks(Task[] ts)
	{
		log(" setTasks");
		boolean rt = true;
		for(int i = 0; i < ts.length && rt; i++)
		{
		  rt = setTask(ts[i]);
		}
		return rt;
	}

	@Override
	public String getStatus()
	{
		return status;
	}

	/**
	 * Epoch milliseconds of the moment the constructor ran.
	 */
	@Override
	public long getStartTime()
	{
		return startTime.getTime();
	}

	@Override
	public long getCurrentTime()
	{
		return getTaskScheduler().getCurrentTime();
	}

	@Override
	public Task[] getScheduledTasks()
	{
		log(" getScheduledTasks");
		return taskScheduler.getScheduledTasks();
	}

	/**
	 * Calls install, setOn and run in that order on the calling thread; the constructor calls it
	 * once, right after initializeScheduler.
	 */
	@Override
	public boolean startScheduler()
	{
		log(" Scheduler Start");
		taskScheduler.install();
		taskScheduler.setOn();
		taskScheduler.run();
		return true;
	}

	@Override
	public boolean pauseScheduler()
	{
		log(" Scheduler Pause");
		taskScheduler.setOff();
		return true;
	}

	/**
	 * Does exactly what pauseScheduler does: it only switches the scheduler off.
	 */
	@Override
	public boolean stopScheduler()
	{
		log(" Scheduler Stop");
		taskScheduler.setOff();
		return true;
	}

	/**
	 * Records STOPPING in status.log before ending the JVM with a fixed exit code.
	 */
	@Override
	public  void killAgent()
	{
		log(" Agent Terminated");
		setStatus(STOPPING);
		System.exit(54321);
	}


	/**
	 * Reads release.id from OMNIHOME as one block, sized by the file's length, and returns the
	 * text untrimmed. Any failure, such as a missing file, returns the fixed fallback "101".
	 */
	@Override
	public String getReleaseID()
	{
		Reader reader = null;
		char acInput[] = null;

		File relf = new File(getOMNIHome()+fileSep, "release.id");
		String release = "";
		try
		{
			reader = new FileReader(relf);
			acInput = new char[(int)relf.length()];
			reader.read(acInput, 0, acInput.length);
			reader.close();
		}
		catch(Exception e)
		{
			return "101";
		}
		release = new String(acInput);
		return release;
	}

	@Override
	public String getRootDir()
	{
		//no need to check the security as we get this from the configuration of the system.
		return getOMNIHome()+fileSep;
	}


	/**
	 * Lists every file in bin, because the empty RUN_EXTENTION lets all names pass. PREFIX makes
	 * getAllFiles return the names without their last extension, and the result is null when bin
	 * is missing.
	 */
	@Override
	public String[] getAllBinaries()
	{
		try
		{
			String jk[] = { RUN_EXTENTION };
			FileTypeFilter filter = new FileTypeFilter(BIN_DIR, jk);
			return getAllFiles(BIN_DIR, filter ,PREFIX);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Lists the files in the probes directory whose names start with nco_p_ in any case, returned
	 * as bare names with the last extension removed, e.g. nco_p_syslog.props becomes nco_p_syslog.
	 */
	@Override
	public String []    getAllProbes()
	{
		try
		{
			String jk[] = { RUN_EXTENTION };
			ProbeFileTypeFilter filter = new ProbeFileTypeFilter(PROBES_DIR, jk);
			return getAllFiles(PROBES_DIR, filter, PREFIX );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the part after the last separator, or the whole string when there is none, because
	 * lastIndexOf gives -1 and s becomes 0; e.g. /h/probes/a.props gives a.props.
	 */
	String getFileNameFromString( String fName )
	{
		int s = 0;
		int e = fName.length();

		s = fName.lastIndexOf(fileSep);
		s = s + 1;

		String fileName = fName.substring(s, e);		
		return fileName;
	}

	void dumpArray( String msg, String[] ar)
	{
		System.out.println(" ");
		System.out.println("<<--->>>" + msg);
		for ( int i = 0; i < ar.length; i++ )
		{ System.out.println( "[" + i + "]" + ar[i] ); }
		System.out.println(" ");
	}

	/**
	 * Drops the first six characters of the trimmed name and collects every probe props, log, def,
	 * rules and txt file whose name starts with what is left, e.g. nco_p_syslog becomes syslog.
	 * The pairwise combineArrays calls give the order props, logs, defs, rules, txt. A trimmed
	 * name shorter than six characters throws StringIndexOutOfBoundsException.
	 */
	@Override
	public String[] getConfigurationFiles( String className )
	{
		className = className.trim();
		className = className.substring( 6 , className.length() );
		String []propsFiles = getPropsFile( className );
		String []definitionFiles = getDefFile(className);
		String[] rulesFiles = getRuleFile(className);
		String[] txtFiles = getTxtFile(className);

		String []logFiles = getLogFile(className);

		logFiles = combineArrays( logFiles, definitionFiles);
		propsFiles = combineArrays( propsFiles, logFiles );
		rulesFiles = combineArrays( rulesFiles, txtFiles );
		propsFiles = combineArrays( propsFiles, rulesFiles );

		return propsFiles;
	}



	/**
	 * Must run after setOSSpecifics, because each filter keeps its directory string and its accept
	 * method rejects listings of any other directory.
	 */
	void installFilters()
	{
		dotPropsFilter 	= new FileTypeFilter(PROBES_DIR, dotPropsTypes);
		dotRulesFilter 	= new FileTypeFilter(PROBES_DIR, dotRulesTypes);
		dotDefsFilter 	= new FileTypeFilter(PROBES_DIR, dotDefsTypes);
		dotTxtFilter 	= new FileTypeFilter(PROBES_DIR, dotTxtTypes);
		logTypeFilter 	= new FileTypeFilter(LOG_DIR, logTypeTypes);
		iniCoreFilter = new FileTypeFilter(INI_CORE_DIR, iniCoreTypes);
		dbCoreFilter = new FileTypeFilter(INI_DB_DIR, dbCoreTypes);
		iniFilter = new FileTypeFilter(INI_DIR, iniTypes);
		gatesFilter = new GatewayTypeFilter(GATES_DIR, gatesTypes);
	}

	/**
	 * Cached after the first successful scan until clearCache; the entries are absolute paths.
	 */
	@Override
	public String[] getAllProbePropsFiles()
	{
		if ( probePropsFile == null )
		{
			probePropsFile = getAllFiles(PROBES_DIR, dotPropsFilter);
		}
 		return probePropsFile;
	}

	@Override
	public String[] getAllProbeRulesFiles()
	{
		if ( probeRulesFile == null )
		{
			probeRulesFile = getAllFiles(PROBES_DIR, dotRulesFilter);
		}
		return probeRulesFile;
	}


	/**
	 * Sends the Unix KILL signal, number 9.
	 */
	@Override
	public void killProcess(int pid)
	{
		sendSignal(pid, 9);
	}

	/**
	 * Sends the Unix HUP signal, number 1.
	 */
	@Override
	public void hupProcess(int pid)
	{
		sendSignal(pid, 1);
	}

	/**
	 * On Unix, runs the kill command through executeAndWait, using the bare number form on Solaris
	 * and kill -s elsewhere; on other systems it only prints a message. The pid is an
	 * operating-system process id, not a key from getAllProcesses.
	 */
	@Override
	public void sendSignal(int pid, int signal)
	{
		if ( OpSys.isUnix() )
		{
			if ( OpSys.isSolaris() )
			{
				executeAndWait( "kill " + signal + " " + pid );
			} else
			{
				executeAndWait( "kill -s " + signal  + " " + pid );
			}
		} else 
		{
			System.out.println( " can only hup on unix" );
		}
	}

	/**
	 * Returns the counter values executeAndWait assigned as keys of processes, in Hashtable
	 * enumeration order, which is not numeric order.
	 */
	@Override
	public String[] getAllProcesses()
	{
		String []ar = new String[processes.size()];
		int i = 0;
		for ( Enumeration e = processes.keys(); e.hasMoreElements(); )
		{
			ar[i] = e.nextElement() + "";
			i++;
		}
		return ar;
	}


	@Override
	public String[] getAllProbeDefFiles()
	{
		if ( probeDefFile == null )
		{
			probeDefFile = getAllFiles(PROBES_DIR, dotDefsFilter);
		}
		return probeDefFile;
	}

	@Override
	public String []getAllProbeTxtFiles()
	{
		if ( probeTxtFile == null )
		{
			probeTxtFile = getAllFiles(PROBES_DIR, dotTxtFilter);
		}
		return probeTxtFile;
	}

	public String[] getAllDirectories()
	{
		return dirFile;
	}


	/**
	 * Returns false for paths outside OMNIHOME. A failed delete also returns false and is logged
	 * through loggerClient; File.delete removes only files and empty directories.
	 */
	@Override
	public boolean deleteFile(String fName)
	{
		if ( !isInsideHome(fName) )
		{ return false; }
		File dFile = new File( fName );
		boolean r = dFile.delete(); 
		if ( !r )
		{
			loggerClient.logSystem(
				300,
				"RemoteManagementAgentImpl::deleteFile", 
				"Could not delete: " + fName );
		} 
		return r;
	}



	/**
	 * Filters the cached probe txt files, keeping those whose bare name starts with className
	 * (case-sensitive); the props, rules and def variants below work the same way.
	 */
	@Override
	public String[] getTxtFile(String className)
	{
		return filterFilesWithPrefix(className, getAllProbeTxtFiles());
	}

	/**
	 * Unlike the probe lists, the logs are rescanned on every call.
	 */
	public String[] getLogFile(String className)
	{
		return filterFilesWithPrefix(className, getAllLogs());
	}

	@Override
	public String[] getPropsFile(String className)
	{
		return filterFilesWithPrefix(className, getAllProbePropsFiles());
	}

	@Override
	public String[] getRuleFile(String className)
	{
		return filterFilesWithPrefix( className, getAllProbeRulesFiles() );
	}

	@Override
	public String[] getDefFile(String className)
	{
		return filterFilesWithPrefix( className, getAllProbeDefFiles() );
	}


	/**
	 * Writes the bytes to the given path after checking that it lies inside OMNIHOME and creating
	 * its parent directory, replacing any existing file. It returns false for an outside path or
	 * for any I/O failure.
	 */
	@Override
	public boolean writeFile(byte encodedClass[], String destPathAndFile, boolean useFileAsIs){
		boolean fileWritten = false;
		if ( !isInsideHome(destPathAndFile) )
		{ return false; }
		try{
		// make sure the target directory exists before writing the file
		Lib.ensureDirExists(
		Lib.allBut(destPathAndFile, Lib.getFileNameFromFilePathName(destPathAndFile)));
		File newFile = new File(destPathAndFile);
		BufferedOutputStream out = 
		new BufferedOutputStream( new FileOutputStream(newFile) );

		try{
		out.write(encodedClass,0,encodedClass.length);

		out.flush();
		} finally{
		// The finally closes the stream even when the write throws; that exception then reaches
		// the outer catch and leaves fileWritten false.
		out.close();
		}
		fileWritten = true;
		} catch(Exception e){
		System.out.println("Exception occured: "+e);
		}

		return fileWritten;


	}
	/**
	 * Reads the whole file with one read call into an array sized by its length; it returns null
	 * if the file cannot be opened or read.
	 */
	public byte[] fileToByteArray( String file )
	{
		byte r[] = null;
		try
		{
			File f = new File( file ); 
			r = new byte[(int)f.length()];

			BufferedInputStream in = new BufferedInputStream(
										new FileInputStream(file) );
			in.read(r,0,r.length);
			in.close();
		}
		catch ( Exception e )
		{
			System.out.println( "FileImpl: " + e.getMessage() );
			e.printStackTrace();
			return null;
		}
		return r;
	}

	@Override
	public String getOS()
	{
		return System.getProperty("os.name");
	}

	/**
	 * Resolves the name under OMNIHOME by kind: INI joins it to the ini directory, AUTOMATION to
	 * the db directory, and any other kind uses it as given. Names containing ../ are refused
	 * before the join, and the joined path must still lie inside OMNIHOME. Either refusal returns
	 * null, as does a read failure.
	 */
	@Override
	public byte[] getFile(String relativeDir, String file)
	{ 
		log( "<-- getFile (" + file + ")..." );
		if (containsUpDir(file) ) 
		{ 
			log( "<-- Invalid filename (" + file + ")..." );
			return null; 
		}

		String theChosenFileName=null;
		FileSystemView filesys = null;
		String dirToUse = "";
		// The INI branch writes the joined path back into file and only logs whether it exists; a
		// missing file then fails in fileToByteArray.
		if(relativeDir.equals("INI")){
			 	dirToUse = 			        INI_DIR;

			 	file = 			getOMNIHome()+fileSep+dirToUse+fileSep+file;
				
				System.out.println("Looking for INI file "+file);
				
				if ((new File(file)).exists()) {
					System.out.println(" FOUND");
				} else {
					System.out.println(" NOT FOUND !!!!");
				}

		} else if(relativeDir.equals("AUTOMATION")){
			 	dirToUse = 			        DB_DIR;
		        filesys = FileSystemView.getFileSystemView();
		        // The AUTOMATION path is kept in theChosenFileName and copied into file below.
		        theChosenFileName = 		getOMNIHome()+fileSep+dirToUse+fileSep+file;
		        filesys.createFileObject(theChosenFileName);

		}

		if ( theChosenFileName != null )
		{ file = theChosenFileName; }
		if ( !isInsideHome(file) )
		{
			log( "<-- Invalid filename (" + file + ")..." );
			return null;
		}
		return fileToByteArray(file);
	}

	@Override
	public  String             getProbeDetails(  String aProbeName )
	{
		return aProbeName + " details";
	}


	@Override
	public String[] 	getAllLogs()
	{
		return getAllFiles(LOG_DIR, logTypeFilter);
	}

	/**
	 * Splits at the first colon: the key keeps its spaces and the value is trimmed, e.g. "Name :
	 * probe 1 " gives key "Name " and value "probe 1". Lines without a colon are ignored, and a
	 * repeated key overwrites the earlier value.
	 */
	protected void storeAttributeLine( Hashtable attributeTable, String currLine )
	{
			int sep = currLine.indexOf(":");
			if ( sep < 0 )
			{
				return;
			}
			String key = currLine.substring(0,sep);
			String value = currLine.substring(sep+1,currLine.length());
			value = value.trim();
			attributeTable.put( key, value );
	}

	/**
	 * Keys each line by its zero-based position, e.g. the third line is stored under L2.
	 */
	protected void storeLine( Hashtable attributeTable, String currLine, int linePos )
	{
		attributeTable.put( "L" + linePos, currLine );
	}

	/**
	 * Loads every line, blank and comment lines included, through storeLine and prints each one.
	 * It returns null for a null name. On an I/O error it returns the lines read so far, or an
	 * empty table if the file could not be opened.
	 */
	protected Hashtable dumpFileToTable(String fName )
	{
		Hashtable ht = new Hashtable();
		System.out.println( "DUMPING " + fName );
		try
		{
			String currLine = null;
			FileInputStream inputFile = null;
			InputStreamReader inputStream = null;
			BufferedReader reader  = null;
			try
			{
				if ( fName != null )
				{
					inputFile = new FileInputStream(fName);
					inputStream = new InputStreamReader(inputFile);
					reader = new BufferedReader(inputStream);
					int i = 0;
					while( (currLine = reader.readLine()) != null )
					{
						System.out.println( "read - " + currLine );
						storeLine( ht, currLine, i++ );
					}
				}
				else return null;
			}
			finally
			{
				// The wrappers are closed from the outermost inward; closing reader already closes
				// the streams under it.
				if(reader != null) reader.close();
				if(inputStream != null) inputStream.close();
				if(inputFile != null) inputFile.close();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return ht;
	}


	/**
	 * Parses name:value lines after trimming each one, skipping blank lines and lines that start
	 * with # or ;. A null name and I/O errors behave as in dumpFileToTable.
	 */
	protected Hashtable readFileToTable(String fName )
	{
		Hashtable ht = new Hashtable();
		try
		{
			String currLine = null;
			FileInputStream inputFile = null;
			InputStreamReader inputStream = null;
			BufferedReader reader  = null;
			try
			{
				if ( fName != null )
				{
					inputFile = new FileInputStream(fName);
					inputStream = new InputStreamReader(inputFile);
					reader = new BufferedReader(inputStream);
					while( (currLine = reader.readLine()) != null )
					{
						currLine = currLine.trim();
						if ( currLine.startsWith("#") || currLine.startsWith(";") || (currLine.length() == 0) )
						{
						}
						else
						{
							storeAttributeLine( ht, currLine );
						}
					}
				}
				else return null;
			}
			finally
			{
				if(reader != null) reader.close();
				if(inputStream != null) inputStream.close();
				if(inputFile != null) inputFile.close();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return ht;
	}


	/**
	 * Matches only .. followed by the platform separator, e.g. a/../b where the separator is a
	 * slash; callers that take paths also apply isInsideHome.
	 */
	boolean containsUpDir( String fl )
	{
		return ( fl.indexOf( upDir ) != -1 );
	}

	/**
	 * Leaves the containment test to Lib.isInsideDirectory, with OMNIHOME as the root.
	 */
	private boolean isInsideHome( String path )
	{
		return Lib.isInsideDirectory(getOMNIHome(), path);
	}


	/**
	 * Joins command and argument with a space and returns what executeAndWait returns: the
	 * process's standard error text.
	 */
	protected String execute(String cmd, String arg)
	{
		new procRunner( cmd + " " + arg );
		return executeAndWait( cmd + " " + arg );
	}


	/**
	 * Launches the confpack tool in list mode in a separate headless JVM, with this JVM's
	 * classpath and OMNIHOME as omnibus.installation, and returns its standard error text. The
	 * license property is forwarded as license.file unless it is unset (its default is NA), and
	 * the password is added only when it is non-empty. Runtime.exec splits the line on whitespace,
	 * so any value containing spaces becomes several arguments.
	 */
	@Override
	public String getConfPackFullExportList(String host, String file, String user, String password)
	{
		String java_cmd = "java";
                String omniHome = " -Domnibus.installation="+OMNIHOME;
		if (! System.getProperty("license", "NA").equals("NA") )
			omniHome += " -Dlicense.file="+System.getProperty("license");
		String classpath = " -classpath "+System.getProperty("java.class.path");
		String nco_ConfPack = " com.velvedex.common.confpack.ConfpackCommandLine nco_confpack";
                String params = " -list -file "+file+" -user "+user;
		if (password != null && password.length() > 0)
                        params = params.concat(" -password "+password);
		
		String fullCommandLine = java_cmd+ " -Djava.awt.headless=true "+classpath+omniHome+nco_ConfPack+params;

		return executeAndWait(fullCommandLine);

	}

	/**
	 * Builds the same JVM command line as the list call but in export mode; host is passed after
	 * -file and file after -package.
	 */
	@Override
	public String confPackMakeExportPackage(String host, String file, String user, String password)
	{
		String java_cmd = "java";
                String omniHome = " -Domnibus.installation="+OMNIHOME;
		if (! System.getProperty("license", "NA").equals("NA") )
			omniHome += " -Dlicense.file="+System.getProperty("license");
		String classpath = " -classpath "+System.getProperty("java.class.path");
		String nco_ConfPack = " com.velvedex.common.confpack.ConfpackCommandLine nco_confpack ";
                String params = " -export -file "+host+" -package "+file+" -user "+user;
		if (password != null && password.length() > 0)
                        params = params.concat(" -password "+password);
		
		String fullCommandLine = java_cmd+ " -Djava.awt.headless=true "+classpath+omniHome+nco_ConfPack+params;

		return executeAndWait(fullCommandLine);

	}

	/**
	 * Import needs the license property; without it, the method returns a message instead of
	 * running. Otherwise it runs the tool in import mode with -nowarn, passing file as -package
	 * and host as -server, and unlike the export calls adds no headless flag.
	 */
	@Override
	public String confPackImport(String host, String file, String user, String password)
	{
		String java_cmd = "java";

		if (System.getProperty("license", "NA").equals("NA") )
		{
			return "Can not Import, license.file not specified";
		}
		{
			String omniHome = " -Domnibus.installation="+OMNIHOME;
			String classpath = " -classpath "+System.getProperty("java.class.path");
			String nco_ConfPack = " com.velvedex.common.confpack.ConfpackCommandLine nco_confpack";
	                String	params = " -import -package "+file+" -server "+host+" -user "+user+" -nowarn ";

			if (password != null && password.length() > 0)
				params = params.concat(" -password "+password);

			String licenseStr = " -Dlicense.file="+System.getProperty("license");
			

			String fullCommandLine = java_cmd+" "+classpath+licenseStr+omniHome+nco_ConfPack+params;

			return executeAndWait(fullCommandLine);
		}
	}

	/**
	 * Returns the server names read from the interfaces definitions, using OmniDatReader on
	 * non-Windows systems and SqlIniReader on Windows, in Hashtable key order.
	 */
	@Override
	public Vector getObjectServerList(String host)
	{
		Vector list = new Vector();

		 InterfacesDefinitionReader fReader = null;
                if ( !OpSys.isWindows() )
				{
					fReader = new OmniDatReader(OMNIHOME);
					
				} else
				{
					fReader = new SqlIniReader(OMNIHOME);
				}

			Hashtable ht = fReader.getEntries();
			for ( Enumeration e = ht.keys(); e.hasMoreElements(); )
			{
				String key = e.nextElement() + "";
				list.add(key);
			}

		return list;
	}
	
	/**
	 * Dispatches by type. Desktop and Gates run a program from bin or gates, paths that are not
	 * prefixed with OMNIHOME; Probes run from the absolute OMNIHOME probes directory; any other
	 * type goes to the named-process list. The result is the process's standard error text.
	 */
	@Override
	public String runProcess( String type, String procName, String params )
	{
		if ( type.equals("Desktop") )
		{
			return processRunner(BIN_DIR,procName,params );
		} else if ( type.equals("Probes") )
		{
			return processRunner(getOMNIHome()+fileSep+PROBES_DIR,procName,params );
		} else if ( type.equals("Gates") )
		{
			return processRunner(GATES_DIR,procName,params );
		} else
		{
			return processRunner(procName,params );
		}
	}

	/**
	 * Appends a separator when it is missing, e.g. gates and prog give gates/prog.
	 */
	protected String processRunner(String DirName, String procName, String params )
	{
		String DirPath = DirName;
		if( !DirPath.endsWith(fileSep) )
				{ DirPath = DirPath.concat(fileSep); }
		return execute(DirPath.concat(procName), params );
	}

	/**
	 * Runs only the programs named here: each from bin with RUN_EXTENTION appended, or the
	 * new-server script from install under its own name. Any other name is logged and yields an
	 * empty string without running anything.
	 */
	protected String processRunner(String procName,String params )
	{
		if ( procName.equals(NCO_PA) )
		{
			return processRunner(BIN_DIR, NCO_PA + RUN_EXTENTION, params );
		} else if ( procName.equals(NCO_OBJSERV) )
		{
			return processRunner(BIN_DIR, NCO_OBJSERV + RUN_EXTENTION, params );
		} else if ( procName.equals(NCO_CRYPT) )
		{
			return processRunner(BIN_DIR, NCO_CRYPT + RUN_EXTENTION, params );
		} else if ( procName.equals(NCO_GATE ) )
		{
			return processRunner(BIN_DIR, NCO_GATE + RUN_EXTENTION, params );
		} else if ( procName.equals(NCO_TDC ) )
		{
			return processRunner(BIN_DIR, NCO_TDC + RUN_EXTENTION, params );
		} else if ( procName.equals(NCO_EVENT ) )
		{
			return processRunner(BIN_DIR, NCO_EVENT + RUN_EXTENTION, params );
		} else if ( procName.equals(NCO_CONFIGURATION ) )
		{
			return processRunner(BIN_DIR, NCO_CONFIGURATION + RUN_EXTENTION, params );
		} else if ( procName.equals(NCO_AUTOMATION ) )
		{
			return processRunner(BIN_DIR, NCO_AUTOMATION + RUN_EXTENTION, params );
		} else if ( procName.equals(NEW_OBJSERVER) )
		{
			return processRunner(INSTALL_DIR, NEW_OBJSERVER, params );
		} else
		{
			log( "<-- Unknown process (" + procName + ")..." );
			return "";
		}
	}


	@Override
	public String[] getInstallDbCoreFiles()
	{
		return getAllFiles(INI_DB_DIR, dbCoreFilter );
	}

	@Override
	public String[] getInstallIniCoreFiles()
	{
		return getAllFiles(INI_CORE_DIR, iniCoreFilter );
	}

	/**
	 * Combines the gateway files directly in gates, as absolute paths, with the files one level
	 * down, each prefixed by its subdirectory name and a colon, e.g. sub:/h/gates/sub/a.conf. It
	 * returns null when gates cannot be listed, and on an exception it returns what was gathered
	 * so far.
	 */
	@Override
	public String[] getInstalledGateways()
	{
		String[] gateways = null;
		try 
		{
			gateways = getAllFiles(GATES_DIR, gatesFilter );
			String [] dirList = getAllSubDirectories(GATES_DIR);
			if ( dirList == null )
			{
				return gateways;
			}

			for ( int i = 0; i < dirList.length; i++ )
			{
				GatewayTypeFilter filter = new GatewayTypeFilter(GATES_DIR + fileSep + dirList[i], gatesTypes);
				String []innerGates = getAllFiles(GATES_DIR + fileSep + dirList[i], filter );
				String []newfileNames = new String[innerGates.length];
				for ( int j = 0; j < innerGates.length; j++ )
				{
					newfileNames[j] = dirList[i] + ":" + innerGates[j];
				}

				gateways = combineArrays( gateways, newfileNames );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return gateways;
	}

	/**
	 * Returns a new array holding array1's entries followed by array2's, e.g. {a} and {b,c} give
	 * {a,b,c}; both arrays must be non-null.
	 */
	String [] combineArrays(String []array1, String []array2)
	{
		String combined[] = new String[ array1.length + array2.length ];
		System.arraycopy(array1, 0, combined, 0, array1.length);
		System.arraycopy(array2, 0, combined, array1.length, array2.length );
		return combined;
	}

	@Override
	public String[] getAllIniFiles()
	{
		return getAllFiles(INI_DIR, iniFilter );
	}

	///////////////////////////////////////////////////////////////////////////////
	// Generic routines for all locations within the OMNIHOME.
	///////////////////////////////////////////////////////////////////////////////

	protected String[] filterFilesWithPrefix(String criteria, String[] listOfFiles)
	{
		return filterFilesWithString(criteria, listOfFiles, PREFIX);
	}

	protected String[] filterFilesWithSuffix(String criteria, String[] listOfFiles)
	{
		return filterFilesWithString(criteria, listOfFiles, SUFFIX);
	}

	/**
	 * Keeps, in input order, the entries whose bare file name (not the full path) starts with
	 * criteria for PREFIX, or ends with it for any other mode. A null list yields an empty array
	 * rather than null. After trimToSize the vector's capacity equals its size, so the capacity
	 * sizes the result.
	 */
	protected String[] filterFilesWithString(String criteria, String[] listOfFiles, int whis)
	{

		if ( listOfFiles == null )
		{ return new String[0]; }
		Vector filteredFiles = new Vector(listOfFiles.length, 1);

		for(int i = 0; i < listOfFiles.length; i++)
		{
			if( whis == PREFIX )
			{
				if( getFileNameFromString(listOfFiles[i]).startsWith( criteria ) )
				{
					filteredFiles.addElement(listOfFiles[i]);
				}
			} else
			{
				if( getFileNameFromString(listOfFiles[i]).endsWith( criteria ) )
				{
					filteredFiles.addElement(listOfFiles[i]);
				}
			}
		}

		filteredFiles.trimToSize();
		String r[] = new String[filteredFiles.capacity() ];
		for ( int i = 0; i < r.length; i++ )
		{
			r[i] = (String)filteredFiles.elementAt(i);
		}

		return r;
	}

	protected  String[] getAllFiles(String aDirectory, FilenameFilter aFilter )
	{
		return getAllFiles(aDirectory, aFilter, INCLUDE_FILE_EXTENSIONS);
	}

	public String getFileSeparator()
	{
		return fileSep;
	}


	/**
	 * Lists aDirectory under OMNIHOME through aFilter. It returns null for a null filter, for a
	 * directory containing ../, or for a path that is not a directory. INCLUDE_FILE_EXTENSIONS
	 * gives absolute paths; any other mode cuts each name at its last dot, e.g. a.b.props gives
	 * a.b, while .profile stays whole because its dot is at position 0.
	 */
	protected String[] getAllFiles(String aDirectory, FilenameFilter aFilter, int remExt)
	{
		if(aFilter == null)
			return null;

		if(containsUpDir(aDirectory)) 
		{ return null; }

		Vector allFiles = null;
		File[] dirList = null;
		String rt[] = null;
		FileSystemView filesys = FileSystemView.getFileSystemView();

		File directory = filesys.createFileObject(getOMNIHome() + fileSep + aDirectory);

		// This is only logged; the isDirectory test below is what yields null for a missing
		// directory.
		if (!directory.exists()){
		System.out.println("Directory "+directory+" does not exist !");
		}

		if ( (directory != null) && (directory.isDirectory()) )
		{
			String probeDir = "";
			dirList = directory.listFiles(aFilter);
			allFiles = new Vector(dirList.length, 1);
			rt = new String[dirList.length];
			for(int i = 0; i < dirList.length; i++)
			{
				try
				{
					if ( remExt == INCLUDE_FILE_EXTENSIONS )
					{
						rt[i] = dirList[i].getAbsolutePath();
					} else
					{ 
						String fil = dirList[i].getName();
						int dPos = fil.lastIndexOf(".");
						if ( dPos > 0 )
						{
							rt[i] = fil.substring(0, dPos);
						} else
						{
							rt[i] = fil;
						}
					}
				}
				catch(Exception ded)
				{
					ded.printStackTrace();
				}
			}

		}
		return rt;
	}

	/**
	 * Returns every entry of the directory as a File object, plain files included, or null when
	 * the path is not a directory.
	 */
	@Override
	public File[] getSubDirs(String aDirectory)
	{
		FileSystemView filesys = FileSystemView.getFileSystemView();

		File directory = filesys.createFileObject(getOMNIHome() + fileSep + aDirectory);

		if ( (directory != null) && (directory.isDirectory()) )
		{
			return directory.listFiles();
		}
		return null;
	}

	/**
	 * Returns only the names of child directories, or null when aDirectory is not a directory
	 * under OMNIHOME.
	 */
	protected String[] getAllSubDirectories(String aDirectory) 
	{
		String rt[] = null;
		FileSystemView filesys = FileSystemView.getFileSystemView();
		File directory = filesys.createFileObject(getOMNIHome() + fileSep + aDirectory);

		if ( (directory != null) && (directory.isDirectory()) )
		{
			File[] dirList = directory.listFiles();
			Vector allDirs = new Vector();
			for(int i = 0; i < dirList.length; i++)
			{
				if ( dirList[i].isDirectory() )
				{
					allDirs.add( dirList[i].getName() );
				}
			}
			allDirs.trimToSize();
			rt = new String[allDirs.capacity()];
			for ( int i = 0; i< allDirs.capacity(); i++ )
			{
				rt[i] = (String)allDirs.elementAt(i);
			}
		}
		return rt;
	}

	/**
	 * Accepts a name only when the listed directory is OMNIHOME joined with validDirectory and the
	 * name ends with one of the extensions. Both sides of the directory test go through
	 * File.getAbsolutePath and are compared ignoring case, so a doubled separator from the join is
	 * normalized away.
	 */
	class FileTypeFilter implements FilenameFilter 
	{
        private String validExtensions[];
        private String validDirectory = "";

		public String getDirectory()
		{
			return validDirectory;
		}

		public String [] getExtensions()
		{
			return validExtensions;
		}

        public FileTypeFilter(String aDir, String ext[]) 
		{
			validDirectory = aDir;
            // The extension array is copied, so later changes to the caller's array do not affect
            // the filter; the other filters do the same.
            validExtensions = new String[ext.length];
            System.arraycopy(ext, 0, validExtensions, 0, ext.length);
        }

        @Override
        public boolean accept(File dir, String name) 
		{
			if ( !dir.getAbsolutePath().equalsIgnoreCase( new File(getOMNIHome() + fileSep + validDirectory).getAbsolutePath() ) )
			{
				log(" Invalid directory " + getOMNIHome() + fileSep + validDirectory );
				return false;
			}
			boolean rr = false;
			for(int i = 0; i < validExtensions.length && !rr; i++)
			{
				if( name.endsWith( validExtensions[i] ) )
				{ rr = true; break; }
			}
				return rr;
        }
    }

	/**
	 * Uses the same test as FileTypeFilter, except that the expected directory is the raw joined
	 * string, not a File path, so it matches only when the listed directory's absolute path has
	 * exactly that form, ignoring case.
	 */
	class GatewayTypeFilter implements FilenameFilter 
	{
        private String validExtensions[];
        private String validDirectory = "";

        public GatewayTypeFilter(String aDir, String ext[]) 
		{
			validDirectory = aDir;
            validExtensions = new String[ext.length];
            System.arraycopy(ext, 0, validExtensions, 0, ext.length);
        }

        @Override
        public boolean accept(File dir, String name) 
		{
			if ( !dir.getAbsolutePath().equalsIgnoreCase( getOMNIHome() + fileSep + validDirectory ) )
			{
				log(" Invalid directory " + getOMNIHome() + fileSep + validDirectory );
				return false;
			}
			boolean rr = false;
			for(int i = 0; i < validExtensions.length && !rr; i++)
			{
				if( name.endsWith( validExtensions[i] ) )
				{ 
					rr = true; 
					break; 
				}
			}
				return rr;
        }
    }



	/**
	 * Adds a prefix test to the extension test. Only the file name is lowercased, so a prefix
	 * containing upper-case letters never matches; with a null prefix, any name with a listed
	 * extension passes.
	 */
	class PrefixedFileTypeFilter implements FilenameFilter 
	{
        private String validExtensions[];
        private String validDirectory = "";
		private String validPrefix	= null;

        public PrefixedFileTypeFilter(String aDir, String ext[], String matchPrefix ) 
		{
			validDirectory = aDir;
			validPrefix = matchPrefix;
            validExtensions = new String[ext.length];
            System.arraycopy(ext, 0, validExtensions, 0, ext.length);
        }

        @Override
        public boolean accept(File dir, String name) 
		{
			if ( !dir.getAbsolutePath().equalsIgnoreCase( getOMNIHome() + fileSep + validDirectory ) )
			{
				log(" Invalid directory " + getOMNIHome() + fileSep + validDirectory );
				return false;
			}
			boolean rr = false;
			for(int i = 0; i < validExtensions.length && !rr; i++)
			{
				if ( validPrefix != null )
				{
					if( name.endsWith( validExtensions[i] ) && name.toLowerCase().startsWith(validPrefix) )
					{ 
						return true; 
					}
				} else if( name.endsWith( validExtensions[i] ) )
				{ 
					return true; 
				}
			}
				return rr;
        }
    }



	/**
	 * Accepts names that start with nco_p_ in any case and end with one of the extensions. The
	 * expected directory loses the trailing separator that PROBES_DIR carries after
	 * setOSSpecifics, so it can equal the absolute path of the listed directory.
	 */
	class ProbeFileTypeFilter implements FilenameFilter 
	{
        private String validExtensions[];
        private String validDirectory = "";

        public ProbeFileTypeFilter(String aDir, String ext[]) 
		{
			validDirectory = aDir;
            validExtensions = new String[ext.length];
            System.arraycopy(ext, 0, validExtensions, 0, ext.length);
        }

        @Override
        public boolean accept(File dir, String name) 
		{
			String dirDest = new File(getOMNIHome() + fileSep + validDirectory).getAbsolutePath();
			if ( dirDest.endsWith(fileSep) )
			{
				dirDest = dirDest.substring(0, dirDest.length() -1 );
			}
			if ( !dir.getAbsolutePath().equalsIgnoreCase(dirDest) )
			{
				log(" Invalid directory " + getOMNIHome() + fileSep + validDirectory );
				return false;
			}
			boolean rr = false;
			for(int i = 0; i < validExtensions.length && !rr; i++)
			{
				if( name.endsWith( validExtensions[i] ) )
				{ 
					if ( name.toLowerCase().startsWith( "nco_p_" ) )
					{
						rr = true; 
						break; 
					}
				}
			}
				return rr;
        }
    }

 

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	 

	/**
	 * Updates the in-memory status and records it, together with the current time, as
	 * current.status and current.status.time in status.log.
	 */
	public void setStatus(String nStatus)
	{
		status = nStatus;
		Lib.setAttributeString("status.log", "current.status",nStatus);
		Lib.setAttributeString("status.log", "current.status.time",(new Date()).toString() );
	}

	public void setClasspath(String classpath)
	{
		this.classpath = classpath;
	}

	public void setOutputDir(String du)
	{
		outdir = du;
	}

	public void setMsgOutput(OutputStream msgOut)
	{
   		out = msgOut;
	}

	public void setClassDebugInfo(boolean debug)
	{
   		classDebugInfo = debug;
	}

	/**
	 * Starts the command and records it in processes under the next PID value. It drains standard
	 * error and standard output on two threads so the child cannot stall on a full pipe, then
	 * waits for the process and both pumps. It returns only the standard error text. Any failure
	 * returns what was gathered so far, usually an empty string, and the exit status is not
	 * reported.
	 */
	public String executeAndWait(String str)
	{
		int exitStatus = -1;
		String accumulator = "";
		ByteArrayOutputStream errout = new ByteArrayOutputStream(OUTPUT_BUFFER_SIZE);

		try
		{
			// A single leading backslash is removed, e.g. \bin\tool becomes bin\tool.
			if( str.startsWith("\\") )
				str = str.substring(1,str.length());
			
			// Runtime.exec(String) splits the line on whitespace and ignores quotes.
			Process process = Runtime.getRuntime().exec(str);
			PID++;

			Hashtable phash = new Hashtable();
			phash.put("CMD",str);
			phash.put("PROCESS",process);

			processes.put(PID + "", phash );

			BufferedInputStream in = new BufferedInputStream(process.getErrorStream());
			StreamPumper errPumper = new StreamPumper( in , errout);
			errPumper.start();
			StreamPumper outPumper = new StreamPumper( new BufferedInputStream(process.getInputStream()), new ByteArrayOutputStream(OUTPUT_BUFFER_SIZE));
			outPumper.start();

			process.waitFor();

			// Joining after waitFor ensures that the last bytes written before exit are in the
			// result.
			errPumper.join();
			outPumper.join();

			accumulator  = errPumper.getResult();
			in.close();
		}
		catch(IOException ineo)
		{
			System.out.println( "IOException" );
			ineo.printStackTrace();
		}
		catch(InterruptedException iee)
		{
			System.out.println("InterruptedException");
			iee.printStackTrace();
		}
		catch(Exception e)
		{
			System.out.println("Exception");
			System.out.println(e.toString());
		}
		return accumulator;
	}

	/**
	 * Copies an input stream to an output stream in chunks of up to BUFFER_SIZE bytes, sleeping 5
	 * ms between reads. It also keeps the text in result, decoded with the platform default
	 * charset, and stops at end of stream or on an I/O error or interrupt.
	 */
	class StreamPumper extends Thread
	{
		private BufferedInputStream	istr;
		private boolean endOfStream	= false;
		private boolean stopSignal	= false;
		private int SLEEP_TIME		= 5;
		private OutputStream out;
                String result = "";
                public String getResult()
                {
                 return result;
                }

		public StreamPumper(BufferedInputStream istr, OutputStream ostr)
		{
  			this.istr = istr;
			this.out = ostr;
		}

		/**
		 * Makes one read per call: positive counts are copied and appended, -1 ends the loop, and
		 * a zero count just waits for the next pass.
		 */
		public void pumpStream() throws IOException
		{
			byte[] bytes = new byte[BUFFER_SIZE];
			if (!endOfStream) 
			{
				int val = istr.read(bytes, 0, BUFFER_SIZE);
				if (val > 0) 
				{
					out.write(bytes, 0, val);
                                        result += new String(bytes,0,val);
				} else if (val == -1) 
				{
					endOfStream = true;
				}
			}
		}

		@Override
		public void run()
		{
			try
			{
				while (!endOfStream) 
				{
					pumpStream();
					this.sleep(SLEEP_TIME);
				}
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
	} // end class

	/**
	 * Thread wrapper that runs a command through executeAndWait when started and discards its
	 * result.
	 */
	public class procRunner extends Thread
	{
		String cmd;
		public procRunner(String str)
		{
			cmd = str;
		}

		@Override
		public void run()
		{
			executeAndWait(cmd);
		}
	}

}
