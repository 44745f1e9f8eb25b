package com.velvedex.centralconfig.plugin;

/**
 * Sends the mail described by a MailRequest.
 */
public interface MailServiceListener
    extends PluginListener {
  public void sendMessage(String from, String to, String subject, String body,
                          String mailServer);
}
