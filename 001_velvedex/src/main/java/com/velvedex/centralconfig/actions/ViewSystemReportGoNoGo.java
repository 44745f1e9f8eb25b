/*
 * Answers every GoNoGo query with go, since isGo unconditionally returns true.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.util.GoNoGo;

public class ViewSystemReportGoNoGo
    implements GoNoGo {
  public ViewSystemReportGoNoGo() {
  }

  public boolean isGo() {
    return true;
  }
}
