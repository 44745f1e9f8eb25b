package com.velvedex.common.repository;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL helpers shared by the repository's HSQLDB tables and by the object server editors. Values
 * come in as SQL literals already quoted and escaped by the caller (escapeForHSQL, escapeForOS); a
 * null value, or the literal "null", leaves its column out of an insert or update, so an identity
 * ID column is assigned by the database and never rewritten. Queries return scrollable result sets
 * (callers count rows with last() and rewind with beforeFirst()); closeResultSet closes the set with
 * its statement.
 */
public class DBInteractor {

	private DBInteractor() {
	}

	/**
	 * Doubles single quotes for a quoted HSQLDB literal. Null stays null.
	 */
	public static String escapeForHSQL(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Doubles single quotes for a quoted object server literal. Null stays null.
	 */
	public static String escapeForOS(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Joins the items with commas, as in "a,b,c".
	 */
	public static String buildList(String[] items) {
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				list.append(',');
			list.append(items[i]);
		}
		return list.toString();
	}

	private static boolean isNull(String value) {
		return (value == null) || value.equals("null");
	}

	private static Statement createStatement(Connection conn) throws SQLException {
		return conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	public static ResultSet querySingleTable(Connection conn, String table, String[] columns, String where) throws SQLException {
		return querySingleTable(conn, table, columns, where, null);
	}

	/**
	 * An empty or null where clause selects every row; an empty or null order leaves the order to
	 * the database.
	 */
	public static ResultSet querySingleTable(Connection conn, String table, String[] columns, String where, String orderBy)
			throws SQLException {
		StringBuffer sql = new StringBuffer("select ").append(buildList(columns)).append(" from ").append(table);
		if ((where != null) && (where.length() > 0))
			sql.append(" where ").append(where);
		if ((orderBy != null) && (orderBy.length() > 0))
			sql.append(" order by ").append(orderBy);
		Statement s = createStatement(conn);
		try {
			return s.executeQuery(sql.toString());
		} catch (SQLException e) {
			s.close();
			throw e;
		}
	}

	/**
	 * Runs any statement. Returns null when it produced no result set.
	 */
	public static ResultSet executeQuery(Connection conn, String sql) throws SQLException {
		Statement s = createStatement(conn);
		try {
			if (s.execute(sql))
				return s.getResultSet();
		} catch (SQLException e) {
			s.close();
			throw e;
		}
		s.close();
		return null;
	}

	/**
	 * Returns the number of rows changed.
	 */
	public static int executeUpdate(Connection conn, String sql) throws SQLException {
		Statement s = conn.createStatement();
		try {
			return s.executeUpdate(sql);
		} finally {
			s.close();
		}
	}

	/**
	 * Closes the result set and its statement. Null is ignored, as are errors while closing.
	 */
	public static void closeResultSet(ResultSet rs) {
		if (rs == null)
			return;
		try {
			Statement s = rs.getStatement();
			rs.close();
			if (s != null)
				s.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Counts the rows of a scrollable result set and leaves it before the first row.
	 */
	public static int getRowCount(ResultSet rs) throws SQLException {
		rs.last();
		int rows = rs.getRow();
		rs.beforeFirst();
		return rows;
	}

	public static int getRowCount(Connection conn, String database, String table) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select count(*) from " + database + "." + table);
		try {
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			ps.close();
		}
	}

	private static String insertSQL(String table, String[] columns, String[] values) {
		StringBuffer names = new StringBuffer();
		StringBuffer literals = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			if (isNull(values[i]))
				continue;
			if (names.length() > 0) {
				names.append(", ");
				literals.append(", ");
			}
			names.append(columns[i]);
			literals.append(values[i]);
		}
		return "insert into " + table + " (" + names + ") values (" + literals + ")";
	}

	public static boolean insertRow(Connection conn, String table, String[] columns, String[] values) throws SQLException {
		return executeUpdate(conn, insertSQL(table, columns, values)) > 0;
	}

	/**
	 * Inserts the row and returns the key the database generated for it, or -1 if it gave none.
	 */
	public static int insertRowAndGetKey(Connection conn, String table, String[] columns, String[] values) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(insertSQL(table, columns, values), Statement.RETURN_GENERATED_KEYS);
		try {
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			return keys.next() ? keys.getInt(1) : -1;
		} finally {
			ps.close();
		}
	}

	/**
	 * Returns false when no row matched the where clause.
	 */
	public static boolean updateRow(Connection conn, String table, String[] columns, String[] values, String where)
			throws SQLException {
		StringBuffer sql = new StringBuffer("update ").append(table).append(" set ");
		boolean first = true;
		for (int i = 0; i < columns.length; i++) {
			if (isNull(values[i]))
				continue;
			if (!first)
				sql.append(", ");
			sql.append(columns[i]).append(" = ").append(values[i]);
			first = false;
		}
		if ((where != null) && (where.length() > 0))
			sql.append(" where ").append(where);
		return executeUpdate(conn, sql.toString()) > 0;
	}

	/**
	 * Updates the rows the where clause matches, or inserts the row when none does.
	 */
	public static void insertOrUpdateRow(Connection conn, String table, String[] columns, String[] values, String where)
			throws SQLException {
		if (!updateRow(conn, table, columns, values, where))
			insertRow(conn, table, columns, values);
	}

	/**
	 * A null or empty where clause deletes every row. Returns true if the statement ran.
	 */
	public static boolean deleteRows(Connection conn, String table, String where) throws SQLException {
		String sql = "delete from " + table;
		if ((where != null) && (where.length() > 0))
			sql += " where " + where;
		executeUpdate(conn, sql);
		return true;
	}

	/**
	 * Adds columns to an object server table. The array holds pairs of column name and type text,
	 * such as "Summary", "varchar(64) hidden".
	 */
	public static boolean createColumns(Connection conn, String database, String table, String[] columns) throws SQLException {
		for (int i = 0; i + 1 < columns.length; i += 2)
			executeUpdate(conn, "alter table " + database + "." + table + " add column " + columns[i] + " " + columns[i + 1]);
		return true;
	}

	public static void dropColumns(Connection conn, String database, String table, String[] columns) throws SQLException {
		for (int i = 0; i < columns.length; i++)
			executeUpdate(conn, "alter table " + database + "." + table + " drop column " + columns[i]);
	}

	/**
	 * Changes the width and flags of an object server column; a null argument leaves that setting as
	 * it is. Returns false, after logging, when the object server refuses a change.
	 */
	public static boolean alterColumn(Connection conn, String database, String table, String column, Integer size,
			Boolean hidden, Boolean noModify, Boolean noDefault) {
		String alter = "alter table " + database + "." + table + " alter column " + column + " set ";
		try {
			if (size != null)
				executeUpdate(conn, alter + "width " + size);
			if (hidden != null)
				executeUpdate(conn, alter + "hidden " + hidden);
			if (noModify != null)
				executeUpdate(conn, alter + "nomodify " + noModify);
			if (noDefault != null)
				executeUpdate(conn, alter + "nodefault " + noDefault);
			return true;
		} catch (SQLException e) {
			ConfigurationContext.getLogger().logSystem(200, "DBInteractor.alterColumn", e.toString());
			return false;
		}
	}

	/**
	 * Logs the error and shows it to the user under the message.
	 */
	public static void showSQLError(String message, String where, SQLException e) {
		ConfigurationContext.getLogger().logSystem(200, where, message + " " + e.getMessage());
		ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "SQL Error", message + "\n\n" + e.getMessage());
	}

	public static void showFailedToConnect(String where) {
		ConfigurationContext.getLogger().logSystem(200, where, "Failed to connect to the ObjectServer.");
		ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Connection Error", "Failed to connect to the ObjectServer.");
	}
}
