package com.velvedex.centralconfig.actions;

/**
 * Placeholder for File > New Folder: a folder in the selected folder.
 */
public class FolderNew extends PlaceholderAction {
}
