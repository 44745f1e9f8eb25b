package com.velvedex.centralconfig.util.workers;

import com.velvedex.centralconfig.util.Worker;
import com.velvedex.common.pa.paConnect;
import com.velvedex.common.repository.Entity;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.PA;
import com.velvedex.objectserver.ObjectServerConnect;

/**
 * A status check worker of the central repository: pings the object server or process agent it
 * is handed and sets its status. A reachable one gets the entities' usual status 2, an
 * unreachable one 3 (hosts and regions take the highest, i.e. worst, status below them).
 */
public class ConnectionPingWorker implements Worker
{
  static final int REACHABLE = 2;
  static final int UNREACHABLE = 3;

  public void run (Object obj)
  {
    boolean alive;
    if (obj instanceof OS)
    {
      OS os = (OS) obj;
      alive = ObjectServerConnect.getManager().getPing(os.getHost().getName(), Integer.toString(os.getPort()), os.isSsl(), false);
    }
    else
    {
      // A process agent is asked through its own client; one that answers counts as reachable
      // even when it refuses the stored user and password.
      PA pa = (PA) obj;
      try
      {
        new paConnect().openConnection(pa.getHost().getName(), Integer.toString(pa.getPort()), pa.getLoginUserName(), pa.getLoginPassword(), pa.isSsl());
        alive = true;
      }
      catch (Exception ex)
      {
        alive = false;
      }
    }
    ((Entity) obj).setStatus(alive ? REACHABLE : UNREACHABLE);
  }
}
