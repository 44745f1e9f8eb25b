/*
 * Supplies the JDBC driver with TLS sockets to an object server, built from a CMS keystore whose
 * password is read from a stash file. A request through the host/port createSocket overloads goes
 * to establishSocket. It passes system properties to Crypto, builds the SSLSocketFactory once and
 * caches it in sf, then opens the socket and restricts its protocols. After the handshake it
 * checks the peer certificate's common name against the host or a repository name before returning
 * the socket. Failures before the handshake and rejected name checks yield null rather than an
 * exception, and the errors flag decides whether dialogs are shown.
 */
package com.velvedex.objectserver;

import com.ibm.security.cmskeystore.CMSLoadStoreParameterFactory;
import com.ibm.security.cmskeystore.StashedPasswordProtection;
import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.util.Lib;
import com.sybase.jdbcx.SybSocketFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PublicKey;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class FIPSSSLSocketFactory implements SybSocketFactory {
    /**
     * Built on the first call to getSSLSocketFactory and reused afterwards, so keystore contents
     * and mode flags are read once per factory instance and later changes to either are not picked
     * up.
     */
    SSLSocketFactory sf;
    /**
     * Title for every error dialog this class shows.
     */
    String SSL_ERROR = "SSL Error";

    public FIPSSSLSocketFactory() {
    }

    /**
     * installKeyStore either assigns sf or throws, so a failed build leaves sf null and is retried
     * on the next call.
     */
    SSLSocketFactory getSSLSocketFactory() throws Exception {
        if (sf == null)
            installKeyStore();
        return sf;
    }

    /**
     * The provider system properties are set first so they are in place before the keystore, key
     * managers and context below are created. The checks are exclusive and prioritised: strict
     * certificate checking wins over transition mode, which wins over plain FIPS mode.
     */
    void installKeyStore() throws Exception {
        if (ObjectServerConnect.isStrictCertificateCheck()) {
            System.setProperty("com.ibm.jsse2.sp800-131", "strict");
        } else if (ObjectServerConnect.isSp800_131Mode()) {
            System.setProperty("com.ibm.jsse2.sp800-131", "transition");
        } else if (ObjectServerConnect.fipsMode()) {
            System.setProperty("com.ibm.jsse2.usefipsprovider", "true");
        }
        KeyStore ks = KeyStore.getInstance("CMSKS");

        // Keystore and stash paths both come from Crypto, as directory plus file name joined with
        // Lib.FS.
        File ksfile = new File(Crypto.getInstance().getKeyStoreDirName() 
                               + Lib.FS + Crypto.getInstance().getKeyStoreFileName());
        File stashFile = new File(Crypto.getInstance().getStashDirName() 
                                  + Lib.FS + Crypto.getInstance().getStashFileName());
        // The stash file supplies the keystore password; the same password is passed to the key
        // manager factory below to unlock the private keys.
        StashedPasswordProtection spp = new StashedPasswordProtection(stashFile);
        ks.load(CMSLoadStoreParameterFactory.newCMSLoadParameter(ksfile, spp));

        // Use KeyManagerFactory to create a new KeyManagers object using the keys in key ring
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("IbmX509");
        kmf.init(ks, spp.getPassword());

        // Use TrustManagerFactory to create a new TrustManagers object using the certs in key ring
        TrustManagerFactory trustmf = TrustManagerFactory.getInstance("IbmX509");
        // Trust anchors come from the same key ring as the client keys, so the server certificate
        // must chain to a certificate held in that keystore.
        trustmf.init(ks);
        TrustManager[] trustManagers = trustmf.getTrustManagers();

        SSLContext sslContext = null;
        // SP 800-131 mode pins TLSv1.2, FIPS mode uses generic TLS, and otherwise an SSL context
        // is used; setProtocol later narrows the enabled protocols on each socket.
        if (ObjectServerConnect.isSp800_131Mode()) {
            sslContext = SSLContext.getInstance("TLSv1.2");
        } else if (ObjectServerConnect.fipsMode()) {
            sslContext = SSLContext.getInstance("TLS");
        } else {
            sslContext = SSLContext.getInstance("SSL");
        }
        // A null SecureRandom lets the provider pick its default source of randomness.
        sslContext.init(kmf.getKeyManagers(), trustManagers, null);
        sf = sslContext.getSocketFactory();
    }

    /**
     * Returns null, without throwing, when the factory can't be built, the socket can't be
     * created, or the certificate name check is rejected. An IOException during protocol setup or
     * handshake closes the socket and is rethrown.
     */
    public Socket establishSocket(String host, int port, boolean errors /* throw up err dialog */)
        throws java.io.IOException, java.net.UnknownHostException {
        // Runs on every connection attempt, before the factory is built.
        setSystemProperties();

        SSLSocket sslS = null;
        try {
            sslS = (SSLSocket) getSSLSocketFactory().createSocket(host, port);
        } catch (Exception scoke) {
            ConfigurationContext.getLogger().logSystem("FIPSSLSocketFactory:createSocket(2)", scoke);

            if (errors) ShowDialog.showError(null, SSL_ERROR, scoke.getMessage());

            return null;
        }

        try {
            // Protocols must be restricted before startHandshake, since the handshake negotiates
            // only among enabled ones. The handshake has to finish here so the peer certificate
            // chain is available to validateSocket.
            setProtocol(sslS);
            sslS.startHandshake();
        } catch (java.io.IOException e) {
            sslS.close();
            throw e;
        }

        // The audit key is host and port concatenated with no separator, e.g. host "db1" and port
        // 4100 give "db14100".
        ConfigurationContext.getLogger().logAudit(500, host + port,
                                                  sslS.getSession().getProtocol() + " " + sslS.getSession().getCipherSuite());

        // A socket that fails validation is closed below so no unverified connection reaches the
        // caller.
        if (validateSocket(sslS, host, port, errors)) {
            ConfigurationContext.getLogger().logAudit(400, host + port, sslS.getSession().toString());
            return sslS;
        }

        sslS.close();
        return null;
    }

    /**
     * The two-argument form always shows error dialogs.
     */
    public Socket createSocket(String host, int port)
        throws java.io.IOException, java.net.UnknownHostException {
        return establishSocket(host, port, true);
    }

    public Socket createSocket(String host, int port, java.util.Properties temp)
        throws java.io.IOException, java.net.UnknownHostException {

        // Dialogs stay on unless the properties carry APPLICATIONNAME equal to exactly "NCO_PING"
        // (case-sensitive); null properties keep the default.
        boolean errors = true;

        if (temp != null) {
            if (temp.containsKey("APPLICATIONNAME")) {
                // quiet the errors is it's nco_ping
                if ((temp.get("APPLICATIONNAME") != null) && (!temp.get("APPLICATIONNAME").equals(null))
                    && (temp.get("APPLICATIONNAME").equals("NCO_PING"))) {
                    errors = false;
                }
            }
            return establishSocket(host, port, errors);
        } else return establishSocket(host, port, errors);
    }

    /**
     * Accepts the peer when its certificate common name matches, in order, the name of the
     * repository object registered for this host and port, the host name ignoring case, or a
     * wildcard domain. Otherwise it falls back to a previously accepted certificate or, when
     * errors is true, asks the user. A RemoteException from the repository lookup propagates to
     * the caller.
     */
    boolean validateSocket(SSLSocket sslS, String host, int port, boolean errors) throws java.rmi.RemoteException {

        boolean succes = false;

        String cN = null;
        String oSN = null;

        // ok attempt a reverse lookup using CentralConfig

        BasicOS tempOS = (BasicOS) ConfigurationContext.getCurrentRemoteCentralRepository()
            .findOS(host, null, port + "");
        if (tempOS != null) {
            oSN = tempOS.getName();
        } else {
            BasicPA tempPA = (BasicPA) ConfigurationContext.getCurrentRemoteCentralRepository().
                findPA(host, null, port + "");
            if (tempPA != null) {
                oSN = tempPA.getName();
            }
        }

        try {

            // pick apart the certificate subject
            javax.security.cert.X509Certificate[] c = sslS.getSession().getPeerCertificateChain();

            // The subject DN is split on commas, then each pair on '='; the first pair named
            // exactly "CN" gives the common name, and if none is found cN stays null and no
            // automatic match is possible.
            String[] nvpairs = Lib.tokenize(c[0].getSubjectDN().toString(), ",");
            String[] tokens = null;
            for (int x = 0; x < nvpairs.length; x++) {
                tokens = Lib.tokenize(nvpairs[x], "=");
                if (tokens[0].equals("CN")) {
                    cN = tokens[1];
                    break;
                }
            }

            if (cN != null) {
                if (oSN != null && oSN.equals(cN))
                    succes = true; // match to the name in the objectmanager, likely the best

                else if (host.equalsIgnoreCase(cN))
                    succes = true;
                // match to the host name in the cert
                // attempt a wild carded domain
                else if (cN.charAt(0) == '*') {
                    // Compares everything from the first dot on, ignoring case: "*.example.com"
                    // against host "db1.example.com" compares ".example.com" with ".example.com"
                    // and matches, but against "a.b.example.com" it compares with ".b.example.com"
                    // and fails. A host or wildcard without a dot makes substring throw, which is
                    // caught and leaves the match false.
                    try {
                        String pattern = cN.substring(cN.indexOf('.')); // get the domain/suffix after *, includes the dot      
                        if (pattern.equalsIgnoreCase(host.substring(host.indexOf('.')))) { // are they equal
                            succes = true;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // trap for case where the domain name in the cert is *something like this (i.e no .domain.com on the end)
                    }
                }
            }
            // A certificate previously accepted for this common name and public key is let through
            // silently; otherwise the user is prompted only when errors is true, and without
            // dialogs the connection is refused.
            if (!succes) {
                // we need to ask user what todo..
                PublicKey key = c[0].getPublicKey();
                try {
                    if (Crypto.getInstance().isUserAllowedCert(cN, key)) return true;
                    else if (errors) return Crypto.getInstance()
                        .allowConnectionToProceed("Common name mismatch.", cN, c[0]);
                } catch (Exception e) {
                    // Any failure in the acceptance check or the prompt refuses the connection by
                    // falling through to return false.
                    ConfigurationContext.getLogger().logSystem("FIPSSLSocketFactory:createSocket(3)", e);
                    if (errors) ShowDialog.showError(null, SSL_ERROR, e.getLocalizedMessage());
                }
            } else return succes;

            return false;

        } catch (javax.net.ssl.SSLPeerUnverifiedException e2) {
            if (errors) ShowDialog.showError(null, SSL_ERROR, "Certificate rejected:\n" + e2.getMessage());
            return false;
        }
    }

    protected void setSystemProperties() {
        Crypto.getInstance().setProperties(System.getProperties());
    }

    private static final String[] TLS_12_ONLY = {"TLSv1.2"};
    private static final String[] TLS_10_TO_12 = {"TLSv1.2", "TLSv1.1", "TLSv1"};
    /**
     * setEnabledProtocols replaces the socket's list, so TLS 1.2-only mode disables TLSv1 and
     * TLSv1.1 even when the context would allow them.
     */
    protected void setProtocol(SSLSocket socket) {
        String[] protocols = null;
        if (ObjectServerConnect.isTls12Only()) {
            protocols = TLS_12_ONLY;
        } else {
            protocols = TLS_10_TO_12;
        }
        socket.setEnabledProtocols(protocols);
    }

    /**
     * These interface methods return null here; connections are made only through the host/port
     * createSocket overloads that call establishSocket.
     */
    public String[] getDefaultCipherSuites() {
        // not used
        return null;
    }

    public String[] getSupportedCipherSuites() {
        // not used
        return null;
    }

    public Socket createSocket(Socket s, String host, int port, boolean autoClose) {
        // not used
        return null;
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        // not used
        return null;
    }

    public Socket createSocket(InetAddress host, int port) {
        // not used
        return null;
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        // not used
        return null;
    }
}
