package com.velvedex.common.repository;

/**
 * Something a polling engine checks periodically; polled returns false when it is not well.
 */
public interface Pollable {

    boolean polled();
}
