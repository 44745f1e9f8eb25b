// Stand-in (object server): turns the object server's SQL into what HSQLDB runs.
package com.velvedex.stubs.objectserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the object server's SQL dialect (part of the object server stand-in): turns the
 * object server statements the suite sends into what HSQLDB runs. Text is cut at "go" lines and at
 * semicolons outside quotes, except that a trigger or procedure is one statement. A database is an
 * HSQLDB schema; create table gets a RowID identity column and loses the storage keyword and the
 * column flags, which go with the original spellings and type codes into the STANDIN tables that
 * the catalog views read. Triggers, trigger groups, procedures and service updates become rows of
 * catalog.triggers, catalog.trigger_groups, catalog.procedures and service.status. Anything else
 * runs on HSQLDB as it is.
 *
 * Column type codes (catalog.columns.DataType) are the positions in TYPES: 0 integer, 1 time,
 * 2 char, 3 boolean, 4 real, 5 incr, 6 unsigned, 7 integer64, 8 unsigned64, 9 utc, 10 varchar.
 */
public class ObjectServerSQL
{
    /** One statement: main runs for the caller (null when nothing does), after keeps catalog rows. */
    public static class Piece
    {
        public String main;
        public List<String> after = new ArrayList<String>();
    }

    /**
     * Only these eleven type names get a code. Any other type name is passed to HSQLDB as written
     * and is recorded with a NULL DataType (the code is -1 in column).
     */
    static final String[] TYPES = {"integer", "time", "char", "boolean", "real", "incr", "unsigned",
                                   "integer64", "unsigned64", "utc", "varchar"};
    /**
     * The unsigned and unsigned64 types become the signed HSQLDB types BIGINT and DECIMAL(20), and
     * no range check is added. A column declared unsigned therefore accepts negative values here.
     */
    static final String[] HSQL_TYPES = {"INTEGER", "BIGINT", "VARCHAR", "BOOLEAN", "DOUBLE", "INTEGER",
                                        "BIGINT", "BIGINT", "DECIMAL(20)", "BIGINT", "VARCHAR"};
    static final String ROWID = "RowID";

