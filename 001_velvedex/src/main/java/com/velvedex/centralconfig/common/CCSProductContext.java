package com.velvedex.centralconfig.common;

import com.velvedex.centralconfig.util.ProductContext;

public class CCSProductContext
    implements ProductContext {
  String context;

  /**
   * The context code is fixed to "CCS" here and has no setter.
   */
  public CCSProductContext() {
    context = "CCS";
  }

  /**
   * getContext should return the product context code
   */
  public String getContext() {
    return context;
  }

}
