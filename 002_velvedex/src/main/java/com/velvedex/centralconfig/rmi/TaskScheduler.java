package com.velvedex.centralconfig.rmi;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Keeps the management agent's tasks and runs each once, when its start time has come. install()
 * makes the timer, run() starts it checking every second without holding up the caller, and
 * setOn/setOff resume and pause the running of tasks (paused tasks wait).
 */
public class TaskScheduler
{
	private static final long PERIOD = 1000;

	private Vector tasks = new Vector();
	private int nextId = 1;
	private boolean on = false;
	private Timer timer = null;
	private boolean running = false;

	public long getCurrentTime()
	{
		return System.currentTimeMillis();
	}

	public synchronized boolean addTask(Task task)
	{
		task.setTaskId(nextId++);
		tasks.addElement(task);
		return true;
	}

	public synchronized void removeTask(int id)
	{
		for (Iterator it = tasks.iterator(); it.hasNext();)
		{
			if (((Task) it.next()).getTaskId() == id)
				it.remove();
		}
	}

	public synchronized Task[] getScheduledTasks()
	{
		return (Task[]) tasks.toArray(new Task[tasks.size()]);
	}

	public synchronized void install()
	{
		if (timer == null)
			timer = new Timer("TaskScheduler", true);
	}

	public synchronized void setOn()
	{
		on = true;
	}

	public synchronized void setOff()
	{
		on = false;
	}

	public synchronized void run()
	{
		if (running)
			return;
		running = true;
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				runDueTasks();
			}
		}, 0, PERIOD);
	}

	private void runDueTasks()
	{
		Vector due = new Vector();
		synchronized (this)
		{
			if (!on)
				return;
			long now = getCurrentTime();
			for (Iterator it = tasks.iterator(); it.hasNext();)
			{
				Task task = (Task) it.next();
				if (task.getStartTime() <= now)
				{
					due.addElement(task);
					it.remove();
				}
			}
		}
		for (int i = 0; i < due.size(); i++)
		{
			Task task = (Task) due.elementAt(i);
			try
			{
				System.out.println(" Running task " + task.getTaskId() + ": " + task.getDescription());
				task.run();
			}
			catch (Exception e)
			{
				System.out.println(" Task " + task.getTaskId() + " failed: " + e.getMessage());
			}
		}
	}
}
