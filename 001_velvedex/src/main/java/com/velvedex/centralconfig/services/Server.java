package com.velvedex.centralconfig.services;

/**
 * A server the client reaches (a configuration server, an object server); a tree node holds one
 * as its user object.
 */
public interface Server {
}