    private static final int CI = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final String STR = "'((?:[^']|'')*)'";
    private static final Pattern GO = Pattern.compile("^\\s*go\\s*$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    private static final Pattern BLOCK = Pattern.compile("\\s*create\\s+(or\\s+replace\\s+)?(trigger\\s+(?!group\\s)|procedure\\s)", CI);
    private static final Pattern CREATE_DB = Pattern.compile("create\\s+database\\s+(\\w+)\\s*(\\w*)", CI);
    private static final Pattern DROP_DB = Pattern.compile("drop\\s+database\\s+(\\w+)", CI);
    private static final Pattern CREATE_TABLE = Pattern.compile("create\\s+table\\s+(\\w+)\\.(\\w+)\\s*(\\w*)\\s*\\((.*)\\)\\s*(\\w*)", CI);
    private static final Pattern ADD_COLUMN = Pattern.compile("alter\\s+table\\s+(\\w+)\\.(\\w+)\\s+add\\s+(?:column\\s+)?(.*)", CI);
    private static final Pattern ALTER_COLUMN = Pattern.compile("alter\\s+table\\s+(\\w+)\\.(\\w+)\\s+alter\\s+(?:column\\s+)?(\\w+)\\s+set\\s+(width|hidden|nomodify|nodefault)\\s+(\\w+)", CI);
    private static final Pattern COLUMN = Pattern.compile("(\\w+)\\s+(\\w+)(?:\\s*\\(\\s*(\\d+)\\s*\\))?(.*)", CI);
    private static final Pattern CREATE_INDEX = Pattern.compile("create\\s+index\\s+(\\w+)\\s+on\\s+(\\w+)\\.(\\w+)\\s*(?:using\\s+(\\w+))?\\s*\\((.*)\\)", CI);
    private static final Pattern DROP_INDEX = Pattern.compile("drop\\s+index\\s+(\\w+)", CI);
    private static final Pattern TRIGGER_GROUP = Pattern.compile("(create(?:\\s+or\\s+replace)?|drop)\\s+trigger\\s+group\\s+(\\w+)", CI);
    private static final Pattern ALTER_TRIGGER = Pattern.compile("alter\\s+trigger\\s+(group\\s+)?(\\w+)\\s+set\\s+(enabled|debug|priority)\\s+(\\w+)", CI);
    private static final Pattern DROP_ROW = Pattern.compile("drop\\s+(trigger|procedure)\\s+(\\w+)", CI);
    private static final Pattern SVC = Pattern.compile("svc\\s+update\\s+" + STR + "\\s+(\\d+)", CI);
    private static final Pattern TRIGGER = Pattern.compile("create\\s+(or\\s+replace\\s+)?trigger\\s+(\\w+)(.*)", CI);
    private static final Pattern TRIGGER_HEAD = Pattern.compile("\\s+group\\s+(\\w+)(?:\\s+debug\\s+(\\w+))?(?:\\s+enabled\\s+(\\w+))?"
        + "(?:\\s+priority\\s+(\\d+))?(?:\\s+comment\\s+" + STR + ")?\\s+(.*)", CI);
    private static final Pattern ON_TABLE = Pattern.compile("(before|after)\\s+(insert|reinsert|update|delete)\\s+on\\s+(\\w+)\\.(\\w+)"
        + "\\s+for\\s+each\\s+(row|statement)(.*)", CI);
    private static final Pattern ON_SIGNAL = Pattern.compile("on\\s+signal\\s+(\\w+)(.*)", CI);
    private static final Pattern EVERY = Pattern.compile("every\\s+(\\d+)\\s+(hours|minutes|seconds)(.*)", CI);
    private static final Pattern TRIGGER_BODY = Pattern.compile("\\s*(?:evaluate\\s+(.*?)\\s+bind\\s+as\\s+(\\w*)\\s*;)?\\s*(?:when\\s+(.*?))?"
        + "\\s*(?:declare\\b(.*?))?\\s*begin\\b(.*)\\bend\\s*;?\\s*", CI);
    private static final Pattern PROCEDURE = Pattern.compile("create\\s+(or\\s+replace\\s+)?procedure\\s+(\\w+)\\s*\\((.*)", CI);
    private static final Pattern EXTERNAL = Pattern.compile("\\s*executable\\s+" + STR + "\\s*host\\s+('(?:[^']|'')*'|\\S+)\\s*user\\s+(\\S+)"
        + "\\s+group\\s+(\\S+)(?:\\s+arguments\\s+(.*?))?\\s*;?\\s*", CI);
    private static final Pattern SQL_BODY = Pattern.compile("\\s*(?:declare\\b(.*?))?\\s*begin\\b(.*)\\bend\\s*;?\\s*", CI);

    private final Connection conn;

    /** The connection is the one the statements run on; drop index looks the index up there. */
    public ObjectServerSQL(Connection conn)
    {
        this.conn = conn;
    }

    public List<Piece> translate(String text) throws SQLException
    {
        List<Piece> pieces = new ArrayList<Piece>();
        for (String s : split(text))
            pieces.add(translateOne(s));
        return pieces;
    }

    static List<String> split(String text)
    {
        List<String> out = new ArrayList<String>();
        for (String chunk : GO.split(text))
        {
            if (BLOCK.matcher(chunk).lookingAt())
            {
                add(out, chunk);
                continue;
            }
            StringBuilder cur = new StringBuilder();
            char quote = 0;
            for (char c : chunk.toCharArray())
            {
                if (quote != 0)
                {
                    if (c == quote)
                        quote = 0;
                }
                else if (c == '\'' || c == '"')
                    quote = c;
                else if (c == ';')
                {
                    add(out, cur.toString());
                    cur.setLength(0);
                    continue;
                }
                cur.append(c);
            }
            add(out, cur.toString());
        }
        return out;
    }

    private static void add(List<String> out, String s)
    {
        if (s.trim().length() > 0)
            out.add(s.trim());
    }

    private Piece translateOne(String s) throws SQLException
    {
        Piece p = new Piece();
        Matcher m;
        if ((m = CREATE_DB.matcher(s)).matches())
        {
            p.main = "CREATE SCHEMA " + m.group(1);
            replace(p, "DATABASES", "UName = " + up(m.group(1)),
                    up(m.group(1)) + ", " + lit(m.group(1)) + ", 0, " + lit(storage(m.group(2))));
        }
        else if ((m = DROP_DB.matcher(s)).matches())
            p.main = "DROP SCHEMA " + m.group(1) + " CASCADE";
        else if ((m = CREATE_TABLE.matcher(s)).matches())
            createTable(p, m.group(1), m.group(2), m.group(4), m.group(3).length() > 0 ? m.group(3) : m.group(5));
        else if ((m = ADD_COLUMN.matcher(s)).matches())
        {
            String db = m.group(1), table = m.group(2);
            p.main = "ALTER TABLE " + db + "." + table + " ADD COLUMN " + column(p, db, table, m.group(3), null);
        }
        else if ((m = ALTER_COLUMN.matcher(s)).matches())
        {
            String where = " WHERE UDb = " + up(m.group(1)) + " AND UTable = " + up(m.group(2)) + " AND UColumn = " + up(m.group(3));
            // Only width changes the HSQLDB table, by resizing the column to VARCHAR(n). The
            // hidden, nomodify and nodefault settings only update the flag in STANDIN.COLUMNS, and
            // HSQLDB itself is never told of them.
            if (m.group(4).equalsIgnoreCase("width"))
                p.main = "ALTER TABLE " + m.group(1) + "." + m.group(2) + " ALTER COLUMN " + m.group(3)
                    + " SET DATA TYPE VARCHAR(" + m.group(5) + ")";
            else
                p.after.add("UPDATE STANDIN.COLUMNS SET " + m.group(4) + " = " + flag(m.group(5)) + where);
        }
        else if ((m = CREATE_INDEX.matcher(s)).matches())
        {
            // The index kind from "using" (hash when none is given) is only recorded in
            // STANDIN.INDEXES. HSQLDB builds its own default index whatever kind is named, inside
            // the table's schema.
            p.main = "CREATE INDEX " + m.group(2) + "." + m.group(1) + " ON " + m.group(2) + "." + m.group(3) + " (" + m.group(5) + ")";
            String kind = m.group(4) == null ? "hash" : m.group(4).toLowerCase(Locale.ENGLISH);
            replace(p, "INDEXES", "UDb = " + up(m.group(2)) + " AND UIndex = " + up(m.group(1)),
                    up(m.group(2)) + ", " + up(m.group(1)) + ", " + lit(m.group(1)) + ", " + lit(kind));
        }
        else if ((m = DROP_INDEX.matcher(s)).matches())
            p.main = "DROP INDEX " + indexSchema(m.group(1)) + m.group(1);
        else if ((m = TRIGGER_GROUP.matcher(s)).matches())
        {
            p.after.add("DELETE FROM CATALOG.TRIGGER_GROUPS WHERE GroupName = " + lit(m.group(2)));
            if (m.group(1).toLowerCase(Locale.ENGLISH).startsWith("create"))
                p.after.add("INSERT INTO CATALOG.TRIGGER_GROUPS (GroupName, Enabled) VALUES (" + lit(m.group(2)) + ", 1)");
        }
        else if ((m = ALTER_TRIGGER.matcher(s)).matches())
            p.after.add(m.group(1) == null
                        ? "UPDATE CATALOG.TRIGGERS SET " + m.group(3) + " = " + flag(m.group(4)) + " WHERE TriggerName = " + lit(m.group(2))
                        : "UPDATE CATALOG.TRIGGER_GROUPS SET " + m.group(3) + " = " + flag(m.group(4)) + " WHERE GroupName = " + lit(m.group(2)));
        else if ((m = DROP_ROW.matcher(s)).matches())
        {
            String kind = m.group(1).toLowerCase(Locale.ENGLISH);
            p.after.add("DELETE FROM CATALOG." + kind + "s WHERE " + kind + "Name = " + lit(m.group(2)));
        }
        else if ((m = SVC.matcher(s)).matches())
        {
            p.after.add("DELETE FROM SERVICE.STATUS WHERE Name = '" + m.group(1) + "'");
            p.after.add("INSERT INTO SERVICE.STATUS (Name, CurrentState) VALUES ('" + m.group(1) + "', " + m.group(2) + ")");
        }
        else if ((m = TRIGGER.matcher(s)).matches())
            trigger(p, m.group(1) != null, m.group(2), m.group(3), s);
        else if ((m = PROCEDURE.matcher(s)).matches())
            procedure(p, m.group(1) != null, m.group(2), m.group(3), s);
        else
            p.main = s;
        return p;
    }

    private void createTable(Piece p, String db, String table, String body, String storage)
    {
        // The storage word (before or after the column list) and every column flag, primary key
        // aside, are left out of the HSQLDB table and only recorded in the STANDIN rows. Any RowID
        // the statement declares is skipped in favour of this identity column.
        StringBuilder cols = new StringBuilder(ROWID + " NUMERIC(20) GENERATED BY DEFAULT AS IDENTITY");
        columnRow(p, db, table, ROWID, 8, "", true);
        List<String> keys = new ArrayList<String>();
        for (String def : splitTopLevel(body))
        {
            Matcher m = COLUMN.matcher(def);
            if (!m.matches())
                cols.append(", ").append(def);
            else if (!m.group(1).equalsIgnoreCase(ROWID))
                cols.append(", ").append(column(p, db, table, def, keys));
        }
        if (!keys.isEmpty())
            cols.append(", PRIMARY KEY (").append(join(keys)).append(")");
        p.main = "CREATE TABLE " + db + "." + table + " (" + cols + ")";
        replace(p, "TABLES", "UDb = " + up(db) + " AND UTable = " + up(table),
                up(db) + ", " + up(table) + ", " + lit(table) + ", " + lit(storage(storage)));
    }

    /**
     * Turns "name type[(n)] [hidden] [nomodify] [nodefault] [primary key]" into the HSQLDB column
     * and keeps its code and flags; a primary key column is added to keys.
     */
    private String column(Piece p, String db, String table, String def, List<String> keys)
    {
        Matcher m = COLUMN.matcher(def.trim());
        if (!m.matches())
            return def;
        String name = m.group(1), flags = m.group(4);
        int code = -1;
        for (int i = 0; i < TYPES.length; i++)
            if (TYPES[i].equalsIgnoreCase(m.group(2)))
                code = i;
        String type = code < 0 ? m.group(2) + (m.group(3) == null ? "" : "(" + m.group(3) + ")") : HSQL_TYPES[code];
        if (code == 2 || code == 10)
            type += "(" + (m.group(3) == null ? "255" : m.group(3)) + ")";
        if (keys != null && Pattern.compile("\\bprimary\\s+key\\b", CI).matcher(flags).find())
            keys.add(name);
        columnRow(p, db, table, name, code, flags, false);
        return name + " " + type;
    }

    private void columnRow(Piece p, String db, String table, String name, int code, String flags, boolean system)
    {
        replace(p, "COLUMNS", "UDb = " + up(db) + " AND UTable = " + up(table) + " AND UColumn = " + up(name),
                up(db) + ", " + up(table) + ", " + up(name) + ", " + lit(name) + ", " + (code < 0 ? "NULL" : "" + code)
                + ", " + has(flags, "hidden") + ", " + (system ? 1 : has(flags, "nomodify")) + ", " + has(flags, "nodefault")
                + ", " + (system ? 1 : 0));
    }

    /**
     * The object server statement names only the index, but HSQLDB keeps index names inside a
     * schema. The schema is therefore looked up in SYSTEM_INDEXINFO by the upper-cased name, and
     * the name is used unqualified when no row is found.
     */
    private String indexSchema(String index) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement(
            "SELECT TABLE_SCHEM FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE INDEX_NAME = ?");
        try
        {
            ps.setString(1, index.toUpperCase(Locale.ENGLISH));
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) + "." : "";
        }
        finally
        {
            ps.close();
        }
    }

    /**
     * Keeps the trigger as a row of catalog.triggers: its text, and the parts of the forms
     * TriggerSQLProvider writes. TriggerKind 1 database, 2 signal, 3 temporal; EventOrder 0 before,
     * 1 after; EventOp 0 insert, 1 reinsert, 2 update, 3 delete; ForEach 0 row, 1 statement;
     * FrequencyUnit 0 hours, 1 minutes, 2 seconds (the provider's codes).
     */
    private void trigger(Piece p, boolean orReplace, String name, String rest, String text)
    {
        // The piece's main stays null, so no HSQLDB trigger is created and the body never runs on
        // HSQLDB. The trigger exists only as this catalog.triggers row. When the head or body
        // doesn't match its pattern, only the name, the CodeBlock and whatever parts did match are
        // filled in.
        String[] v = new String[20];
        Matcher h = TRIGGER_HEAD.matcher(stripComments(rest));
        if (h.matches())
        {
            v[0] = lit(h.group(1));
            v[1] = flag(h.group(2));
            v[2] = flag(h.group(3));
            v[3] = h.group(4);
            v[4] = h.group(5) == null ? null : lit(h.group(5).replace("''", "'"));
            String tail = h.group(6);
            Matcher k;
            if ((k = ON_TABLE.matcher(tail)).matches())
            {
                v[5] = "1";
                v[6] = code(k.group(1), "before", "after");
                v[7] = code(k.group(2), "insert", "reinsert", "update", "delete");
                v[8] = lit(k.group(3));
                v[9] = lit(k.group(4));
                v[10] = code(k.group(5), "row", "statement");
                tail = k.group(6);
            }
            else if ((k = ON_SIGNAL.matcher(tail)).matches())
            {
                v[5] = "2";
                v[11] = lit(k.group(1));
                tail = k.group(2);
            }
            else if ((k = EVERY.matcher(tail)).matches())
            {
                v[5] = "3";
                v[12] = k.group(1);
                v[13] = code(k.group(2), "hours", "minutes", "seconds");
                tail = k.group(3);
            }
            Matcher b = TRIGGER_BODY.matcher(tail);
            if (b.matches())
                for (int i = 1; i <= 5; i++)
                    v[13 + i] = lit(i == 3 ? trim(b.group(i)) : b.group(i));
        }
        v[19] = lit(text);
        row(p, orReplace, "TRIGGERS", "TriggerName", name, "GroupName, Debug, Enabled, Priority, Comment, TriggerKind, EventOrder, EventOp, "
            + "DatabaseName, TableName, ForEach, SignalName, Frequency, FrequencyUnit, Evaluate, BindAs, WhenClause, Declarations, Actions, CodeBlock", v);
    }

    /**
     * Keeps the procedure as a row of catalog.procedures: ProcedureKind 1 SQL (declarations and
     * actions), 2 external (executable, host, user, group, arguments), as ProcedureSQLProvider
     * numbers them.
     */
    private void procedure(Piece p, boolean orReplace, String name, String rest, String text)
    {
        // As with triggers, main stays null, so HSQLDB gets no routine and only the
        // catalog.procedures row is kept. The loop finds the parameter list's closing bracket by
        // depth. For example, with "a integer, b char(8)) begin ... end" it stops just past the
        // ")" that brings the depth back to 0.
        String[] v = new String[10];
        int depth = 1, i = 0;
        for (; i < rest.length() && depth > 0; i++)
            depth += rest.charAt(i) == '(' ? 1 : rest.charAt(i) == ')' ? -1 : 0;
        v[1] = lit(rest.substring(0, Math.max(i - 1, 0)).trim());
        String tail = stripComments(rest.substring(i));
        Matcher m;
        if ((m = EXTERNAL.matcher(tail)).matches())
        {
            v[0] = "2";
            String host = m.group(2).startsWith("'") ? m.group(2).substring(1, m.group(2).length() - 1) : m.group(2);
            v[4] = lit(m.group(1).replace("''", "'"));
            v[5] = lit(host.replace("''", "'"));
            v[6] = lit(m.group(3));
            v[7] = lit(m.group(4));
            v[8] = lit(m.group(5) == null ? null : m.group(5).trim());
        }
        else if ((m = SQL_BODY.matcher(tail)).matches())
        {
            v[0] = "1";
            v[2] = lit(m.group(1));
            v[3] = lit(m.group(2));
        }
        v[9] = lit(text);
        row(p, orReplace, "PROCEDURES", "ProcedureName", name,
            "ProcedureKind, Parameters, Declarations, Actions, Executable, Host, ExecUser, ExecGroup, Arguments, CodeBlock", v);
    }

    private static void row(Piece p, boolean orReplace, String table, String key, String name, String columns, String[] values)
    {
        if (orReplace)
            p.after.add("DELETE FROM CATALOG." + table + " WHERE " + key + " = " + lit(name));
        StringBuilder cols = new StringBuilder(key), vals = new StringBuilder(lit(name));
        String[] names = columns.split(",\\s*");
        for (int i = 0; i < names.length; i++)
            if (values[i] != null)
            {
                cols.append(", ").append(names[i]);
                vals.append(", ").append(values[i]);
            }
        p.after.add("INSERT INTO CATALOG." + table + " (" + cols + ") VALUES (" + vals + ")");
    }

    private static void replace(Piece p, String table, String where, String values)
    {
        p.after.add("DELETE FROM STANDIN." + table + " WHERE " + where);
        p.after.add("INSERT INTO STANDIN." + table + " VALUES (" + values + ")");
    }

    static List<String> splitTopLevel(String body)
    {
        List<String> out = new ArrayList<String>();
        int depth = 0, start = 0;
        for (int i = 0; i < body.length(); i++)
        {
            char c = body.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0)
            {
                add(out, body.substring(start, i));
                start = i + 1;
            }
        }
        add(out, body.substring(start));
        return out;
    }

    private static String stripComments(String s)
    {
        return s.replaceAll("--[^\\n]*", "");
    }

    private static String storage(String word)
    {
        return word.equalsIgnoreCase("virtual") ? "virtual" : "persistent";
    }

    private static int has(String flags, String word)
    {
        return Pattern.compile("\\b" + word + "\\b", CI).matcher(flags).find() ? 1 : 0;
    }

    private static String flag(String value)
    {
        if (value == null)
            return null;
        return value.equalsIgnoreCase("true") ? "1" : value.equalsIgnoreCase("false") ? "0" : value;
    }

    private static String code(String word, String... words)
    {
        for (int i = 0; i < words.length; i++)
            if (words[i].equalsIgnoreCase(word))
                return "" + i;
        return null;
    }

    private static String trim(String s)
    {
        return s == null ? null : s.trim();
    }

    private static String join(List<String> items)
    {
        StringBuilder b = new StringBuilder();
        for (String s : items)
            b.append(b.length() > 0 ? ", " : "").append(s);
        return b.toString();
    }

    private static String up(String name)
    {
        return lit(name.toUpperCase(Locale.ENGLISH));
    }

    static String lit(String s)
    {
        return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
    }
}
