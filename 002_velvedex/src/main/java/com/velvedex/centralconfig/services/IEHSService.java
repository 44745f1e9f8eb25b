/*
 * Checks that the IEHS help server is configured and, in standalone mode, starts it and waits for
 * it to come up. install() sets the static file paths for the current platform and confirms the
 * config file exists. readProperties() then loads mode, port and host into the instance fields and
 * checks the installation and launch script. run() needs a successful install(): in standalone
 * mode with no lock file, startServer() launches the script and polls for the lock file for up to
 * TIME_OUT seconds, treating its appearance as the server being up. Client mode, or a lock file
 * that already exists, counts as running without launching anything.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.util.Lib;

/*
*
*
* This class will check up on and launch the IEHS help
*/
public class IEHSService extends BasicService
{
    /**
     * Filled only by readProperties(); mode stays empty until then, so isLocalMode() returns false
     * before install() has run.
     */
    String host = "";
    String port = "";
    String mode = "";

    static String IEHS_HOST = "IEHSHost"; // attribute of config file
    static String IEHS_PORT = "IEHSPort"; // attribute of config file

    static String IEHS_MODE = "IEHSMode"; // attribute of config file

    /**
     * Mode value that means the server runs on this machine at localhost and this class launches
     * it; any other mode value is handled as client mode.
     */
    static String STAND_ALONE = "0"; // IEHS mode (standalone/client)

    static String CONFIG_FILE = "nco_IEHS.cfg";

    static String UNIX_CONFIG_DIR = "etc";

    static String DOS_CONFIG_DIR = "ini";

    static String IEHS_INSTALLATION = "IEHS is not installed.";

    static String PORT_ARG = "-port ";

    static String LOCK_FILE = ".connection";

    /**
     * Resolved once at class load from the omni.arch.dir system property, so changing the property
     * later does not move these paths.
     */
    static String IEHS_DIR = System.getProperty( "omni.arch.dir" ) + Lib.FS + "nco_IEHS" + Lib.FS;

    /**
     * The lock file in this directory is the signal that the server is up; whether it exists
     * decides both whether to launch and when startServer() stops waiting.
     */
    static String LOCK_FILE_DIR = IEHSService.IEHS_DIR + "eclipse" + Lib.FS + "workspace" + Lib.FS + ".metadata";

    static String PLUGINS_DIR = IEHSService.IEHS_DIR + "eclipse" + Lib.FS + "plugins";

    static String UNIX_LAUNCH_FILE = "help_start_config";

    static String DOS_LAUNCH_FILE = "help_start_config.vbs";

    static String BIN_DIR = System.getProperty( "omni.arch.dir" ) + Lib.FS + "bin";

    /**
     * These three paths are static and empty until install() sets them, so every file check that
     * uses them depends on install() running first.
     */
    static String CONFIG_FILE_NAME = "";

    static String LAUNCH_FILE_NAME = "";

    static String LOCK_FILE_NAME = "";

    /**
     * Written by the polling thread in startServer() and read by the calling thread after that
     * thread has ended.
     */
    boolean lockFileFound = false;

    boolean localMode = false;

    static String FILE_ERROR_MESSAGE = "Required files not found.";

    static String CONFIGURATION_ERROR_MESSAGE = "Attribute error.";

    static String INVOCATION_ERROR_MESSAGE = "Invocation error.";

    static String TIMEOUT_ERROR_MESSAGE = "Time out error while waiting for IEHS to start.";

    static String GENERIC_REASON = "The help failed to run because of the following error: \n\n";

    static String NL = "\n";

    String WATCHER_TITLE = "Progress Update";

    String WATCHER_PROMPT = "Starting IEHS ";

    String WAIT_MESSAGE = "Please wait.";

    /**
     * Number of one-second polls in startServer(), so the wait for the lock file lasts about 60
     * seconds at most.
     */
    static int TIME_OUT = 60; // 1 Minute will do.

    String helpArgs = "";


    public IEHSService()
    {
        super();
    }


    public String getServiceName()
    {
        return "IEHS Service";
    }


