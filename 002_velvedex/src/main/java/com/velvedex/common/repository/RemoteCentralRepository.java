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

	RMA[] getRMAs() throws RemoteException;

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

	String[] getUsersRMI() throws RemoteException;

	void shutDownRMI(String message) throws RemoteException;

	void abortShutDown(boolean abort) throws RemoteException;

	int addHost(Host host) throws RemoteException;

	/**
	 * A management agent's entry, found by "host.repository.rma_type.rma_id" (as registerRMA
	 * makes it from host, type, version and id), or null.
	 */
	RMA getRMA(String hostName, int port, String repository, String rma_type, String rma_id) throws RemoteException;

	int registerRMA(String hostName, int port, String rma_type, String rma_version, String rma_id) throws RemoteException;

	int putTransactionRMI(Transaction transaction) throws RemoteException;

	Transaction getTransactionRMI(int id) throws RemoteException;

	void sendPackageRMI(DistributionPackage dp) throws RemoteException;

	/**
	 * Zips the repository root (less its backup folder) to backup/<filename>.zip, when backups are
	 * enabled.
	 */
	boolean doBackupRMI(String filename) throws RemoteException;

	/**
	 * Unpacks backup/<archive> over the repository root and restarts the repository's parts.
	 */
	boolean doRestoreRMI(String archive) throws RemoteException;
}
