/*
 * Checks an RMI registry before startup and clears or refuses any names already bound there.
 * checkIfRunning lists the names at log + port. If some exist, it either unbinds them all or shows
 * a dialog and exits. The choice depends on the force argument, the rmi.allow.unbind system
 * property and, when asked, the user's Yes/No answer. A registry that cannot be listed also ends
 * the JVM, with a distinct exit code per failure kind. unBind separately removes one name and
 * reports success.
 */
package com.velvedex.centralconfig.rmi;

import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.util.Lib;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class RMIManager {
    /**
     * Read once per class load from the rmi.allow.unbind property, defaulting to "true"; it
     * decides whether the user is asked before unbinding.
     */
    private static String tryAndUnbind = System
            .getProperty("rmi.allow.unbind", "true");

    /**
     * Starting unbind decision, taken from the property. The three-argument checkIfRunning
     * overwrites it.
     */
    boolean m_forceDisconnect = Lib.isTrue(tryAndUnbind);

    /**
     * When true, checkIfRunning skips the prompt and acts on m_forceDisconnect as it stands.
     */
    boolean justDoIt = false;

    /**
     * Returns true only when Naming.unbind completed; bad URLs, absent names and remote failures
     * all yield false.
     */
    public boolean unBind(String url) {
        boolean bound = false;

        try {
            Naming.unbind(url);

            bound = true;
        } catch (MalformedURLException | NotBoundException | RemoteException rx) {

        }

        return bound;
    }

    /**
     * force true unbinds every listed name without asking. force false blocks unbinding unless the
     * dialog answer sets it, and with the property false it always leads to exit 501.
     */
    public void checkIfRunning(String log, int port, boolean force) {
        justDoIt = force;

        if (force) {
            m_forceDisconnect = true;
        } else {
            m_forceDisconnect = false;
        }

        checkIfRunning(log, port);
    }

    public void checkIfRunning(String log, int port) {
        try {
            // The URL is a plain concatenation: log "//host:" and port 1099 give "//host:1099", so
            // log must end where the port belongs.
            String names[] = Naming.list(log + port);

            // An empty registry returns normally with nothing changed.
            if (names.length > 0) {// the app is up and running
                // The dialog appears only when not forced and the property is true.
                if ((justDoIt == false) && Lib.isTrue(tryAndUnbind)) {
                    try {
                        if (true) {
                            String details = "The following services are already running\n";
                            int len = names.length;

                            for (int b = 0; b < len; b++) {
                                details += ("\n" + names[b]);
                            }

                            // The Yes/No answer becomes the unbind decision used below.
                            m_forceDisconnect = ShowDialog.askYesNo(null,
                                    "Can not initialise", details
                                    + "\nRemove these existing services ?");
                        } else {
                            System.err
                                    .println("Remove these existing services ? ( y / n ) ");

                            System.err
                                    .println("Can not initialise\nProcess is already running "
                                            + "with the following services\n");

                            int len = names.length;

                            for (int b = 0; b < len; b++) {
                                System.err.println(" " + names[b]);
                            }

                            boolean dL = true;
                            boolean unBind = false;
                            byte[] c = new byte[20];
                            String s = "";

                            while (dL == true) {
                                System.in.read(c);

                                s = new String(c, 0, 1);

                                if (Lib.isTrue(s.toUpperCase())) {
                                    dL = false;
                                    unBind = true;
                                } else if (Lib.isFalse(s.toUpperCase())) {
                                    dL = false;
                                    unBind = false;
                                }
                            }

                            m_forceDisconnect = unBind;
                        }
                    } catch (IOException iox) {
                        // A console read failure is only logged, leaving m_forceDisconnect as it
                        // was.
                        Lib.log(200,
                                "RMIMAnager : checkIfRunning : ", iox);
                    }
                }

                if (m_forceDisconnect) {
                    int len = names.length;

                    for (int jb = 0; jb < len; jb++) {
                        System.err.println("Unbinding " + names[jb]);

                        // Each name from Naming.list is already a full URL, so it can be unbound
                        // as is. A failure here ends the JVM through the catches below.
                        Naming.unbind(names[jb]);
                    }
                } else {
                    String msg = "Can not initialise";
                    String details = "\nTo rectify this problem "
                            + "\n(1) Change startup parameters or "
                            + "\n(2) Retry after stopping and restarting the Rmiregistry on "
                            + port;

                    ShowDialog.showMessage(null, msg, details);
                    System.err.println(msg);
                    System.err.println(details);
                    // Exit 501 means services were found and the user or settings refused to
                    // remove them.
                    System.exit(501);
                }
            }
        } catch (NotBoundException nx) {
            String msg = "Can not initialise\nNotBoundException "
                    + nx.getMessage();
            String details = "\n" + nx.getMessage();

            ShowDialog.showMessage(null, msg, details);

            System.err.println(msg);
            System.err.println(details);

            // Exit 502: a listed name was gone by the time it was unbound.
            System.exit(502);
        } catch (MalformedURLException mx) {
            String msg = "Can not initialise\nRemoteException "
                    + mx.getMessage();
            String details = "\n" + mx.getMessage();

            ShowDialog.showMessage(null, msg, details);

            System.err.println(msg);
            System.err.println(details);

            // Exit 503: the built registry URL was malformed.
            System.exit(503);
        } catch (java.rmi.RemoteException rx) {
            String msg = "Can not initialise\nRemoteException "
                    + rx.getMessage();
            String details = "\nTo rectify this problem "
                    + "\n(1) Change startup parameters or "
                    + "\n(2) Retry after starting the Rmiregistry on " + port;

            ShowDialog.showMessage(null, msg, details);

            System.err.println(msg);
            System.err.println(details);

            // Exit 504: the registry could not be reached or failed, and the message asks for it
            // to be started on this port.
            System.exit(504);
        }
    }
}
