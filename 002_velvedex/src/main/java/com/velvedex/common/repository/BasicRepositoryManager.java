/*
 * Keeps a two-level registry of repositories, keyed by type and then by name, hands each
 * registered repository to a polling engine, and listens to repositories for health events, which
 * it logs or uses to stop polling. initialize() has to run first: it creates the registry table,
 * installs and runs a BasicPollingEngine, and registers a DataRepository. Unless the system
 * property "repository.not.engaged" is present, it also registers a primary FileRepository and a
 * FileManagementSystem. Registration, target checks and the polling switches all go through the
 * engine that initialize installs. shutDown switches polling off around the engine's own shutdown,
 * then shuts down every tracked repository and logs failures instead of throwing.
 */
package com.velvedex.common.repository;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/*
 * This class is just about managing Repositories through the eyes of a Polling
 * engine. No particularity is known about the individual Repositories. All we
 * care about here is the well being of the Repositories being managed; failures
 * reported by them are logged.
 */

public class BasicRepositoryManager implements RepositoryManager, Serializable {
    /**
     * Maps a type string to an inner Hashtable of name to Repository; it stays null until
     * initialize creates it, and it is not serialized.
     */
    protected transient Hashtable repositoryTable = null;

    /**
     * Flat list of each repository passed to setRepository, which shutDown walks; registering the
     * same object twice adds it twice.
     */
    Vector repositories = new Vector();

    protected boolean initialized = false;

    protected boolean supportingFailover = false;

    protected transient PollingEngine pollingEngine = null;

    protected transient FileManagementSystem fms = null;

    static final String NOT_INSTALLED = "Not installed";

    /**
     * Passed to the engine as the pollTimeout argument by the one-argument setTarget.
     */
    int defaultPollingInterval = 1000;

    public BasicRepositoryManager() {
    }

    /**
     * Returns null when no repository of this type has been set yet.
     */
    protected Hashtable getRepositoryType(String type) {
        return (Hashtable) repositoryTable.get(type);
    }

    public void shutDown() {
        // Polling is switched off before the engine shuts down and switched back on afterwards, so
        // the engine's on flag is true again once shutdown returns.
        try {
            if (pollingEngine != null) {
                pollingEngine.setOn(false);

                pollingEngine.shutDown();

                pollingEngine.setOn(true);
            }

            // Only Repository entries are shut down; a failure in one is logged at level 200 and
            // the loop moves on to the next.
            for (int i = 0; i < repositories.size(); i++) {
                if (repositories.elementAt(i) instanceof Repository) {
                    CentralRepository.logSystem(400,
                            "BasicRepositoryManager.shutDown", "Shutting down: " + repositories.elementAt(i).toString());

                    try {
                        ((Repository) repositories.elementAt(i)).shutDown();
                    } catch (Exception e) {
                        CentralRepository.logSystem(200,
                                "BasicRepositoryManager.shutDown",
                                "Exception while shutting down " + repositories.elementAt(i).toString() + ": "
                                        + e.getMessage());
                    }
                }
            }

        } catch (Exception e) {
            // An exception from the engine calls lands here and skips the repository loop
            // entirely.
            CentralRepository.logSystem(200,
                    "BasicRepositoryManager.shutDown", "Exception: " + e.getMessage());
        }
    }

    /**
     * The inner table is created on first use of a type, and a second put under the same name
     * replaces the table entry, but the earlier repository stays in the list and in the engine.
     */
    public void setRepository(String type, String name, Repository r) {
        Hashtable repositoryType = getRepositoryType(type);

        CentralRepository.logSystem(400, "Repository Manager", "SET " + type + " " + name + " "
                + r.toString());

        if (repositoryType == null) {
            repositoryType = new Hashtable();
            repositoryTable.put(type, repositoryType);
        }
        repositoryType.put(name, r);

        // Start polling the Repository

        setTarget(r);

        // Makes this manager receive the repository's events in repositoryEventFired.
        r.addRepositoryListener(this);

        repositories.add(r);
    }

    public String getRepositoryState(String type, String name) {
        // An unknown type or name yields "Not installed" rather than null.
        String state = NOT_INSTALLED;
        Repository r = getRepository(type, name);

        if (r != null)
            state = r.getStateAsString();
        return state;
    }

    public Repository getRepository(String type, String name) {
        // This local shadows the repositories field and holds only the inner table for the type.
        Hashtable repositories = getRepositoryType(type);
        if (repositories != null)
            return (Repository) repositories.get(name);
        return (Repository) null;
    }

