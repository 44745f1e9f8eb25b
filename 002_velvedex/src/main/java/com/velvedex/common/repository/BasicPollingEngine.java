package com.velvedex.common.repository;

import java.util.ConcurrentModificationException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Default PollingEngine implementation, provides a plain vanilla implemetation of
 * the Poller interface. Provides common functionality such as setPollInterval(), setOn(true) etc.
 *
 */

public class BasicPollingEngine implements PollingEngine, RepositoryEventGenerator {
	Vector repositoryEventListeners = new Vector(0, 1);
	int pollInterval = 2000;
	int pollDelay = 0;
	boolean on = false;
	boolean running = false;
	Timer timer = null;
	boolean initialized = false;

	Vector thingsToPoll = new Vector();
	Pollable _polledObject = null;

	/**
	 * Add Pollable object to our list
	 */
	public void add(Pollable obj, int priority) {
		if (obj != null) {
			if (!isTarget(obj)) {
				// Duplicates by equals are skipped; items are polled in insertion order.
				thingsToPoll.add(obj);
			}
		} else {
			CentralRepository.logSystem(300, "DefaultPollingEngine", "  Can not add Null object to poll list  ");
		}
	}

	/**
	 * Remove a Pollable object from our list
	 */
	public void remove(Pollable obj) {
		if (isTarget(obj)) {
			thingsToPoll.remove(obj);
		}
	}

	/**
	 * Is our pollable object in the vector
	 */
	public boolean isTarget(Pollable obj) {
		return thingsToPoll.contains(obj);
	}

	/**
	 * When the poll fails poll object, fire a repository event.
	 */
	public void onPollFail(Pollable someThingThatDidntPoll) {
		fireRepositoryEvent(new RepositoryEvent(1, someThingThatDidntPoll));
		CentralRepository.logSystem(300, "Polling Engine: ", someThingThatDidntPoll + " failed to poll");
	}

	/**
	 * Is the poller running.
	 */
	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Starts a timer that polls the Pollables at a fixed rate while the engine is on.
	 */
	public void run() {
		if (!initialized) {
			return;
		}

		// Only the first call after initialisation creates the timer. Later calls do nothing, and
		// later setPollDelay or setPollInterval calls do not change it.
		if (timer == null) {
			timer = new Timer(true);
			running = true;
			// Fixed rate: with the defaults the first poll runs at once, then every 2000 ms, and a
			// slow poll makes later runs fire back to back to catch up. A negative delay or a
			// non-positive interval throws IllegalArgumentException.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// setOn(false) pauses polling without stopping the timer thread.
					if (isOn()) {
						pollTheItems();
					}
				}
			}, pollDelay, pollInterval);
		}
	}

	/**
	 * Sometimes Pollable items get added or removed on the fly. This can cause
	 * ConcurrentModificationException. when that is caught, it should be safe
	 * to continue on.
	 */
	private synchronized void pollTheItems() {
		for (int x = 0; x < thingsToPoll.size(); x++) {
			try {
				this._polledObject = (Pollable) thingsToPoll.elementAt(x);
			} catch (ConcurrentModificationException cme) {
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				break;
			}
			// Polls run on the timer thread, so onPollFail listeners run there too.
			try {
				// Never poll the Data Repository
				if (_polledObject != null && !(_polledObject instanceof DataRepository) && !_polledObject.polled()) {
					onPollFail(_polledObject);
				}
			} catch (UnsupportedOperationException uoe) {
				// BaseRepository.polled throws this by default, so such items are logged on every
				// cycle.
				CentralRepository.logSystem(300, "DefaultPollingEngine", _polledObject + " doesnt yet implement polled ");
			} catch (NullPointerException e) {
			}
		}
	}

	/**
	 * Set state of the PollingEngine
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Get state of PollingEngine
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Initialize the poller
	 */
	public boolean initialize() {
		this.setOn(true);
		this.setInitialized(true);
		return this.isInitialized();
	}

	/**
	 * Is the polling engine on ??
	 */
	public boolean isOn() {
		return this.on;
	}

	/**
	 * A quick way to set the engine on or off.
	 */
	public void setOn(boolean on) {
		this.on = on;
	}

	/**
	 * Kill off the polling engine
	 */
	public void shutDown() {
		// Only empties the list; the timer keeps running with nothing to poll.
		if (thingsToPoll != null) {
			thingsToPoll.clear();
		}
	}

	/**
	 * When should we start polling.
	 */
	public void setPollDelay(int ms) {
		this.pollDelay = ms;
	}

	/**
	 * How many milliseconds between polls.
	 */
	public void setPollInterval(int ms) {
		this.pollInterval = ms;
	}

	/**
	 * This will fire out a repository event to all listeners.
	 */
	public void fireRepositoryEvent(RepositoryEvent evt) {
		for (int x = 0; x < repositoryEventListeners.size(); x++) {
			RepositoryEventListener l = (RepositoryEventListener) repositoryEventListeners.elementAt(x);
			l.repositoryEventFired(evt);
		}
	}

	/**
	 * Add a repository event listener.
	 */
	public void addRepositoryListener(RepositoryEventListener l) {
		if (!repositoryEventListeners.contains(l)) {
			repositoryEventListeners.add(l);
			repositoryEventListeners.trimToSize();
		}
	}

	/**
	 * Remove a repository event listener.
	 */
	public void removeRepositoryListener(RepositoryEventListener l) {
		if (repositoryEventListeners.contains(l)) {
			repositoryEventListeners.remove(l);
			repositoryEventListeners.trimToSize();
		}
	}

}
