package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class FileArchiver implements Archiver, Serializable {

    private String version = "1.0";
    private boolean initialized = false;
    private String sourceFilePath;
    private String archiveFilePath;
    private boolean recurse = false;
    private String restorationDirectoryPath;

    /*
    * Constructor.
    *
    */
    public FileArchiver() {
    }

    /*
    * Constructor.
    *
    */
    public FileArchiver(String sourceFilePath, String archiveFilePath, boolean recurse) {
        this();

        try {
            this.setSourceFilePath(sourceFilePath);
            this.setArchiveFilePath(archiveFilePath);
        }
        catch (IOException ioe) {
            CentralRepository.logSystem(300, "FileArchiver", ioe.getMessage());
        }

        this.setRecurse(recurse);
    }

    /*
    * Constructor.
    *
    */
    public FileArchiver(String sourceFilePath, String restorationDirectoryPath) {
        this();
        this.setArchiveFilePath(sourceFilePath);
        this.setRestorationDirectoryPath(restorationDirectoryPath);
    }


    public boolean backup() {
        throw new UnsupportedOperationException("Method backup() not yet implemented.");
    }


    /*
    * Checks that the restoration directory is missing or empty.
    *
    * @returns boolean success.
    */
    public boolean restore() throws Exception {
        File dest = new File(this.getRestorationDirectoryPath());

        if (dest.exists() && dest.isDirectory()) {
            if (Lib.isDirectoryEmpty(this.getRestorationDirectoryPath()) == false) {
                throw new Exception("Destination directory is not empty");
            }
        }

        return true;
    }


    public void cancel() {
        throw new UnsupportedOperationException("Method cancel() not yet implemented.");
    }


    /**
     * Set initialization state.
     *
     * @param b True is object is initialized.
     */
    public void setInitialized(boolean b) {
        this.initialized = b;
    }


    /**
     * Returns initialization state.
     *
     * @return True if the archiver is initialized.
     */
    public boolean isInitialized() {
        return this.initialized;
    }


    /**
     * Archive initialization.
     *
     */
    public boolean initialize() {
        throw new UnsupportedOperationException("Method initialize() not yet implemented.");

    }


    /**
     *  Return version tag of Object
     */
    public String getVersion() {
        return this.version;
    }


    /**
     * Get the path for the source directories to be archived.
     *
     * @return Source file path.
     */
    public String getSourceFilePath() {
        return this.sourceFilePath;
    }

    /**
     * Set the path for the source directories to be archived.
     *
     * @param sourceFilePath Source file path.
     */
    public void setSourceFilePath(String sourceFilePath) throws IOException {
        this.sourceFilePath = sourceFilePath;
    }

    /**
     * Returns the path for archives of files.
     *
     * @return Archive file path.
     */
    public String getArchiveFilePath() {
        return this.archiveFilePath;
    }

    /**
     * Sets the path for archives of files.
     *
     * @param archiveFilePath Archive file path.
     */
    public void setArchiveFilePath(String archiveFilePath) {
        this.archiveFilePath = archiveFilePath;
    }


    /**
     * Get the recurse state.  If true, subdirectories are to be included.
     *
     * @return True if subdirectories are to be included.
     */
    public boolean isRecurse() {
        return this.recurse;
    }

    /**
     * Set the recurse state.  If true, subdirectories are to be included.
     *
     * @param recurse If True, subdirectories are to be included for archiving.
     */
    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    /**
     * Returns the destination path for file restorations.
     *
     * @return directory path for file restorations.
     */
    public String getRestorationDirectoryPath() {
        return this.restorationDirectoryPath;
    }

    /**
     * Sets the destination path for file restorations.
     *
     * @param restorationDirectoryPath directory path for file restorations.
     */
    public void setRestorationDirectoryPath(String restorationDirectoryPath) {
        this.restorationDirectoryPath = restorationDirectoryPath;
    }

}  /// END OF FileArchiver
