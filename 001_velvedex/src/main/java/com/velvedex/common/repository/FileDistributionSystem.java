package com.velvedex.common.repository;

/**
 * Keeps the named distribution packages of the file management system and sends a package's
 * files to its destinations.
 */
public interface FileDistributionSystem extends Initializable {

    DistributionPackage createPackage(String name);

    DistributionPackage getPackage(String name);

    void setPackage(String name, DistributionPackage p);

    void deletePackage(String name);

    void sendPackage(DistributionPackage dp);
}
