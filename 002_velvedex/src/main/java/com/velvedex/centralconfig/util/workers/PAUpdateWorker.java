package com.velvedex.centralconfig.util.workers;

import com.velvedex.centralconfig.util.Worker;
import com.velvedex.common.pa.PAStatus;

/**
 * A PA monitor worker of the central repository: refreshes the PAStatus it is handed from its
 * process agent.
 */
public class PAUpdateWorker implements Worker
{
  public void run (Object obj)
  {
    ((PAStatus) obj).update();
  }
}
