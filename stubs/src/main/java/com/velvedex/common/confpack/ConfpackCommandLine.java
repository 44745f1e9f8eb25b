// Stand-in for the object server's configuration pack tool, which can't be had here.
package com.velvedex.common.confpack;

import com.velvedex.centralconfig.editors.InterfacesDefinitionReader;
import com.velvedex.centralconfig.editors.OmniDatReader;
import com.velvedex.centralconfig.editors.SqlIniReader;
import com.velvedex.centralconfig.util.OpSys;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the object server's configuration pack tool, which can't be had here. The remote
 * management agent runs it as "ConfpackCommandLine nco_confpack OPTIONS" with
 * -Domnibus.installation set to its omni home:
 * <ul>
 * <li>-export -file SERVER -package FILE -user USER [-password PASSWORD]: finds SERVER's primary
 * address in the interfaces file under omnibus.installation, as the agent's getObjectServerList
 * reads it, logs on through the object server driver and writes the rows of SERVER's
 * configuration tables (CONFIGURATION) to the package FILE;</li>
 * <li>-list -file FILE: prints what the package FILE holds, a line "table: first, second column" a
 * row;</li>
 * <li>-import: refused, since no licence can be checked here.</li>
 * </ul>
 * A package is a gzipped serialized map of each table to its rows, each a map of column to value
 * (without the stand-in server's RowID). Everything is written to the error stream, which is what
 * the agent hands back.
 */
public class ConfpackCommandLine
{
    /** The tables that hold an object server's configuration rather than its events. */
    static final String[] CONFIGURATION = {
        "catalog.trigger_groups", "catalog.triggers", "catalog.procedures", "catalog.restrictions", "catalog.signals",
        "catalog.signal_parameters", "security.users", "security.groups", "security.group_members", "security.roles",
        "security.role_grants", "security.restriction_filters", "tools.menus", "tools.menu_items", "tools.actions",
        "tools.action_access", "tools.prompt_defs", "alerts.conversions", "alerts.classes", "iduc_system.channel",
        "iduc_system.channel_interest",
    };

    public static void main(String[] args)
    {
        Map<String, String> opts = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++)
            opts.put(args[i], i + 1 < args.length && !args[i + 1].startsWith("-") ? args[++i] : "");
        try
        {
            if (opts.containsKey("-export"))
                export(opts.get("-file"), opts.get("-package"), opts.get("-user"), opts.get("-password"));
            else if (opts.containsKey("-list"))
                list(opts.get("-file"));
            else if (opts.containsKey("-import"))
                throw new Exception("Can not import: no licence can be checked here");
            else
                throw new Exception("usage: nco_confpack -export -file SERVER -package FILE -user USER [-password PASSWORD]"
                                    + " | -list -file FILE");
        }
        catch (Exception e)
        {
            System.err.println("nco_confpack: " + e.getMessage());
            System.exit(1);
        }
    }

    static void export(String server, String pack, String user, String password) throws Exception
    {
        String home = System.getProperty("omnibus.installation");
        InterfacesDefinitionReader reader = OpSys.isWindows() ? new SqlIniReader(home) : new OmniDatReader(home);
        LinkedList addresses = (LinkedList) reader.getEntries().get(server);
        if (addresses == null)
            throw new Exception("no object server " + server + " in the interfaces file under " + home);
        Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
        Properties props = new Properties();
        props.put("USER", user);
        props.put("PASSWORD", password == null ? "" : password);
        Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
        int count = 0;
        Connection conn = DriverManager.getConnection("jdbc:sybase:Tds:" + addresses.getFirst(), props);
        try
        {
            Statement st = conn.createStatement();
            for (String table : CONFIGURATION)
            {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                ResultSet rs = st.executeQuery("select * from " + table);
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next())
                {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    for (int c = 1; c <= md.getColumnCount(); c++)
                        if (!md.getColumnLabel(c).equalsIgnoreCase("RowID"))
                            row.put(md.getColumnLabel(c), rs.getObject(c));
                    rows.add(row);
                }
                tables.put(table, rows);
                count += rows.size();
            }
        }
        finally
        {
            conn.close();
        }
        ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(pack)));
        out.writeObject(tables);
        out.close();
        System.err.println("Exported " + count + " rows of " + server + " to " + pack);
    }

    static void list(String pack) throws Exception
    {
        ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(pack)));
        Map<String, List<Map<String, Object>>> tables = (Map<String, List<Map<String, Object>>>) in.readObject();
        in.close();
        for (Map.Entry<String, List<Map<String, Object>>> table : tables.entrySet())
            for (Map<String, Object> row : table.getValue())
            {
                Iterator<Object> values = row.values().iterator();
                System.err.println(table.getKey() + ": " + values.next() + ", " + values.next());
            }
    }
}
