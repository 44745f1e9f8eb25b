package com.velvedex.centralconfig.actions;

/**
 * Placeholder for View > Configuration File Assignments.
 */
public class ViewConfigurationFileAssignment extends PlaceholderAction {
}
