package com.velvedex.common.repository;

import com.velvedex.common.repository.rma.EncryptedPacket;
import com.velvedex.common.repository.ui.ClientSessionToken;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The central repository as its clients reach it over RMI (bound as //host:port/CentralRepository
 * and implemented by CentralRepository).
 */
public interface RemoteCentralRepository extends Remote {

	String getIdent() throws RemoteException;

	String getHostName() throws RemoteException;

	String getMOTD() throws RemoteException;

	String getStatusMessage() throws RemoteException;

	/**
	 * Mode 1 checks the repository's admin password; mode 2 also asks the object servers.
	 */
	boolean authenticateRMI(EncryptedPacket enp, int mode) throws RemoteException;

	ClientSessionToken doLogon(EncryptedPacket theClientsData) throws RemoteException;

	Host[] getHosts() throws RemoteException;

	OS[] getOSs() throws RemoteException;

	PA[] getPAs() throws RemoteException;

	/**
	 * A null name matches any object server on that host and port.
	 */
	OS findOS(String host, String name, String port) throws RemoteException;

	PA findPA(String host, String name, String port) throws RemoteException;

	boolean updateOS(OS os) throws RemoteException;

	Entity[] getAllRelatedRMI(EntityID entity) throws RemoteException;

	boolean deleteEntityRMI(Entity entity) throws RemoteException;

	FileRepository[] getFileRepositorysRMI() throws RemoteException;

	boolean deleteFileRepository(FileRepository fileRepository) throws RemoteException;

	BasicDistributionPackage[] getAllPackagesRMI() throws RemoteException;

	RemoteFileManagementSystem getRemoteFileManagementSystem(String host) throws RemoteException;

	String getHostLookupStringRMI(String hostName, String key) throws RemoteException;

	boolean putHostLookupRMI(String hostName, String key, String value) throws RemoteException;

	void removeHostLookupRMI(String hostName, String key) throws RemoteException;
}
