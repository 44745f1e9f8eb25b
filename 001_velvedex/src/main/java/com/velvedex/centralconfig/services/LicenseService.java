/*
 * Licensing service whose checks always grant: checkForLicense and isLicensed return true for any
 * input. The installed flag is static, so the first instance constructed marks the class
 * installed, and every later constructor skips install. It also stores a license server string
 * that is set and read through its accessors.
 */
package com.velvedex.centralconfig.services;

import java.util.HashMap;

public class LicenseService implements Service {

    private static final int HEARTBEAT_INTERVAL = 300;
    private static final int HEARTBEAT_RETRY_INTERVAL = 300;
    private static final int HEARTBEAT_RETRY_COUNT = 288;

    static boolean installed = false;
    private String licenseServers = "";
    private HashMap checkedoutLicenses = new HashMap();

    public static final String FLEXLM_VENDOR = "netcool";

    public LicenseService() {
        if (!installed) {
            setInstalled(install());
        }
    }

    public static boolean checkForLicense(String featureName, String version, float qty) {
        boolean result = true;
        return result;
    }


    public boolean install() {
        return true;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean flag) {
        installed = flag;
    }

    public String getServiceName() {
        return "LicenseManager";
    }

    public boolean isLicensed(String serviceName, String serviceVersion) {
        boolean licenseToRun = true;
        return licenseToRun;
    }

    public String getLicenseServers() {
        return licenseServers;
    }

    public void setLicenseServers(String servers) {
        licenseServers = servers;
    }
}
