package com.velvedex.common.repository;

import java.util.LinkedList;

/**
 * The set of files a package or destination deals with.
 */
public interface FileContext extends EntityID {

    LinkedList getFiles();

    void addFile(String name);

    void removeFile(String file);
}
