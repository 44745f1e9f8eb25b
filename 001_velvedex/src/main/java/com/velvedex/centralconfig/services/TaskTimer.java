/*
 * Measures elapsed wall-clock time for named tasks. startTask and stopTask store the current
 * millisecond time in static tables keyed by name, and getTime reports stop minus start. A
 * repeated name overwrites its earlier stamp, so only the latest start and stop count.
 */
package com.velvedex.centralconfig.services;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TaskTimer
  implements Service
{
  private static Hashtable times = new Hashtable();

  boolean m_installed = false;
  static Hashtable startTimes = new Hashtable();
  static Hashtable stopTimes = new Hashtable();

  public String getServiceName() {
    return "TaskTimer : class";
  }

  public boolean install()
  {
    setInstalled(true);
    return true;
  }

  public boolean isInstalled() {
    return this.m_installed;
  }

  public void setInstalled(boolean paramBoolean)
  {
    this.m_installed = paramBoolean;
  }

  static Long getNewTimeTick() {
    return new Long(new Date().getTime());
  }

  public static void startTask(String paramString)
  {
    startTimes.put(paramString, getNewTimeTick());
  }

  public static void stopTask(String paramString) {
    stopTimes.put(paramString, getNewTimeTick());
  }

  /**
   * Example: a start of 1000 and a stop of 1250 give "250 ms". If either stamp is missing,
   * unboxing null throws and the catch returns "  ? ".
   */
  public static String getTime(String paramString) {
    try {
      Long localLong1 = (Long)startTimes.get(paramString);
      Long localLong2 = (Long)stopTimes.get(paramString);

      return new StringBuffer().append(localLong2.longValue() - localLong1.longValue()).append(" ms").toString(); } catch (Exception localException) {
    }
    return "  ? ";
  }

  /**
   * Walks only names that were started, in Hashtable order, and prints each duration without its
   * name.
   */
  public static void showTimes()
  {
    Object localObject = null;
    Enumeration localEnumeration = startTimes.keys();
    while (localEnumeration.hasMoreElements())
    {
      String str = (String)localEnumeration.nextElement();
      System.out.println(new StringBuffer().append("").append(getTime(str)).toString());
    }
  }
}
