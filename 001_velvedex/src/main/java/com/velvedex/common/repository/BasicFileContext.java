package com.velvedex.common.repository;

import java.util.LinkedList;

public class BasicFileContext extends Entity implements FileContext {

  /**
   * Holds file names in insertion order. getFiles returns this live list, so additions made
   * through it bypass the duplicate check in addFile.
   */
  LinkedList files = new LinkedList();
  Repository repository = null;

  /** Constructs a new filectx object */
  public BasicFileContext() {
    setTypeID(9);
  }

  /** returns a linked list of files */
  public java.util.LinkedList getFiles() {
    return files;
  }

  /** gets the repository where files originated */
  public Repository getRepository() {
    return repository;
  }

  /** sets the repository from where the files originated */
  public void setRepository(Repository rep) {
    repository = rep;
  }

  /**
   * removes a file from the file set.
   */
  public void removeFile(String file) {
    // Matching is by String equals; removing an absent name does nothing.
    if (files.contains(file))
      files.remove(file);
  }

  /** adds a file to the file set. */
  public void addFile(String name) {
    if (!files.contains(name))
      files.add(name);
  }
}
