package com.velvedex.centralconfig.management.objects;

import com.velvedex.common.repository.util.TypedHashtable;

/**
 * Takes the shared data it works from, such as the form data a code generator writes its files
 * from.
 */
public interface SharedDataConsumer {
  public void setSharedData(TypedHashtable data);
}
