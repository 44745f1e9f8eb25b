package com.velvedex.common.repository;

import com.velvedex.common.centralrepository.CRException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of the FileManagementSystem, bound as /FMS and handed out by
 * RemoteCentralRepository.getRemoteFileManagementSystem: version control of the files in a
 * directory of the repository host (add, check in, check out, history, status, diffs, delete).
 */
public interface RemoteFileManagementSystem extends Remote {

    void addFileRMI(String remotedir, String newFile) throws CRException, RemoteException;

    void addFileRMI(String remotedir, String newFile, String comment) throws CRException, RemoteException;

    void checkinFileRMI(String remotedir, String fileName) throws CRException, RemoteException;

    void checkinFileRMI(String remotedir, String fileName, String comment) throws CRException, RemoteException;

    void deleteFileRMI(String remotedir, String filename) throws CRException, RemoteException;

    void getFileRevisionRMI(String remotedir, String filename) throws CRException, RemoteException;

    String[] getFileRevisionRMI(String remotedir, String filename, String revision) throws CRException, RemoteException;

    String getFileRevisionHistoryRMI(String remotedir, String filename) throws CRException, RemoteException;

    String getFileStatusRMI(String remotedir, String filename) throws CRException, RemoteException;

    String getFileDiffsRMI(String remotedir, String filename) throws CRException, RemoteException;

    String getFileDiffsRMI(String remotedir, String filename, String revision) throws CRException, RemoteException;

    String getFileDiffsRMI(String remotedir, String filename, String rev1, String rev2) throws CRException, RemoteException;

    String testRMI() throws RemoteException;
}
