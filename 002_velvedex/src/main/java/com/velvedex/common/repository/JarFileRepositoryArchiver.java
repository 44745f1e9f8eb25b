package com.velvedex.common.repository;

import com.velvedex.centralconfig.swing.WorkingDialog;
import com.velvedex.centralconfig.util.RecursiveZip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Archives files into a jar and restores a jar into a directory.
 *
 * backup (or makeJarEntries) writes the items to go into the archive file; a relative item is
 * taken from the source path, and an item inside the source path is stored under its path
 * relative to it. A directory item brings its whole content.
 *
 * restore unpacks the archive into the restoration directory. Unless updating, that directory
 * must be missing or empty (as FileArchiver checks); existing files are replaced only when
 * overwrite is set. A working dialog, if given, shows the entries unpacked so far.
 */
public class JarFileRepositoryArchiver extends FileArchiver {

    private LinkedList itemsToGo = new LinkedList();
    private boolean updating = false;
    private boolean overwrite = false;
    private transient WorkingDialog workingDialog = null;

    public JarFileRepositoryArchiver() {
    }

    public JarFileRepositoryArchiver(WorkingDialog workingDialog) {
        this.workingDialog = workingDialog;
    }

    public boolean initialize() {
        setInitialized(true);
        return isInitialized();
    }

    public void setItemsToGo(LinkedList itemsToGo) {
        this.itemsToGo = itemsToGo;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean backup() {
        return makeJarEntries();
    }

    public boolean makeJarEntries() {
        File archive = new File(getArchiveFilePath());
        if (archive.getParentFile() != null)
            archive.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(archive))) {
            Iterator it = itemsToGo.iterator();
            while (it.hasNext()) {
                File f = new File(it.next().toString());
                if (!f.isAbsolute() && getSourceFilePath() != null)
                    f = new File(getSourceFilePath(), f.getPath());
                RecursiveZip.add(out, f, entryName(f));
            }
            return true;
        } catch (IOException e) {
            CentralRepository.logSystem(200, "JarFileRepositoryArchiver", "Cannot write " + archive + ": " + e.getMessage());
            return false;
        }
    }

    private String entryName(File f) throws IOException {
        String path = f.getCanonicalPath();
        if (getSourceFilePath() != null) {
            String root = new File(getSourceFilePath()).getCanonicalPath() + File.separator;
            if (path.startsWith(root))
                return path.substring(root.length()).replace(File.separatorChar, '/');
        }
        return f.getName();
    }

    public boolean restore() throws Exception {
        if (!updating)
            super.restore();
        File dest = new File(getRestorationDirectoryPath()).getCanonicalFile();
        try (JarFile jar = new JarFile(getArchiveFilePath())) {
            if (workingDialog != null)
                workingDialog.setMaximum(jar.size());
            int done = 0;
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = (JarEntry) entries.nextElement();
                File f = new File(dest, entry.getName()).getCanonicalFile();
                if (!f.getPath().startsWith(dest.getPath() + File.separator))
                    throw new IOException("Entry outside " + dest + ": " + entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else if (overwrite || !f.exists()) {
                    f.getParentFile().mkdirs();
                    try (InputStream in = jar.getInputStream(entry)) {
                        Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                if (workingDialog != null)
                    workingDialog.setProgress(++done);
            }
        }
        return true;
    }
}
