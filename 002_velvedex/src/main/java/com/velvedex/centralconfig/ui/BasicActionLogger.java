/*
 * Counts how often named UI actions are invoked and sorts actions into usage bands by their
 * counts. Per-action counts and a running total are kept in one hashtable. The constructor loads
 * that table from "perfdata.log" through Lib and takes the stored "TOTAL" entry as the running
 * total; save writes the table back with the total under the same key. Each increment raises both
 * the action's entry and the total, and the percentage and band queries read those two values.
 */
package com.velvedex.centralconfig.ui;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

public class BasicActionLogger implements ActionLogger
{
  private boolean initialized = false;
  private int m_lowLimit = 5;
  private int m_medLimit = 10;
  private int m_hiLimit = 20;
  int m_totalSoFar = 0;
  private TypedHashtable invocations = new TypedHashtable();
  String fileName = "perfdata.log";

  public BasicActionLogger ()
  {
    initialize();
  }

  public LinkedList getActionsUsed (String freq)
  {
    Vector z = new Vector();
    String q = "";
    Object key;

    // get list of all actions used

    for (Enumeration e = invocations.keys(); e.hasMoreElements(); )
    {
      key = e.nextElement();

      // save and load store "TOTAL" in the same table as the actions, so it is skipped here to
      // keep it out of the action lists.
      if ("TOTAL".equals(key))
      {
        continue;
      }

      q = getFrequencyOfInvocation(key.toString());

      if (q.equalsIgnoreCase(freq))
      {
        z.addElement(key);
      }
    }

    // trimToSize makes capacity equal to the element count, so the copy loop below, bounded by
    // capacity, visits exactly the collected actions.
    z.trimToSize();

    LinkedList actionList = new LinkedList();

    for (int cnt = 0; cnt < z.capacity(); cnt++)

    {
      actionList.add(z.elementAt(cnt));
    }

    return actionList;
  }

  public void logAction (String actionName)
  {
    // Registering only seeds a zero count; an action already present keeps its count.
    if (!invocations.containsKey(actionName))
    {
      invocations.put(actionName, new Integer(0));
    }
  }

  public void removeLogAction (String actionName)
  {
    if (invocations.containsKey(actionName))
    {
      invocations.remove(actionName);
    }
  }

  public void incrementActionCount (String actionName, int howMuch)
  {
    // Just increment by one for now.
    incrementActionCount(actionName);
  }

  public void incrementActionCount (String actionName)
  {
    // An absent action reads as zero, so the first increment of an unregistered action stores 1
    // and also adds one to the total.
    int k = getActionInvocationCount(actionName);

    k++;
    m_totalSoFar++;

    invocations.put(actionName, new Integer(k));
  }

  public int getActionInvocationCount (String actionName)
  {
    Integer z = (Integer) invocations.get(actionName);

    if (z == null)
    {
      z = new Integer(0);
    }

    return z.intValue();
  }

  public int getActionInvocationPercentage (String actionName)
  {
    if (m_totalSoFar == 0)
    {
      return 0;
    }
    else if (m_totalSoFar > 0)
    {
      // Integer division truncates: 3 invocations out of a total of 7 gives 300 / 7 = 42.
      return getActionInvocationCount(actionName) * 100 / m_totalSoFar;
    }

    return 0;
  }

  public String getFrequencyOfInvocation (String actionName)
  {
    // With limits 5 and 10: 0 gives "Never", 3 gives "Rarely used", 7 gives "Occasionaly used" and
    // 11 gives "Frequently used".
    int k = getActionInvocationCount(actionName);

    if (k == 0)
    {
      return "Never";
    }
    else if (k > 0 && k <= m_lowLimit)
    {
      return "Rarely used";
    }
    else if (k > m_lowLimit && k <= m_medLimit)
    {
      return "Occasionaly used";
    }
    else
    {
      return "Frequently used";
    }
  }

  public int getActionLogTotal ()
  {
    return m_totalSoFar;
  }

  public void resetActionLogStats ()
  {
    // A new table replaces the old one, so a table obtained earlier from getSharedData keeps the
    // old counts.
    invocations = new TypedHashtable();
    m_totalSoFar = 0;
  }

  public TypedHashtable getSharedData ()
  {
    return invocations;
  }

  public void setInitialized (boolean init)
  {
    initialized = init;
  }

  public boolean isInitialized ()
  {
    return initialized;
  }

  public void save ()
  {
    // The total goes into the same table before saving, so the file carries it under "TOTAL" and
    // load can restore it.
    invocations.put("TOTAL", new Integer(m_totalSoFar));
    Lib.saveUserHashtable(invocations, fileName);
  }

  public void load ()
  {
    try
    {
      // Any exception from here on, including a failed cast of the stored data, ends in the catch
      // below and leaves the logger marked uninitialized.
      invocations = (TypedHashtable)Lib.readUserHashtable(fileName);

      if (invocations == null)
      {
        invocations = new TypedHashtable();
        invocations.put("TOTAL", new Integer(m_totalSoFar));
      }
      else
      {
        Integer tot = (Integer)invocations.get("TOTAL");

        if (tot == null)
        {
          m_totalSoFar = 0;
          invocations.put("TOTAL", new Integer(m_totalSoFar));
        }
        else
        {
          m_totalSoFar = (Integer)tot;
        }
      }

      this.setInitialized(true);
    }
    catch (Exception e)
    {
      Lib.log(200, "Failed to start ActionLogger", e);
      setInitialized(false);
    }
  }

  public void initialize ()
  {
    load();
  }
}
