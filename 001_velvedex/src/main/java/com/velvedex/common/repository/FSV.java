/*
 * Remote RMI object that reports file system view details. main creates an FSV, which
 * UnicastRemoteObject exports on construction, then rebinds it in the RMI registry at the URL from
 * the fsv.url system property or its built-in default. getROOTDIR returns the absolute home
 * directory path of a SUFSV view, and getFSV returns a new SUFSV on each call.
 */
package com.velvedex.common.repository;

import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JFileChooser;

public class FSV
    extends UnicastRemoteObject implements RemoteFSV {

    public FSV() throws RemoteException {}

    public String getROOTDIR() throws RemoteException {
        SUFSV fsView = new SUFSV();
        new JFileChooser(fsView);
        File homeDir = fsView.getHomeDirectory();
        return homeDir.getAbsolutePath();
    }

    public Object getFSV(String uid) throws RemoteException {
        System.out.println(" HERE " + uid);
        return new SUFSV();

    }

    private void bind(FSV obj) {
        String url = System.getProperty("fsv.url", "//rmi-host.example/FSV");
        try {
            // rebind replaces any object already bound at that URL; failures are printed, not
            // rethrown.
            Naming.rebind(url, obj);

            System.out.println("Repository bound");
        }
        catch (Exception e) {
            System.err.println("FSV exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        FSV repos = null;
        try {
            repos = new FSV();
            repos.bind(repos);
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

}
