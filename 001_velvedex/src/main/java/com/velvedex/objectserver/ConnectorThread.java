/*
 * Runs on its own thread to open an administration editor for the selected object. run sends a
 * BasicOS to doOS and a PA to doPA, and ignores anything else. Both paths get a login name and
 * password, either from the object or from a LockedOutPanel dialog. They then reuse the editor
 * already registered with ConfigurationContext for that object, or build, register and show a new
 * one. The selection code from the constructor is passed to every LockedOutPanel, and failures go
 * to error dialogs and the system log.
 */
package com.velvedex.objectserver;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.NcoAdminPanel;
import com.velvedex.centralconfig.editors.PAAdminPanel;
import com.velvedex.centralconfig.swing.LockedOutPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.util.Strings;

public class ConnectorThread extends Thread {

  static String CONFIGURATION = " Configuration";
  Object obj;
  int currentCode = -1;

  /**
   * A name is valid when it is non-null and not blank after trimming; "  " trims to length 0 and
   * is rejected.
   */
  boolean // has the user supplied us with a valid user name
  isValidUserName(String passedName) {
    return passedName != null && passedName.trim().length() >= 1;
  }

  /**
   * Returns null and registers nothing when configureObject fails or initialise returns an error
   * message. Only a fully initialised panel is recorded as the displayed editor for pa.
   */
  PAAdminPanel
  getPAEditor(final PA pa) {
    PAAdminPanel ret = null;

    PAAdminPanel p = new PAAdminPanel();

    if(!p.configureObject(pa)) {
      return null;
    }

    String msg = p.initialise(true);
    if(msg != null) {
      ShowDialog.showError(null, "PA Initialisation Error", msg);
      return null;
    }

    
    ConfigurationContext.putDisplayedEditor(pa, p);

    return p;
  }

  /**
   * Stores the entered name and password on os and returns true. It returns false on cancel or a
   * blank name, so the caller stops.
   */
  private boolean
  getUserNameAndPasswordFromUser(BasicOS os) {
    LockedOutPanel lo = new LockedOutPanel(ConfigurationContext.getApplicationFrame(), Strings.OBJECTSERVER_SECURITY, true, os, currentCode);
    lo.setVisible(true);

    String tempName = lo.getUserName();
    if(lo.wasCanceled()) {
      return false;
    }

    if(!isValidUserName(tempName)) {
      ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Invalid User Name", "Please supply a valid user name.");
      return false;
    }

    os.setLoginPassword(lo.getPassword());
    os.setLoginUserName(tempName);

    return true;
  }

  /**
   * Pings the host and port with the SSL flag, which tells an unreachable server apart from other
   * errors. On a failed ping it logs, hides the working indicator, shows an error and returns
   * false.
   */
  private boolean
  isOSOutThere(BasicOS os) {
    boolean connected = ObjectServerConnect.getManager().getPing(os.getHost().getName(), Integer.toString(os.getPort()), os.isSsl(), false);
    if(!connected) {
      ConfigurationContext.getLogger().logSystem(30000, "SeeCurrentConfiguration.doOS", os.getName() + " (" + os.getHost().getName() + ", " + os.getPort() + ")", "Failed to contact the " + Strings.ObjectServer + ".  " + Strings.ObjectServer + " may not be running or the network connection may have failed.");
      ConfigurationContext.showWorking(false);
      ShowDialog.showError(ConfigurationContext.getApplicationFrame(), Strings.ObjectServer + " Connection Failure", "Failed to contact the " + Strings.ObjectServer + ".");
    }
    return connected;
  }

