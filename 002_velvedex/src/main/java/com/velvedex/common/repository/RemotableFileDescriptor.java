package com.velvedex.common.repository;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * What a RemotableFileSystem tells a client about one of its files or directories: its path and
 * name, size and date, access flags, how the serving system shows it, and the RMI name of the
 * file system it came from. Navigator nodes hold one as their user object.
 */
public class RemotableFileDescriptor implements Serializable {

    private String absolutePath;
    private String fileName;
    private String serviceName;
    private long fileSize;
    private long lastModified;
    private boolean isDirectory = false;
    private boolean containsFiles = false;
    private boolean isWriteable;
    private boolean isReadable;
    private boolean isLink;
    private String systemDisplayName;
    private String systemTypeDescription;
    private ImageIcon systemIcon;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public boolean getContainsFiles() {
        return containsFiles;
    }

    public void setContainsFiles(boolean containsFiles) {
        this.containsFiles = containsFiles;
    }

    public boolean getIsWriteable() {
        return isWriteable;
    }

    public void setIsWriteable(boolean isWriteable) {
        this.isWriteable = isWriteable;
    }

    public void setIsReadable(boolean isReadable) {
        this.isReadable = isReadable;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    public void setSystemDisplayName(String systemDisplayName) {
        this.systemDisplayName = systemDisplayName;
    }

    public void setSystemTypeDescription(String systemTypeDescription) {
        this.systemTypeDescription = systemTypeDescription;
    }

    public void setSystemIcon(ImageIcon systemIcon) {
        this.systemIcon = systemIcon;
    }

    /** A tree shows the descriptor by the name the serving system gives the file. */
    public String toString() {
        return systemDisplayName;
    }
}
