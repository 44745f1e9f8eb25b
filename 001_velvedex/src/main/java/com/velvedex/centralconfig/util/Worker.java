package com.velvedex.centralconfig.util;

/**
 * Does one piece of work on the object handed to it. A ThreadPool gives each of its threads a
 * Worker of its own.
 */
public interface Worker {
  public void run(Object obj);
}
