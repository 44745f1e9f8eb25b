package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.MailServiceListener;

import java.util.Properties;

public class MailService implements Service, MailServiceListener {

    boolean m_installed = false;

    public MailService() {
    }

    public String getServiceName() {
        return "MailService : class";
    }

    /**
     * @param from       Sender email address, may be virtual for sendmail
     * @param to         Recipient email address
     * @param subject    The email subject line
     * @param body       The email body text
     * @param mailServer The SMTP host
     */
    public void sendMessage(String from, String to, String subject, String body, String mailServer) {
        // The host is written into the JVM-wide system properties, so it stays set for every later
        // reader in the process.
        try {

            //Set the host smtp address
            Properties props = System.getProperties();
            props.put("mail.smtp.host", mailServer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers as a plugin listener only on the first call, so repeated installs do not register
     * it twice.
     */
    public boolean install() {
        if (!isInstalled()) {
            ConfigurationContext.getPluginLoader().registerPluginListener(this);
        }
        setInstalled(true);
        return isInstalled();
    }

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean installed) {
        m_installed = installed;
    }
}
