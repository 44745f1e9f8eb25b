package com.velvedex.aen;

import com.velvedex.common.repository.util.TypedHashtable;

/**
 * A properties tab that shows the notifier's settings from the shared table and writes its fields
 * back into it when asked for the table.
 */
public interface AenDataProvider {

  void setSharedData(TypedHashtable table);

  TypedHashtable getSharedData();
}
