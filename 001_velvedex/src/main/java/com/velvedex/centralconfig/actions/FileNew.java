package com.velvedex.centralconfig.actions;

/**
 * Placeholder for File > New File: a file in the selected folder.
 */
public class FileNew extends PlaceholderAction {
}
