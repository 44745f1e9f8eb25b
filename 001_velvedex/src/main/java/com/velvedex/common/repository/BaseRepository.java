package com.velvedex.common.repository;

import java.net.InetAddress;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/*
 * The parent of the implemented repositories.
 */
public class BaseRepository extends Entity implements Repository {

  InetAddress inetAddress = null;

  /**
   * Properties for the Repository
   */
  Properties properties = null;

  /**
   * Status of Repository
   */
  int state = 0;

  /**
   * Version Number for Repository
   */
  String version = "1.0 Beta";

  /*
   * Vector which holds the RepositoryEventListeners
   */
  Vector repositoryEventListeners = new Vector(0, 1);

  /*
   * Is the repository initialised ?
   */
  boolean initialised = false;

  /**
   * Stores the reason for a failure occuring in a repository operation
   */
  String reasonForFailure = "";

  /**
   * The location log of the successful initialization
   */
  URL location = null;

  /**
   * The Archiver which performs Data Backup and Restore
   */
  Archiver archiver = null;

  public InetAddress getInetAddress() {
    return inetAddress;
  }

  public void setInetAddress(InetAddress inetAddress_) {
    inetAddress = inetAddress_;
  }

  /** parent method for stoping the repsitory */
  public void shutDown() {
    // The base shutDown, initialize and polled always throw; each concrete repository has to
    // override them.
    throw new UnsupportedOperationException("Method shutDown() not yet implemented.");
  }

  /** @return the properties for the repository */
  public Properties getProperties() {
    return properties;
  }

  /** @param state_ The new state of the repository */
  public void setState(int state_) {
    state = state_;
    // Every state change is logged with the current failure reason before any listener hears of
    // it, and only state 2 fires an event.
    CentralRepository.logSystem(20000, getClass().getName(), getReasonForFailure());
    if (state_ == 2)
      fireRepositoryEvent(new RepositoryEvent(2, this));
  }

  /** @return the state of this repository */
  public int getState() {
    return state;
  }

  /** @return the state of this repository as a string suitable for UI */
  public String getStateAsString() {
    try {
      // A state outside the bounds of STATE_STRINGS, negative or too large, ends up in the catch
      // and yields "FAILED TO ASCERTAIN".
      return Repository.STATE_STRINGS[getState()];
    } catch (Exception e) {
      return "FAILED TO ASCERTAIN";
    }
  }

  /** @param location_ The location log which is where this repository was started from */
  public void setLocationURL(URL location_) {
    location = location_;
  }

  /** @return if successful the location log it was initialised from */
  public URL getLocationURL() {
    return location;
  }

  /** @param initialised_ if this repository has been initialised or not */
  public void setInitialized(boolean initialised_) {
    initialised = initialised_;
  }

  /** @return if this repository has been initialised */
  public boolean isInitialized() {
    return initialised;
  }

  /** initalizes the repository */
  public boolean initialize() {
    throw new UnsupportedOperationException("Method initialize() not yet implemented.");
  }

  /** @param archiver_ The archiver Object which will be used for the archive operation */
  public void setArchiver(Archiver archiver_) {
    archiver = archiver_;
  }

  /** @return The archiver used in this operation */
  public Archiver getArchiver() {
    return archiver;
  }

  /**
   * The operation to create a new Data Backup using an Archiver
   *
   * @param archiver_ An Archiver obect which will perform the system Data Backup operation
   * @return whether the Data Backup was successful or not
   */
  public boolean createArchive(Archiver archiver_) {
    // The given archiver replaces the stored one and stays in use for later restoreArchive and
    // cancelArchive calls.
    archiver = archiver_;
    return createArchive();
  }

  /**
   * The operation to create a new Data Backup
   *
   * @return whether the operation was successful or not
   */
  public boolean createArchive() {
    // Returns false when no archiver is set, when its initialize fails, or when backup throws;
    // exceptions are logged at 40000, not rethrown.
    boolean success = false;
    try {
      if (archiver != null) {
        if (archiver.isInitialized())
          success = archiver.backup();
        else
        if (archiver.initialize())
          success = archiver.backup();
      }
    } catch (Exception e) {
      // Appending "" turns a null exception message into the text "null".
      CentralRepository.logSystem(40000, this.getClass().getName() + ": Create Archive", e.getMessage() + "");
    }
    return success;
  }

  /**
   * The operation to restore previously backed up data
   *
   * @return whether the operation was successful or not
   */
  public boolean restoreArchive() {
    boolean success = false;
    try {
      if (archiver != null) {
        if (archiver.isInitialized())
          success = archiver.restore();
        else
        if (archiver.initialize())
          success = archiver.restore();
      }
    } catch (Exception e) {
      CentralRepository.logSystem(40000, this.getClass().getName() + ": Restore Archive", e.getMessage() + "");
    }
    return success;
  }

  /** The operation to cancel the archive operation which is currently being performed */
  public void cancelArchive() {
    // Cancel acts only in state 9; the state is reset to 0, which logs, before the archiver is
    // told. An archiver that was never initialised is not cancelled.
    if (getState() == 9) {
      setState(0);
      try {
        if (archiver != null) {
          if (archiver.isInitialized())
            archiver.cancel();
        }
      } catch (Exception e) {
        CentralRepository.logSystem(40000, this.getClass().getName() + ": Cancel Archive", e.getMessage() + "");
      }
    }
  }


  /* fires a repository event on all repository listeners          */
  public void fireRepositoryEvent(RepositoryEvent RE) {
    // Listeners run in registration order on the calling thread; one that throws stops the rest
    // from being notified.
    for (int i = 0; i < repositoryEventListeners.size(); i++)
      ((RepositoryEventListener) repositoryEventListeners.elementAt(i)).repositoryEventFired(RE);
  }

  /* adds a RepositoryEventListener                                */

  public void addRepositoryListener(RepositoryEventListener rel_) {
    // A listener already present by equals is not added twice; trimToSize keeps capacity equal to
    // the count.
    if (!repositoryEventListeners.contains(rel_)) {
      repositoryEventListeners.add(rel_);
      repositoryEventListeners.trimToSize();
    }
  }


  /*
   * removes a RepositoryEventListener
   */
  public void removeRepositoryListener(RepositoryEventListener rel_) {
    // Removing a listener that was never added does nothing.
    if (repositoryEventListeners.contains(rel_)) {
      repositoryEventListeners.remove(rel_);
      repositoryEventListeners.trimToSize();
    }
  }

  /**
   * to determine if we are alive; not implemented here, subclasses must override it.
   */
  public boolean polled() {
    throw new UnsupportedOperationException("Method polled() not yet implemented.");
  }

  /** @return the reason a failure has occured */
  public String getReasonForFailure() {
    return reasonForFailure;
  }

  /** @param reason_ The reason for the failure */
  public void setReasonForFailure(String reason_) {
    reasonForFailure = reason_;
  }

  /**
   * @return the version of this repository
   */
  public String getVersion() {
    return version;
  }

  /** @param p_ The properties for this repository */
  public void setProperties(Properties p_) {
    properties = p_;
  }

}
