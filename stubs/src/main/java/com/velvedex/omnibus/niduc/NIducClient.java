// Stand-in for the object server's notification client.
package com.velvedex.omnibus.niduc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the object server's notification (IDUC) client, which can't be had here. Instead of
 * the object server's notification port it reads the stand-in object server's iduc_system tables
 * (see com.velvedex.stubs.objectserver.ObjectServerStandIn) over the JDBC connection it is given,
 * every half second, and hands what is new to its listener:
 * <ul>
 * <li>iduc_system.channel (ChannelName, Paused): the channels; a paused channel's events wait
 * until it is resumed;</li>
 * <li>iduc_system.channel_interest (ChannelName, DatabaseName, TableName, FilterClause,
 * SummaryColumns): each row of such a table added since the last read (a higher RowID, the
 * identity column the stand-in gives each table) that meets the filter is an event on the channel
 * carrying the summary columns (names separated by commas);</li>
 * <li>iduc_system.channel_commands (ChannelName, Command, Message): a message is an event on its
 * channel of table iduc_system.channel_commands carrying Message; a disconnect ends the session
 * as a lost connection.</li>
 * </ul>
 * The server is a backup when catalog.properties holds BackupObjectServer = TRUE. A failed read
 * ends the client and is reported to the listener as a lost connection.
 */
public class NIducClient extends Thread
{
    /** Receives the events and the loss of the connection, on the client's thread. */
    public interface Listener
    {
        void eventReceived(NIducClientConnMsgEvtFT event);

        void connectionLost(String reason);
    }

    public static final String COMMANDS = "iduc_system.channel_commands";

    static final int INTERVAL = 500;

    private final Connection conn;
    private final Listener listener;
    private final Vector channelNames = new Vector();
    private final Vector paused = new Vector();
    /** Each {channel, database.table, filter, column, column, ...}. */
    private final Vector interests = new Vector();
    private final Vector subscribed = new Vector();
    /** "channel|database.table" (or COMMANDS) to the last RowID read, a Long. */
    private final Hashtable lastRows = new Hashtable();
    private final boolean backup;
    private volatile boolean running = true;

