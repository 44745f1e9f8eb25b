/*
 * Reads a directory layout from the 3v5FileStructure.properties attributes and walks it.
 * rootConfigDir names the root and falls back to cfs, and directories gives the top-level names as
 * CSV. For each name the walk looks up a "<name>SubDirectories" entry and recurses into that list,
 * printing the current directory at each level. initialiseCCR is the entry point, and the
 * constructor stores nothing.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.common.repository.util.Lib;

public class ConfigurationStore {
    private String fileName = "";


    public void initialiseCCR() {
        buildDirectoryStructure();
    }

    private void buildDirectoryStructure() {
        String pid = "3v5FileStructure.properties";
        String rootDir = Lib.getAttributeString(pid, "rootConfigDir");

        // An absent or empty root setting falls back to cfs and is logged at level 300.
        if (rootDir == null || rootDir.length() == 0) {
            Lib.log(300, "No V 3.5 dir structure information (default to cfs)");
            rootDir = "cfs";
        }

        String csvSubDirs = Lib.getAttributeString(pid, "directories");

        String[] subDirs = Lib.tokenizeCsv(csvSubDirs);

        // With no directory list there is nothing to walk, so the method logs and returns.
        if (subDirs == null || subDirs.length == 0) {
            Lib.log(300, "No V 3.5 file structure information");
            return;
        }

        _addDirectory(rootDir, subDirs);
    }


    /**
     * The same cd is passed down at every depth; for example, directory conf with
     * confSubDirectories = a,b recurses once over a and b, printing the root again. A failed
     * lookup is swallowed per name, so the remaining names are still walked.
     */
    private void _addDirectory(String cd, String[] subDirs) {
        System.out.println(" CD : " + cd);

        for (int i = 0; i < subDirs.length; i++) {
            String subSubDirs;
            try {
                subSubDirs = Lib.getAttributeString("3v5FileStructure.properties", subDirs[i] + "SubDirectories");

                if (subSubDirs != null && subSubDirs.length() > 0) {
                    String[] newSubDirs = Lib.tokenizeCsv(subSubDirs);
                    _addDirectory(cd, newSubDirs);
                }
            } catch (Exception ex) {
                //ignored any missing dir. structure.
            }
        }
    }


    public ConfigurationStore( String featureName , String storeName  )
    {
    }

}
