/*
 * Declares the RMI calls a client uses to browse and change files on another host: look up
 * descriptors for a path, list a directory's subdirectories, files or both, move file bytes either
 * way, and delete or rename files.
 */
package com.velvedex.common.repository;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.swing.filechooser.FileFilter;

/**
 * The remote face of a RemotableFileSystem, bound under /RFS names: listings of a host's files as
 * RemotableFileDescriptors, their bytes, and delete and rename.
 */
public interface RemoteFileSystemView extends Remote {

    RemotableFileDescriptor getFileDescriptorForString(String name) throws RemoteException;

    RemotableFileDescriptor[] getDirectoryDescriptors(String rootFileName) throws RemoteException;

    RemotableFileDescriptor getDefaultDirectoryDescriptor() throws RemoteException;

    /**
     * The filter is passed by value over RMI, so the instance given must be serializable for the
     * call to succeed.
     */
    void setFileFilter(FileFilter filter) throws RemoteException;

    RemotableFileDescriptor[] getDirectoryAndFileDescriptors(String rootFileName) throws RemoteException;

    RemotableFileDescriptor[] getFileDescriptors(String rootFileName) throws RemoteException;

    boolean deleteFile(String filename) throws RemoteException;

    boolean renameFile(String oldname, String newname) throws RemoteException;

    boolean createFileFromByteArray(byte[] array, String filePath) throws RemoteException;

    byte[] getFileBytes(String absoluteFileName) throws RemoteException;

    boolean isLocal() throws RemoteException;

    void setLocal(boolean local) throws RemoteException;
}
