package com.velvedex.common.repository;

/**
 * A way of moving files to a destination (e.g. JMS), stored with a destination by its id.
 */
public interface FileTransferProtocol {

    int getId();
}
