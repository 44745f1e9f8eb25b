package com.velvedex.centralconfig.services;

/**
 * Marks a provider that gives access to the object servers it knows.
 */
public interface ObjectServerAccess
{
}
