/*
 * Naming-service plugin for LDAP. Its install reads ldap.enabled from the LDAPServiceRes resource
 * bundle and records whether that value is true. The public static strings hold setting keys for
 * host, port, bind DN, search base, filter and attribute names. Searches return an empty
 * SearchResult, getLoginManager gives null and isConfigured always reports false.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.management.objects.SearchCriteria;
import com.velvedex.centralconfig.management.objects.SearchResult;
import com.velvedex.centralconfig.plugin.NamingServiceRequestListener;
import com.velvedex.common.repository.util.Lib;

import java.util.ResourceBundle;

public class LDAPService extends BasicService implements NamingServiceRequestListener {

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
     * Loaded when the class initializes, outside install's try block, so a missing bundle fails
     * class loading rather than install.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.velvedex.centralconfig.services.LDAPServiceRes");

    String ldapEnabled = "false";
    private boolean serviceAvailable = false;

    public LDAPService() {
        serviceName = "LDAP : Class";
    }

    public LoginSupport getLoginManager() {
        return null;
    }

    public boolean install() {
        try {
            // A missing key throws MissingResourceException, which is logged with code 30000 and
            // leaves the service uninstalled.
            ldapEnabled = res.getString("ldap.enabled");

            // Lib.isTrue decides the flag, and install is the only place that sets it.
            serviceAvailable = Lib.isTrue(ldapEnabled);

            setInstalled(true);
        } catch (Exception e) {
            Lib.log(30000, "LDAP Service failed", e);
            setInstalled(false);
        }
        return isInstalled();
    }

    public SearchResult findMatches(SearchCriteria criteria) {
        return new SearchResult();
    }

    public Object getProvider() {
        System.out.println(" LDAPPER ******************");
        return this;
    }

    public boolean isConfigured() {
        return false;
    }

}
