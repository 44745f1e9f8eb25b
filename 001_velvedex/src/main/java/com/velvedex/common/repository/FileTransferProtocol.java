package com.velvedex.common.repository;

import java.io.Serializable;

/**
 * A way of moving files to a destination (e.g. JMS), stored with a destination by its id; it
 * travels with its destination over RMI.
 */
public interface FileTransferProtocol extends Serializable {

    int getId();
}
