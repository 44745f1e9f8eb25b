package com.velvedex.centralconfig.util;

/**
 * Builds the result of a wizard from the data it gathered.
 */
public interface Builder {
  /**
   * Returns false when the build failed; giveReasonForFailure then says why.
   */
  public boolean build();

  public String giveReasonForFailure();
}