    /**
     * Returns null when the config file exists, otherwise an error text naming the missing path;
     * the launch script is checked later, in readProperties().
     */
    String filesExist()
    {
        if ( ! fileExists( CONFIG_FILE_NAME ))
        {
            return FILE_ERROR_MESSAGE + " " + CONFIG_FILE_NAME;
        }

        return null;
    }


    boolean IEHSInstalled()
    {
        return Lib.doesDirExist( PLUGINS_DIR );

    }


    /**
     * Returns null on success or the first problem found, as message text. Checks run in the order
     * mode, port, host, installation, launch script, so a missing mode hides any later problem. In
     * standalone mode the host is forced to localhost and IEHSHost is never read; in client mode a
     * blank host also falls back to localhost.
     */
    String readProperties()
    {
        mode = Lib.getAttributeString( CONFIG_FILE_NAME, IEHS_MODE ).trim();

        if ( mode == null | ( mode != null && mode.length() < 1 ))
        {
            return CONFIGURATION_ERROR_MESSAGE + " " + CONFIG_FILE_NAME + " " + IEHS_MODE;
        }

        port = Lib.getAttributeString( CONFIG_FILE_NAME, IEHS_PORT ).trim();

        if ( port == null | ( port != null && port.length() < 1 ))
        {
            return CONFIGURATION_ERROR_MESSAGE + " " + CONFIG_FILE_NAME + " " + IEHS_PORT;
        }

        if ( mode.equals( IEHSService.STAND_ALONE ))
        {
            host = "localhost";
        }
        else
        {
            //get the host only if we're in client mode.
            host = Lib.getAttributeString( CONFIG_FILE_NAME, IEHS_HOST ).trim();

            if ( host == null | ( host != null && host.trim().length() < 1 ))
            {
                host = "localhost";
            }
        }

        // The plugins directory check applies only in standalone mode, since in client mode the
        // server runs on another host.
        if ( isLocalMode() && ! IEHSInstalled() )
        {
            return IEHSService.GENERIC_REASON + " " + IEHS_INSTALLATION;
        }

        // Only standalone mode launches the server, so only it needs the launch file.
        if ( isLocalMode() && ! fileExists( LAUNCH_FILE_NAME ))
        {
            return FILE_ERROR_MESSAGE + " " + LAUNCH_FILE_NAME;
        }

        return null;
    }


    /**
     * On Windows the config path is <omni.home>/ini/nco_IEHS.cfg and the script is
     * <omni.arch.dir>/bin/help_start_config.vbs; elsewhere the config is under etc/ and the script
     * has no extension. Any problem is both logged and shown in an error dialog, and the installed
     * flag records whether one was found.
     */
    public boolean install()
    {
        String omnibusHomeDir = System.getProperty( "omni.home" ) + Lib.FS;
        if ( OpSys.isWindows() )
        {
            CONFIG_FILE_NAME = omnibusHomeDir + DOS_CONFIG_DIR + Lib.FS + CONFIG_FILE;
            LAUNCH_FILE_NAME = BIN_DIR + Lib.FS + DOS_LAUNCH_FILE;
        }
        else
        {
            CONFIG_FILE_NAME = omnibusHomeDir + UNIX_CONFIG_DIR + Lib.FS + CONFIG_FILE;
            LAUNCH_FILE_NAME = BIN_DIR + Lib.FS + UNIX_LAUNCH_FILE;
        }
        LOCK_FILE_NAME = LOCK_FILE_DIR + Lib.FS + LOCK_FILE;

        // readProperties() runs only once the config file is known to exist, because it reads its
        // attributes from that file.
        String problem = filesExist();
        if ( problem == null )
        {
            problem = readProperties();
        }

        if ( problem != null )
        {
            ConfigurationContext.getLogger().logSystem(
                200, "IEHSService.install", CONFIGURATION_ERROR_MESSAGE, NL + problem );

            ShowDialog.showError( null, "IEHS Error", CONFIGURATION_ERROR_MESSAGE + NL +
                    "Problems with " + NL + problem );
        }

        setInstalled( problem == null );
        return isInstalled();
    }


    public boolean isLocalMode()
    {
        return mode.equals( IEHSService.STAND_ALONE );
    }


