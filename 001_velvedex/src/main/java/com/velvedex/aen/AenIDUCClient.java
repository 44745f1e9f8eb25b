package com.velvedex.aen;

import com.velvedex.objectserver.ObjectServerConnect;
import com.velvedex.omnibus.niduc.NIducClient;
import com.velvedex.omnibus.niduc.NIducClientConnMsgEvtFT;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The notifier's session with an object server: signs in through ObjectServerConnect, reads which
 * columns hold times and the conversions of column values, then hands the events of the channels
 * it subscribes to, and the loss of the connection, to the application context.
 */
public class AenIDUCClient implements NIducClient.Listener {

  /** Knows the time columns (seconds since 1970) of the object server's tables. */
  public static class UTCKeeper {
    Hashtable columns = new Hashtable();

    public boolean isUTC(String database, String table, String column) {
      return columns.containsKey((database + "." + table + "." + column).toLowerCase());
    }
  }

  public UTCKeeper utcKeeper = new UTCKeeper();

  /** Column name to a Hashtable of Integer value to conversion text. */
  Hashtable conversions = new Hashtable();

  NIducClient client;
  volatile boolean connected = false;

  /**
   * Signs in; the exception's message tells whether the server could not be reached or refused
   * the user.
   */
  public void connect(String host, String port, boolean ssl, String user, String password) throws Exception {
    ObjectServerConnect osc = ObjectServerConnect.getManager();
    if (!osc.getPing(host, port, ssl, false))
      throw new Exception("The object server " + host + ":" + port + " is not available.");
    Connection conn = osc.getConnection(host, port, ssl, user, password, false);
    if (conn == null)
      throw new Exception("The object server " + host + ":" + port + " refused the sign in of " + user + ".");
    try {
      Statement st = conn.createStatement();
      ResultSet rs = st.executeQuery(
          "select DatabaseName, TableName, ColumnName from catalog.columns where DataType in (1, 9)");
      while (rs.next())
        utcKeeper.columns.put((rs.getString(1) + "." + rs.getString(2) + "." + rs.getString(3)).toLowerCase(), "");
      rs = st.executeQuery("select Colname, Value, Conversion from alerts.conversions");
      while (rs.next()) {
        Hashtable values = (Hashtable) conversions.get(rs.getString(1));
        if (values == null)
          conversions.put(rs.getString(1), values = new Hashtable());
        values.put(new Integer(rs.getInt(2)), rs.getString(3));
      }
      st.close();
      client = new NIducClient(conn, this);
    } catch (SQLException e) {
      conn.close();
      throw e;
    }
    connected = true;
    client.start();
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isBackup() {
    return client != null && client.isBackup();
  }

  /** The channels of the server, none before the first sign in. */
  public Vector getChannels() {
    return client == null ? new Vector() : client.getChannels();
  }

  public void subscribe(String[] channels) throws SQLException {
    client.subscribe(channels);
  }

  public void close() {
    connected = false;
    if (client != null)
      client.close();
  }

  public void eventReceived(NIducClientConnMsgEvtFT event) {
    AenApplicationContext.getContext().eventArrived(this, new AenTimedEvent(event));
  }

  public void connectionLost(String reason) {
    connected = false;
    AenApplicationContext.getContext().connectionLost(this, reason);
  }
}
