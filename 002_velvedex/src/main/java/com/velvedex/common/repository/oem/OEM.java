package com.velvedex.common.repository.oem;

/**
 * The product's name as shown to users (dialog titles, "About", help references).
 */
public class OEM {
  public static String getProductId() {
    return "Velvedex Configuration Suite";
  }
}
