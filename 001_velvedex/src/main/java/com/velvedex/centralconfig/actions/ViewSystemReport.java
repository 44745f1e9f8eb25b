package com.velvedex.centralconfig.actions;

/**
 * Placeholder for View > System Report.
 */
public class ViewSystemReport extends PlaceholderAction {
}
