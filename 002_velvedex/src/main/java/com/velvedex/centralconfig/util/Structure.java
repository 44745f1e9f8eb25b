package com.velvedex.centralconfig.util;

import com.velvedex.common.repository.util.TypedHashtable;

/**
 * The named fields of a message, e.g. the AGENT_UUID and TRANSACTION_ID of a file transfer
 * request, with typed puts and reads.
 */
public class Structure extends TypedHashtable
{
  public void putInteger (String key, Integer value)
  {
    put(key, value);
  }
}
