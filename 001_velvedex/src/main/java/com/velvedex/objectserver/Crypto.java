/*
 * Keeps the lists of server certificate keys the user has chosen to trust, and the key store
 * location used for SSL, through one lazily created instance. A certificate is identified by a
 * string made of the connection name, a separator and the public key's RSA modulus or DSA Y value.
 * Permanently accepted keys are saved as a comma-separated user attribute and reloaded when the
 * instance is built; keys accepted for the session are held only in memory.
 * allowConnectionToProceed checks both lists and otherwise asks the user through
 * CertOptionsDialog, storing the answer in the matching list.
 */
package com.velvedex.objectserver;

import com.ibm.security.cmskeystore.CMSProvider;
import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.CertOptionsDialog;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.common.repository.util.Lib;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.security.cert.X509Certificate;

@SuppressWarnings({"deprecation","unchecked"})
public class Crypto {
  static ResourceBundle res = ResourceBundle.getBundle("com.velvedex.objectserver.Crypto");
  
  private static String keyStoreFileName;
  private static String keyStoreDirName;  
  private static String pwdStashFileName;
  private static String pwdStashDirName;
  // Attribute file name under which the permanent list is stored, with USER_ACCEPTED_CERTS as its
  // key.
  private static String okCertsFileName = "user_allowed_certs.properties";
  private static String STASH       = "omni.sth";
  private static String STORE       = "omni.kdb";
  
  private String USER_ACCEPTED_CERTS = "usr.accepted.certs";
  
  // Both lists are static and hold entries of the form connection + SEP + key string. Each list is
  // guarded by synchronizing on the list itself.
  private static Vector accepted_certs = new Vector();
  private static Vector session_certs = new Vector();
  
  // Strings.
  static String CV  = res.getString("String_1");
  static String IK  = res.getString("String_2");
  private static String SEP = res.getString("String_3");
  static String CNR = res.getString("String_4");
  static String SSL = res.getString("String_5");
    
  private String password = "";
  private static Crypto crypto = null;
  KeyStore ks = null;
  
  // Builds the instance on the first call and sets the store paths through initialize; later calls
  // return the same object.
  public static Crypto getInstance() {
    if (crypto == null) {
      crypto = new Crypto();
      crypto.initialize();
    }

    return crypto;
  }
  
  private Crypto() {
    // Puts the imported CMSProvider first in the provider order, ahead of the platform defaults,
    // before the saved entries are loaded.
    Security.insertProviderAt(new CMSProvider(), 1);
    initialiseUserAcceptedCerts();
  }
  
  // Empties both lists and writes the empty list back, so earlier permanent choices are also gone
  // at the next start.
  public void clearAcceptedCerts() {
    accepted_certs.clear();
    session_certs.clear();
    
    Lib.setPersonalAttributeString(okCertsFileName, USER_ACCEPTED_CERTS, getUACerts());
  }
  
  /*
   * set the trust store properties for a secure connection
   */
  
  public void setProperties(Properties props) {
    // The trust store path is the key store directory joined to the file name with the system file
    // separator.
    props.put("javax.net.ssl.trustStore",getKeyStoreDirName()+System.getProperty("file.separator")+getKeyStoreFileName());
    props.put("javax.net.ssl.trustStorePassword",password);
  }
  
  // Returns the option chosen in the dialog. allowConnectionToProceed reads 0 as refusal, 1 as
  // this session only and 2 as always.
  private int getUserOption(String str, X509Certificate cert) {
    CertOptionsDialog co = new CertOptionsDialog(
      ConfigurationContext.getApplicationFrame(), CV, str, cert);
    ConfigurationContext.getFrameSupport().centerDialog(co);
    co.setVisible(true);
    return co.getUserOption();
  }
  
  private void initialiseUserAcceptedCerts() {

    // Each comma-separated token is already a complete connection+separator+key entry, so it goes
    // through the single-argument addCert.
    String tempName = Lib.getUserAttributeString(okCertsFileName, USER_ACCEPTED_CERTS);
    if(tempName!=null && tempName.length()>0) {
      String toks[] = Lib.tokenize(tempName,",");
      for (int i=0;i<toks.length;i++) {
        addCert(toks[i]);
      }
    }
  }
  
  public void addSessionCert(String host,PublicKey pkey) throws Exception {    
    addSessionCert(host,stringForCert(pkey));
  }
  
  // Duplicates are skipped, and session entries are never persisted.
  public void addSessionCert(String host,String skey) {    
    synchronized(session_certs) {
      if (!session_certs.contains(host+SEP+skey))
        session_certs.add(host+SEP+skey);
    }
  }
  
