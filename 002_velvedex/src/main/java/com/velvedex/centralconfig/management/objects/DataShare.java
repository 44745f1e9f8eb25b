package com.velvedex.centralconfig.management.objects;

import com.velvedex.common.repository.util.TypedHashtable;

/**
 * Something that works on data shared with others, such as a wizard's helper and the pages that
 * gather the data it builds from.
 */
public interface DataShare {
  public TypedHashtable getSharedData();

  public void setSharedData(TypedHashtable data);
}
