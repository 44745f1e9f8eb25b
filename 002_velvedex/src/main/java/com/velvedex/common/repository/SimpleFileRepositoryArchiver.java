package com.velvedex.common.repository;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.filechooser.FileSystemView;

public class SimpleFileRepositoryArchiver extends FileArchiver {
    String version = "1.0 Beta";

    public SimpleFileRepositoryArchiver() {

    }

    /**
     * This is the full blown Constructor of the archiver.
     * 
     * @param sourceFilePath
     *            String
     * @param archiveFilePath
     *            String
     * @param recurse
     *            boolean
     */
    public SimpleFileRepositoryArchiver(String sourceFilePath, String archiveFilePath, boolean recurse) {
        this();

        try {
            this.setSourceFilePath(sourceFilePath);
        } catch (IOException ex) {
            System.out.println("Failed to set source file path: " + sourceFilePath);
        }
        this.setArchiveFilePath(archiveFilePath);
        this.setRecurse(recurse);
    }

    /**
     * This is the Constructor to be used if you just want a restore
     * 
     * @param sourceFilePath
     *            String
     * @param restoreDirectoryPath
     *            String
     */
    public SimpleFileRepositoryArchiver(String sourceFilePath, String restoreDirectoryPath) {
        this();
        try {
            this.setSourceFilePath(sourceFilePath);
        } catch (IOException ex) {
            System.out.println("Failed to set source file path: " + sourceFilePath);
        }

        this.setRestorationDirectoryPath(restoreDirectoryPath);

    }

    /**
     * Backup: renames the source directory with a timestamp suffix.
     * 
     * @return boolean
     */
    public boolean backup() {
        boolean worked = false;
        if (this.isInitialized()) {
            try {

                FileSystemView fsv = FileSystemView.getFileSystemView();
                java.io.File rf = fsv.createFileObject(this.getSourceFilePath());

                String path = rf.getName();
                if (rf.isDirectory()) {
                    java.io.File f = new java.io.File(getSourceFilePath() + "_" + (new Date()).getTime());
                    worked = rf.renameTo(f);
                }
            } catch (Exception ex) {
                CentralRepository.logAudit(300, "SimpleFileRepositoryArchiver : backup ",
                        ex.getMessage());
            }
        }

        return worked;
    }

    /**
     * restore
     * 
     * @return boolean
     */
    public boolean restore() {
        /**
         * @todo: put actual restore code here, this should be the reverse of
         *        the backup() implementation
         */
        throw new UnsupportedOperationException("Method restore() not yet implemented.");

    }

    /**
     * Cancels a restore in progress.
     */
    public void cancel() {
        /**
         * @todo: put actual cancel code here. This method is used to abrupt end
         *        a restore and possibly clean up any mess that was made during
         *        the restore
         */

        throw new UnsupportedOperationException("Method cancel() not yet implemented.");

    }

    /**
     * initialize
     * 
     * @return boolean
     */
    public boolean initialize() {
        /**
         * @todo: put actual initialize code here and if the initialize is a
         *        success then call the setInitialized(true)
         */
        setInitialized(true);
        return isInitialized();

    }
}
