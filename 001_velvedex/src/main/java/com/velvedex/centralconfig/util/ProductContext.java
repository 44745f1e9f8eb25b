package com.velvedex.centralconfig.util;

/**
 * Names the product a part of the application belongs to.
 */
public interface ProductContext {
  /**
   * getContext should return the product context code
   */
  public String getContext();
}