  // Puts a comma after every entry; for example, entries a and b give "a,b,".
  private String getUACerts() {
    String x = "";
    for (int i=0;i<accepted_certs.size();i++)
      x +=(accepted_certs.elementAt(i)+",");
    return x;
  }
  
  public void addCert(String host,PublicKey pkey) throws Exception {    
    addCert(host,stringForCert(pkey));
  }
  
  // Rewrites the whole persisted list, but only when a new entry is actually added.
  public void addCert(String host,String skey) {
    synchronized(accepted_certs) {
      if (!accepted_certs.contains(host+SEP+skey)) {
        accepted_certs.add(host+SEP+skey);
        Lib.setPersonalAttributeString(okCertsFileName, USER_ACCEPTED_CERTS, getUACerts());
      } 
    }
  }
  
  public void addCert(String str) {
    synchronized(accepted_certs) {
      if (!accepted_certs.contains(str)) {
        accepted_certs.add(str);
        Lib.setPersonalAttributeString(okCertsFileName, USER_ACCEPTED_CERTS, getUACerts());
      }
    }
  }
  
  // Keys already known pass without a prompt. Otherwise the answer decides: 1 stores the key for
  // this session, 2 stores it permanently, 0 refuses, and any other non-zero value allows this one
  // connection without storing anything.
  public boolean allowConnectionToProceed(String msg,String con,X509Certificate cert) throws Exception {
    PublicKey pkey=cert.getPublicKey();

    if (isUserAllowedCert(con,pkey)) return true;
    
    int val = getUserOption(msg,cert);
    switch (val) {
      case 1:
        addSessionCert(con,pkey);
        break;
      case 2: 
        addCert(con,pkey);
        break;
    }
    return (val!=0);
  }
  
  // The key string is the decimal form of the RSA modulus or of the DSA public value Y. Any other
  // key type throws an exception whose message is the IK resource string.
  String stringForCert(PublicKey pkey) throws Exception {
    if(pkey instanceof RSAPublicKey) {
      RSAPublicKey rpKey=(RSAPublicKey)pkey;
      return rpKey.getModulus()+"";
    }
    else if (pkey instanceof DSAPublicKey) {
      DSAPublicKey dpKey=(DSAPublicKey)pkey;
      return dpKey.getY()+"";
    }
    else 
      throw new Exception(IK);
  }

  // Session entries are checked before permanent ones, and a match in either list allows the
  // connection.
  public boolean isUserAllowedCert(String con,PublicKey pkey) throws Exception {
    String skey=stringForCert(pkey);
    
    boolean isOk=isSessionCert(con,skey);
    if (!isOk)
      isOk=isUserAcceptedCert(con,skey);
        
    return isOk;
  }
 
  private boolean isUserAcceptedCert(String con,String skey) {
    synchronized(accepted_certs) {
      return accepted_certs.contains(con+SEP+skey);
    }
  }
  
  private boolean isSessionCert(String con,String skey) {
    synchronized(session_certs) {
      return session_certs.contains(con+SEP+skey);
    }
  }
  
  // The store and stash files share one directory under the nc.home system property:
  // etc/security/keys, or ini/security/keys on Windows, with each part joined by Lib.FS.
  public void initialize() {
    String ncHome=System.getProperty("nc.home");
    String etcsub="etc";
    if(OpSys.isWindows()) etcsub="ini";
    String storeLocation=ncHome+Lib.FS+etcsub+Lib.FS+"security"+
        Lib.FS+"keys"+Lib.FS;
    
    setKeyStoreDirName(storeLocation);
    setKeyStoreFileName(STORE);

    setStashDirName(storeLocation);
    setStashFileName(STASH);
  }

  // These setters write static fields, so the values are shared by every caller of getInstance.
  public void setStashFileName(String fileName) {
    Crypto.pwdStashFileName = fileName;
  }

  public void setStashDirName(String dirName) {
    Crypto.pwdStashDirName = dirName;
  }

  public void setKeyStoreDirName(String dirName) {
    Crypto.keyStoreDirName = dirName;
  }
  
  public void setKeyStoreFileName(String fileName) {
    Crypto.keyStoreFileName = fileName;
  }
  
  public String getStashFileName() {
    return pwdStashFileName;
  }
  
  public String getStashDirName() {
    return pwdStashDirName;
  }
  
  public String getKeyStoreDirName() {
    return keyStoreDirName;
  }
  
  public String getKeyStoreFileName() {
    return keyStoreFileName;
  }
}