    public NIducClient(Connection conn, Listener listener) throws SQLException
    {
        super("NIducClient");
        setDaemon(true);
        this.conn = conn;
        this.listener = listener;
        Statement st = conn.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select Value from catalog.properties where PropName = 'BackupObjectServer'");
            backup = rs.next() && "TRUE".equalsIgnoreCase(rs.getString(1));
        }
        finally
        {
            st.close();
        }
        readChannels();
        lastRows.put(COMMANDS, new Long(lastRow(COMMANDS)));
    }

    public boolean isBackup()
    {
        return backup;
    }

    /** The channels the server defines, by name. */
    public synchronized Vector getChannels()
    {
        return new Vector(channelNames);
    }

    /** Events of these channels are delivered from now on, those of the others no more. */
    public synchronized void subscribe(String[] names) throws SQLException
    {
        subscribed.clear();
        for (int i = 0; i < names.length; i++)
            subscribed.addElement(names[i]);
        for (int i = 0; i < interests.size(); i++)
            startAtEnd((String[]) interests.elementAt(i));
    }

    public void close()
    {
        running = false;
        interrupt();
        try
        {
            conn.close();
        }
        catch (SQLException e)
        {
        }
    }

    public void run()
    {
        try
        {
            while (running)
            {
                sleep(INTERVAL);
                poll();
            }
        }
        catch (InterruptedException e)
        {
        }
        catch (SQLException e)
        {
            if (running)
            {
                close();
                listener.connectionLost(e.getMessage());
            }
        }
    }

    void poll() throws SQLException
    {
        readChannels();
        Vector events = new Vector();
        String disconnect = null;
        Statement st = conn.createStatement();
        try
        {
            synchronized (this)
            {
                for (int i = 0; i < interests.size(); i++)
                {
                    String[] in = (String[]) interests.elementAt(i);
                    startAtEnd(in);
                    if (!subscribed.contains(in[0]) || paused.contains(in[0]))
                        continue;
                    String key = in[0] + "|" + in[1];
                    StringBuffer cols = new StringBuffer("RowID");
                    for (int c = 3; c < in.length; c++)
                        cols.append(", ").append(in[c]);
                    ResultSet rs = st.executeQuery("select " + cols + " from " + in[1] + " where RowID > " + lastRows.get(key)
                                                   + (in[2].length() > 0 ? " and (" + in[2] + ")" : "") + " order by RowID");
                    while (rs.next())
                    {
                        lastRows.put(key, new Long(rs.getLong(1)));
                        Vector values = new Vector();
                        for (int c = 3; c < in.length; c++)
                            values.addElement(new NIducClientNamedValue(in[c], rs.getObject(c - 1)));
                        events.addElement(new NIducClientConnMsgEvtFT(in[0], in[1], values));
                    }
                }
                ResultSet rs = st.executeQuery("select RowID, ChannelName, Command, Message from " + COMMANDS
                                               + " where RowID > " + lastRows.get(COMMANDS) + " order by RowID");
                while (rs.next())
                {
                    lastRows.put(COMMANDS, new Long(rs.getLong(1)));
                    if (!subscribed.contains(rs.getString(2)))
                        continue;
                    if ("disconnect".equalsIgnoreCase(rs.getString(3)))
                        disconnect = "Disconnected from channel " + rs.getString(2) + " by the object server";
                    else if ("message".equalsIgnoreCase(rs.getString(3)))
                    {
                        Vector values = new Vector();
                        values.addElement(new NIducClientNamedValue("Message", rs.getString(4)));
                        events.addElement(new NIducClientConnMsgEvtFT(rs.getString(2), COMMANDS, values));
                    }
                }
            }
        }
        finally
        {
            st.close();
        }
        for (int i = 0; i < events.size(); i++)
            listener.eventReceived((NIducClientConnMsgEvtFT) events.elementAt(i));
        if (disconnect != null)
            throw new SQLException(disconnect);
    }

    private void readChannels() throws SQLException
    {
        Statement st = conn.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select ChannelName, Paused from iduc_system.channel order by ChannelName");
            Vector names = new Vector();
            Vector held = new Vector();
            while (rs.next())
            {
                names.addElement(rs.getString(1));
                if (rs.getInt(2) != 0)
                    held.addElement(rs.getString(1));
            }
            rs = st.executeQuery("select ChannelName, DatabaseName, TableName, FilterClause, SummaryColumns"
                                 + " from iduc_system.channel_interest");
            Vector read = new Vector();
            while (rs.next())
            {
                String[] cols = rs.getString(5).trim().split("\\s*,\\s*");
                String[] in = new String[cols.length + 3];
                in[0] = rs.getString(1);
                in[1] = rs.getString(2) + "." + rs.getString(3);
                in[2] = rs.getString(4) == null ? "" : rs.getString(4).trim();
                System.arraycopy(cols, 0, in, 3, cols.length);
                read.addElement(in);
            }
            synchronized (this)
            {
                channelNames.clear();
                channelNames.addAll(names);
                paused.clear();
                paused.addAll(held);
                interests.clear();
                interests.addAll(read);
            }
        }
        finally
        {
            st.close();
        }
    }

    /** A new interest of a subscribed channel starts after the rows its table already holds. */
    private void startAtEnd(String[] interest) throws SQLException
    {
        String key = interest[0] + "|" + interest[1];
        if (subscribed.contains(interest[0]) && !lastRows.containsKey(key))
            lastRows.put(key, new Long(lastRow(interest[1])));
    }

    /** The highest RowID of the table, -1 when it is empty. */
    private long lastRow(String table) throws SQLException
    {
        Statement st = conn.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select max(RowID) from " + table);
            rs.next();
            return rs.getObject(1) == null ? -1 : rs.getLong(1);
        }
        finally
        {
            st.close();
        }
    }
}
