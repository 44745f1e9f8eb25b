package com.velvedex.centralconfig.management.objects;

import com.velvedex.centralconfig.services.Service;
import com.velvedex.common.repository.util.TypedHashtable;

/**
 * A service whose data is shared with the panels that show or edit it.
 */
public interface SharedDataProvider extends Service {
  public TypedHashtable getSharedData();
}
