/*
 * Holds a repository's settings (network address, properties, location URL, archiver) together
 * with a numeric state, and notifies registered listeners of repository events. setState stores
 * the state, logs the current failure reason and fires an event when the state is 2. Archive,
 * restore and cancel delegate to the archiver, initializing it on first use, and log any exception
 * at level 200 instead of throwing it.
 */
package com.velvedex.common.repository;

import java.net.InetAddress;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * All Central Repository's classes should inherit from this class.
 */
public class BaseRepository extends Entity implements Repository {

	InetAddress inetAddress = null;
	Properties properties = null;
	int state = 0;
	String version = "1.0 Beta";
	/**
	 * Java serialization skips this transient list; capacity starts at 0 and grows by one slot per
	 * addition.
	 */
	transient Vector repositoryEventListeners = new Vector(0, 1);
	boolean initialised = false;
	String reasonForFailure = "";
	URL location = null;
	Archiver archiver = null;

	public BaseRepository() {
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public void setInetAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
	}

	public void shutDown() {
		throw new UnsupportedOperationException("Method shutDown() not yet implemented.");
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Set this services state, referer to Repository for valid states.
	 * @param state use references in Repository, correlates to strings.
	 */
	public void setState(int state) {
		// The state is stored before logging and firing, so listeners already see the new value
		// through getState.
		this.state = state;
		// Logs on every call, even when the failure reason is still the empty default.
		CentralRepository.logSystem(400, getClass().getName(), getReasonForFailure());
		if (state == 2) {
			fireRepositoryEvent(new RepositoryEvent(2, this));
		}
	}

	public int getState() {
		return state;
	}

	public String getStateAsString() {
		try {
			// A state outside the STATE_STRINGS index range, such as -1, throws here and yields
			// the fallback text.
			return Repository.STATE_STRINGS[getState()];
		} catch (Exception ex) {
			return "FAILED TO ASCERTAIN";
		}
	}

	public void setLocationURL(URL location) {
		this.location = location;
	}

	public URL getLocationURL() {
		return location;
	}

	public void setInitialized(boolean initialised) {
		this.initialised = initialised;
	}

	public boolean isInitialized() {
		return initialised;
	}

	public boolean initialize() {
		throw new UnsupportedOperationException("Method initialize() not yet implemented.");
	}

	public void setArchiver(Archiver archiver) {
		this.archiver = archiver;
	}

	public Archiver getArchiver() {
		return archiver;
	}

	public boolean createArchive(Archiver archiverToUse) {
		// Replaces the stored archiver for later archive, restore and cancel calls too.
		this.archiver = archiverToUse;
		return createArchive();
	}

	public boolean createArchive() {
		// Stays false when there is no archiver, when initialize fails, or when backup throws.
		boolean ok = false;
		try {
			// Ok we have an archiver lets use it, hopefully we can build on the fly
			if (archiver != null) {
				if (archiver.isInitialized()) {
					ok = archiver.backup();
				} else {
					// An uninitialized archiver gets one initialize attempt; if that returns
					// false, no backup runs.
					if (archiver.initialize()) {
						ok = archiver.backup();
					}
				}
			}
		} catch (Exception ex) {
			CentralRepository.logSystem(200, getClass().getName() + ": Create Archive", "" + ex.getMessage());
		}

		return ok;
	}

	public boolean restoreArchive() {
		boolean ok = false;
		try {
			// Ok we have an archiver lets use it, hopefully we can build on the fly
			if (archiver != null) {
				if (archiver.isInitialized()) {
					ok = archiver.restore();
				} else {
					if (archiver.initialize()) {
						ok = archiver.restore();
					}
				}
			}
		} catch (Exception ex) {
			CentralRepository.logSystem(200, getClass().getName() + ": Restore Archive", "" + ex.getMessage());
		}

		return ok;
	}

	public void cancelArchive() {
		// Only state 9 can be cancelled; setState(0) runs first, so the state resets even if
		// cancel later throws.
		if (getState() == 9) {
			setState(0);
			try {
				if (archiver != null) {
					// An archiver that was never initialized is not asked to cancel.
					if (archiver.isInitialized()) {
						archiver.cancel();
					}
				}
			} catch (Exception ex) {
				CentralRepository.logSystem(200, getClass().getName() + ": Cancel Archive", "" + ex.getMessage());
			}
		}
	}

	public void fireRepositoryEvent(RepositoryEvent repositoryEvent) {
		// Listeners run in the order they were added, on the caller's thread; one that throws
		// stops delivery to the rest.
		for (int x = 0; x < repositoryEventListeners.size(); x++) {
			RepositoryEventListener listener = (RepositoryEventListener) repositoryEventListeners.elementAt(x);
			listener.repositoryEventFired(repositoryEvent);
		}
	}

	public void addRepositoryListener(RepositoryEventListener listener) {
		// The contains check keeps each listener registered once, and trimToSize keeps capacity
		// equal to size.
		if (!repositoryEventListeners.contains(listener)) {
			repositoryEventListeners.add(listener);
			repositoryEventListeners.trimToSize();
		}
	}

	public void removeRepositoryListener(RepositoryEventListener listener) {
		if (repositoryEventListeners.contains(listener)) {
			repositoryEventListeners.remove(listener);
			repositoryEventListeners.trimToSize();
		}
	}

	public boolean polled() {
		throw new UnsupportedOperationException("Method polled() not yet implemented.");
	}

	public String getReasonForFailure() {
		return reasonForFailure;
	}

	public void setReasonForFailure(String reasonForFailure) {
		this.reasonForFailure = reasonForFailure;
	}

	public String getVersion() {
		return version;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
