package com.velvedex.common.repository;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of FSV: the serving JVM's home directory and a serializable view of its file
 * system.
 */
public interface RemoteFSV extends Remote {

    String getROOTDIR() throws RemoteException;

    Object getFSV(String uid) throws RemoteException;
}
