package com.velvedex.common.repository;

import java.util.Vector;

/**
 * The destination list is created lazily and stays null until the first addDestinationContext.
 */
public class BasicConfigurationPackage extends Entity implements ConfigurationPackage {
    private FileContext fileContext = null;
    Vector destinationContext = null;

    /*
     * Constructs a new ConfigurationPackage
     */
    public BasicConfigurationPackage() {
        // Type id 6, the same id BasicDistributionPackage uses.
        setTypeID(6);
    }

    /*
     * Gets the Context of the files
     *
     * @return The FileContext object
     *
     * @see #setFileContext(FileContext)
     */
    public FileContext getFileContext() {
        return fileContext;
    }

    /*
     * Sets the Context of the files
     * 
     * @param fileContext_ The FileContext object
     *
     * @see #getFileContext
     */
    public void setFileContext(FileContext fileContext_) {
        fileContext = fileContext_;
    }

    /*
     * Gets an array of DestinationContexts which
     * define the target hosts the file is to be sent
     *
     * @return An array of DestinationContexts
     * or <code>null</code> if there are none declared
     *
     * @see #setFileContext(FileContext)
     * @see #addDestinationContext(DestinationContext)
     * @see #removeDestinationContext(DestinationContext)
     */
    public DestinationContext[] getDestinations() {
        // Returns null only if nothing was ever added; once the vector exists, removing every
        // entry gives an empty array instead.
        DestinationContext destinations[] = null;

        if (destinationContext != null) {
            destinationContext.trimToSize();
            destinations = new DestinationContext[destinationContext.size()];

            for (int i = 0; i < destinationContext.size(); i++)
                destinations[i] = (DestinationContext) destinationContext.elementAt(i);
        }

        return destinations;
    }

    /*
     * Adds a new DestinationContext where the file will
     * eventually end up to the host system(s)
     *
     * @param destinationContext_ The DestinationContext object
     * to be added
     *
     * @see #getDestinations()
     * @see #setFileContext(FileContext)
     * @see #removeDestinationContext(DestinationContext)
     */
    public void addDestinationContext(DestinationContext destinationContext_) {
        if (destinationContext == null)
            destinationContext = new Vector(1, 1);

        // Duplicates by equals are ignored, and trimToSize keeps capacity equal to the count.
        if (!destinationContext.contains(destinationContext_)) {
            destinationContext.add(destinationContext_);
            destinationContext.trimToSize();
        }
    }

    /*
     * Removes an existing DestinationContext which specifies
     * where the file is to be sent
     *
     * @param destinationContext_ The DestinationContext object
     * to be removed
     *
     * @see #addDestinationContext(DestinationContext)
     */
    public void removeDestinationContext(DestinationContext destinationContext_) {
        // Does nothing when the list was never created or the entry is absent.
        if (destinationContext != null) {
            if (destinationContext.contains(destinationContext_)) {
                destinationContext.remove(destinationContext_);
                destinationContext.trimToSize();
            }
        }
    }
}
