// Stand-in for the object server's notification client: an event on a channel.
package com.velvedex.omnibus.niduc;

import java.util.Vector;

/**
 * Stand-in for the object server's notification client (see NIducClient): an event sent on a
 * channel, with the channel's name, the table it comes from (database.table) and its summary
 * columns, a Vector of NIducClientNamedValue in the channel's order.
 */
public class NIducClientConnMsgEvtFT
{
    private final String channelName;
    private final String tableName;
    private final Vector summaryList;

    public NIducClientConnMsgEvtFT(String channelName, String tableName, Vector summaryList)
    {
        this.channelName = channelName;
        this.tableName = tableName;
        this.summaryList = summaryList;
    }

    public String getChannelName()
    {
        return channelName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public Vector getSummaryList()
    {
        return summaryList;
    }
}
