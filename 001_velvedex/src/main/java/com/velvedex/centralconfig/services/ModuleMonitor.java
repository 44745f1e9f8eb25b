/*
 * Tracks module names in three lists: registered, active and deactivated. enableModule and
 * disableModule accept only registered names; enabling moves a name into the active list and out
 * of the deactivated one, and disabling does the reverse. Deregistering drops a name from all the
 * lists it is in, and isApplicable checks that every given name is active. One instance is built
 * when the class loads and is reached through getInstance.
 */
package com.velvedex.centralconfig.services;

import java.util.Vector;

public class ModuleMonitor implements Service {

    /**
     * Built during class initialization; the constructor installs it and prints a line.
     */
    static ModuleMonitor moduleMonitor = new ModuleMonitor(); // singleton
    boolean m_installed = false;

    // plain vectors of module names
    Vector _registeredModules = new Vector();
    Vector _activeModules = new Vector();
    Vector _deactiveModules = new Vector();

    private ModuleMonitor() {
        install();
        System.out.println(" ModuleMonitor installed");
    }

    public String getServiceName() {
        return "ModuleMonitor : class";
    }

    public static ModuleMonitor getInstance() {
        return moduleMonitor;
    }

    /**
     * Returns a new array of each element's toString, so changing the array does not touch the
     * list.
     */
    protected String[] exportVector(Vector src) {
        String[] dst = new String[src.size()];
        for (int i = 0; i < src.size(); i++) {
            dst[i] = src.elementAt(i).toString();
        }
        return dst;
    }

    public String[] getRegisteredModules() {
        return exportVector(_registeredModules);
    }

    /**
     * Returns false for a name that is already registered, leaving the list unchanged.
     */
    public boolean registerModule(String name) {
        if (!_registeredModules.contains(name)) {
            _registeredModules.addElement(name);
            return true;
        }
        return false;
    }

    public boolean deRegisterModule(String name) {
        if (!_registeredModules.contains(name)) {
            return false;
        }
        _registeredModules.removeElement(name);
        // enableModule and disableModule move a name between the active and deactivated lists, so
        // through these methods a name sits in at most one of them, and else-if is enough.
        if (_deactiveModules.contains(name)) {
            _deactiveModules.removeElement(name);
        } else if (_activeModules.contains(name)) {
            _activeModules.removeElement(name);
        }
        return true;
    }


    public String[] getDeactiveModules() {
        return exportVector(_deactiveModules);
    }

    public String[] getActiveModules() {
        return exportVector(_activeModules);
    }


    /**
     * Idempotent: an already active, registered name still returns true.
     */
    public boolean enableModule(String name) {
        if (!_registeredModules.contains(name)) {
            return false;
        }
        if (!_activeModules.contains(name)) {
            _activeModules.addElement(name);
        }
        if (_deactiveModules.contains(name)) {
            _deactiveModules.removeElement(name);
        }
        return true;
    }

    public boolean disableModule(String name) {
        if (!_registeredModules.contains(name)) {
            return false;
        }
        if (_activeModules.contains(name)) {
            _activeModules.removeElement(name);
        }
        if (!_deactiveModules.contains(name)) {
            _deactiveModules.addElement(name);
        }
        return true;
    }

    /**
     * An empty array returns true. The loop stops at the first inactive name; for example, with
     * only A active, {"A","B"} returns false.
     */
    public boolean isApplicable(String[] moduleNames) {
        boolean result = true;
        for (int i = 0; i < moduleNames.length && result; i++) {
            if (!_activeModules.contains(moduleNames[i])) {
                result = false;
            }
        }
        return result;
    }

    public boolean install() {
        if (!isInstalled()) {

        }

        // Sets the flag and returns true on every call.
        setInstalled(true);

        return isInstalled();
    }

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean installed) {
        m_installed = installed;
    }
}
