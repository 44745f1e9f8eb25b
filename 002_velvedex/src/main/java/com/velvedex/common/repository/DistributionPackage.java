package com.velvedex.common.repository;

/**
 * A set of files (its file context) to be sent to one or more destinations.
 */
public interface DistributionPackage extends EntityID {

    void setName(String name);

    FileContext getFileContext();

    RelatedVector getFileContexts();

    DestinationContext[] getDestinations();

    RelatedVector getDestinationContexts();

    void addDestinationContext(DestinationContext destinationContext);
}
