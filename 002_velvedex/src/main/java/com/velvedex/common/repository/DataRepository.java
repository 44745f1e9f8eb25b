/*
 * Opens an embedded HSQLDB database under the user's home directory, builds a fixed set of
 * sub-repositories that all share its one connection and one entity cache, and hands them out by
 * name. initialize() must run first. It connects, and switches to a private copy of the database
 * files when the standard connection fails with SQLState 08001. It then calls
 * createRepositories(), which registers every sub-repository and runs three resync passes and an
 * integrity check over them before the commit. shutDown() compacts and closes the database and
 * deletes any copied files, and createArchive() gives the three database files to a jar archiver
 * before the base archive step.
 */
package com.velvedex.common.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ResourceBundle;

public class DataRepository extends BaseRepository {
	/**
	 * Supplies the JDBC driver class name, read under the key jdbcDriverClass each time a
	 * connection string is built.
	 */
	static ResourceBundle res
			= ResourceBundle.getBundle("com.velvedex.common.repository.DataRepository");

	public static final String REPOSITORY_DIR = "REPOSITORY_DIR";
	public static final String REPOSITORY_NAME = "REPOSITORY_NAME";
	public static final String REPOSITORY_DATA = "REPOSITORY_DATA";

	/**
	 * SQLState that initialize() compares against to choose getTempDBConnection() over giving up.
	 */
	private static final String DATABASE_ALREADY_IN_USE = "08001";


	/**
	 * Base name of the database files: the JDBC URL ends with it, and copyDB, shutDown and
	 * createArchive append .data, .properties and .script to it.
	 */
	public static final String REPOSITORY_DB_PREFIX = "data_rep";

	public static final String C_REPOSITORY_REL_PATH =
			"system" + File.separator + "database";

	public static final String L_REPOSITORY_REL_PATH =
			".netcool" + File.separator;

	/**
	 * Relative directory appended to the canonical home path in both getDBConnectionString and
	 * copyDB. It is a mutable static, so changing it moves the database for every instance and
	 * only takes effect if done before initialize().
	 */
	public static String REPOSITORY_REL_PATH =
			L_REPOSITORY_REL_PATH;

	/**
	 * Paths of the standard database files, filled in only by copyDB.
	 */
	private File originalDataFile = null;
	private File originalPropsFile = null;
	private File originalScriptFile = null;

	/**
	 * Set only when the temp-copy path ran; shutDown deletes whichever are non-null.
	 */
	private File copiedDataFile = null;
	private File copiedPropsFile = null;
	private File copiedScriptFile = null;

	/**
	 * Directory, ending in a separator, that holds the database; set by getDBConnectionString and
	 * used by shutDown in its log messages.
	 */
	private String dbPath;


	/**
	 * Single connection handed to every sub-repository constructor, so it must be open before
	 * createRepositories runs.
	 */
	private Connection dbConn = null;
	private String userName;
	private String password;

	/**
	 * One cache instance passed to all sub-repositories, so each of them reads and writes the same
	 * entries; transient keeps it out of serialized state.
	 */
	private transient EntityCache entityCache = new EntityCache();
	/**
	 * Sub-repositories keyed by their static getRepositoryName(), cleared and rebuilt on each
	 * createRepositories call.
	 */
	private Hashtable subRepositories = new Hashtable();

	/**
	 * dbPath stays null until a connection string is built.
	 */
	public DataRepository() {
		dbPath = null;
		userName = "sa";
		password = "";
	}

	public DataRepository(String userName, String password) {
		dbPath = null;

		this.userName = userName;
		this.password = password;
	}


	public String getDbPath() {
		return dbPath;
	}

	public void setDbPath(String dbPath) {
		this.dbPath = dbPath;
	}

