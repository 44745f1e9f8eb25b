/*
 * Runs named Swing actions on a tick clock. run() loads task entries from scheduler.properties,
 * then a java.util.Timer calls taskCheck every period milliseconds while the switch is on. Each
 * tick advances a static counter and gathers the TimingDetails whose tick equals it. Each gathered
 * task's action is looked up by class name through Lib.getInstance and invoked; repeating tasks
 * are then rescheduled and one-shot tasks dropped. addTask and taskCheck both lock the scheduler,
 * so tasks added from other threads cannot collide with a sweep.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.util.Lib;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;

public class Scheduler implements Service, PowerSwitch
{
  /**
   * Pending TimingDetails. addTask and taskCheck change it only under the scheduler's lock;
   * readProperties fills it before the timer exists.
   */
  LinkedList tasks = new LinkedList();
  /**
   * Counts each due entry handled by taskCheck, whether its action ran, was skipped or failed.
   */
  int completedTaskCount = 0;
  /**
   * Entry count read from scheduler.properties; it defaults to 0, so with no such key no startup
   * tasks are loaded.
   */
  int nbTasks = 0;
  boolean m_installed;
  /**
   * The job counters and upTime are static, so every Scheduler instance shares them.
   */
  static int jobsStarted = 0;
  static int jobsRunning = 0;
  static int jobsFinished = 0;
  /**
   * Milliseconds between ticks. With delay 0, a task due at tick 5 fires on the sixth call, about
   * five seconds after start, because upTime starts at -1.
   */
  int period = 1000;
  int delay = 0;
  boolean on;
  /**
   * Starts at -1, so the first taskCheck makes it 0; addTask compares new task ticks against this
   * value.
   */
  static int upTime = -1;
  /**
   * Names recorded by registerJob and tested by jobRunning; taskCheck never consults this list.
   */
  Vector startedJobs = new Vector();
  /**
   * Reused every tick for the tasks due on that tick, so the second loop can remove one-shot tasks
   * from tasks without breaking the first loop's iterator over that list.
   */
  LinkedList tasksThisClick = new LinkedList();

  public void setOn()
  {
    this.on = true;
  }

  public void setOff()
  {
    this.on = false;
  }

  /**
   * Switching off pauses the clock as well: the timer keeps firing but skips taskCheck, so upTime
   * stops and pending tasks run later in wall time.
   */
  public boolean isOn()
  {
    return this.on;
  }

  public Scheduler()
  {
    this.m_installed = false;

    this.on = false;
  }

  public String getServiceName()
  {
    // ServiceLoader.getService matches this text case-insensitively.
    return "Scheduler : " + "Thread";
  }

  /**
   * Each call reads the properties again and starts another Timer, and it always returns true.
   */
  public boolean install()
  {
    setInstalled(true);
    run();
    return isInstalled();
  }

  public boolean isInstalled()
  {
    return this.m_installed;
  }

  public void setInstalled(boolean paramBoolean)
  {
    this.m_installed = paramBoolean;
  }

  public boolean addTask(String paramString, int paramInt1, int paramInt2)
  {
    // A one-shot task is refused with a warning when its tick is not ahead of the clock, because
    // isTime needs an exact match and would never fire it. A repeating task starts at its first
    // tick that is ahead of the clock.
    if ((paramInt1 <= upTime) && (paramInt2 == 0))
    {
      ShowDialog.showWarning(null, "Task Scheduling", "Task will have missed its invocation time");

      return false;
    }
    // Example: with upTime 10, a start of 4 and a repeat of 3, the loop goes 4, 7, 10, 13, so the
    // first run is at tick 13.
    while ((paramInt2 > 0) && (paramInt1 <= upTime))
      paramInt1 += paramInt2;

    try
    {
      synchronized (this) {
        this.tasks.add(new TimingDetails(paramString, paramInt1, paramInt2));
      }

      // Returns true once queued; false only if building or adding the entry throws.
      return true; } catch (Exception localException) {
    }
    return false;
  }

  /**
   * Reads keys task0Class, task0Time, task0RepeatRate and so on up to nbTasks-1. A missing time or
   * rate defaults to 0, and a rate of 0 makes the entry one-shot.
   */
  void readProperties() {
    String str = "scheduler.properties";
    this.nbTasks = Lib.getUserAttributeInt(str, "nbTasks", 0);

    TimingDetails localTimingDetails = null;
    try
    {
      for (int i = 0; i < this.nbTasks; i++)
      {
        localTimingDetails = new TimingDetails(Lib.getUserAttributeString(str,

          new StringBuffer().append("task").append(i).append("Class").toString()),

          Lib.getUserAttributeInt(str,

          new StringBuffer().append("task").append(i).append("Time").toString(), 0),

          Lib.getUserAttributeInt(str,

          new StringBuffer().append("task").append(i).append("RepeatRate").toString(), 0));

        this.tasks.add(localTimingDetails);
      }
      // The switch turns on only if every entry loaded; an exception partway keeps the entries
      // already added but leaves the scheduler off.
      setOn();
    } catch (Exception localException) {
      localException.printStackTrace();
      setOff();
    }
  }

  public void run() {
    readProperties();

    Timer localTimer = new Timer();

    // At a fixed rate, late ticks are caught up with back-to-back runs on the single timer thread,
    // so upTime still counts one per period.
    localTimer.scheduleAtFixedRate(new TimerTask()
    {
      public void run()
      {
        if (Scheduler.this.isOn()) {
          Scheduler.this.taskCheck();
        }
      }
    }
    , this.delay, this.period);
  }

  /**
   * Duplicates are kept and nothing removes a name, so jobRunning stays true once a name is
   * registered.
   */
  public void registerJob(String paramString)
  {
    this.startedJobs.addElement(paramString);
  }

  public boolean jobRunning(String paramString)
  {
    return this.startedJobs.contains(paramString);
  }

  /**
   * Fires the named action once unless ConfigurationContext.isAborting(). Returns true even when
   * the action throws or getInstance returns null; false only when the lookup or the cast throws.
   */
  boolean doAction(String paramString) {
    try {
      ActionEvent localActionEvent = new ActionEvent(this, 1, "");
      AbstractAction localAbstractAction = (AbstractAction)Lib.getInstance(paramString);

      if (localAbstractAction != null)
        try {
          if (!ConfigurationContext.isAborting())
            localAbstractAction.actionPerformed(localActionEvent); 
        }
        catch (Exception localException1) {
          localException1.printStackTrace(); 
        }
      return true; } catch (Exception localException2) {
    }
    return false;
  }

  // Advances the clock by one tick and runs the tasks that are due.
  public synchronized void taskCheck()
  {
    upTime += 1;
    this.tasksThisClick.clear();

    for (Iterator localIterator1 = this.tasks.iterator(); localIterator1.hasNext(); ) {
      TimingDetails localTimingDetails1 = (TimingDetails)localIterator1.next();

      // isTime excludes entries marked in progress, and the contains check stops one entry being
      // queued twice in the same tick.
      if ((localTimingDetails1.isTime(upTime)) && (!this.tasksThisClick.contains(localTimingDetails1)))
      {
        this.tasksThisClick.add(localTimingDetails1);
      }
    }

    for (Iterator localIterator2 = this.tasksThisClick.iterator(); localIterator2.hasNext(); ) {
      TimingDetails localTimingDetails2 = (TimingDetails)localIterator2.next();

      AbstractAction localAbstractAction = null;
      try
      {
        ActionEvent localActionEvent = new ActionEvent(this, 1, "");
        localAbstractAction = (AbstractAction)Lib.getInstance(localTimingDetails2.getTaskName());

        // hasRun blocks a one-shot entry that has already stopped. For repeating entries the
        // finally block clears the flag, so the next due tick runs again.
        if ((localAbstractAction != null) && (!localTimingDetails2.hasRun())) {
          jobsRunning += 1;
          localTimingDetails2.setRunning();
          try {
            localAbstractAction.actionPerformed(localActionEvent);
          } finally {
            jobsRunning -= 1;
            localTimingDetails2.stop();
            if (localTimingDetails2.isRepeatTimer()) {
              localTimingDetails2.setHasRun(false);
            }
          }
          jobsFinished += 1;
        }
      } catch (Exception localException) {
        localException.printStackTrace();
        System.out.println(new StringBuffer().append("Scheduler: ").append(localTimingDetails2.getTaskName()).append(" failed").toString());
      }

      // Rescheduling happens whether the action ran, was skipped or failed: an entry due at 6 with
      // repeat 4 moves to 10, and a failed one-shot entry is still removed.
      if (localTimingDetails2.isRepeatTimer())
      {
        localTimingDetails2.incrementTaskTime();
      }
      else {
        this.tasks.remove(localTimingDetails2);
      }

      // Counts every due entry, including those whose action lookup returned null.
      jobsStarted += 1;

      this.completedTaskCount += 1;
    }
  }

  public void detail()
  {
    System.out.println(new StringBuffer().append("Scheduler: (").append(upTime).append(")  jobsStarted: ").append(jobsStarted).append(" jobsRunning:").append(jobsRunning).append(" jobsFinished:").append(jobsFinished).toString());
  }

  public void showTasks(String paramString, LinkedList paramLinkedList) {
    System.out.println(new StringBuffer().append(" Scheduler : ").append(paramString).toString());
    for (Iterator localIterator = paramLinkedList.iterator(); localIterator.hasNext(); ) {
      TimingDetails localTimingDetails = (TimingDetails)localIterator.next();
      System.out.println(new StringBuffer().append("  ").append(localTimingDetails.toString()).toString());
    }
  }

  /**
   * Runs a single entry on its own thread with the same hasRun and repeat-reset rules as
   * taskCheck, but without locking the scheduler.
   */
  class JobRunner extends Thread
  {
    String job;
    String actionCommand;
    Scheduler.TimingDetails timingDetails;

    public JobRunner(Scheduler.TimingDetails paramTimingDetails)
    {
      this.timingDetails = paramTimingDetails;
      this.job = paramTimingDetails.getTaskName();
    }

    public void run()
    {
      try
      {
        ActionEvent localActionEvent = new ActionEvent(this, 1, "");

        AbstractAction localAbstractAction = (AbstractAction)Lib.getInstance(this.job);
        if ((localAbstractAction != null) && (!this.timingDetails.hasRun())) {
          Scheduler.jobsRunning += 1;
          this.timingDetails.setRunning();
          localAbstractAction.actionPerformed(localActionEvent);
          this.timingDetails.stop();
          if (this.timingDetails.isRepeatTimer())
            this.timingDetails.setHasRun(false);
          Scheduler.jobsFinished += 1;
        }
      }
      catch (Exception localException) {
        localException.printStackTrace();
        System.out.println(new StringBuffer().append("Scheduler: ").append(this.job).append(" failed").toString()); 
      }

      Scheduler.jobsRunning -= 1;
    }
  }

  /**
   * taskTime is the absolute tick of the next run, and repeatTime is the ticks between runs (0 for
   * one-shot). run is set by stop, and inProgress is true between setRunning and stop.
   */
  public class TimingDetails
  {
    int taskTime = 0;

    int repeatTime = 0;

    String taskName = null;

    boolean run = false;

    boolean inProgress = false;

    public boolean hasRun()
    {
      return this.run;
    }

    public void setHasRun(boolean paramBoolean)
    {
      this.run = paramBoolean;
    }

    public boolean isRunning()
    {
      return this.inProgress;
    }

    public void setRunning()
    {
      this.inProgress = true;
    }
    public void stop() {
      this.run = true;
      this.inProgress = false;
    }

    public String toString()
    {
      return new StringBuffer().append(" TimingDetails ").append(this.taskName).append(" ").append(this.taskTime).append(" ").append(this.repeatTime).append(" ").append(isRepeatTimer()).toString();
    }

    public TimingDetails(String paramString, int paramInt1, int paramInt2)
    {
      this.taskName = paramString;
      this.taskTime = paramInt1;
      this.repeatTime = paramInt2;
    }

    public String getTaskName()
    {
      return this.taskName;
    }

    public void incrementTaskTime()
    {
      this.taskTime += this.repeatTime;
    }

    /**
     * Needs an exact match. Ticks advance one at a time, so every tick is visited, but an entry
     * whose tick has already passed never becomes due.
     */
    public boolean isTime(int paramInt) {
      return (this.taskTime == paramInt) && (!isRunning());
    }

    public boolean isRepeatTimer() { return this.repeatTime != 0; }

  }
}
