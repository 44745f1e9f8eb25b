package com.velvedex.centralconfig.services;

/**
 * Handles objects of the classes it accepts when they are dropped.
 */
public interface DropHandler
{
}
