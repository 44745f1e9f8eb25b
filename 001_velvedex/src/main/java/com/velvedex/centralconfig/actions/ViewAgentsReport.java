package com.velvedex.centralconfig.actions;

/**
 * Placeholder for View > Agents Report.
 */
public class ViewAgentsReport extends PlaceholderAction {
}
