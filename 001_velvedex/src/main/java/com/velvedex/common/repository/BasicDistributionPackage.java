package com.velvedex.common.repository;

import java.util.Date;

public class BasicDistributionPackage extends Entity implements DistributionPackage
{
    String name = null;
    protected RelatedVector fileContexts = null;

    //eg [file][file][]
    protected RelatedVector destinationContexts = null;

    //eg [dest][dest][dest][]

    /**
     * Constructs a new DistributionPackage
     */
    public BasicDistributionPackage()
    {
        // Type id 6, shared with BasicConfigurationPackage.
        setTypeID(6);

        // The second arguments, 9 and 8, match the type ids that BasicFileContext and
        // BasicDestinationContext set.
        fileContexts = createRelationship(1, 9, false);
        destinationContexts = createRelationship(1, 8, false);
    }

    /**
     * Gets the Context of the files
     *
     * @return The FileContext object
     * @see #setFileContext(FileContext)
     */
    public FileContext getFileContext()
    {
        if(fileContexts.size() == 0)
            return null;

        // The cast means a FileContext of any other class stored by setFileContext fails here with
        // ClassCastException.
        return (BasicFileContext) fileContexts.get(0);
    }

    /**
     * Sets the Context of the files
     *
     * @param fileContext_ The FileContext object
     * @see #getFileContext
     */
    public void setFileContext(FileContext fileContext_)
    {
        // there can only be one!
        fileContexts.clear();
        // Clearing first keeps at most one file context in the relationship.
        fileContexts.add(fileContext_);
    }


    /**
     * Gets an array of DestinationContexts which
     * define the target hosts the file is to be sent
     *
     * @return An array of DestinationContexts
     * or <code>null</code> if there are none declared
     * @see #setFileContext(FileContext)
     */
    public DestinationContext[] getDestinations()
    {
        // Returns null, not an empty array, when there are no destinations.
        if(destinationContexts.size() == 0)
            return null;

        // Every stored destination must be a BasicDestinationContext, or the cast throws.
        BasicDestinationContext destinations[] = new BasicDestinationContext[destinationContexts.size()];
        for(int i = 0; i < destinations.length; i++)
            destinations[i] = (BasicDestinationContext) destinationContexts.elementAt(i);

        return destinations;
    }


    /**
     * Adds a new DestinationContext where the file will
     * eventually end up to the host system(s)
     *
     * @param destinationContext_ The DestinationContext object
     *                            to be added
     * @see #getDestinations()
     * @see #setFileContext(FileContext)
     */
    public void addDestinationContext(DestinationContext destinationContext_)
    {
        destinationContexts.add(destinationContext_);
    }


    /**
     * Removes an existing DestinationContext which specifies
     * where the file is to be sent
     *
     * @param destinationContext_ The DestinationContext object
     *                            to be removed
     * @see #addDestinationContext(DestinationContext)
     */
    public void removeDestinationContext(DestinationContext destinationContext_)
    {
        destinationContexts.remove(destinationContext_);
    }

    public String getName()
    {
        // Without a set name, each call builds a new name from the class name plus the current
        // milliseconds, so two calls can differ.
        if(name == null)
            return getClass().getName()+(new Date()).getTime();

        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    public String xtoString()
    {
        String info = "";

        info = getClass().getName()+" "+getName();
        if(getFileContext() != null)
        {
            // When a file context exists, this overwrites the class and name, so the output starts
            // with the file list.
            info = getFileContext().getFiles().toString();
        }

        info +=" destinations ";

        for(int i=0; getDestinations() != null && i < getDestinations().length; i++)
        {
            info +=getDestinations()[i];
        }

        return info;
    }


    /**
     * @return a vector structure of destination context
     */
    public RelatedVector getDestinationContexts()
    {
        // This is the live relationship, so changes made through it change the package.
        return destinationContexts;
    }

    public RelatedVector getFileContexts()
    {
        return fileContexts;
    }

}
