/*
 * Serves a directory tree over RMI as a remote file system view. Callers can list directories and
 * files, read a file into bytes, write bytes to a file, rename and delete. Listings fill
 * RemotableFileDescriptor objects through setDirectoryFileDescriptorInfo or
 * setFileFileDescriptorInfo, and both end in addStuff, so every descriptor carries the same
 * metadata fields. Writing, reading, renaming and deleting first pass isInRoot against rootDir,
 * and return false or null for paths outside it. bind registers the object in the RMI registry
 * under the host name, a port and the "/RFS" service name.
 */
package com.velvedex.common.repository;

import com.velvedex.centralconfig.services.Service;
import com.velvedex.common.repository.util.Lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class RemotableFileSystem extends UnicastRemoteObject
        implements RemoteFileSystemView, Service {

    /**
     * Copied into every descriptor's service name by addStuff; stays null until
     * setRemotableFileSystemLookupName is called.
     */
    private String remotableFileSystemLookupName;

    /**
     * Only read and written through isLocal and setLocal.
     */
    private boolean local = false;

    protected boolean installed = false;

    /**
     * Base directory that isInRoot checks against and that getDefaultDirectory returns; only the
     * one-argument constructor sets it.
     */
    String rootDir = "";

    /**
     * Static, so setFileFilter on any instance changes the filter that every instance uses in
     * getDirectoryAndFileDescriptors; null means plain files are listed unfiltered.
     */
    static FileFilter filter = null;

    /**
     * Platform file system view, used to turn path strings into File objects and to look up
     * display names, type descriptions and icons.
     */
    FileSystemView fsv = FileSystemView.getFileSystemView();

    /**
     * Sets the installed flag and returns it, so this always returns true.
     */
    public boolean install() {
        setInstalled(true);
        return isInstalled();
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Appended to the registry URL by both bind methods, e.g. host "srv" and port 2000 give
     * "//srv:2000/RFS".
     */
    public String getServiceName() {
        return "/RFS";
    }

    /**
     * RemotableFileSystem
     * 
     * @param rootDir
     *            String
     * @throws RemoteException
     */
    public RemotableFileSystem(String rootDir) throws RemoteException {
        this.rootDir = rootDir;
    }

    /**
     * RemotableFileSystem
     * 
     * @throws RemoteException
     */
    public RemotableFileSystem() throws RemoteException {
    }

    /**
     * getFileDescriptorForString
     * 
     * @param _name
     *            String
     * @return RemotableFileDescriptor
     * @throws RemoteException
     */
    public RemotableFileDescriptor getFileDescriptorForString(String _name) throws RemoteException {

        RemotableFileDescriptor rfd = new RemotableFileDescriptor();

        // The path is used as given: a directory gets the directory fields as well, and anything
        // else, including a path that does not exist, gets only the plain file fields.
        java.io.File f = new java.io.File(_name);

        if (f.isDirectory()) {
            setDirectoryFileDescriptorInfo(rfd, f);
        } else {
            setFileFileDescriptorInfo(rfd, f);
        }

        return rfd;

    }

    /**
     * getDefaultDirectory
     * 
     * @return String
     */
    public String getDefaultDirectory() {
        // Returns rootDir, not the platform default directory that getDefaultDirectoryDescriptor
        // describes.
        return rootDir;
    }

    /**
     * createFileFromByteArray
     * 
     * @param _array
     *            byte[]
     * @param _filePath
     *            String
     * @return boolean
     */
    public boolean createFileFromByteArray(byte _array[], String _filePath) {
        boolean succeeded = false;
        BufferedOutputStream bos = null;
        // Checked before anything is opened, so a path outside rootDir returns false without
        // touching the disk.
        if (!isInRoot(_filePath))
            return false;
        try {
            java.io.File fileLE = new java.io.File(_filePath);
            // FileOutputStream replaces an existing file's contents rather than appending to them.
            bos = new BufferedOutputStream(new FileOutputStream(fileLE));
            bos.write(_array, 0, _array.length);
            bos.flush();
            succeeded = true;
        } catch (IOException ex) {
            // On a write failure succeeded stays false, and the finally block still closes the
            // stream.
            System.out.println("Exception occured: " + ex);
        } finally {
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException ex1) {
                    // Level 200 is the code the monitor frame's decodeErrorCode shows as an error;
                    // a close failure does not change the result, because succeeded was already
                    // set after flush.
                    CentralRepository.logSystem(200, "RemotableFileSystem",
                            "createFileFromByteArray" + ex1.getMessage());
                }
        }
        return succeeded;
    }

    /**
     * getDirectoryDescriptors
     * 
     * @param _rootFileName
     *            String
     * @return RemotableFileDescriptor[]
     * @throws RemoteException
     */
    public RemotableFileDescriptor[] getDirectoryDescriptors(String _rootFileName) throws RemoteException {
        RemotableFileDescriptor[] rfds = null;
        RemotableFileDescriptor rfd = null;
        // The result is null only when createFileObject gives null; listFiles gives null for a
        // path that is not a readable directory, and the result is then an empty array.
        java.io.File ff = fsv.createFileObject(_rootFileName);
        if (ff != null) {
            java.io.File[] rfs = ff.listFiles();

            java.util.Vector v = new java.util.Vector();

            if (rfs != null)
                for (int i = 0; i <= rfs.length - 1; i++) {
                    rfd = new RemotableFileDescriptor();
                    // Only subdirectories are kept; plain files are skipped, and "CVS" directories
                    // are not filtered out here.
                    if (rfs[i].isDirectory()) {
                        setDirectoryFileDescriptorInfo(rfd, rfs[i]);
                        v.add(rfd);
                    }
                } // End For

            v.trimToSize();

            rfds = (RemotableFileDescriptor[]) (RemotableFileDescriptor[]) v
                    .toArray(new RemotableFileDescriptor[0]);
        }
        return rfds;
    }

    /**
     * getDefaultDirectoryDescriptor
     * 
     * @return RemotableFileDescriptor
     * @throws RemoteException
     */
    public RemotableFileDescriptor getDefaultDirectoryDescriptor() throws RemoteException {
        RemotableFileDescriptor rfd = new RemotableFileDescriptor();
        // Describes the platform default directory, made absolute, not rootDir.
        setDirectoryFileDescriptorInfo(rfd, new java.io.File(fsv.getDefaultDirectory().getAbsolutePath()));
        return rfd;
    }

    /**
     * setFileFilter
     * 
     * @param _ff
     *            FileFilter
     * @throws RemoteException
     */
    public void setFileFilter(FileFilter _ff) throws RemoteException {
        filter = _ff;
    }

    /**
     * getFilter
     * 
     * @return FileFilter
     */
    public FileFilter getFilter() {
        return filter;
    }

    /**
     * getDirectoryAndFileDescriptors
     * 
     * @param _rootFileName
     *            String
     * @return RemotableFileDescriptor[]
     * @throws RemoteException
     */
    public RemotableFileDescriptor[] getDirectoryAndFileDescriptors(String _rootFileName)
            throws RemoteException {
        // Diagnostic print only; the result of Lib.fileExists does not affect the listing.
        System.out.println("Lib.fileExists(workingDir)=" + Lib.fileExists(_rootFileName));

        RemotableFileDescriptor[] rfds = null;
        RemotableFileDescriptor rfd = null;

        java.io.File ff = fsv.createFileObject(_rootFileName);

        LinkedList ll = new LinkedList();

        if (ff != null) {
            java.io.File[] rfs = ff.listFiles();

            java.util.Vector v = new java.util.Vector();

            if (rfs != null)
                for (int i = 0; i <= rfs.length - 1; i++) {
                    rfd = new RemotableFileDescriptor();
                    if (rfs[i].isDirectory()) {
                        // Directories named exactly "CVS" are left out of this listing.
                        if (!rfs[i].getName().equals("CVS")) {
                            setDirectoryFileDescriptorInfo(rfd, rfs[i]);
                            v.add(rfd);
                        }
                    } else if (getFilter() != null) {
                        if (getFilter().accept(rfs[i])) {
                            setFileFileDescriptorInfo(rfd, rfs[i]);
                            v.add(rfd);
                        }
                    } else {
                        setFileFileDescriptorInfo(rfd, rfs[i]);
                        v.add(rfd);
                    }
                } // End For

            v.trimToSize();

            rfds = (RemotableFileDescriptor[]) (RemotableFileDescriptor[]) v
                    .toArray(new RemotableFileDescriptor[0]);
        }
        return rfds;
    }

    private void setFileFileDescriptorInfo(RemotableFileDescriptor rfd, java.io.File file) {
        if (file != null) {
            addStuff(rfd, file);
        }
    }

    private void setDirectoryFileDescriptorInfo(RemotableFileDescriptor rfd, java.io.File file) {
        if (file != null) {
            // Common fields first, then the directory flag; containsFiles is the negation of
            // Lib.isDirectoryEmpty for the absolute path.
            setFileFileDescriptorInfo(rfd, file);
            rfd.setIsDirectory(true);
            boolean isEmpty = Lib.isDirectoryEmpty(file.getAbsolutePath());
            rfd.setContainsFiles(!isEmpty);
        }
    }

    /**
     * deleteFile
     * 
     * @param _filename
     *            String
     * @return boolean
     * @throws RemoteException
     */
    public boolean deleteFile(String _filename) throws RemoteException {
        java.io.File f = null;

        // Paths outside rootDir return false; inside it, File.delete also returns false for a
        // missing file or a non-empty directory.
        if (!isInRoot(_filename))
            return false;
        f = new java.io.File(_filename);
        return f.delete();

    }

    /**
     * renameFile
     * 
     * @param _oldname
     *            String
     * @param _newname
     *            String
     * @return boolean
     * @throws RemoteException
     */
    public boolean renameFile(String _oldname, String _newname) throws RemoteException {
        java.io.File f = null;
        java.io.File ft = null;

        // Both the source and the destination must pass isInRoot, so a file cannot be moved out of
        // the root or into it from outside.
        if (!isInRoot(_oldname) || !isInRoot(_newname))
            return false;
        f = new java.io.File(_oldname);
        ft = new java.io.File(_newname);
        return f.renameTo(ft);
    }

    /**
     * getFileBytes
     * 
     * @param _absoluteFileName
     *            String
     * @return byte[]
     * @throws RemoteException
     */
    public byte[] getFileBytes(String _absoluteFileName) throws RemoteException {
        FileInputStream fis = null;

        File f = null;

        if (!isInRoot(_absoluteFileName))
            return null;
        f = new File(_absoluteFileName);

        // The size goes through a string into an Integer; a file longer than Integer.MAX_VALUE
        // bytes makes the Integer constructor throw NumberFormatException, which is unchecked and
        // leaves the method.
        Integer l = new Integer("" + f.length());

        byte[] bytes = new byte[l.intValue()];

        // File.length gives 0 both for an empty file and for a missing one, so both return null,
        // the same value as a path outside the root or a failed read.
        if (l.intValue() == 0)
            return null;

        boolean isOK = false;

        try {
            fis = new java.io.FileInputStream(f);
            isOK = true;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            isOK = false;
        }

        if (isOK) {
            BufferedInputStream bis = null;
            // The buffer is sized to the whole file and readFully fills the array exactly, e.g. a
            // 5-byte file gives a 5-element array; if the file shrank meanwhile, the EOFException
            // is caught as an IOException.
            bis = new BufferedInputStream(fis, l.intValue());
            try {
                new java.io.DataInputStream(bis).readFully(bytes);
            } catch (IOException ex) {
                ex.printStackTrace();
                isOK = false;
            }

            try {
                // Closing bis also closes fis; this is reached only when the open succeeded.
                bis.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
        }

        // isOK is false if either the open or the read failed.
        return isOK ? bytes : null;
    }

    /**
     * Whether the path lies inside the root directory; files are read, written, renamed and
     * deleted only there.
     */
    private boolean isInRoot(String path) {
        // This one check guards write, read, rename and delete; the listing and descriptor methods
        // do not call it.
        return Lib.isInsideDirectory(rootDir, path);
    }

    /**
     * addStuff
     * 
     * @param rfd
     *            RemotableFileDescriptor
     * @param rf
     *            File
     */
    private void addStuff(RemotableFileDescriptor rfd, File rf) {
        rfd.setAbsolutePath(rf.getAbsolutePath());
        // The service name comes from the lookup name field, so it is null unless the setter ran
        // before the listing.
        rfd.setServiceName(getRemotableFileSystemLookupName());
        rfd.setFileSize(rf.length());
        rfd.setLastModified(rf.lastModified());
        rfd.setFileName(rf.getName());
        rfd.setIsWriteable(rf.canWrite());
        rfd.setIsReadable(rf.canRead());
        rfd.setIsLink(Lib.isSymLink(rf.getAbsolutePath()));

        try {
            // If the view throws, the display name falls back to Lib.getFileNameFromPath.
            rfd.setSystemDisplayName(fsv.getSystemDisplayName(rf));
        } catch (Exception ex) {
            rfd.setSystemDisplayName(Lib.getFileNameFromPath(rf));
        }

        // The type description and icon are looked up only for existing paths; for a missing path
        // those two fields are left unset.
        if (rf.exists()) {
            try {
                rfd.setSystemTypeDescription(fsv.getSystemTypeDescription(rf));
            } catch (Exception ex2) {
                rfd.setSystemTypeDescription("System File");
            }
            try {
                // The cast throws ClassCastException when the platform icon is not an ImageIcon;
                // that lands in the catch and stores null.
                rfd.setSystemIcon((ImageIcon) fsv.getSystemIcon(rf));
            } catch (Exception ex3) {
                rfd.setSystemIcon(null);
            }
        }
    }

    /**
     * getFileDescriptors
     * 
     * @param _rootFileName
     *            String
     * @return RemotableFileDescriptor[]
     * @throws RemoteException
     */
    public RemotableFileDescriptor[] getFileDescriptors(String _rootFileName) throws RemoteException {

        RemotableFileDescriptor[] rfds = null;
        RemotableFileDescriptor rfd = null;

        File ff = fsv.createFileObject(_rootFileName);

        if (ff != null) {
            File[] rfs = ff.listFiles();

            Vector v = new Vector();

            if (rfs != null)
                for (int i = 0; i <= rfs.length - 1; i++) {
                    rfd = new RemotableFileDescriptor();

                    // Only regular files are listed, with no filter and no CVS check; directories
                    // are skipped, and the print is diagnostic only.
                    if (rfs[i].isFile()) {
                        System.out.println("Tell me about this 'cos I dont think it happens QRS");
                        addStuff(rfd, rfs[i]);
                        v.add(rfd);
                    }
                } // End For

            v.trimToSize();

            rfds = (RemotableFileDescriptor[]) (RemotableFileDescriptor[]) v
                    .toArray(new RemotableFileDescriptor[0]);
        }
        return rfds;
    }

    public void bind(RemotableFileSystem _fsv, int port) {
        try {

            // rebind replaces any object already bound under the same name instead of failing;
            // errors, including an unreachable registry, are printed and swallowed, so the caller
            // gets no signal.
            Naming.rebind("//" + InetAddress.getLocalHost().getHostName() + ":" + port
                    + getServiceName(), _fsv);

            System.out.println("Repository bound");
        } catch (Exception e) {
            System.err.println("FSV exception: " + e.getMessage());
            e.printStackTrace();
        }

    }

    public void bind(RemotableFileSystem _fsv) {
        try {

            // The port comes from the system property repository.rmi.port and defaults to "1099",
            // e.g. host "srv" with no property gives "//srv:1099/RFS".
            Naming.rebind("//" + InetAddress.getLocalHost().getHostName() + ":"
                    + System.getProperty("repository.rmi.port", "1099") + getServiceName(), _fsv);

            System.out.println("Repository bound");
        } catch (Exception e) {
            System.err.println("FSV exception: " + e.getMessage());
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {
        RemotableFileSystem fsv = null;
        try {
            // The no-argument constructor is used, so rootDir keeps its initial value.
            fsv = new RemotableFileSystem();

            // The lookup name set here becomes the service name in every descriptor this instance
            // builds.
            fsv.setRemotableFileSystemLookupName("//localhost");

            fsv.bind(fsv);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * getRemotableFileSystemLookupName
     * 
     * @return String
     */
    public String getRemotableFileSystemLookupName() {
        return this.remotableFileSystemLookupName;
    }

    /**
     * setRemotableFileSystemLookupName
     * 
     * @param remotableFileSystemLookupName
     *            String
     */
    public void setRemotableFileSystemLookupName(String remotableFileSystemLookupName) {
        this.remotableFileSystemLookupName = remotableFileSystemLookupName;
    }

    /**
     * isLocal
     * 
     * @return boolean
     * @throws RemoteException
     */
    public boolean isLocal() throws RemoteException {
        return local;
    }

    /**
     * setLocal
     * 
     * @param _local
     *            boolean
     * @throws RemoteException
     */
    public void setLocal(boolean _local) throws RemoteException {
        this.local = _local;
    }

}