    /**
     * Drops the repository from the engine, the listener set and the list, but the type/name table
     * still maps it.
     */
    public void removeRepository(Repository r) {
        removeTarget(r);
        r.removeRepositoryListener(this);

        if (repositories.contains(r))
            repositories.remove(r);
    }

    public void synchroniseRepository(Repository r1, Repository r2) throws RepositorySynchronisationException {
        throw new UnsupportedOperationException("Method synchroniseRepository() not yet implemented.");
    }

    public void swapRepository(Repository r1, Repository r2) {
        throw new UnsupportedOperationException("Method swapRepository() not yet implemented.");
    }

    // from Repository Listener
    // Events fired from Repositories dealing with their well being

    public void repositoryEventFired(RepositoryEvent re) {
        int code = re.getEventCode();

        // Code 3 stops polling the source; codes 1 and 2 log a poll or repository failure; codes 0
        // and -1 are logged whatever the source type; any other code is ignored.
        if (code == 3) {
            if (re.getSource() instanceof Repository) {
                // Stop polling the repository.

                getPollingEngine().remove((Pollable) re.getSource());
            }
        } else if (code == 1) {
            if (re.getSource() instanceof Repository) {
                // Report the failure of the Repository.

                CentralRepository.logSystem(300,
                        "BasicRepositoryManager.repositoryEventFired", "Poll failed: " + re.getSource());
            }
        } else if (code == 2) {
            if (re.getSource() instanceof Repository) {
                // Report the failure of the Repository.

                CentralRepository.logSystem(300,
                        "BasicRepositoryManager.repositoryEventFired", "Repository failed: " + re.getSource());
            }
        } else if (code == 0) {
            CentralRepository.logSystem(300,
                    "BasicRepositoryManager.repositoryEventFired", "Repository failed (undefined): " + re.getSource());
        } else if (code == -1) {
            CentralRepository.logSystem(300,
                    "BasicRepositoryManager.repositoryEventFired", "Repository failed (unknown): " + re.getSource());
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean b) {
        initialized = b;
    }

    /**
     * The engine is stored only if its initialize succeeds, so a failed start leaves
     * getPollingEngine null. run() is called on the calling thread after the listener is added.
     */
    private void installPollingEngine() {
        if (getPollingEngine() == null) {
            BasicPollingEngine pe = new BasicPollingEngine();

            if (pe.initialize()) {
                pe.addRepositoryListener(this);

                setPollingEngine(pe);

                pe.run();
            }
        }
    }

    /**
     * Example: if the data repository installs but the file repository fails, success becomes
     * false. When the property is set, only the data repository decides the result. An exception
     * leaves initialized unchanged and returns its current value.
     */
    public boolean initialize() {
        try {
            if (repositoryTable == null)
                repositoryTable = new Hashtable();

            // the first thing
            // is to install the polling engine.
            // If we don't have a polling engine then
            // we have nothing.
            //
            installPollingEngine();

            // Always install a DataRepository
            boolean success = initializeDataRepository();

            // Stays false when the property is set, but is then never consulted.
            boolean frep = false;

            // Install the FileRepository into the RepositoryManager
            // only if we're being notified there is one.

            if (!System.getProperties().containsKey("repository.not.engaged")) {
                frep = initializeFileRepository();

                // Only takes effect if the engine reports itself running.
                startPolling();

                try {
                    // Install the FileManagementSystem Interface
                    // if not installed already.

                    if (getFileManagementSystem() == null) {
                        FileManagementSystem fms = new FileManagementSystem();
                        fms.initialize();

                        setFileManagementSystem(fms);
                    }

                } catch (RemoteException re) {
                    // A RemoteException here is printed and does not affect success.
                    re.printStackTrace();
                }

                if (success && !frep)
                    success = false;

            }

            // initialized is written only on this path, so isInitialized then returns this
            // combined result.
            initialized = success;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInitialized();
    }

    public boolean initializeFileRepository(FileRepository frep) {
        frep.initialize();

        return frep.isInitialized();
    }

    /**
     * The first row from the data repository's file table is the primary. With no rows, a default
     * primary is built with its path from the system property "repository.root", falling back to
     * ".", and stored first.
     */
    public boolean initializeFileRepository() {
        // Make sure we have a FileRepository online.

        boolean success = false;

        CentralRepository.logSystem(400, "BasicRepositoryManager.initializeFileRepository",
                "Installing file repository");

        // Needs the data repository to be reachable through CentralRepository, so initialize
        // installs it before this runs.
        FileRepository[] secondaries = CentralRepository.getDataRepository().getFileRep().getAll();

        FileRepository primary;

        if (secondaries.length == 0) {
            // Store the roleRepository's root in the database
            primary = new FileRepository();

            String path = System.getProperty("repository.root", ".");
            primary.setFilepath(path);
            primary.setName("default_repository");
            primary.setVersionControlType("cvs");

            // Records whether the store returned something other than -1; after the branch there
            // is always at least one entry, so this value is replaced by the result of
            // initializing the primary.
            success = CentralRepository.getDataRepository().getFileRep().put(primary) != -1;

            secondaries = new FileRepository[1];
            secondaries[0] = primary;
        } else {
            // The first FileRepository row is the primary one
            primary = secondaries[0];
        }

        if (secondaries.length > 0) {
            // The primary is registered, and so polled, before it is initialized.
            setRepository("FILE", "PRIMARY", secondaries[0]);

            success = initializeFileRepository(primary);
        }

        return success;
    }

    /**
     * Returns what dr.initialize() reported; registration, polling and the archiver happen only
     * when isInitialized is true. Example: if initialize returns true but the archiver then
     * throws, the failure is logged and true is still returned.
     */
    public boolean initializeDataRepository() {
        boolean success = false;
        DataRepository dr = null;

        try {
            CentralRepository.logSystem(400,
                    "BasicRepositoryManager.initializeDataRepository", "Installing data repository...");

            dr = new DataRepository();

            success = dr.initialize();

            if (dr.isInitialized()) {
                dr.addRepositoryListener(this);

                setRepository("DATA", "PRIMARY", dr);

                // The archiver is attached after the repository is already registered and being
                // polled.
                JarFileRepositoryArchiver jfra = new JarFileRepositoryArchiver();
                jfra.initialize();
                dr.setArchiver(jfra);

                CentralRepository.logSystem(400,
                        "BasicRepositoryManager.initializeDataRepository", "Data repository installed ok");
            }
        } catch (Exception e) {
            CentralRepository.logSystem(200,
                    "BasicRepositoryManager.initializeDataRepository", "Failed to install data repository: "
                            + e.toString());
        }

        return success;
    }

    public void auditTrail(Auditable a, int code, String msg) {
        throw new UnsupportedOperationException("Method auditTrail() not yet implemented.");
    }

    public void auditTrail(Auditable a, int code, String msg, Object[] o) {
        throw new UnsupportedOperationException("Method auditTrail() not yet implemented.");
    }

    public void setPollingEngine(PollingEngine pe) {
        pollingEngine = pe;
    }

    public PollingEngine getPollingEngine() {
        return pollingEngine;
    }

    public void setSupportingFailover(boolean b) {
        supportingFailover = b;
    }

    public boolean isSupportingFailover() {
        return supportingFailover;
    }

    /**
     * The result is whatever the pollable's own polled() reports.
     */
    public boolean poll(Pollable p) {
        return p.polled();
    }

    public void setTarget(Pollable p) {
        setTarget(p, defaultPollingInterval);
    }

    /**
     * Skips pollables the engine already holds, so registering again does not add a second entry.
     */
    public void setTarget(Pollable p, int pollTimeout) {
        if (!isTarget(p)) {
            CentralRepository.logSystem(400, "BasicRepositoryManager.setTarget", "Adding pollable " + p);

            getPollingEngine().add(p, pollTimeout);
        }
    }

    /**
     * Pollables the engine does not hold are left alone.
     */
    public void removeTarget(Pollable p) {
        if (isTarget(p)) {
            getPollingEngine().remove(p);
        }
    }

    public boolean isTarget(Pollable p) {
        return getPollingEngine().isTarget(p);
    }

    /**
     * Does nothing when the engine is not running, so calling this before the engine runs leaves
     * polling off.
     */
    public void startPolling() {
        if (getPollingEngine().isRunning()) {
            getPollingEngine().setOn(true);
        }
    }

    /**
     * Like startPolling, does nothing unless the engine is running.
     */
    public void stopPolling() {
        if (getPollingEngine().isRunning()) {
            getPollingEngine().setOn(false);
        }
    }

    public FileManagementSystem getFileManagementSystem() {
        return fms;
    }

    public void setFileManagementSystem(FileManagementSystem leFms) {
        fms = leFms;
    }

    /**
     * Only stored and returned here; initializeFileRepository reads the repository.root system
     * property instead.
     */
    private String repositoryRoot;

    /**
     * Property change events are accepted and ignored.
     */
    public void propertyChange(PropertyChangeEvent e) {

    }

    public String getRepositoryRoot() {
        return repositoryRoot;
    }

    public void setRepositoryRoot(String repositoryRoot) {
        this.repositoryRoot = repositoryRoot;
    }
}
