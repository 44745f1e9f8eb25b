/*
 * Holds the settings for an archive operation: source path, archive path, a recurse flag and a
 * restoration directory. The three-argument constructor fills the backup-side settings and the
 * two-argument one the restore-side settings. restore checks only that the restoration directory
 * is absent, not a directory, or empty, throwing otherwise and returning true once that check
 * passes. backup, cancel and initialize throw UnsupportedOperationException.
 */
package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * A Generic implementation of the Archiver Behavior.
 */
public class FileArchiver implements Archiver, Serializable {


    private String version = "1.0";
    private boolean initialized = false;
    private String sourceFilePath;
    private String archiveFilePath;
    private boolean recurse = false;
    private String restorationDirectoryPath;


    public FileArchiver() {}

    public FileArchiver(String sourceFilePath, String archiveFilePath, boolean recurse) {
        this();
        try {
            setSourceFilePath(sourceFilePath);
            setArchiveFilePath(archiveFilePath);
        }
        catch (IOException ex) {
            // setSourceFilePath declares IOException; it is logged with status 30000 and
            // construction continues, so recurse is still set.
            CentralRepository.logSystem(30000, "FileArchiver", ex.getMessage());
        }
        setRecurse(recurse);
    }


    public FileArchiver(String archiveFilePath, String restorationDirectoryPath) {
        this();
        setArchiveFilePath(archiveFilePath);
        setRestorationDirectoryPath(restorationDirectoryPath);
    }

    public boolean backup() {throw new UnsupportedOperationException("Method backup() not yet implemented.");}

    public boolean restore() throws Exception {

        // restorationDirectoryPath must be set first, as the two-argument constructor does; new
        // File(null) throws NullPointerException.
        File directory = new File(getRestorationDirectoryPath());

        // Example: an existing directory holding one file throws "Destination directory is not
        // empty", while a missing path or an empty directory passes.
        if (directory.exists() && directory.isDirectory() && !Lib.isDirectoryEmpty(getRestorationDirectoryPath())) {
            throw new Exception("Destination directory is not empty");
        }

        return true;
    }

    public void cancel() {throw new UnsupportedOperationException("Method cancel() not yet implemented.");}

    public void setInitialized(boolean flag) {initialized = flag;}

    public boolean isInitialized() {return initialized;}

    public boolean initialize() {throw new UnsupportedOperationException("Method initialize() not yet implemented.");}

    public String getVersion() {return version;}


    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public void setSourceFilePath(String sourceFilePath) throws IOException {
        this.sourceFilePath = sourceFilePath;
    }

    public String getArchiveFilePath() {
        return archiveFilePath;
    }

    public void setArchiveFilePath(String archiveFilePath) {
        this.archiveFilePath = archiveFilePath;
    }

    public boolean isRecurse() {
        return recurse;
    }

    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    public String getRestorationDirectoryPath() {
        return restorationDirectoryPath;
    }

    public void setRestorationDirectoryPath(String restorationDirectoryPath) {
        this.restorationDirectoryPath = restorationDirectoryPath;
    }

}
