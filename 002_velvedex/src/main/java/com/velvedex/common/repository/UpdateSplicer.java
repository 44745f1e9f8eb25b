package com.velvedex.common.repository;

/**
 * Spreads the process agent status checks over the PA monitor's refresh cycle. The monitor ticks
 * once a second and counts 0 .. maxPARefreshTime - 1; each new status object takes the next tick
 * as its offset, so the agents are not all polled on the same tick.
 */
public class UpdateSplicer {
	public static final int maxPARefreshTime = 10;

	private int nextOffset = 0;

	public synchronized int getNextUpdateOffset() {
		int offset = nextOffset;
		nextOffset = (nextOffset + 1) % maxPARefreshTime;
		return offset;
	}
}
