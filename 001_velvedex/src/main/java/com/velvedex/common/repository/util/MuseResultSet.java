/*
 * Wraps one JDBC ResultSet and calls the same-named method on it with the same arguments,
 * returning its result and letting any SQLException pass up uncaught. The wrapper keeps no state
 * of its own: cursor position, pending row changes, warnings and the closed flag all live in the
 * wrapped set, so code holding both this object and the wrapped one moves a single shared cursor.
 * Callers keep the usual JDBC order of calls: move the cursor with next or a positioning call
 * before reading columns, and close the set when done.
 */
package com.velvedex.common.repository.util;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A ResultSet over an object server query that hands every call on to the result set it wraps, so
 * the object server code can pass its results around as one type.
 */
public class MuseResultSet implements ResultSet {
	/**
	 * Final and set once, so every call for the life of this object reaches the same underlying
	 * cursor.
	 */
	private final ResultSet rs;

	/**
	 * Stores the reference as given, with no check and no copying of rows; a null here is kept,
	 * and every later method then throws NullPointerException on its first use of rs.
	 */
	public MuseResultSet(ResultSet rs) {
		this.rs = rs;
	}

	/**
	 * JDBC positions count from 1 at the front and from -1 at the back: absolute(1) goes to the
	 * first row, absolute(-1) to the last, and absolute(0) to before the first; the result is true
	 * only when the cursor ends on a row.
	 */
	public boolean absolute(int x) throws SQLException { return rs.absolute(x); }
	public void afterLast() throws SQLException { rs.afterLast(); }
	public void beforeFirst() throws SQLException { rs.beforeFirst(); }
	public void cancelRowUpdates() throws SQLException { rs.cancelRowUpdates(); }
	public void clearWarnings() throws SQLException { rs.clearWarnings(); }
	/**
	 * Closes the wrapped set itself, so any other holder of it sees it closed too; isClosed below
	 * reports that same state.
	 */
	public void close() throws SQLException { rs.close(); }
	public void deleteRow() throws SQLException { rs.deleteRow(); }
	/**
	 * Gives the 1-based index that the wrapped set finds for a column label, so for a result's
	 * first column it returns 1, which can then go to the int-column getters.
	 */
	public int findColumn(String x) throws SQLException { return rs.findColumn(x); }
	public boolean first() throws SQLException { return rs.first(); }
	/**
	 * The getters come in pairs, one taking a column label and one a 1-based column index; both
	 * reach the wrapped set's method unchanged, so getInt(1) reads the first column of the current
	 * row.
	 */
	public Array getArray(String column) throws SQLException { return rs.getArray(column); }
	public Array getArray(int column) throws SQLException { return rs.getArray(column); }
	public InputStream getAsciiStream(String column) throws SQLException { return rs.getAsciiStream(column); }
	public InputStream getAsciiStream(int column) throws SQLException { return rs.getAsciiStream(column); }
	public BigDecimal getBigDecimal(String column) throws SQLException { return rs.getBigDecimal(column); }
	/**
	 * The overloads with an extra int pass that scale through as given; the wrapped set alone
	 * decides how the value is rounded.
	 */
	public BigDecimal getBigDecimal(String column, int x) throws SQLException { return rs.getBigDecimal(column, x); }
	public BigDecimal getBigDecimal(int column) throws SQLException { return rs.getBigDecimal(column); }
	public BigDecimal getBigDecimal(int column, int x) throws SQLException { return rs.getBigDecimal(column, x); }
	public InputStream getBinaryStream(String column) throws SQLException { return rs.getBinaryStream(column); }
	public InputStream getBinaryStream(int column) throws SQLException { return rs.getBinaryStream(column); }
	public Blob getBlob(String column) throws SQLException { return rs.getBlob(column); }
	public Blob getBlob(int column) throws SQLException { return rs.getBlob(column); }
	/**
	 * For SQL NULL the primitive getters return whatever the wrapped set gives (false or 0 under
	 * JDBC), so callers tell NULL apart from a stored zero by calling wasNull right after the
	 * read.
	 */
	public boolean getBoolean(String column) throws SQLException { return rs.getBoolean(column); }
	public boolean getBoolean(int column) throws SQLException { return rs.getBoolean(column); }
	public byte[] getBytes(String column) throws SQLException { return rs.getBytes(column); }
	public byte[] getBytes(int column) throws SQLException { return rs.getBytes(column); }
	public byte getByte(String column) throws SQLException { return rs.getByte(column); }
	public byte getByte(int column) throws SQLException { return rs.getByte(column); }
	public Reader getCharacterStream(String column) throws SQLException { return rs.getCharacterStream(column); }
	public Reader getCharacterStream(int column) throws SQLException { return rs.getCharacterStream(column); }
	public Clob getClob(String column) throws SQLException { return rs.getClob(column); }
	public Clob getClob(int column) throws SQLException { return rs.getClob(column); }
	public int getConcurrency() throws SQLException { return rs.getConcurrency(); }
	public String getCursorName() throws SQLException { return rs.getCursorName(); }
	public Date getDate(String column) throws SQLException { return rs.getDate(column); }
	public Date getDate(String column, Calendar x) throws SQLException { return rs.getDate(column, x); }
	public Date getDate(int column) throws SQLException { return rs.getDate(column); }
	public Date getDate(int column, Calendar x) throws SQLException { return rs.getDate(column, x); }
	public double getDouble(String column) throws SQLException { return rs.getDouble(column); }
	public double getDouble(int column) throws SQLException { return rs.getDouble(column); }
	public int getFetchDirection() throws SQLException { return rs.getFetchDirection(); }
	public int getFetchSize() throws SQLException { return rs.getFetchSize(); }
	public float getFloat(String column) throws SQLException { return rs.getFloat(column); }
	public float getFloat(int column) throws SQLException { return rs.getFloat(column); }
	public int getHoldability() throws SQLException { return rs.getHoldability(); }
	public int getInt(String column) throws SQLException { return rs.getInt(column); }
	public int getInt(int column) throws SQLException { return rs.getInt(column); }
	public long getLong(String column) throws SQLException { return rs.getLong(column); }
	public long getLong(int column) throws SQLException { return rs.getLong(column); }
	/**
	 * Column count, names and types come from the wrapped set's own metadata object.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { return rs.getMetaData(); }
	public Reader getNCharacterStream(String column) throws SQLException { return rs.getNCharacterStream(column); }
	public Reader getNCharacterStream(int column) throws SQLException { return rs.getNCharacterStream(column); }
	public NClob getNClob(String column) throws SQLException { return rs.getNClob(column); }
	public NClob getNClob(int column) throws SQLException { return rs.getNClob(column); }
	public String getNString(String column) throws SQLException { return rs.getNString(column); }
	public String getNString(int column) throws SQLException { return rs.getNString(column); }
	/**
	 * The requested Class is handed to the wrapped set, which does any conversion and throws
	 * SQLException when it cannot.
	 */
	public <T> T getObject(String column, Class<T> x) throws SQLException { return rs.getObject(column, x); }
	public <T> T getObject(int column, Class<T> x) throws SQLException { return rs.getObject(column, x); }
	public Object getObject(String column) throws SQLException { return rs.getObject(column); }
	/**
	 * The map overloads pass a type map for user-defined SQL types straight to the wrapped set.
	 */
	public Object getObject(String column, Map<String, Class<?>> x) throws SQLException { return rs.getObject(column, x); }
	public Object getObject(int column) throws SQLException { return rs.getObject(column); }
	public Object getObject(int column, Map<String, Class<?>> x) throws SQLException { return rs.getObject(column, x); }
	public Ref getRef(String column) throws SQLException { return rs.getRef(column); }
	public Ref getRef(int column) throws SQLException { return rs.getRef(column); }
	public RowId getRowId(String column) throws SQLException { return rs.getRowId(column); }
	public RowId getRowId(int column) throws SQLException { return rs.getRowId(column); }
	/**
	 * Under JDBC the current row number starts at 1 and is 0 when the cursor is on no row, such as
	 * before the first or after the last.
	 */
	public int getRow() throws SQLException { return rs.getRow(); }
	public SQLXML getSQLXML(String column) throws SQLException { return rs.getSQLXML(column); }
	public SQLXML getSQLXML(int column) throws SQLException { return rs.getSQLXML(column); }
	public short getShort(String column) throws SQLException { return rs.getShort(column); }
	public short getShort(int column) throws SQLException { return rs.getShort(column); }
	/**
	 * Returns the statement that produced the wrapped set, not anything tied to this wrapper.
	 */
	public Statement getStatement() throws SQLException { return rs.getStatement(); }
	public String getString(String column) throws SQLException { return rs.getString(column); }
	public String getString(int column) throws SQLException { return rs.getString(column); }
	public Timestamp getTimestamp(String column) throws SQLException { return rs.getTimestamp(column); }
	public Timestamp getTimestamp(String column, Calendar x) throws SQLException { return rs.getTimestamp(column, x); }
	public Timestamp getTimestamp(int column) throws SQLException { return rs.getTimestamp(column); }
	public Timestamp getTimestamp(int column, Calendar x) throws SQLException { return rs.getTimestamp(column, x); }
	public Time getTime(String column) throws SQLException { return rs.getTime(column); }
	public Time getTime(String column, Calendar x) throws SQLException { return rs.getTime(column, x); }
	public Time getTime(int column) throws SQLException { return rs.getTime(column); }
	public Time getTime(int column, Calendar x) throws SQLException { return rs.getTime(column, x); }
	public int getType() throws SQLException { return rs.getType(); }
	public URL getURL(String column) throws SQLException { return rs.getURL(column); }
	public URL getURL(int column) throws SQLException { return rs.getURL(column); }
	public InputStream getUnicodeStream(String column) throws SQLException { return rs.getUnicodeStream(column); }
	public InputStream getUnicodeStream(int column) throws SQLException { return rs.getUnicodeStream(column); }
	/**
	 * Warnings build up on the wrapped set; clearWarnings above empties the same chain this
	 * returns.
	 */
	public SQLWarning getWarnings() throws SQLException { return rs.getWarnings(); }
	/**
	 * Inserting follows the JDBC order: moveToInsertRow, then the update calls to fill the insert
	 * row, then insertRow, then moveToCurrentRow to get back to the row held before.
	 */
	public void insertRow() throws SQLException { rs.insertRow(); }
	public boolean isAfterLast() throws SQLException { return rs.isAfterLast(); }
	public boolean isBeforeFirst() throws SQLException { return rs.isBeforeFirst(); }
	public boolean isClosed() throws SQLException { return rs.isClosed(); }
	public boolean isFirst() throws SQLException { return rs.isFirst(); }
	public boolean isLast() throws SQLException { return rs.isLast(); }
	/**
	 * Both isWrapperFor and unwrap are answered by the wrapped set, so they report on its classes
	 * and never on this wrapper's own class.
	 */
	public boolean isWrapperFor(Class<?> x) throws SQLException { return rs.isWrapperFor(x); }
	public boolean last() throws SQLException { return rs.last(); }
	public void moveToCurrentRow() throws SQLException { rs.moveToCurrentRow(); }
	public void moveToInsertRow() throws SQLException { rs.moveToInsertRow(); }
	/**
	 * Returns false once the cursor passes the last row, which is what ends a while (next()) loop;
	 * on an empty result the first call already returns false.
	 */
	public boolean next() throws SQLException { return rs.next(); }
	public boolean previous() throws SQLException { return rs.previous(); }
	public void refreshRow() throws SQLException { rs.refreshRow(); }
	/**
	 * Moves relative to the current row: relative(2) goes two rows forward and relative(-1) one
	 * row back; true only when the cursor ends on a row.
	 */
	public boolean relative(int x) throws SQLException { return rs.relative(x); }
	public boolean rowDeleted() throws SQLException { return rs.rowDeleted(); }
	public boolean rowInserted() throws SQLException { return rs.rowInserted(); }
	public boolean rowUpdated() throws SQLException { return rs.rowUpdated(); }
	/**
	 * Fetch direction and size are hints the wrapped set may apply or ignore.
	 */
	public void setFetchDirection(int x) throws SQLException { rs.setFetchDirection(x); }
	public void setFetchSize(int x) throws SQLException { rs.setFetchSize(x); }
	public <T> T unwrap(Class<T> x) throws SQLException { return rs.unwrap(x); }
	/**
	 * Every update method changes only the wrapped set's copy of the current row or of the insert
	 * row; nothing reaches the database until updateRow or insertRow, and cancelRowUpdates drops
	 * pending changes.
	 */
	public void updateArray(String column, Array x) throws SQLException { rs.updateArray(column, x); }
	public void updateArray(int column, Array x) throws SQLException { rs.updateArray(column, x); }
	public void updateAsciiStream(String column, InputStream x) throws SQLException { rs.updateAsciiStream(column, x); }
	/**
	 * The int and long length overloads stay separate so the caller's literal picks which one the
	 * wrapped set receives: a length of 10 reaches the int version, 10L the long one.
	 */
	public void updateAsciiStream(String column, InputStream x, int y) throws SQLException { rs.updateAsciiStream(column, x, y); }
	public void updateAsciiStream(String column, InputStream x, long y) throws SQLException { rs.updateAsciiStream(column, x, y); }
	public void updateAsciiStream(int column, InputStream x) throws SQLException { rs.updateAsciiStream(column, x); }
	public void updateAsciiStream(int column, InputStream x, int y) throws SQLException { rs.updateAsciiStream(column, x, y); }
	public void updateAsciiStream(int column, InputStream x, long y) throws SQLException { rs.updateAsciiStream(column, x, y); }
	public void updateBigDecimal(String column, BigDecimal x) throws SQLException { rs.updateBigDecimal(column, x); }
	public void updateBigDecimal(int column, BigDecimal x) throws SQLException { rs.updateBigDecimal(column, x); }
	public void updateBinaryStream(String column, InputStream x) throws SQLException { rs.updateBinaryStream(column, x); }
	public void updateBinaryStream(String column, InputStream x, int y) throws SQLException { rs.updateBinaryStream(column, x, y); }
	public void updateBinaryStream(String column, InputStream x, long y) throws SQLException { rs.updateBinaryStream(column, x, y); }
	public void updateBinaryStream(int column, InputStream x) throws SQLException { rs.updateBinaryStream(column, x); }
	public void updateBinaryStream(int column, InputStream x, int y) throws SQLException { rs.updateBinaryStream(column, x, y); }
	public void updateBinaryStream(int column, InputStream x, long y) throws SQLException { rs.updateBinaryStream(column, x, y); }
	public void updateBlob(String column, Blob x) throws SQLException { rs.updateBlob(column, x); }
	public void updateBlob(String column, InputStream x) throws SQLException { rs.updateBlob(column, x); }
	public void updateBlob(String column, InputStream x, long y) throws SQLException { rs.updateBlob(column, x, y); }
	public void updateBlob(int column, Blob x) throws SQLException { rs.updateBlob(column, x); }
	public void updateBlob(int column, InputStream x) throws SQLException { rs.updateBlob(column, x); }
	public void updateBlob(int column, InputStream x, long y) throws SQLException { rs.updateBlob(column, x, y); }
	public void updateBoolean(String column, boolean x) throws SQLException { rs.updateBoolean(column, x); }
	public void updateBoolean(int column, boolean x) throws SQLException { rs.updateBoolean(column, x); }
	public void updateBytes(String column, byte[] x) throws SQLException { rs.updateBytes(column, x); }
	public void updateBytes(int column, byte[] x) throws SQLException { rs.updateBytes(column, x); }
	public void updateByte(String column, byte x) throws SQLException { rs.updateByte(column, x); }
	public void updateByte(int column, byte x) throws SQLException { rs.updateByte(column, x); }
	public void updateCharacterStream(String column, Reader x) throws SQLException { rs.updateCharacterStream(column, x); }
	public void updateCharacterStream(String column, Reader x, int y) throws SQLException { rs.updateCharacterStream(column, x, y); }
	public void updateCharacterStream(String column, Reader x, long y) throws SQLException { rs.updateCharacterStream(column, x, y); }
	public void updateCharacterStream(int column, Reader x) throws SQLException { rs.updateCharacterStream(column, x); }
	public void updateCharacterStream(int column, Reader x, int y) throws SQLException { rs.updateCharacterStream(column, x, y); }
	public void updateCharacterStream(int column, Reader x, long y) throws SQLException { rs.updateCharacterStream(column, x, y); }
	public void updateClob(String column, Clob x) throws SQLException { rs.updateClob(column, x); }
	public void updateClob(String column, Reader x) throws SQLException { rs.updateClob(column, x); }
	public void updateClob(String column, Reader x, long y) throws SQLException { rs.updateClob(column, x, y); }
	public void updateClob(int column, Clob x) throws SQLException { rs.updateClob(column, x); }
	public void updateClob(int column, Reader x) throws SQLException { rs.updateClob(column, x); }
	public void updateClob(int column, Reader x, long y) throws SQLException { rs.updateClob(column, x, y); }
	public void updateDate(String column, Date x) throws SQLException { rs.updateDate(column, x); }
	public void updateDate(int column, Date x) throws SQLException { rs.updateDate(column, x); }
	public void updateDouble(String column, double x) throws SQLException { rs.updateDouble(column, x); }
	public void updateDouble(int column, double x) throws SQLException { rs.updateDouble(column, x); }
	public void updateFloat(String column, float x) throws SQLException { rs.updateFloat(column, x); }
	public void updateFloat(int column, float x) throws SQLException { rs.updateFloat(column, x); }
	public void updateInt(String column, int x) throws SQLException { rs.updateInt(column, x); }
	public void updateInt(int column, int x) throws SQLException { rs.updateInt(column, x); }
	public void updateLong(String column, long x) throws SQLException { rs.updateLong(column, x); }
	public void updateLong(int column, long x) throws SQLException { rs.updateLong(column, x); }
	public void updateNCharacterStream(String column, Reader x) throws SQLException { rs.updateNCharacterStream(column, x); }
	public void updateNCharacterStream(String column, Reader x, long y) throws SQLException { rs.updateNCharacterStream(column, x, y); }
	public void updateNCharacterStream(int column, Reader x) throws SQLException { rs.updateNCharacterStream(column, x); }
	public void updateNCharacterStream(int column, Reader x, long y) throws SQLException { rs.updateNCharacterStream(column, x, y); }
	public void updateNClob(String column, NClob x) throws SQLException { rs.updateNClob(column, x); }
	public void updateNClob(String column, Reader x) throws SQLException { rs.updateNClob(column, x); }
	public void updateNClob(String column, Reader x, long y) throws SQLException { rs.updateNClob(column, x, y); }
	public void updateNClob(int column, NClob x) throws SQLException { rs.updateNClob(column, x); }
	public void updateNClob(int column, Reader x) throws SQLException { rs.updateNClob(column, x); }
	public void updateNClob(int column, Reader x, long y) throws SQLException { rs.updateNClob(column, x, y); }
	public void updateNString(String column, String x) throws SQLException { rs.updateNString(column, x); }
	public void updateNString(int column, String x) throws SQLException { rs.updateNString(column, x); }
	/**
	 * Sets the column to SQL NULL in the pending row changes, under the same rules as the other
	 * update methods.
	 */
	public void updateNull(String column) throws SQLException { rs.updateNull(column); }
	public void updateNull(int column) throws SQLException { rs.updateNull(column); }
	public void updateObject(String column, Object x) throws SQLException { rs.updateObject(column, x); }
	/**
	 * The extra int is passed as the scale or length the wrapped set applies when storing the
	 * object.
	 */
	public void updateObject(String column, Object x, int y) throws SQLException { rs.updateObject(column, x, y); }
	public void updateObject(int column, Object x) throws SQLException { rs.updateObject(column, x); }
	public void updateObject(int column, Object x, int y) throws SQLException { rs.updateObject(column, x, y); }
	public void updateRef(String column, Ref x) throws SQLException { rs.updateRef(column, x); }
	public void updateRef(int column, Ref x) throws SQLException { rs.updateRef(column, x); }
	public void updateRowId(String column, RowId x) throws SQLException { rs.updateRowId(column, x); }
	public void updateRowId(int column, RowId x) throws SQLException { rs.updateRowId(column, x); }
	/**
	 * Writes the pending changes of the current row to the database; it has no use while the
	 * cursor is on the insert row, where insertRow applies instead.
	 */
	public void updateRow() throws SQLException { rs.updateRow(); }
	public void updateSQLXML(String column, SQLXML x) throws SQLException { rs.updateSQLXML(column, x); }
	public void updateSQLXML(int column, SQLXML x) throws SQLException { rs.updateSQLXML(column, x); }
	public void updateShort(String column, short x) throws SQLException { rs.updateShort(column, x); }
	public void updateShort(int column, short x) throws SQLException { rs.updateShort(column, x); }
	public void updateString(String column, String x) throws SQLException { rs.updateString(column, x); }
	public void updateString(int column, String x) throws SQLException { rs.updateString(column, x); }
	public void updateTimestamp(String column, Timestamp x) throws SQLException { rs.updateTimestamp(column, x); }
	public void updateTimestamp(int column, Timestamp x) throws SQLException { rs.updateTimestamp(column, x); }
	public void updateTime(String column, Time x) throws SQLException { rs.updateTime(column, x); }
	public void updateTime(int column, Time x) throws SQLException { rs.updateTime(column, x); }
	/**
	 * Refers to the last column read on the wrapped set, whether that read went through this
	 * wrapper or was made on the wrapped set directly.
	 */
	public boolean wasNull() throws SQLException { return rs.wasNull(); }
}
