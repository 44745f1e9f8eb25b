package com.velvedex.centralconfig.ui;

/**
 * Keeps statistics of the actions a user invokes; the menu provider holds one (BasicActionLogger
 * counts invocations and saves them to the user's perfdata.log).
 */
public interface ActionLogger {
}
