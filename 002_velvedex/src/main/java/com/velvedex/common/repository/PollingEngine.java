package com.velvedex.common.repository;

/**
 * Polls a list of Pollables at intervals and reports those that fail.
 */
public interface PollingEngine {

    void add(Pollable obj, int priority);

    void remove(Pollable obj);

    boolean isTarget(Pollable obj);

    boolean isRunning();

    void setOn(boolean on);

    void shutDown();
}