  public void
  doOS(Object object) {
    BasicOS os = (BasicOS)object;
    
    boolean success = false;
    NcoAdminPanel p;

    try {
      // Works on a clone, so prompted credentials are set on the copy and not on the object passed
      // in. The copy is also the key for the displayed-editor lookup.
      BasicOS tempos = (BasicOS)os.clone();
      String passedName = tempos.getLoginUserName();
      String passedPassword = tempos.getLoginPassword();
      
      // The prompt is skipped only when a non-blank name and a non-null password are already
      // present. For example, name "admin" with a null password still prompts.
      if(!(passedName != null && passedName.trim().length() >= 1 && passedPassword != null)) {
	if(!getUserNameAndPasswordFromUser(tempos)) {
	  return;
	}
      }

      // An editor already shown for this server is reconfigured with the new credentials instead
      // of a second one being built.
      p = ConfigurationContext.getDisplayedEditor(tempos);
      if(p != null) {
	success = p.configureObject(tempos);
      }
      else {
	ConfigurationContext.showWorking(true);

	try {
	  // The version check runs before a panel is created, so an unsupported server leaves no
	  // editor registered.
	  if(!NcoAdminPanel.isOSCompatible(tempos)) {
	    ConfigurationContext.showWorking(false);
	    ShowDialog.showError(ConfigurationContext.getApplicationFrame(), Strings.ObjectServer + " Version Error", tempos.getName() + " (" + tempos.getHost().getName() + ", " + tempos.getPort() + ")  is not a version of the " + Strings.ObjectServer + " supported by this application");
	    return;
	  }

	  p = new NcoAdminPanel();
	  
	  // The panel is registered before configureObject runs, so it stays registered even if the
	  // login then fails.
	  ConfigurationContext.putDisplayedEditor(tempos, p);
	  success = p.configureObject(tempos);
	}
	catch(Exception ex) {
	  // When the ping succeeds, the exception is swallowed and success stays false, so the user
	  // sees the login-failure dialog below.
	  if(isOSOutThere(tempos) == false)
	    return;
	}
      }

      if(success) {
	// The title uses the server's name, or the generic ObjectServer label when the name is empty.
	ConfigurationContext.showTheUser(p, CONFIGURATION + " of " + (tempos.getName().length() > 0 ? tempos.getName() : Strings.ObjectServer) + " on " + tempos.getHost().getName() + ":" + tempos.getPort(), 1);
      }
      else {
	ConfigurationContext.showWorking(false);
	ShowDialog.showError(ConfigurationContext.getApplicationFrame(), Strings.ObjectServer + " Login Failure", "Failed to login to the " + Strings.ObjectServer + " using the user name and password supplied.");
      }
    }
    catch(Exception ex) {
      ConfigurationContext.getLogger().logSystem("SeeCurrentConfiguration.doOS", ex);
    }
    finally {
      // Runs on every exit from doOS, including the early returns, so the working indicator never
      // stays on.
      ConfigurationContext.showWorking(false);
    }
  }

  /**
   * Unlike doOS, this always asks for credentials and writes them directly onto the PA object
   * passed in.
   */
  void
  doPA(Object object) {
    try {
      if(!(object instanceof PA))
	return;

      BasicPA pa = (BasicPA)object;

      // Publishes the PA's name as the "tca" system property before the login dialog is built.
      System.getProperties().put("tca", pa.getName());
      LockedOutPanel lo = new LockedOutPanel(ConfigurationContext.getApplicationFrame(), Strings.PA_SECURITY, true, pa, currentCode);
      lo.setVisible(true);
      if(lo.wasCanceled()) {
	return;
      }

      String tempName = lo.getUserName();
      if(!isValidUserName(tempName)) {
	ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Invalid User Name", "Please supply a valid user name.");
	return;
      }

      pa.setLoginPassword(lo.getPassword());
      pa.setLoginUserName(tempName);

      PAAdminPanel p = ConfigurationContext.getDisplayedEditor(pa);
      if(p != null) {
	// An editor whose connection was lost is closed and replaced; a live editor is reused as it
	// is.
	if(p.isConnectionLost() == true) {
	  p.closeConnection();
	  p = getPAEditor(pa);
	}
      }
      else
	p = getPAEditor(pa);

      
      
      if(p != null) {
	
	ConfigurationContext.putDisplayedEditor(pa, p);
 	
	ConfigurationContext.showWorking(true);
	ConfigurationContext.showTheUser(p, "Configuration of " + pa.getName() + " on " + pa.getHost().getName() + ":" + pa.getPort(), 
					 1);
	// Tables are refreshed every time the editor is shown, whether the editor is new or reused.
	p.updateTables();
	ConfigurationContext.showWorking(false);
      }

    }
    catch(Exception ex) {
      ConfigurationContext.showWorking(false);
      ConfigurationContext.getLogger().logSystem(40000, "SeeCurrentConfiguration.doPA", "", "Exception: " + ex.getMessage());
    }
  }

  /**
   * selectionCode is passed to the login dialogs, and the runtime type of o decides which path run
   * takes.
   */
  public ConnectorThread(int selectionCode, Object o) {
    this.currentCode = selectionCode;
    obj = o;
  }

  public void
  run() {
    if(obj instanceof BasicOS)
      doOS(obj);
    else if(obj instanceof PA)
      doPA(obj);
  }
}
