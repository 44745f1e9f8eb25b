package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.util.Installable;

/**
 * A part of the client that ServiceLoader creates from services.properties and installs at
 * start; it is found again by its service name.
 */
public interface Service extends Installable {
    public String getServiceName();
}
