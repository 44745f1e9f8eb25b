package com.velvedex.centralconfig.actions;

/**
 * Placeholder for Repository > Configuration Files > Upload.
 */
public class UploadConfigurationFile extends PlaceholderAction {
}
