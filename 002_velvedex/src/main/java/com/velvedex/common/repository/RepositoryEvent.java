package com.velvedex.common.repository;

import java.util.EventObject;

/**
 * Reports the well-being of a repository or pollable. Codes: 1 poll failed, 2 repository failed,
 * 3 stop polling the source, 0 undefined failure, -1 unknown failure.
 */
public class RepositoryEvent extends EventObject {

    protected int eventCode;

    public RepositoryEvent(int eventCode, Object source) {
        super(source);
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
