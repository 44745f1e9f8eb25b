package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.TemporalTriggerItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The temporal triggers of an object server: those run every so many hours, minutes or seconds.
 */
public class TemporalTriggerData extends TriggerData
{
  public TemporalTriggerData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every temporal trigger as a TemporalTriggerItem, by name.
   */
  public Vector getAllTriggers()
    throws SQLException
  {
    Vector triggers = new Vector();
    ResultSet rs = queryTriggers(3, "Frequency, FrequencyUnit, Evaluate, BindAs");
    try
      {
        while (rs.next())
          {
            TemporalTriggerItem trigger = new TemporalTriggerItem();
            fill(trigger, rs);
            trigger.setEvery(rs.getInt(10));
            trigger.setEveryUnit(rs.getInt(11));
            trigger.setEvaluate(text(rs.getString(12)));
            trigger.setBindAs(text(rs.getString(13)));
            triggers.addElement(trigger);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return triggers;
  }
}
