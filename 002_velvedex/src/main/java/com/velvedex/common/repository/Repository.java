package com.velvedex.common.repository;

/**
 * A repository managed and polled by the repository manager. Its state is an index into
 * STATE_STRINGS; the names are the states of the repository state map.
 */
public interface Repository extends Pollable, Initializable, RepositoryEventGenerator {

    String[] STATE_STRINGS = {
        "UNKNOWN",          // 0
        "OK",               // 1
        "FAILED",           // 2
        "STARTING",         // 3
        "STARTED",          // 4
        "STOPPING",         // 5
        "STOPPED",          // 6
        "SYNCHRONISING",    // 7
        "SWAPPED",          // 8
        "ARCHIVING",        // 9
        "RESTORING"         // 10
    };

    int getState();

    String getStateAsString();

    void shutDown();
}
