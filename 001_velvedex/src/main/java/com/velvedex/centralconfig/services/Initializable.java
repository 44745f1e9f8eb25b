package com.velvedex.centralconfig.services;

/**
 * A client part that does a one-time setup on first use and remembers whether it has been done.
 */
public interface Initializable {
    public void initialize();

    public boolean isInitialized();

    public void setInitialized(boolean initialized);
}
