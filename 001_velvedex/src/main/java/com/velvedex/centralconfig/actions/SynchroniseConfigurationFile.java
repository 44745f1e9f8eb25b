package com.velvedex.centralconfig.actions;

/**
 * Placeholder for Repository > Configuration Files > Synchronise.
 */
public class SynchroniseConfigurationFile extends PlaceholderAction {
}
