package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.SignalTriggerItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The signal triggers of an object server, and the signals they can wait for (catalog.signals)
 * with their parameters (catalog.signal_parameters).
 */
public class SignalTriggerData extends TriggerData
{
  public SignalTriggerData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every signal trigger as a SignalTriggerItem, by name.
   */
  public Vector getAllTriggers()
    throws SQLException
  {
    Vector triggers = new Vector();
    ResultSet rs = queryTriggers(2, "SignalName, Evaluate, BindAs");
    try
      {
        while (rs.next())
          {
            SignalTriggerItem trigger = new SignalTriggerItem();
            fill(trigger, rs);
            trigger.setSignalName(rs.getString(10));
            trigger.setSelectCommand(text(rs.getString(11)));
            trigger.setBindAs(text(rs.getString(12)));
            triggers.addElement(trigger);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return triggers;
  }

  /**
   * The names of the signals, in name order.
   */
  public Vector getSignals()
    throws SQLException
  {
    Vector signals = new Vector();
    ResultSet rs = query("select SignalName from catalog.signals order by SignalName", new Object[0]);
    try
      {
        while (rs.next())
          signals.addElement(rs.getString(1));
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return signals;
  }

  /**
   * The parameters of the signal, in their order, each as a ColumnMetaItem with its name and type.
   */
  public Vector getSignalParameters(String signal)
    throws SQLException
  {
    Vector parameters = new Vector();
    ResultSet rs = query("select ParameterName, DataType, OrdinalPosition from catalog.signal_parameters"
                         + " where SignalName = ? order by OrdinalPosition", new Object[] {signal});
    try
      {
        while (rs.next())
          {
            ColumnMetaItem parameter = new ColumnMetaItem();
            parameter.setName(rs.getString(1));
            parameter.setDataType(rs.getInt(2));
            parameter.setOrdinalPosition(rs.getInt(3));
            parameters.addElement(parameter);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return parameters;
  }
}
