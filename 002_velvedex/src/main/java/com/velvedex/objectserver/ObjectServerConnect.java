/*
 * Opens, caches and closes JDBC connections to ObjectServer hosts, and ties UI panels to a
 * connection so they can be told or terminated when it closes. Callers go through the shared
 * manager instance. The getConnection overloads lead into _getConnection, which reuses a live
 * entry from the static _connectionMap keyed by host, port, user and password, or calls
 * _openConnection to build driver properties, optionally add SSL settings through setProperties,
 * connect and cache. Both maps are static, so every instance shares one cache and one panel
 * registry. FIPS flags are read lazily from a properties file whose presence alone turns FIPS mode
 * on.
 */
package com.velvedex.objectserver;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.NcoAdminPanel;
import com.velvedex.centralconfig.swing.RefreshablePanel;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.MuseResultSet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class ObjectServerConnect
{
    /**
     * Message of the exception thrown to PA callers when their cached connection is found closed;
     * _getConnection compares messages with it so that this one exception escapes instead of being
     * logged.
     */
    public static final String CONNECTION_DIED           = "Connection Died";

    private static final String PING_USER_NAME           = "nobody";
    private static final String PING_USER_PASSWORD       = "";
    /**
     * Application name sent by getPing, so its short-lived connections carry their own name rather
     * than "Administrator" as used in _openConnection.
     */
    public static final String  PING_APPLICATION_NAME    = "NCO_PING";

    /**
     * Selects the SSL path: true uses Crypto and FIPS_SSL, false builds a temporary truststore and
     * uses SYBASE_SSL. It is static, so setPost72 affects every instance.
     */
    static boolean              post72                   = true;

    private static String       jcon2                    = "com.sybase.jdbc2.jdbc.SybDriver";
    private static String       jcon3                    = "com.sybase.jdbc3.jdbc.SybDriver";
    /**
     * Class name chosen by installDriver, with the jcon3 name preferred when both load; it is
     * loaded again on the first getPing or _openConnection.
     */
    static String               jconDriver               = "";

    /**
     * Appended directly to the security directory path, so it carries its own leading separator.
     */
    static String               FIPS_MODE_FILE           = Lib.FS + "fips.conf";


    /**
     * Socket factory class name placed into SYBSOCKET_FACTORY for SSL connections; each
     * constructor run sets it.
     */
    static String               SSL_Socket_Factory_Class = "";
    static final String         FIPS_SSL                 = "com.velvedex.objectserver.FIPSSSLSocketFactory";
    static final String         SYBASE_SSL               = "com.velvedex.objectserver.SybaseSSLSocketFactory";

    /**
     * Maps getConnectionKey strings to ConnectionDetails; entries are added only when useCache is
     * true and a connection was made.
     */
    private static Hashtable    _connectionMap           = new Hashtable();

    /**
     * Maps each RefreshablePanel to the Connection it depends on; a panel has one connection, so
     * registering it again replaces the old mapping.
     */
    private static Hashtable    _refreshMap              = new Hashtable();

    /**
     * Set once the driver class has been loaded, so later connects skip Class.forName; it stays
     * false if loading fails, so the next call tries again.
     */
    static boolean              driverLoaded             = false;

    Crypto                      crypto                   = null;

    /**
     * Built during class initialisation after the fields above it, so post72 is already true and
     * the driver names exist when the constructor runs.
     */
    public static ObjectServerConnect manager            = new ObjectServerConnect();

    /**
     * Per-instance guard so the pre-7.2 path writes its temporary truststore only once.
     */
    boolean                     createdTempKeyStore      = false;

    /**
     * Re-entry guard for closeAllConnections.
     */
    static boolean              closing                  = false;

    /**
     * Cached contents of the FIPS file. It is null until a successful load and stays null while
     * FIPS mode is off or the file can't be read, so each flag lookup retries.
     */
    static Properties           _fipsConfigProperties;

    /****************************************************************
    ** fips configuration routines.
    ****************************************************************/
    private static String fipsConfigPath() {
	// Windows installs keep the security directory under "ini", others under "etc".
	String etcname = "etc";
	if (OpSys.isWindows()) {
	    etcname = "ini";
	}
	String securitypath = etcname + Lib.FS + "security";
	// Example: with nc.home set to /opt/nc on a non-Windows host and Lib.FS as "/", the result is
	// /opt/nc/etc/security/fips.conf. If nc.home is unset, string concatenation makes the path
	// start with "null".
	return System.getProperty("nc.home") + Lib.FS + securitypath + FIPS_MODE_FILE;
    }


    private static void readFipsConfig() {
	// Loads at most once; when the file is absent, it returns here without caching anything.
	if (_fipsConfigProperties != null)
	    return;
	if (! fipsMode())
	    return;

	try {
	    FileReader fin = new FileReader(fipsConfigPath());
	    try {
		_fipsConfigProperties = new Properties();
		// Properties.load parses key=value lines; a key written without a value is stored with an
		// empty value, which fipsConfigFlag counts as set.
		_fipsConfigProperties.load(fin);
	    } finally {
		fin.close();
	    }
	} catch (IOException e) {
	    // A read failure leaves the cache empty, so the next flag lookup tries the file again.
	    _fipsConfigProperties = null;
	}
    }


    /**
     * Returns whether propname is on in the FIPS file. No file or no key gives false, and an empty
     * value gives true. Otherwise only the first letter counts: "false" and "No" give false, while
     * "yes", "1" and "true" give true.
     */
    private static boolean fipsConfigFlag(String propname) {
	boolean ret = false;

	if (_fipsConfigProperties == null) {
	    readFipsConfig();
	}
	if (_fipsConfigProperties != null) {
	    String val = _fipsConfigProperties.getProperty (propname);
	    if (val != null) {
		if (val.length() == 0) {
		    ret = true;
		} else {
		    /** take only first letter of value.
			a value starting with 'f' or 'n' is false,
			anything else is true.
		    */
		    char fval = val.toLowerCase().charAt(0);		
		    if (fval != 'f' && fval != 'n') {
			ret = true;
		    }
		}
	    }
	}

	return ret;
    }


    /**
     * FIPS mode is on exactly when the config file exists; its contents play no part here.
     */
    public static boolean fipsMode() {
      return (Lib.fileExists(fipsConfigPath()));
    }


    /**
     * Each of these four accessors reads one named flag through fipsConfigFlag, so all return
     * false outside FIPS mode, because readFipsConfig never loads the file then.
     */
    public static boolean isSp800_131Mode() {
	return fipsConfigFlag("SP800_131MODE");
    }

    public static boolean isTls12Only() {
	return fipsConfigFlag("TLS12_ONLY");
    }

    public static boolean isSha2CertificatesOnly() {
	return fipsConfigFlag("SHA2_CERTIFICATES_ONLY");
    }

    public static boolean isStrictCertificateCheck() {
	return fipsConfigFlag("STRICT_CERTIFICATE_CHECK");
    }






    private boolean isPost72() {
		return post72;
    }

    /**
     * Fetches the Crypto instance once per manager; setProperties relies on it in post-7.2 mode.
     */
    private void installCrypto() {
		if (crypto != null) {
		    return;
		}

		crypto = Crypto.getInstance();
    }

    public ObjectServerConnect() {

		// Driver selection happens first, so jconDriver is known before any connection attempt.
		installDriver();

		if (isPost72()) {

		    installCrypto();
		    // The socket factory choice is fixed here; a later setPost72 changes which branch
		    // setProperties takes but not this class name.
		    SSL_Socket_Factory_Class = FIPS_SSL;

		    // Setting the system property clear.certs to "true" makes Crypto discard previously
		    // accepted certificates when the manager is built.
		    if ( System.getProperty( "clear.certs", "false" ).equals( "true" ) ) {
		    	Crypto.getInstance().clearAcceptedCerts();
		    }

		} else {
		    SSL_Socket_Factory_Class = SYBASE_SSL;
		}
    }

    public static ObjectServerConnect getManager()
    {
	return manager;
    }

    /**
     * A failed isClosed check counts as closed, so a connection whose state can't be read is never
     * reused from the cache.
     */
    protected boolean checkIfClosed(Connection connection)
    {
	boolean closed = true;
	try
	{
	    closed = connection.isClosed();

	    return closed;

	}
	catch (SQLException ex)
	{
	   return true;
	}
    }

    public String getUserName(Connection conn)
    {
	// This and the two lookups below search the cache by connection identity and return null for a
	// connection that was never cached.
	ConnectionDetails details = findConnectionDetails(conn);
	if (details != null)
	    return details.user;
	return (null);
    }

    public String getHost(Connection conn)
    {
	ConnectionDetails details = findConnectionDetails(conn);
	if (details != null)
	    return details.host;
	return (null);
    }

    public String getPort(Connection conn)
    {
	ConnectionDetails details = findConnectionDetails(conn);
	if (details != null)
	    return details.port;
	return (null);
    }

    protected ConnectionDetails findConnectionDetails(Connection conn)
    {
	ConnectionDetails details = null;



	// Linear scan comparing with ==, so only the exact cached Connection object matches; the cost
	// grows with the cache size.
	Iterator it = _connectionMap.values().iterator();
	while (it.hasNext())
	{
	    details = (ConnectionDetails)it.next();
	    if (details.connection == conn)
		return details;
	}

	return (null);
    }

    protected static String getConnectionKey(String host,
					     String port,
					     String user,
					     String pass)
    {
	// Plain concatenation with no separator: host "db1", port "4100", user "root" and pass "x"
	// give "db14100rootx". The password is part of the key, so the same user with another password
	// gets a separate entry.
	return (host + port + user + pass);
    }

    /**
     * These convenience overloads default ssl to false and useCache to true where not given, and
     * every one except getPAConnection turns failures into a null return.
     */
    public Connection getConnection(String host, String port,
				    String user, String pass)
    {
	return (getConnection(host, port, user, pass, true));
    }

    public Connection getConnection(String host, String port,
				    String user, String pass,
				    Properties properties)
    {
	return getConnection(host, port, false, user, pass, true, properties);
    }

    public Connection getConnection(String host, String port, boolean ssl,
				    String user, String pass)
    {
	return (getConnection(host, port, ssl, user, pass, true));
    }

    public Connection getConnection(String host, String port, String user,
				    String pass, boolean useCache)
    {
	return getConnection(host, port, false, user, pass, useCache);
    }

    /**
     * The only entry point with isPA true. Such connections skip the jconnect_version property,
     * and when their cached connection is closed they get an Exception with message
     * CONNECTION_DIED instead of a silent reconnect.
     */
    public Connection getPAConnection(String host, String port, boolean ssl,
				      String user, String pass,
				      boolean useCache) throws Exception
    {
	return _getConnection(host, port, ssl, user, pass, useCache, true);
    }


    public Connection getConnection(String host, String port, boolean ssl,
				    String user, String pass, boolean useCache)
    {
	Connection conn = null;
	try
	{
	    conn = _getConnection(host, port, ssl, user, pass, useCache, false);
	}
	catch (Exception ex)
	{
	    // Any exception becomes null here; CONNECTION_DIED can't arise because isPA is false.
	    conn = null;
	}

	return (conn);
    }

    public Connection getConnection(String host, String port, boolean ssl,
				    String user, String pass,
				    boolean useCache, Properties properties)
    {
	Connection conn = null;
	try
	{
	    conn = _getConnection(host, port, ssl, user, pass, useCache, false, properties);
	}
	catch (Exception ex)
	{
	    conn = null;
	}
	return (conn);
    }

    /**
     * Same cache logic as the overload below, but it hands caller-supplied properties to
     * _openConnection, which edits that object in place.
     */
    private Connection _getConnection(String host, String port, boolean ssl,
				      String user, String pass,
				      boolean useCache,
				      boolean isPA,
				      Properties properties) throws Exception
    {

		Connection conn = null;
		try
		{
		    String connKey = getConnectionKey(host, port,user,pass);

		    // With useCache false, the cache is neither read here nor written in _openConnection,
		    // so each call returns a fresh connection that the caller must close.
		    if ((useCache) && (_connectionMap.containsKey(connKey)))
		    {
				ConnectionDetails details = (ConnectionDetails)_connectionMap.get(connKey);

				// A cached but closed connection is not reused: PA callers get
				// CONNECTION_DIED, others get a newly opened connection once connectionDied has
				// notified panels.
				if (checkIfClosed(details.connection))
				{
				    if (isPA)
				    {
						try
						{
						    // Closes the dead PA connection to release driver resources; errors
						    // are ignored because the entry is dropped either way.
						    details.connection.close();
						}
						catch (Exception ex)
						{

						}

						_connectionMap.remove(connKey);

						throw new Exception(CONNECTION_DIED);
				    }

				    // connectionDied only notifies and terminates panels and leaves the map
				    // unchanged, so details2 normally still holds the closed connection and the
				    // reopen branch below runs.
				    connectionDied();
				    ConnectionDetails details2 = (ConnectionDetails)
				    _connectionMap.get(connKey);
				    if (details2 != null)
					conn = details2.connection;
				    if (conn == null || checkIfClosed(conn))
				    {
					_connectionMap.remove(connKey);
					conn = _openConnection(host, port, ssl, user, pass, useCache, isPA, properties);
				    }
				}
				else
					conn = details.connection; 
		    }
		    else
				conn = _openConnection(host, port, ssl, user, pass, useCache, isPA, properties);
		}
		catch (Exception ex)
		{
		    // Only the CONNECTION_DIED exception propagates; other failures are logged and turn
		    // into null.
		    if (ex.getMessage().equals(CONNECTION_DIED))
				throw ex;

		    ConfigurationContext.getLogger().logSystem(
			    "ObjectServerConnect._getConnection", ex);

		    conn = null;
		}

		return (conn);
    }

    /**
     * Same flow as the overload above, except that _openConnection builds the default properties
     * itself.
     */
    private Connection _getConnection(String host, String port, boolean ssl,
				      String user, String pass,
				      boolean useCache,
				      boolean isPA) throws Exception
    {

	Connection conn = null;
	try
	{
	    String connKey = getConnectionKey(host, port,user,pass);

	    if ((useCache) && (_connectionMap.containsKey(connKey)))
	    {
		ConnectionDetails details = (ConnectionDetails)_connectionMap.get(connKey);

		if (checkIfClosed(details.connection))
		{
		    if (isPA)
		    {

			try
			{
			    details.connection.close();
			}
			catch (Exception ex)
			{

			}

			_connectionMap.remove(connKey);

			throw new Exception(CONNECTION_DIED);
		    }

		    connectionDied();
		    ConnectionDetails details2 = (ConnectionDetails)
			_connectionMap.get(connKey);
		    if (details2 != null)
			conn = details2.connection;
		    if (conn == null || checkIfClosed(conn))
		    {
			// The stale key is removed first, so a successful reopen is cached again under the
			// same key.
			_connectionMap.remove(connKey);
			conn = _openConnection(host, port, ssl, user, pass, useCache, isPA);
		    }
		}
		else
		    conn = details.connection;
	    }
	    else
	    {
		conn = _openConnection(host, port, ssl, user, pass, useCache, isPA);
	    }

	}
	catch (Exception ex)
	{
	    if (ex.getMessage().equals(CONNECTION_DIED))
		throw ex;

	    ConfigurationContext.getLogger().logSystem(
		    "ObjectServerConnect._getConnection", ex);

	    conn = null;
	}

	return (conn);
    }

    public boolean isSSLConnection(String host, String port,
				   String user, String pass)
    {
	// Uses the cached connection for these credentials, or opens and caches one; if none can be
	// made, the lookup below fails and false is returned.
	Connection conn = getConnection(host, port, user, pass);
	return (isSSLConnection(conn));
    }

    public boolean isSSLConnection(Connection conn)
    {
	try
	{
	    // For a connection not in the cache, findConnectionDetails returns null and the resulting
	    // NullPointerException is caught, giving false.
	    return findConnectionDetails(conn).ssl;
	}
	catch (Exception e)
	{
	    return (false);
	}
    }

    public boolean isPAConnection(Connection conn)
    {
	try
	{
	    // As in isSSLConnection, unknown connections report false.
	    return findConnectionDetails(conn).pa;
	}
	catch (Exception e)
	{
	    return (false);
	}
    }

    /**
     * Builds a JKS store in memory, adds every X.509 certificate found in certFilePath as a
     * trusted entry, and writes the store to keyStoreFilePath protected by keyStorePassPhrase.
     */
    protected void createTempKeystoreFile(String certFilePath,
					  String keyStoreFilePath,
					  String keyStorePassPhrase)
    throws Exception
    {
	KeyStore keyStore = KeyStore.getInstance("JKS");
	char[] passChars = keyStorePassPhrase.toCharArray();
	InputStream null_is = null;
	// Loading from a null stream initialises an empty keystore.
	keyStore.load(null_is, passChars);

	InputStream certStream = new FileInputStream(certFilePath);

	CertificateFactory fact = CertificateFactory.getInstance("X.509");
	Collection certChain;
	try
	{
	    certChain = fact.generateCertificates(certStream);
	}
	finally
	{
	    certStream.close();
	}
	for (Iterator i = certChain.iterator(); i.hasNext(); ) 
	{
	    X509Certificate cert = (X509Certificate) i.next();
	    // Certificates that share a subject DN get the same alias, so a later one replaces an
	    // earlier one.
	    String alias = cert.getSubjectDN().getName();

	    keyStore.setCertificateEntry(alias, cert);
	}

	File keyStoreTmpFile = new File(keyStoreFilePath);
	// The file is removed when the JVM exits normally.
	keyStoreTmpFile.deleteOnExit();
	BufferedOutputStream keyStoreOut = new BufferedOutputStream(new FileOutputStream(keyStoreTmpFile));
	try
	{
	    keyStore.store(keyStoreOut, passChars);
	}
	finally
	{
	    keyStoreOut.close();
	}
    }

    /**
     * Tries both driver class names; either may be absent from the classpath and that failure is
     * ignored. If neither loads, jconDriver is left unchanged.
     */
    private void installDriver() 
    {

        boolean jcon2_loaded = false;
        boolean jcon3_loaded = false;

		try 
		{
		    Class.forName (jcon2);
		    jcon2_loaded = true;
		} 
		catch (Exception ignore) { }

		try 
		{
		    Class.forName (jcon3);
		    jcon3_loaded = true;
		} 
		catch (Exception ignore) { }

		if (jcon3_loaded)
		    jconDriver = jcon3;
		else
		    if (jcon2_loaded) 
			jconDriver = jcon2;
    }

    /**
     * Returns false when SSL settings can't be prepared, which makes callers give up on the
     * connection.
     */
    private boolean setProperties(Properties properties) 
    {
	if (isPost72()) {
	    // In post-7.2 mode, Crypto fills in the SSL properties itself on every call.
	    crypto.setProperties(properties);
	    return true;
	}

	if (createdTempKeyStore) {
	    //already done
	    return true;
	}

	SecureRandom randomGen = new SecureRandom();

	String tmpdir = System.getProperty("java.io.tmpdir");

	if (!tmpdir.endsWith(File.separator)) {
	    tmpdir = tmpdir + File.separator;
	}

	// Random file name in the JVM temp directory, e.g. "/tmp/X-123456789.tmp"; nextInt may be
	// negative, which gives the minus sign.
	String tmpFile = tmpdir + "X" + randomGen.nextInt() + ".tmp";
	// The passphrase is the file name plus a random long.
	String passPhrase = tmpFile + "__" + Long.toString(randomGen.nextLong());
	try {
	    // trusted.cert.file names the certificate file; if it is missing or unreadable, creation
	    // throws and false is returned.
	    createTempKeystoreFile(System.getProperty("trusted.cert.file"), tmpFile, passPhrase);
	}
	catch (Exception e) {
	    return false;
	}


	try {
	    properties.put ("SYBSOCKET_FACTORY", SSL_Socket_Factory_Class);
	    properties.put ("javax.net.ssl.trustStore", tmpFile);
	    properties.put ("javax.net.ssl.trustStorePassword", passPhrase);
	    // Also set JVM-wide, so SSL sockets created outside these Properties see the same
	    // truststore.
	    System.getProperties().setProperty("javax.net.ssl.trustStore", tmpFile);
	    System.getProperties().setProperty("javax.net.ssl.trustStorePassword", passPhrase);
	} catch (Exception ex) {

	    ShowDialog.showError (
		null, "Security Error", ex.getMessage());
	    return (false);
	}
	createdTempKeyStore = true;

	return true;
    }

    /**
     * Returns true when a connection with the fixed ping identity can be opened and closed. Some
     * driver error texts also count as success; everything else gives false.
     */
    public boolean getPing(String host, String port, boolean ssl, boolean isPa)
    {


	String url = "jdbc:sybase:Tds:"+host+":"+port;

	Connection conn = null;
	if (!driverLoaded)
	{
	    try
	    {
		Class.forName (jconDriver);
	    }
	    catch (Exception ex)
	    {
			return false;
	    }
	}
	driverLoaded = true;

	Properties props = new Properties();
	props.put("USER", PING_USER_NAME);
	props.put("PASSWORD", PING_USER_PASSWORD);
	props.put("APPLICATIONNAME", PING_APPLICATION_NAME);
	props.put("HOSTNAME", Lib.getHostName());
	props.put("USE_METADATA", "false");
	props.put("IS_CLOSED_TEST","INTERNAL");
	props.put("LANGUAGE","");
	props.put("CHARSET", "utf8");


	// The non-SSL factory is the default; it is replaced below when ssl is true.
	props.put("SYBSOCKET_FACTORY", "com.velvedex.objectserver.SybaseNonSSLSocketFactory");
	// PA servers get no jconnect_version property.
	if (!isPa)
		props.put("jconnect_version", "6");

	if (ssl)
	{
	    if (!setProperties(props))
		return false;
			// Set after setProperties, so this factory is the value used for the connection.
			props.put("SYBSOCKET_FACTORY", SSL_Socket_Factory_Class);
	}

	try
	{

	    Driver driver = null;
	    try
	    {
			driver = DriverManager.getDriver(url);
			conn = driver.connect(url, props);

			// a null connection ends up in the NullPointerException handler
			conn.close();

			return (true);
	    }
	    catch (NullPointerException e)
	    {

			return false;
	    }
	    catch (SQLException ex)
	    {
			// An error text containing "JZ006" is a failure. One containing "JZ00L" counts as
			// success, unless the chained exception's text contains "JZ006".
			if (ex.getMessage().indexOf("JZ006") > -1)
		    	return (false);
			else if (ex.getMessage().indexOf("JZ00L") > -1)
			{
		    	if (ex.getNextException() != null &&
			    ex.getNextException().getMessage().indexOf("JZ006") > -1)
		    		return (false);

		    	return (true);
			}
			else
		    	return (false);

	    }
	    catch (Exception ex)
	    {
		// Same text checks for non-SQL exceptions, without the chained-exception test.
		if (ex.getMessage().indexOf("JZ006") > -1)
		    return (false);
		else if (ex.getMessage().indexOf("JZ00L") > -1)
		    return (true);
		else
		    return (false);
	    }
	}
	finally
	{

	    // Clears the busy indicator on every exit path.
	    ConfigurationContext.showWorking (false);
	}
    }

    /**
     * Builds the administrator login properties and passes them to the other _openConnection,
     * which sets the socket factory and version again before connecting.
     */
    private Connection _openConnection(String host, String port, boolean ssl,
				       String user, String pass,
				       boolean useCache, boolean isPA)
    {

	Properties props = new Properties();
	props.put("USER", user);
	props.put("PASSWORD", pass);
	props.put("APPLICATIONNAME", "Administrator");
	props.put("HOSTNAME", Lib.getHostName());
	props.put("USE_METADATA", "false");
	props.put("IS_CLOSED_TEST","INTERNAL");
	props.put("LANGUAGE","");
	props.put("ESCAPE_PROCESSING_DEFAULT","false");
	props.put("CHARSET", "utf8");
	props.put("SYBSOCKET_FACTORY", "com.velvedex.objectserver.SybaseNonSSLSocketFactory");
	if (!isPA)
		props.put("jconnect_version", "6");

	if (ssl)
	{
	    if (!setProperties(props))
		return (null);
		props.put("SYBSOCKET_FACTORY", SSL_Socket_Factory_Class);
	}

	return _openConnection(host, port, ssl, user, pass, useCache, isPA, props);
    }

    private Connection _openConnection(String host, String port, boolean ssl,
			String user, String pass, boolean useCache,
			boolean isPA, Properties props)
    {
	// For example, host "osrv" and port "4100" give jdbc:sybase:Tds:osrv:4100.
	String url = "jdbc:sybase:Tds:"+host+":"+port;

	Connection conn = null;

	if (!driverLoaded)
	{
	    try
	    {
			Class.forName (jconDriver);
	    }
	    catch (Exception ex)
	    {
			return (null);
	    }
	}

	driverLoaded = true;

	// Sets the factory and version again here, so caller-supplied property objects get the same
	// settings; those keys are overwritten in the caller's Properties.
	props.put("SYBSOCKET_FACTORY", "com.velvedex.objectserver.SybaseNonSSLSocketFactory");
	if (!isPA)
		props.put("jconnect_version", "6");

	if (ssl)
	{
	    if (!setProperties(props))
		return (null);
	    props.put("SYBSOCKET_FACTORY", SSL_Socket_Factory_Class);
	}

	try
	{

	    Driver driver = null;
	    driver = DriverManager.getDriver(url);
	    // Under JDBC, connect returns null when the driver doesn't accept the URL; only a real
	    // connection is cached below.
	    conn = driver.connect(url, props);

	    if (conn == null)
		conn = null;
	    else if (useCache)
		_putConnectionInCache(conn, host, port, user, pass, ssl, isPA);

	    ConfigurationContext.displayInformationMessage (
							    1, "Connected");
	    ConfigurationContext.showWorking (false);
	}
	catch (Exception ex)
	{

	    // Connect errors are absorbed here and reported as null.
	    conn = null;
	}
	finally
	{

	    ConfigurationContext.showWorking (false);
	}

	return (conn);
    }

    /**
     * Used by reEstablishConnection; it always caches the connection as non-PA.
     */
    private void putConnectionInCache(Connection conn, String host,
				      String port, String user,
				      String pass, boolean ssl)
    {
	_putConnectionInCache(conn,host, port, user, pass, ssl, false);
    }

    private void _putConnectionInCache(Connection conn, String host,
				       String port, String user,
				       String pass, boolean ssl, boolean isPA)
    {
	ConnectionDetails details = new ConnectionDetails(conn, host, port,
							  user, pass, ssl, isPA);
	// A put for an existing key replaces the previous details without closing their connection.
	_connectionMap.put(getConnectionKey(host,port,user,pass),
			   details);
    }

    public synchronized boolean closeAllConnections()
    {
	// A nested call made while closing is in progress returns false at once.
	if (closing)
	    return (false);

	Vector vec = null;

	closing = true;
	try
	{
	    // Copies the values first, because closeConnection removes entries from _connectionMap
	    // while this loop runs.
	    vec = new Vector(_connectionMap.values());
	    for (Iterator it = vec.iterator(); it.hasNext(); )
	    {
		ConnectionDetails details = (ConnectionDetails)it.next();

		if (details != null)
		{
		    try
		    {
			closeConnection(details.host,
					details.port,
					details.user,
					details.password);
		    }
		    catch (Exception ex2)
		    {

			ConfigurationContext.getLogger().logSystem(
			    200,
			    "ObjectServerConnect.closeAllConnections",
			    "Connection to " + details.host +
			    "on port " + details.port,
			    ex2.getMessage());
		    }
		}

	    }

	    vec.clear();
	}
	catch (Exception ex)
	{
	    ConfigurationContext.getLogger().logSystem(
				  200,
				  "ObjectServerConnect.closeAllConnections",
				  ex.getMessage());
	}
	// Both maps are emptied even if some closes failed, so panel registrations for every
	// connection are dropped.
	_connectionMap.clear();
	_refreshMap.clear();

	closing = false;

	return (true);
    }

    /**
     * Closes the cached connection for these credentials, drops panel registrations that point to
     * it, and removes the cache entry. If nothing is cached, the lookup yields null and the
     * exception is caught; the method always returns true.
     */
    public boolean closeConnection(String host, String port, String user,
				   String pass)
    {
	try
	{
	    ConnectionDetails details = (ConnectionDetails)
	    _connectionMap.get(getConnectionKey(host, port, user, pass));
	    if (!checkIfClosed(details.connection))
		details.connection.close();
	    Enumeration enu = _refreshMap.keys();
	    while (enu.hasMoreElements())
	    {
		RefreshablePanel panel = (RefreshablePanel)enu.nextElement();
		// Panels are matched by connection identity, not by host or user.
		if ((Connection)_refreshMap.get(panel) == details.connection)
		{
		    unregisterWithConnection(panel);
		}
	    }
	    _connectionMap.remove(getConnectionKey(host, port, user, pass));



	}
	catch (Exception ex)
	{

	    Debug("Failed to close connection");
	}

	return (true);
    }

    /**
     * Runs the query on a new Statement and wraps the result in MuseResultSet; the statement isn't
     * closed here, since the result set still needs it.
     */
    public ResultSet doQuery(Connection conn, String query) throws Exception
    {
	ResultSet rs = null;
	if (conn == null)
	    throw new Exception("null connection parameter");

	try
	{
	    rs = conn.createStatement().executeQuery (query);
	}
	catch (Exception ex)
	{
	    throw ex;
	}

	return (new MuseResultSet (rs));
    }

    public ResultSet doQuery(String host, String port, String user,
			     String pass, String query) throws Exception
    {

	try
	{
	    // getConnection returns null when no connection can be made, and the inner doQuery turns
	    // that into the "null connection parameter" exception.
	    return (new MuseResultSet (doQuery(getConnection(host, port, user,
							     pass), query)));
	}
	catch (Exception ex)
	{

	    throw ex;
	}

    }

    /**
     * Returns the row count from executeUpdate; the statement is closed in the finally block even
     * when the update throws.
     */
    public int doUpdate(Connection conn, String query) throws Exception
    {
	if (conn == null)
	    throw new Exception("null connection parameter");

	try
	{
	    Statement stmt = conn.createStatement();
	    try
	    {
		return (stmt.executeUpdate(query));
	    }
	    finally
	    {
		stmt.close();
	    }
	}
	catch (Exception ex)
	{
	    throw ex;
	}
    }

    private void Debug(String s) {};

    /**
     * Walks the warning chain through getNextWarning and passes each message to Debug.
     */
    private void printWarnings(CallableStatement cs)
    {
	try
	{
	    SQLWarning warn = cs.getWarnings();
	    for (; warn != null; warn = warn.getNextWarning())
		Debug(warn.getMessage());
	}
	catch (Exception ex)
	{
	    Debug (ex.toString());
	}
    }

    /*
    The connection registry provides a mechanism to map panels to open connections so that
    when the connection is closed, registered panels can be refreshed to disable certain actions.
    */

    public void registerWithConnection (RefreshablePanel panel, String host, String port, String user, String pass)
    {
	// Registers only when a connection exists; the lookup may open and cache one as a side effect.
	Connection conn = getConnection(host, port, user, pass);
	if (conn != null)
	    registerWithConnection(panel, conn);
    }

    public void registerWithConnection (RefreshablePanel panel, Connection conn)
    {
	if (conn != null)
	    _refreshMap.put(panel, conn);
    }

    public void unregisterWithConnection (RefreshablePanel panel)
    {
	// Also called from closeConnection for each panel bound to a connection being closed.
	_refreshMap.remove(panel);
    }

    /**
     * Scans every cached connection while holding the map's lock. For each closed one it logs
     * host:port, and if an NcoAdminPanel is registered to it, shows an error dialog and terminates
     * that panel. Cache entries are left in place.
     */
    public void connectionDied ()
    {
	ConnectionDetails details = null;
	try
	{
	    synchronized (_connectionMap)
	    {


		ConfigurationContext.showWorking (true);

		boolean connClosed = false;

		Iterator it = _connectionMap.values().iterator();

		for ( ;it.hasNext(); )
		{
		    details = (ConnectionDetails)it.next();

		    connClosed = isConnectionClosed(details.connection);

		    if ( connClosed ) {

				String objHostPort = details.host+":"+details.port;

				ConfigurationContext.getLogger().logSystem(300, "ObjectServerConnect.connectionDied", objHostPort, "ObjectServer connection has closed.");
								
				NcoAdminPanel missingPanel = getAdminPanelForConnection(details);
				if (missingPanel != null)
				{
					// The busy indicator is hidden while the modal error dialog is up and restored
					// afterwards.
					ConfigurationContext.showWorking (false);

					ShowDialog.showError (ConfigurationContext.getApplicationFrame(),
								  "Connection Error",
								  "The connection to the ObjectServer on " + objHostPort + " has closed.");
					ConfigurationContext.showWorking (true);
					missingPanel.terminate(true);
				}

			} 
	    }
	}
	}
	catch (Exception ex)
	{
	    // details holds the last entry examined, so the log names the connection being processed
	    // when the failure happened.
	    String conn = (details==null)?"" : details.host+":"+details.port;

	    ConfigurationContext.getLogger().logSystem(200,
				  "ObjectServerConnect.connectionDied",
				  conn, ex.getMessage());
	}
	finally
	{

	    ConfigurationContext.showWorking (false);
	}
    }

    /**
     * Like checkIfClosed, any exception counts as closed.
     */
    private boolean isConnectionClosed(Connection conn)
    {
	boolean closed = true;

	try
	{
	    if (!conn.isClosed())
			closed = false;

	    return closed;
	}
	catch (Exception ex)
	{
	    return true;
	}
    }

    /**
     * Returns the first registered NcoAdminPanel bound to details.connection. Other panel types
     * and further matches are ignored, and Hashtable order decides which panel comes first.
     */
    private NcoAdminPanel getAdminPanelForConnection(ConnectionDetails details)
    {
	Object tempPanel = null;
	Enumeration enu = _refreshMap.keys();
	while (enu.hasMoreElements())
	{
	    tempPanel = enu.nextElement();
	    if (tempPanel instanceof NcoAdminPanel)
	    {
		NcoAdminPanel adminPanel = (NcoAdminPanel)tempPanel;
		Connection conn = (Connection)_refreshMap.get(adminPanel);
		if (conn == details.connection)
		    return adminPanel;

	    }
	}


	return null;
    }

    /**
     * Opens a fresh uncached connection, caches it under these credentials, then has every panel
     * bound to deadConn reconnect and refresh and rebinds it to the new connection. Returns null
     * with nothing changed when no connection can be made.
     */
    private Connection reEstablishConnection(Connection deadConn,
					     String host,
					     String port,
					     String user,
					     String pass)
    {

	getConnectionKey(host,port,user,pass);

	Connection newConn = null;

	newConn = getConnection(host, port, user, pass, false);

	if (newConn == null)
	    return null;



	putConnectionInCache(newConn, host,port,user,pass, isSSLConnection(host,port,user,pass));

	RefreshablePanel tempPanel = null;
	Enumeration enu = _refreshMap.keys();
	while (enu.hasMoreElements())
	{
	    tempPanel = (RefreshablePanel)enu.nextElement();
	    Connection conn = (Connection)_refreshMap.get(tempPanel);
	    if (conn == deadConn)
	    {
		tempPanel.reconnect();
		tempPanel.refresh();

		_refreshMap.remove(tempPanel);
		_refreshMap.put(tempPanel, newConn);
	    }
	}

	return newConn;


    }

    /**
     * Changes the static flag for all instances; setProperties reads it at call time to pick its
     * branch.
     */
    public void setPost72(boolean post72)
    {
		ObjectServerConnect.post72 = post72;
    }

    /**
     * One cache entry. The password is kept so closeAllConnections can rebuild the key and pass it
     * to closeConnection.
     */
    private class ConnectionDetails
    {

	public java.sql.Connection connection = null;
	public String host = null;
	public String port = null;
	public String user = null;
	public String password = null;
	public boolean ssl = false;
	/**
	 * Records whether the connection came through getPAConnection; isPAConnection reads it.
	 */
	public boolean pa = false;

	public ConnectionDetails()
	{

	}
	public ConnectionDetails(Connection conn, String host, String port, String user, String pass, boolean ssl, boolean isPA)
	{
	    this.connection = conn;
	    this.host = host;
	    this.port = port;
	    this.user = user;
	    this.password = pass;
	    this.ssl = ssl;
	    this.pa = isPA;
	}
    }

}