	/**
	 * Every sub-repository must be registered before any resync pass, because a pass can reach
	 * other sub-repositories through this object; destinations, for instance, read the relations
	 * and file-context repositories while loading. The put order does not fix the visiting order,
	 * since a Hashtable enumerates in hash order. All database resyncs finish before any object
	 * resync, and all object resyncs finish before any relation resync.
	 */
	private void createRepositories() throws Exception {
		subRepositories.clear();

		subRepositories
				.put(DataRepositoryLookup.getRepositoryName(),
						new DataRepositoryLookup(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryRelations.getRepositoryName(),
						new DataRepositoryRelations(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryTransaction.getRepositoryName(),
						new DataRepositoryTransaction(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryPackage.getRepositoryName(),
						new DataRepositoryPackage(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryDestination.getRepositoryName(),
						new DataRepositoryDestination(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryFileContext.getRepositoryName(),
						new DataRepositoryFileContext(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryGroup.getRepositoryName(),
						new DataRepositoryGroup(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryFile.getRepositoryName(),
						new DataRepositoryFile(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryOS.getRepositoryName(),
						new DataRepositoryOS(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryHost.getRepositoryName(),
						new DataRepositoryHost(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryPA.getRepositoryName(),
						new DataRepositoryPA(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryRMA.getRepositoryName(),
						new DataRepositoryRMA(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryRegion.getRepositoryName(),
						new DataRepositoryRegion(dbConn, this, entityCache));

		subRepositories
				.put(DataRepositoryGeneric.getRepositoryName(),
						new DataRepositoryGeneric(dbConn, this, entityCache));

		// Each pass takes a fresh enumeration, because an Enumeration can be walked only once.
		resyncRepositoryDBs(subRepositories.elements());
		resyncRepositoryObjects(subRepositories.elements());
		resyncRepositoryRelations(subRepositories.elements());

		entityIntegrityCheck(subRepositories.elements());
	}

	/**
	 * The first exception from a sub-repository stops the walk and propagates to initialize().
	 */
	private void entityIntegrityCheck(Enumeration subRepElements) throws Exception {
		SubDataRepositoryBase subrep = null;
		while (subRepElements.hasMoreElements()) {
			subrep = (SubDataRepositoryBase) subRepElements.nextElement();
			subrep.entityIntegrityCheck();
		}
	}

	/**
	 * Visits every sub-repository even after one fails, so every table creation is attempted, then
	 * throws once if any of them returned false.
	 */
	private void resyncRepositoryDBs(Enumeration subRepElements) throws Exception {
		boolean result = true;
		SubDataRepositoryBase subrep = null;
		while (subRepElements.hasMoreElements()) {
			subrep = (SubDataRepositoryBase) subRepElements.nextElement();
			if (!subrep.resyncDB())
				result = false;
		}

		if (result == false) {
			throw new Exception("resyncRepositoryDBs: One or more sub data repositories failed to initialize the database.");
		}
	}

	/**
	 * Same pattern as resyncRepositoryDBs: all caches are loaded, then one exception is thrown if
	 * any failed.
	 */
	private void resyncRepositoryObjects(Enumeration subRepElements) throws Exception {
		boolean result = true;
		SubDataRepositoryBase subrep = null;
		while (subRepElements.hasMoreElements()) {
			subrep = (SubDataRepositoryBase) subRepElements.nextElement();
			if (!subrep.resyncCacheObjects())
				result = false;
		}

		if (result == false) {
			throw new Exception("resyncRepositoryObjects: One or more sub data repositories failed to initialize cached objects.");
		}
	}

	/**
	 * Return values are ignored here; only an exception from a sub-repository aborts
	 * initialization.
	 */
	private void resyncRepositoryRelations(Enumeration subRepElements) throws Exception {
		SubDataRepositoryBase subrep = null;
		while (subRepElements.hasMoreElements()) {
			subrep = (SubDataRepositoryBase) subRepElements.nextElement();
			subrep.resyncCacheRelations();
		}
	}

	/**
	 * Yields null for an unknown name, or for any name before initialize() has filled the map.
	 */
	public SubDataRepositoryBase getRepository(String name) {
		SubDataRepositoryBase rep = (SubDataRepositoryBase) subRepositories.get(name);
		if (rep != null)
			return rep;
		return null;
	}

	/**
	 * Only acts on an initialized repository with a connection. It does not change the password
	 * field, so a later connection made by this object still uses the old one.
	 */
	public boolean setPassoword(String password) {
		if ((!initialised) || (dbConn == null))
			return false;

		try {
			String SQL = "SET PASSWORD " + password;
			DBInteractor.executeUpdate(dbConn, SQL);
		} catch (Exception e) {
			CentralRepository.logSystem(200, "DataRepository.setPassoword", "Failed to set the repository database password: " + e.toString());
			setReasonForFailure("Set password failure: " + e.getMessage());
			return false;
		}

		return true;
	}

	public boolean initialize() {
		// Repeat calls return at once. On failure initialised stays false, so a later call tries
		// again.
		if (initialised)
			return true;

		try {
			dbConn = getStandardDBConnection();
		} catch (SQLException sqle) {
			String state = sqle.getSQLState();
			// database locked by another process: work on a private copy instead
			if (DATABASE_ALREADY_IN_USE.equals(state)) {
				try {
					dbConn = getTempDBConnection();
				} catch (Exception e) {
					CentralRepository.logSystem(100, "DataRepository.initialize", "Exception while getting temp DB connection: " + e.getMessage());
					dbConn = null;
				}
			} else {
				CentralRepository.logSystem(100, "DataRepository.initialize", "Exception while getting DB connection: " + sqle.getMessage());
				dbConn = null;
			}
		} catch (Exception e) {
			CentralRepository.logSystem(100, "DataRepository.initialize", "Exception while getting DB connection: " + e.getMessage());
			dbConn = null;
		}

		// Every failure path above leaves dbConn null at this point.
		if (dbConn == null) {
			this.setReasonForFailure("Failed to get database connection.");
			this.setState(2);
			return false;
		}

		try {
			// On a failure here initialised stays false, as for a failed connection.
			createRepositories();

			// Reached only when every resync pass and the integrity check completed without
			// throwing.
			dbConn.commit();
		} catch (Exception e) {
			CentralRepository.logSystem(100, "DataRepository.initialize", "Exception: " + e.getMessage());
			this.setReasonForFailure("Failed to create the data repositories: " + e.getMessage());
			this.setState(2);
			return false;
		}

		this.setState(4);
		initialised = true;
		return isInitialized();
	}

	/**
	 * Loads the driver class, then builds the URL from the canonical home directory,
	 * REPOSITORY_REL_PATH and DBName. For example, home /home/u with DBName data_rep gives
	 * "jdbc:hsqldb:/home/u/" + REPOSITORY_REL_PATH + "data_rep". As a side effect dbPath is set to
	 * the directory part.
	 */
	private String getDBConnectionString(String DBName) throws ClassNotFoundException, IOException {

		Class.forName(res.getString("jdbcDriverClass"));

		String userHome = new java.io.File(System.getProperty("user.home", '.' + File.separator)).getCanonicalPath();
		// A canonical path normally has no trailing separator, so one is added before the relative
		// part.
		if (!userHome.endsWith(File.separator))
			userHome = userHome.concat(File.separator);
		userHome += REPOSITORY_REL_PATH;

		setDbPath(userHome);

		return "jdbc:hsqldb:" + userHome + DBName;
	}

	/**
	 * Assigns the field as well as returning it, so initialize() holds the same connection either
	 * way.
	 */
	private Connection
			getStandardDBConnection() throws IOException, ClassNotFoundException, SQLException {
		String dbConnectionString = getDBConnectionString(REPOSITORY_DB_PREFIX);

		dbConn = DriverManager.getConnection(dbConnectionString, userName, password);

		if (dbConn == null) {
			CentralRepository.logSystem(200, "DataRepository.getStandardDBConnection", dbConnectionString, "Failed to connect to data repository database.");
			this.setReasonForFailure("Failed to get database connection.");
			this.setState(2);
		} else
			CentralRepository.logSystem(400, "DataRepository.getStandardDBConnection", dbConnectionString, "Connected to data repository database.");

		return dbConn;
	}

	private Connection
			getTempDBConnection() throws IOException, ClassNotFoundException, SQLException {
		// only the generated name is used; the database files are copied next to the original
		File tf = File.createTempFile(REPOSITORY_DB_PREFIX, "tmp");
		// The empty temp file is deleted so only its unique name remains; getName() drops the temp
		// directory, and that name becomes the prefix of the copies in the repository directory.
		tf.delete();
		// The copy is made before connecting, so the connection opens the copied files under the
		// new name.
		copyDB(tf.getName());
		String dbConnectionString = getDBConnectionString(tf.getName());

		dbConn = DriverManager.getConnection(dbConnectionString, userName, password);

		if (dbConn == null) {
			CentralRepository.logSystem(200, "DataRepository.getStandardDBConnection", dbConnectionString, "Failed to connect to data repository database.");
			this.setReasonForFailure("Failed to get database connection.");
			this.setState(2);
		} else
			CentralRepository.logSystem(400, "DataRepository.getStandardDBConnection", dbConnectionString, "Connected to data repository database.");

		return dbConn;
	}

	/**
	 * Rebuilds the same directory as getDBConnectionString, records the three original and three
	 * copied paths, and copies each file in turn. copyFile's result is not checked, so a source
	 * file that cannot be opened is passed over without error.
	 */
	private void copyDB(String copiedDBPrefix) {
		File userDirectory = new java.io.File(System.getProperty("user.home", '.' + File.separator));
		String userHome = null;

		try {
			userHome = userDirectory.getCanonicalPath();
		} catch (IOException ioe) {
		}

		if (!userHome.endsWith(File.separator))
			userHome = userHome.concat(File.separator);
		userHome += REPOSITORY_REL_PATH;

		String fileDB = userHome + REPOSITORY_DB_PREFIX;
		String fileCopyDB = userHome + copiedDBPrefix;

		originalDataFile = new File(fileDB + ".data");
		originalPropsFile = new File(fileDB + ".properties");
		originalScriptFile = new File(fileDB + ".script");

		copiedDataFile = new File(fileCopyDB + ".data");
		copiedPropsFile = new File(fileCopyDB + ".properties");
		copiedScriptFile = new File(fileCopyDB + ".script");

		copyFile(originalDataFile, copiedDataFile);
		copyFile(originalPropsFile, copiedPropsFile);
		copyFile(originalScriptFile, copiedScriptFile);
	}

	/**
	 * Copies one byte per read and write call. Returns false when either file cannot be opened or
	 * an I/O error occurs, and true otherwise. The finally block closes both streams on the error
	 * paths too.
	 */
	private boolean
			copyFile(File sourceFile, File tgtFile) {
		FileInputStream fr = null;
		FileOutputStream fw = null;

		try {
			fr = new FileInputStream(sourceFile);
			fw = new FileOutputStream(tgtFile);

			int letter;
			while ((letter = fr.read()) != -1) {
				fw.write(letter);
			}

			fr.close();
			fw.close();
		} catch (FileNotFoundException fnfe) {
			return false;
		} catch (IOException ioe) {
			return false;
		} finally {
			try { if (fr != null) fr.close(); } catch (IOException e) { }
			try { if (fw != null) fw.close(); } catch (IOException e) { }
		}

		return true;
	}

	/**
	 * Asks HSQLDB to write a checkpoint; a failing statement is logged and gives false.
	 */
	public boolean checkPoint() {
		try {
			Statement s = dbConn.createStatement();
			s.execute("CHECKPOINT");
			s.close();

			return true;
		} catch (SQLException e) {
			CentralRepository.logSystem(200, "DataRepository", "checkPoint: " + e.toString());
		}

		return false;
	}

	/**
	 * A failed SHUTDOWN COMPACT is logged, but the connection is still closed and the copies are
	 * still deleted. Any other exception skips the remaining steps and is logged.
	 */
	public void shutDown() {

		try {
			if (dbConn != null) {
				if (!dbConn.isClosed()) {
					Statement s;
					try {
						s = dbConn.createStatement();
						s.execute("SHUTDOWN COMPACT");
						s.close();
					} catch (Exception e) {
						CentralRepository.logSystem(200, "DataRepository.shutDown(1)", (getDbPath() + REPOSITORY_DB_PREFIX), "Exception: " + e.getMessage());
					}
				}
				dbConn.close();
			}

			// Deleting the copies keeps temp-named databases from piling up in the repository
			// directory.
			if (copiedDataFile != null)
				copiedDataFile.delete();

			if (copiedPropsFile != null)
				copiedPropsFile.delete();

			if (copiedScriptFile != null)
				copiedScriptFile.delete();
		} catch (Exception e) {
			CentralRepository.logSystem(200, "DataRepository.shutDown(2)", (getDbPath() + REPOSITORY_DB_PREFIX), "Exception: " + e.toString());
		}
	}

	/**
	 * Typed accessors over getRepository; each yields null before initialize() has built the map.
	 */
	public DataRepositoryLookup getLookupRep() {
		return (DataRepositoryLookup) getRepository(DataRepositoryLookup.getRepositoryName());
	}

	public DataRepositoryRelations getRelationsRep() {
		return (DataRepositoryRelations) getRepository(DataRepositoryRelations.getRepositoryName());
	}

	public DataRepositoryTransaction getTransactionRep() {
		return (DataRepositoryTransaction) getRepository(DataRepositoryTransaction.getRepositoryName());
	}

	public DataRepositoryPackage getPackageRep() {
		return (DataRepositoryPackage) getRepository(DataRepositoryPackage.getRepositoryName());
	}

	public DataRepositoryFileContext getFileContextRep() {
		return (DataRepositoryFileContext) getRepository(DataRepositoryFileContext.getRepositoryName());
	}

	public DataRepositoryDestination getDestinationRep() {
		return (DataRepositoryDestination) getRepository(DataRepositoryDestination.getRepositoryName());
	}

	public DataRepositoryGroup getGroupRep() {
		return (DataRepositoryGroup) getRepository(DataRepositoryGroup.getRepositoryName());
	}

	public DataRepositoryHost getHostRep() {
		return (DataRepositoryHost) getRepository(DataRepositoryHost.getRepositoryName());
	}

	public DataRepositoryPA getPARep() {
		return (DataRepositoryPA) getRepository(DataRepositoryPA.getRepositoryName());
	}

	public DataRepositoryRegion getRegionRep() {
		return (DataRepositoryRegion) getRepository(DataRepositoryRegion.getRepositoryName());
	}

	public DataRepositoryGeneric getGenericRep() {
		return (DataRepositoryGeneric) getRepository(DataRepositoryGeneric.getRepositoryName());
	}

	public DataRepositoryRMA getRMARep() {
		return (DataRepositoryRMA) getRepository(DataRepositoryRMA.getRepositoryName());
	}

	public DataRepositoryOS getOSRep() {
		return (DataRepositoryOS) getRepository(DataRepositoryOS.getRepositoryName());
	}

	public DataRepositoryFile getFileRep() {
		return (DataRepositoryFile) getRepository(DataRepositoryFile.getRepositoryName());
	}

	/**
	 * Removal by id or by type goes through the OS sub-repository alone.
	 */
	public boolean removeEntity(EntityID entityID) {
		DataRepositoryOS os_rep = getOSRep();
		return os_rep.removeEntity(entityID);
	}

	public boolean removeAllOfType(int entityType) {
		DataRepositoryOS os_rep = getOSRep();
		return os_rep.removeAllOfType(entityType);
	}

	/**
	 * Asks every registered sub-repository to remove all its data; does nothing before
	 * initialize() has built the map.
	 */
	public void
	removeAll() {
		SubDataRepositoryBase subrep = null;
		Enumeration repositories = subRepositories.elements();
		while (repositories.hasMoreElements()) {
			subrep = (SubDataRepositoryBase) repositories.nextElement();
			subrep.removeAll();
		}
	}

	/**
	 * Health check that gives true only if a statement against the lookup table runs. A missing or
	 * closed connection, or any SQL error, gives false, and the statement is closed in finally on
	 * every path.
	 */
	public boolean polled() {
		if (dbConn == null)
			return false;

		try {
			if (dbConn.isClosed())
				return false;
		} catch (SQLException sqle) {
			return false;
		}

		Statement s = null;
		try {
			s = dbConn.createStatement();

			// empty query, only checks that the database still answers
			ResultSet rs = s.executeQuery("select ID from " + getLookupRep().LOOKUP_TABLE + " where 1 = 2");
			if (rs == null)
				return false;
		} catch (SQLException sqle) {
			return false;
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (SQLException sqle) {
				}
			}
		}

		return true;
	}

	/**
	 * Only a jar archiver gets the file list. It is initialized on demand, given the three file
	 * names with no directory part, and backed up; the base archive step then runs for any
	 * archiver.
	 */
	public boolean createArchive() {
		Archiver arch = getArchiver();
		if (arch instanceof JarFileRepositoryArchiver) {
			JarFileRepositoryArchiver files_arch = (JarFileRepositoryArchiver) arch;

			if (!files_arch.isInitialized())
				files_arch.initialize();

			LinkedList dataItems = new LinkedList();
			dataItems.add(DataRepository.REPOSITORY_DB_PREFIX + ".data");
			dataItems.add(DataRepository.REPOSITORY_DB_PREFIX + ".properties");
			dataItems.add(DataRepository.REPOSITORY_DB_PREFIX + ".script");

			files_arch.setItemsToGo(dataItems);

			files_arch.backup();
		}

		return super.createArchive();
	}

	public boolean restoreArchive() {
		return super.restoreArchive();
	}
}
