/*
 * Naming-service provider for LDAP. In the code shown it only reads whether LDAP is enabled:
 * install() takes ldap.enabled from the LDAPServiceRes resource bundle and keeps the result in
 * serviceAvailable. isConfigured() returns false, findMatches() returns an empty SearchResult and
 * getLoginManager() returns null, whatever the settings are.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.management.objects.SearchCriteria;
import com.velvedex.centralconfig.management.objects.SearchResult;
import com.velvedex.centralconfig.plugin.NamingServiceRequestListener;
import com.velvedex.common.repository.util.Lib;

import java.util.ResourceBundle;

public class LDAPService extends BasicService implements NamingServiceRequestListener
{
    public static String SERVER_NAME = "hostName";

    public static String SERVER_PORT = "hostPort";

    public static String USER_DN = "userDn";

    public static String PASSWORD = "password";

    public static String REMEMBER_PASSWORD = "rememberPassword";

    public static String BASE_DN = "baseDn";

    public static String FILTER = "filter";

    public static String ATTRIBUTES = "attributes";

    public static String FULL_NAME_ATTRIBUTE = "fullnameAttribute";

    public static String PASSWORD_ATTRIBUTE = "passwordAttribute";

    public static String EMAIL_ATTRIBUTE = "emailAttribute";

    /**
     * Loaded once when the class initialises; if the bundle cannot be found, initialising this
     * class fails, before install() is ever called.
     */
    static ResourceBundle res = ResourceBundle.getBundle( "com.velvedex.centralconfig.services.LDAPServiceRes" );

    String ldapEnabled = "false";

    private boolean serviceAvailable = false;


    public boolean isConfigured()
    {
        return false;
    }


    public SearchResult findMatches( SearchCriteria finder )
    {
        return new SearchResult();
    }

    
    /**
     * The provider handed out is this service object itself.
     */
    public Object getProvider()
    {
        System.out.println( " LDAPPER ******************" );
        return this;
    }


    public LDAPService()
    {
        super();

        super.serviceName = "LDAP : Class";
    }


    public LoginSupport getLoginManager()
    {
        return null;
    }


    /**
     * Installed means the setting could be read, not that LDAP is on: ldap.enabled "false" still
     * installs, with serviceAvailable false, while a missing key throws and leaves the service
     * uninstalled.
     */
    public boolean install()
    {
        try
        {
            ldapEnabled = res.getString( "ldap.enabled" );
            serviceAvailable = Lib.isTrue( ldapEnabled );
            
            setInstalled( true );
        }
        catch ( Exception ex )
        {
            Lib.log( 300, "LDAP Service failed", ex );
            setInstalled( false );
        }
        return isInstalled();
    }
}
