/*
 * Polls a list of Pollable objects on a daemon timer and tells registered listeners when one
 * fails. initialize switches the engine on and marks it initialised. run then creates the timer
 * once and schedules pollTheItems at a fixed rate with the current pollDelay and pollInterval, so
 * those must be set before run. Each tick skips the pass while the engine is off, and a failed
 * poll is fired as a RepositoryEvent to every listener in registration order, then logged.
 */
package com.velvedex.common.repository;

import java.util.ConcurrentModificationException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class BasicPollingEngine
    implements PollingEngine, RepositoryEventGenerator {

  /**
   * Each event source has one or more listeners (or receivers) for the event
   * These are stored in this vector
   */

  Vector repositoryEventListeners = new Vector(0, 1);

  //Timer for the polling mechanisim
  int pollInterval = 2000;
  int pollDelay = 0;
  boolean on = false;
  boolean running = false;
  Timer timer = null;

  //Status of the engine ( initialized or not )
  boolean initialized = false;

  Vector thingsToPoll = new Vector();
  Pollable _polledObject = null;

  /**
   * The isTarget check ignores duplicates and a null object is only logged, so each object appears
   * at most once.
   */
  public void add(Pollable pollableObject, int priority) {

    if(pollableObject != null) {
      if(!isTarget(pollableObject)) {
        thingsToPoll.add(pollableObject);
      }
    }
    else
      CentralRepository.logSystem(30000, "DefaultPollingEngine", "  Can not add Null object to poll list  ");
  }

  public void remove(Pollable pollableObject) {

    if(isTarget(pollableObject)) {
      thingsToPoll.remove(pollableObject);
    }
  }

  public boolean isTarget(Pollable pollableObject) {
    return thingsToPoll.contains(pollableObject);
  }

  public void onPollFail(Pollable pollableObject) {
    fireRepositoryEvent(new RepositoryEvent(1,
                                            pollableObject));
    CentralRepository.logSystem(30000, "Polling Engine: ", pollableObject + " failed to poll");
  }

  public boolean isRunning() {
    return running;
  }

  public void run() {

    // Calls before initialize do nothing; once the timer exists, later calls return without
    // rescheduling.
    if(!initialized)
      return;

    if(timer == null) {
      // Daemon timer thread, so polling does not keep the JVM alive.
      timer = new Timer(true);
      running = true;

      timer.scheduleAtFixedRate(new TimerTask() {
        public void run() {
          // setOn(false) pauses polling without cancelling the timer; ticks keep firing but skip
          // the pass.
          if(isOn())
            pollTheItems();
        }
      }, pollDelay, pollInterval);
    }
  }

  /**
   * Synchronized so that overlapping ticks cannot run two passes over the list at once.
   */
  private synchronized void pollTheItems() {

    for(int i = 0; i < thingsToPoll.size(); i++) {

      try {
        _polledObject = (Pollable)thingsToPoll.elementAt(i);
      }
      catch(ConcurrentModificationException c) {
      }
      catch(ArrayIndexOutOfBoundsException a) {
        // The list shrank during this pass; the next tick polls again.
        break;
      }

      try {

        if(_polledObject != null) {
          // DataRepository entries stay in the list but are never polled here.
          if(_polledObject instanceof DataRepository) {
            continue;
          }
          // Only a false result counts as a failure; UnsupportedOperationException is just logged,
          // and a NullPointerException moves on to the next item.
          if(!_polledObject.polled()) {
            onPollFail(_polledObject);
          }
        }
      }
      catch(UnsupportedOperationException u) {
        CentralRepository.logSystem(30000, "DefaultPollingEngine",
                                    _polledObject +
                                    " doesnt yet implement polled ");
      }
      catch(NullPointerException n) {
        continue;
      }
    }
  }

  public void setInitialized(boolean toggle) {
    initialized = toggle;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public boolean initialize() {
    setOn(true);
    setInitialized(true);
    return isInitialized();
  }

  public boolean isOn() {
    return on;
  }

  public void setOn(boolean toggle) {
    on = toggle;
  }

  /**
   * Only empties the list; the timer keeps running and each tick finds nothing to poll.
   */
  public void shutDown() {
    if(thingsToPoll != null)
      thingsToPoll.clear();
  }

  public void setPollDelay(int delay) {
    pollDelay = delay;
  }

  public void setPollInterval(int interval) {
    pollInterval = interval;
  }

  public void fireRepositoryEvent(RepositoryEvent rEvent) {
    RepositoryEventListener rel = null;
    // Listeners run synchronously on the calling thread, which for poll failures is the timer
    // thread.
    for(int i = 0; i < repositoryEventListeners.size(); i++) {
      rel = (RepositoryEventListener)repositoryEventListeners.elementAt(i);
      rel.repositoryEventFired(rEvent);
    }
  }

  public void addRepositoryListener(RepositoryEventListener listener) {
    if(!repositoryEventListeners.contains(listener)) {
      repositoryEventListeners.add(listener);
      // Keeps the Vector's capacity equal to the listener count.
      repositoryEventListeners.trimToSize();
    }
  }

  public void removeRepositoryListener(RepositoryEventListener listener) {
    if(repositoryEventListeners.contains(listener)) {
      repositoryEventListeners.remove(listener);
      repositoryEventListeners.trimToSize();
    }
  }

} //EOF Class