    public String getHost()
    {
        return host;
    }


    public String getPort()
    {
        return port;
    }


    /**
     * Blocks the caller until the checker thread ends and returns whether the lock file appeared.
     * The script is started on a separate action thread, so a launch call that blocks does not
     * stop the polling; the caller wakes every 500 ms to see whether the checker is still alive.
     */
    boolean startServer()
    {
        int counter = 1;
        lockFileFound = false;
        Thread checker = new Thread()
            {
                public void run()
                {
                    // Leave it on trust. The IEHS is only launched if lock file is not found.
                    if ( ! IEHSService.fileExists( LOCK_FILE_NAME ))
                    {
                        Thread action = new Thread()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        if ( OpSys.isWindows() )
                                        {
                                            // The script gets the port as an argument; with port
                                            // 8888 the text is "-port  8888", with two spaces
                                            // because PORT_ARG already ends in one.
                                            OpSys.openDocument( Lib.ensureDoubleQuoted(LAUNCH_FILE_NAME), PORT_ARG + " " + port,true );
                                        }
                                        else
                                        {
                                            OpSys.openDocument( LAUNCH_FILE_NAME, PORT_ARG + " " + port, true );
                                        }

                                    }
                                    catch ( Exception ex )
                                    {
                                        // A failed launch is logged and shown, but the polling
                                        // below keeps going until the lock file appears or time
                                        // runs out; with no server, run() then also reports a
                                        // timeout.
                                        ConfigurationContext.getLogger().logSystem(
                                            200, "IEHSService.startServer", INVOCATION_ERROR_MESSAGE,
                                            ex.getMessage() );

                                        ShowDialog.showError( null, "IEHS Error",
                                            GENERIC_REASON + NL + ex.getMessage() );
                                    }
                                }
                            };

                        action.start();
                    }

                    // Poll for 1 minute at second interval
                    for ( int counter = 0 ; ( counter < TIME_OUT ) & ! lockFileFound ; counter++ )
                    {
                        // Each pass checks once and sleeps a second only while the file is still
                        // missing; the loop ends at the first sighting or after TIME_OUT passes,
                        // and an interrupt only cuts that pass short.
                        try
                        {
                            lockFileFound = IEHSService.fileExists( LOCK_FILE_NAME );
                            if ( ! lockFileFound )
                            {
                                Thread.yield();
                                Thread.sleep( 1000 );
                            }
                        }
                        catch ( InterruptedException ie )
                        {
                        }
                    }
                }
            };

        checker.start();
        while ( checker.isAlive() )
        {
            Thread.yield();
            try
            {
                Thread.sleep( 500 );
            }
            catch ( InterruptedException ie )
            {
            }
        }
        return lockFileFound;
    }


    /**
     * Static wrapper over Lib.fileExists, used for every config, script and lock file check in
     * this class.
     */
    public static boolean fileExists( String fileName )
    {
        return Lib.fileExists( fileName );
    }


    /**
     * Returns false when install() did not succeed. The service is marked on before anything is
     * tried, and only a standalone launch that times out turns it off again.
     */
    public boolean run()
    {
        boolean status = false;

        if ( isInstalled() )
        {
            setOn();

            if ( isLocalMode() )
            {
                // An existing lock file is taken to mean a running server, so no second copy is
                // started.
                if ( ! fileExists( LOCK_FILE_NAME ))
                {
                    status = startServer();
                    {
                        if ( ! status )
                        {
                            setOff();

                            ConfigurationContext.getLogger().logSystem(
                                200, "IEHSService.callHelp.run", INVOCATION_ERROR_MESSAGE,
                                TIMEOUT_ERROR_MESSAGE );

                            ShowDialog.showError( null, "IEHS Error",
                                GENERIC_REASON + NL + TIMEOUT_ERROR_MESSAGE );

                            status = false;
                        }
                        else
                        {
                            ConfigurationContext.getLogger().logSystem(
                                500, "IEHSService.callHelp.run", "IEHS ", "started" );

                            status = true;
                        }
                    }
                }
                else
                {
                    status = true;
                }
            }
            else
            {
                status = true;
            }
        }

        return status;
    }
}
