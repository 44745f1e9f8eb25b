package com.velvedex.common.repository;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.filechooser.FileSystemView;

/**
 * A serializable file system view, so that FSV can hand one to a remote file chooser. New folders
 * are named "NewFolder", then "NewFolder.1", "NewFolder.2", ... until the name is free.
 */
public class SUFSV extends FileSystemView implements Serializable {

    public File createNewFolder(File containingDir) throws IOException {
        File folder = createFileObject(containingDir, "NewFolder");
        for (int i = 1; folder.exists(); i++) {
            folder = createFileObject(containingDir, "NewFolder." + i);
        }
        if (!folder.mkdir()) {
            throw new IOException("Cannot create " + folder.getAbsolutePath());
        }
        return folder;
    }
}
