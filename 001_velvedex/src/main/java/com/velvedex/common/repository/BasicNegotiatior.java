/*
 * Decides whether a named action is allowed in the central repository's current state, using allow
 * and exclude lists read from a properties bundle. initialize runs readStateMachine, which loads
 * the bundle and fills stateMachineAllowMap and stateMachineExcludeMap, keyed by upper-cased state
 * name. canDo looks up the current state string in both maps and matches the action against their
 * comma-separated entries by prefix. initialize must run before canDo; otherwise both maps are
 * empty.
 */
package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class BasicNegotiatior
    implements Negotiatior {

  boolean initialised = false;

  private String resourceFilename = "com.velvedex.common.repository.repository_state_map";

  Hashtable stateMachineAllowMap = new Hashtable();
  Hashtable stateMachineExcludeMap = new Hashtable();
  Hashtable userActionsMap = new Hashtable();

  private ResourceBundle resources = null;

  /**
   * Wildcard: a Context or Exclude entry equal to this covers every action.
   */
  private String anything = "*";

  /**
   * Boilerplate states etc.. unknown
   */
  String unknown = "UNKNOWN";
  String ok = "OK";
  String failed = "FAILED";
  String starting = "STARTING";
  String started = "STARTED";
  String stopping = "STOPPING";
  String stopped = "STOPPED";
  String synchronising = "SYNCHRONISING";
  String swapped = "SWAPPED";

  String archiving = "ARCHIVING";
  String restoring = "RESTORING";

  public BasicNegotiatior() {

  }

  /**
   * A missing bundle is fatal: the JVM exits with status 1, so initialize never sees it as an
   * exception.
   */
  public void loadResources() {
    try {
      resources = (PropertyResourceBundle)ResourceBundle.getBundle(resourceFilename);
    }
    catch(MissingResourceException mre) {
      mre.printStackTrace();
      System.err.println();
      Lib.log(30000,
              "BasicNegotiatior :: loadResources properties " + resourceFilename + " not found" +
              mre.getMessage());
      System.exit(1);
    }
  }

  String _resourceStr;

  /**
   * Returns null when the key is absent, which readStateMachine uses to skip states with no
   * Context or Exclude entry.
   */
  protected String getResourceString(String entry) {
    try {
      _resourceStr = resources.getString(entry);
    }
    catch(MissingResourceException mre) {
      _resourceStr = null;
    }
    return _resourceStr;
  }

  public void setInitialized(boolean init) {
    initialised = init;
  }

  public boolean isInitialized() {
    return initialised;
  }

  void readStateMachine() {
    loadResources();

    String[] states = Lib.tokenizeCsv(getResourceString("states"));

    // Walks the list backwards, so if two names upper-case alike, the one earlier in the list is
    // written last and wins.
    for(int i = states.length - 1; i > -1; i--) {
      String allow = getResourceString(states[i] + "Context");
      String exclude = getResourceString(states[i] + "Exclude");

      if(allow != null) {
        stateMachineAllowMap.put(states[i].toUpperCase(), allow);
      }
      if(exclude != null) {
        stateMachineExcludeMap.put(states[i].toUpperCase(), exclude);
      }
    }
  }

  public boolean initialize() {
    try {
      readStateMachine();
      setInitialized(true);
    }
    catch(Exception e) {
      setInitialized(false);
    }
    return isInitialized();
  }

  public boolean canDo(String action, int application, int rmaId) {
    boolean allow1 = false;
    String currentStateString = CentralRepository.m_centralRepository.getStateAsString();
    int currentStateConstant = CentralRepository.m_centralRepository.getState();
    // Appending an empty string turns a missing map entry into text rather than a null reference,
    // so the equals and length calls below cannot throw.
    String allowed = stateMachineAllowMap.get(currentStateString) + "";
    String excluded = stateMachineExcludeMap.get(currentStateString) + "";
    // Example: Context * and Exclude stop,archive give true for startApp and false for stopApp,
    // since matching uses startsWith.
    if(allowed.equals(anything)) {
      allow1 = true;
      if(excluded.length() > 1) {
        String[] excl = Lib.tokenizeCsv(excluded);
        for(int i = 0; i < excl.length; i++) {
          if(action.startsWith(excl[i])) {
            allow1 = false;
          }
        }
      }

    }
    else if(excluded.equals(anything)) {
      // Exclude is the wildcard, so every action is refused unless it matches an allowed prefix.
      allow1 = false;
      if(allowed.length() > 1) {
        String[] aLl = Lib.tokenizeCsv(allowed);
        for(int i = 0; i < aLl.length; i++) {
          if(action.startsWith(aLl[i])) {
            allow1 = true;
          }
        }
      }
    }
    else {
      // allow1 starts false and the exclude loop only ever sets false, so here an action passes
      // only by matching an allowed prefix; lists of one character or fewer are not tokenized.
      if(allowed.length() > 1) {
        allow1 = false;
        String[] aLl = Lib.tokenizeCsv(allowed);
        for(int i = 0; i < aLl.length; i++) {
          if(action.startsWith(aLl[i])) {
            allow1 = true;
          }
        }
      }
      else if(excluded.length() > 1) {
        String[] aLl = Lib.tokenizeCsv(excluded);
        for(int i = 0; i < aLl.length; i++) {
          if(action.startsWith(aLl[i])) {
            allow1 = false;
          }
        }
      }
    }

    // Every listed state returns the allow1 computed above, so the outcome comes from the string
    // maps alone.
    switch(currentStateConstant) {
      case UNKNOWN:
        return allow1;

      case NOT_INITIALISED:
        return allow1;

      case INITIALISED:
        return allow1;

      case ARCHIVE_RESTORE:
        return allow1;

      case BACKING_UP:
        return allow1;

      case BAD_VERSION:
        return allow1;

      case SERVERS_NOT_AVAILABLE:
        return allow1;

      case SERVERS_AVAILABLE:
        return allow1;

      case CACHE_CLIENTS_NOT_AVAILABLE:
        return allow1;

      case CACHE_CLIENTS_AVAILABLE:
        return allow1;

      case BAD_PASSWORD_VERSION:
        return allow1;

      case DISCONNECTED:
        return allow1;

      case PAS_NOT_AVAILABLE:
        return allow1;

      case READY:
        return allow1;
    }

    return allow1;
  }

} //EOF class
