/*
 * Declares the RMI calls made on a host's management agent: reading, writing and deleting files
 * under the agent's installation directory, listing and signalling processes, scheduling Task
 * objects, and starting, pausing or stopping the agent's scheduler. Every call can throw
 * RemoteException, so each caller has to handle an agent that is unreachable or drops mid-call.
 * Arguments and results cross the wire by serialization, which is why they are strings, arrays,
 * collections, Serializable Tasks and Files.
 */
package com.velvedex.centralconfig.rmi;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.Vector;

/**
 * The remote face of the management agent that runs on each managed host (implemented by
 * RemoteManagementAgentImpl): the files under the host's installation directory, its processes,
 * its scheduled tasks and the agent's own state.
 */
public interface RemoteManagementAgentInterface extends Remote
{
	LinkedList getProbeVersions() throws RemoteException;

	void display(String anob) throws RemoteException;

	/**
	 * RMAJMSSystemBridge passes the JMS Message of a transfer addressed to this agent here,
	 * calling the local object directly rather than over RMI.
	 */
	void registerDownload(Object msgObj) throws RemoteException;

	void installPackage(Object versionedInstallable, String owner) throws RemoteException;

	String[] getInstalledPackageNames(String string) throws RemoteException;

	boolean setTask(Task task) throws RemoteException;

	/**
	 * A Task given to setTask keeps id -1 on the caller's side, because RMI sends a copy and ids
	 * are set only through the package-private setTaskId; tasks read back with getScheduledTasks
	 * carry the ids the agent holds.
	 */
	void removeTask(Task tk) throws RemoteException;

	boolean setTasks(Task[] ts) throws RemoteException;

	String getStatus() throws RemoteException;

	long getStartTime() throws RemoteException;

	long getCurrentTime() throws RemoteException;

	Task[] getScheduledTasks() throws RemoteException;

	boolean startScheduler() throws RemoteException;

	boolean pauseScheduler() throws RemoteException;

	boolean stopScheduler() throws RemoteException;

	void killAgent() throws RemoteException;

	String getReleaseID() throws RemoteException;

	String getRootDir() throws RemoteException;

	String[] getAllBinaries() throws RemoteException;

	String[] getAllProbes() throws RemoteException;

	String[] getConfigurationFiles(String className) throws RemoteException;

	String[] getAllProbePropsFiles() throws RemoteException;

	String[] getAllProbeRulesFiles() throws RemoteException;

	void killProcess(int pid) throws RemoteException;

	void hupProcess(int pid) throws RemoteException;

	void sendSignal(int pid, int signal) throws RemoteException;

	String[] getAllProcesses() throws RemoteException;

	String[] getAllProbeDefFiles() throws RemoteException;

	String[] getAllProbeTxtFiles() throws RemoteException;

	boolean deleteFile(String fName) throws RemoteException;

	String[] getTxtFile(String className) throws RemoteException;

	String[] getPropsFile(String className) throws RemoteException;

	String[] getRuleFile(String className) throws RemoteException;

	String[] getDefFile(String className) throws RemoteException;

	boolean writeFile(byte encodedClass[], String destPathAndFile, boolean useFileAsIs) throws RemoteException;

	String getOS() throws RemoteException;

	byte[] getFile(String relativeDir, String file) throws RemoteException;

	String getProbeDetails(String aProbeName) throws RemoteException;

	String[] getAllLogs() throws RemoteException;

	String getConfPackFullExportList(String host, String file, String user, String password) throws RemoteException;

	String confPackMakeExportPackage(String host, String file, String user, String password) throws RemoteException;

	String confPackImport(String host, String file, String user, String password) throws RemoteException;

	Vector getObjectServerList(String host) throws RemoteException;

	String runProcess(String type, String procName, String params) throws RemoteException;

	String[] getInstallDbCoreFiles() throws RemoteException;

	String[] getInstallIniCoreFiles() throws RemoteException;

	String[] getInstalledGateways() throws RemoteException;

	String[] getAllIniFiles() throws RemoteException;

	/**
	 * These File objects name paths on the agent's host; calling exists() or listFiles() on them
	 * in the caller looks at the caller's own disk instead.
	 */
	File[] getSubDirs(String aDirectory) throws RemoteException;
}
