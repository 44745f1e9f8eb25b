/*
 * Answers every GoNoGo query with go: isGo unconditionally returns true, whatever the state.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.util.GoNoGo;

public class ViewConfigurationFileAssignmentGoNoGo
    implements GoNoGo {
  public ViewConfigurationFileAssignmentGoNoGo() {
  }

  public boolean isGo() {
    return true;
  }
}
