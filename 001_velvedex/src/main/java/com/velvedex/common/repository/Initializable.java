package com.velvedex.common.repository;

/**
 * Something that must be initialised before use and remembers whether it has been.
 */
public interface Initializable {

    boolean initialize();

    boolean isInitialized();
}
