package com.velvedex.common.repository;

/**
 * Backs up and restores a repository's contents.
 */
public interface Archiver extends Initializable {

    boolean backup();

    boolean restore() throws Exception;

    void cancel();
}
