/*
 * Service whose install only sets a flag to true and returns it. The flag is static, so every
 * instance shares one installed state.
 */
package com.velvedex.centralconfig.services;

public class Email implements Service {
    static boolean installed = false;

    public Email() {

    }

    public String getServiceName() {
        return "Email service";
    }

    public boolean install() {
        try {

            setInstalled(true);
        } catch (Exception e) {
            setInstalled(false);
        }

        return isInstalled();
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean truth) {
        installed = truth;
    }

}
