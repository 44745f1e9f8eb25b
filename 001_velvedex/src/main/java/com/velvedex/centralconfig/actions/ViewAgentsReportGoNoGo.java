/*
 * Answers every GoNoGo query with go, since isGo unconditionally returns true.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.util.GoNoGo;

public class ViewAgentsReportGoNoGo
    implements GoNoGo {
  public ViewAgentsReportGoNoGo() {
  }

  public boolean isGo() {
    return true;
  }
}
