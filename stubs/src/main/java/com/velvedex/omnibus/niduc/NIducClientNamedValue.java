// Stand-in for the object server's notification client: one column of an event.
package com.velvedex.omnibus.niduc;

/**
 * Stand-in for the object server's notification client (see NIducClient): one column of an event,
 * its name and its value as read from the object server.
 */
public class NIducClientNamedValue
{
    private final String name;
    private final Object value;

    public NIducClientNamedValue(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        return value;
    }
}
