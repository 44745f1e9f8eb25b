package com.velvedex.common.repository;

/**
 * A package of configuration files with its destinations.
 */
public interface ConfigurationPackage extends EntityID {
}
