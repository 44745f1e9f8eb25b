package com.velvedex.common.repository.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for HTTP Basic credentials and stored passwords: text is encoded as its UTF-8 bytes.
 */
public class Base64 {
  public static String encode(String text) {
    return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  public static byte[] decode(String encoded) {
    return java.util.Base64.getDecoder().decode(encoded);
  }
}
