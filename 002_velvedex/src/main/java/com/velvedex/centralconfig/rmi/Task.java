package com.velvedex.centralconfig.rmi;

import java.io.IOException;
import java.io.Serializable;

/**
 * A piece of work the management agent's TaskScheduler runs once its start time has come: a
 * command line started on the agent's host. A relative task carries an offset from the time the
 * agent receives it instead of a start time. Tasks travel to the agent over RMI; the scheduler
 * gives each one its id.
 */
public class Task implements Serializable
{
	private String description;
	private String command;
	private long startTime;
	private long offsetTime;
	private boolean relativeTime;
	private int taskId = -1;

	/**
	 * @param time the start time (milliseconds since 1970) or, for a relative task, the offset
	 */
	public Task(String description, String command, long time, boolean relativeTime)
	{
		this.description = description;
		this.command = command;
		this.relativeTime = relativeTime;
		if (relativeTime)
			offsetTime = time;
		else
			startTime = time;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isRelativeTime()
	{
		return relativeTime;
	}

	public long getOffsetTime()
	{
		return offsetTime;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public int getTaskId()
	{
		return taskId;
	}

	void setTaskId(int taskId)
	{
		this.taskId = taskId;
	}

	/**
	 * Starts the command (split on white space, as the agent runs its processes) without waiting.
	 */
	void run() throws IOException
	{
		Runtime.getRuntime().exec(command);
	}
}
