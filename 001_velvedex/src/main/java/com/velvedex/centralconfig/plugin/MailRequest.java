/*
 * Hands the parts of one mail (sender, recipient, subject, body and server) to mail-service
 * listeners, and always returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class MailRequest  implements PluginMessage {
   String sender,recipient,subject,message,server;

   /**
    * Stores each string as given; nothing here checks for null or format.
    */
   public MailRequest(String sender,String recipient,String subject,String message,String server) {
       this.sender=sender;
       this.recipient=recipient;
       this.subject=subject;
       this.message=message;
       this.server=server;
   }

   public String getListenerClass() {
      return "com.velvedex.centralconfig.plugin.MailServiceListener";
  }

  public Object firePluginMessage(PluginListener plugin) {
      if (plugin instanceof MailServiceListener) {
         ((MailServiceListener) plugin).sendMessage(sender,recipient,subject,message,server);
      }
      else {
         // A listener that is not a mail-service listener goes to the plugin loader's
         // optimizeListeners along with this message's listener class name.
         ConfigurationContext.getPluginLoader().optimizeListeners(getListenerClass(),plugin);
      }
      return null;
  }
}
