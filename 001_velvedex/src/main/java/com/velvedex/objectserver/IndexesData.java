/*
 * Manages the indexes listed in catalog.indexes: it checks whether a column exists or carries an
 * index, creates and drops indexes with audit logging, turns bad index names into user-facing
 * messages, and rates how selective a column is. Every query runs through DBInteractor on the
 * inherited dbConn. validateAddIndex checks the name and then calls addIndex, which checks the
 * name again and confirms the column through catalog.columns. The constructor that takes a
 * connection fills the static selectivity arrays from the resource bundle, so it must run before
 * getSelectivityAsString is used.
 */
package com.velvedex.objectserver;

import com.velvedex.centralconfig.util.Utility;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.MuseResultSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

public class IndexesData extends ObjectServerData
{
	/**
	 * Loaded when the class initialises; sValues and sText read from it at the same time, so a
	 * missing key makes getString throw MissingResourceException and the class fails to load.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.velvedex.objectserver.IndexesData");
	
	public static final String INDEXES_TABLE = "catalog.indexes";
	public static final String INDEXES_TABLE_COLUMN_NAME = "ColumnName";
	public static final String INDEXES_TABLE_DATABASE_NAME = "DatabaseName";
	public static final String INDEXES_TABLE_INDEX_KIND = "IndexKind";
	public static final String INDEXES_TABLE_INDEX_NAME = "IndexName";
	public static final String INDEXES_TABLE_IS_VALID = "IsValid";
	public static final String INDEXES_TABLE_TABLE_NAME = "TableName";
	public static final String[] INDEXES_COLUMNS = {INDEXES_TABLE_COLUMN_NAME, INDEXES_TABLE_DATABASE_NAME, INDEXES_TABLE_INDEX_KIND, INDEXES_TABLE_INDEX_NAME, INDEXES_TABLE_IS_VALID, INDEXES_TABLE_TABLE_NAME};
	static final String UNKNOWN="Unknown";

	/**
	 * Thresholds kept parallel to selectivityDescription by index. Both are static, so each
	 * connected construction overwrites them for every instance.
	 */
	static float[] selectivityValues;
	final static String sValues = res.getString("selectivity.value");
	final static String sText = res.getString("selectivity.text");
	static String[] selectivityDescription;

	/**
	 * Inserted between the table name and the column list when the caller does not accept the
	 * default index kind.
	 */
	static String USING_TREE_INDEX=" using tree ";

	public IndexesData()
	{
		super();
	}

	public IndexesData(ObjectServerConnect osc, Connection dbConn) throws Exception
	{
		super(osc, dbConn);
		// A token that is not a number makes the Float constructor throw NumberFormatException,
		// which aborts construction.
		String[] tmp = Lib.tokenize(sValues,",");
		selectivityValues = new float[tmp.length];
		for (int i=0; i< tmp.length; i++)
		{
			selectivityValues[i] = new Float(tmp[i]).floatValue();
		}
		selectivityDescription = Lib.tokenize(sText,",");
	}

	public boolean columnHasIndex(String database, String table,
				      String column) throws SQLException
	{
		// Grouping by IndexName gives one row per distinct index on the column, so any row at all
		// means the column is indexed; names are matched with like rather than =.
		String sql="select IndexName,count(*)"
			+" from catalog.indexes"
			+" where DatabaseName like '"+DBInteractor.escapeForOS(database)+"'"
			+" and TableName like '"+DBInteractor.escapeForOS(table)+"'"
			+" and ColumnName like '"+DBInteractor.escapeForOS(column)+"'"
			+" group by IndexName;";
		ResultSet rs = DBInteractor.executeQuery(dbConn,sql);
		// A null result set is reported as "no index" rather than as an error.
		if (rs==null)
			return false;
		return DBInteractor.getRowCount(rs)>0;
	}

	public ResultSet getAllIndexes() throws SQLException
	{
		ResultSet idxResultSet = null;
		idxResultSet =
			DBInteractor.querySingleTable(dbConn, INDEXES_TABLE,
			INDEXES_COLUMNS, "","IndexName");
		return new MuseResultSet(idxResultSet);
	}

	static final int INDEX_NAME_MAX_LEN = 40;
	static String INDEX_NAME_STRING = "IndexName : ";

	public boolean addIndex(String database, String table, String column,
			String indexName, boolean defaultIndexOK)
			throws SQLException
	{
		// Repeats the name checks from validateAddIndex so direct callers are held to them too;
		// the column must then exist in catalog.columns.
		if (indexName==null || !Utility.validateNameString(indexName.trim())
		    || indexName.indexOf(".")>-1)
			return false;
		if (!columnExists(database, table, column))
			return false;

		String usingTree="";
		if (!defaultIndexOK)
		    usingTree = USING_TREE_INDEX;

		// Example: alerts, status, Node, idx1 with defaultIndexOK false builds "create index idx1
		// on alerts.status using tree  (Node);".
		String sql = "create index "+indexName+" on "+
			database+"."+table+usingTree+" ("+column+");";
		int rc = DBInteractor.executeUpdate(dbConn,sql);
		// Any non-zero return code from executeUpdate counts as failure, and nothing is logged.
		if (rc!=0)
			return false;
		logAuditMessage("Added index for table: "+ indexName);
		return true;
	}

	public String validateAddIndex(String database, String table,
				       String column, String indexName,
				       boolean defaultIndexOK) throws SQLException
	{
		String res=null;
		// The checks run in order and the first failure returns its message; a null name produces
		// a message that contains "null". A null return means the index was created.
		if (indexName==null || (indexName!=null && indexName.trim().length() < 1))
		{
			res = INDEX_NAME_STRING+indexName+" not given . "
			       +" \n\nPlease enter an identifier between 1 and "+INDEX_NAME_MAX_LEN+" in length";
			return res;
		}
		else if ( indexName.trim().length() > INDEX_NAME_MAX_LEN)
		{
		    res = INDEX_NAME_STRING+indexName+" exceeds maximum length of "+
			    INDEX_NAME_MAX_LEN+". "+
			    " \n\nPlease enter an identifier between 1 and "+INDEX_NAME_MAX_LEN+
			    " in length";
		    return res;
		}
		else if (!indexName.trim().substring(0,1).matches("[a-zA-Z]+"))
		{
			res = INDEX_NAME_STRING+indexName+" must begin with an alphabetic character "+
                              "- not a number or symbol.. "+
                              " \n\nPlease enter an identifier beginning with a character [a-zA-Z]";
			return res;	
		}
		else if (!Utility.validateNameString(indexName.trim()) || indexName.indexOf(".")>-1)
		{
			res = INDEX_NAME_STRING+indexName+" must contain only alphanumeric "+
				"characters. "+
				" \n\nPlease enter an identifier";
			return res;
		}

		// A missing column or a failed create both come back as the same generic message.
		if (!addIndex(database, table, column, indexName, defaultIndexOK))
			return INDEX_NAME_STRING+indexName+" could not be created.";

		return null;
	}

	public boolean removeIndex(String indexName) throws SQLException
	{
		if (indexName==null)
			return false;
		String lookup="select IndexName from catalog.indexes"
			+" where IndexName = '"+DBInteractor.escapeForOS(indexName.trim())+"';";
		// The name is looked up first, so an unknown index returns false without a drop statement
		// being sent.
		if (!catalogHasRow(lookup))
			return false;
			
		String sql="drop index "+indexName.trim()+";";
		int rc = DBInteractor.executeUpdate(dbConn,sql);
		if (rc!=0)
			return false;
		logAuditMessage("Removed index : "+indexName);
		return true;
	}

	public boolean removeIndexes(String indexes) throws SQLException
	{
		// Once one removal fails, okTogo stays false and the remaining names are skipped. An empty
		// list returns true.
		boolean okTogo=true;
		String[] indexesA=Lib.tokenizeCsv(indexes);
		int indexesLen = indexesA.length;
		for (int row=0;row<indexesLen;row++)
		{
		    if (okTogo)
		    {
			okTogo = removeIndex(indexesA[row]);
		    }
		    else
		    {
			okTogo = false;
		    }
		}
		return okTogo;
	}


	/**
	 * Returns the number of distinct values in the column, which is the row count of the group-by
	 * query, or 0 when the column is missing or the query yields no result set.
	 */
	int getUniqnessCount(String database,String table, String column)
		throws SQLException
	{
		int uniqCount = -1;

		if (!columnExists(database, table, column))
			return 0;
	
		String sql="select "+column+",count(*) "+
			"from "+database+"."+table+
			" group by "+column+";";
		ResultSet rs = DBInteractor.executeQuery(dbConn,sql);
		if (rs==null)
			return 0;
		return DBInteractor.getRowCount(rs);
	}

	private boolean columnExists(String database, String table, String column)
		throws SQLException
	{
		if (database==null || table==null || column==null)
			return false;
		String sql="select ColumnName from catalog.columns"
			+" where DatabaseName = '"+DBInteractor.escapeForOS(database)+"'"
			+" and TableName = '"+DBInteractor.escapeForOS(table)+"'"
			+" and ColumnName = '"+DBInteractor.escapeForOS(column)+"';";
		return catalogHasRow(sql);
	}

	/**
	 * Shared by removeIndex and columnExists; a null result set counts as no row.
	 */
	private boolean catalogHasRow(String sql) throws SQLException
	{
		ResultSet rs = DBInteractor.executeQuery(dbConn,sql);
		if (rs==null)
			return false;
		return DBInteractor.getRowCount(rs)>0;
	}

	/**
	 * Returns the first matching index name, or null when none matches.
	 */
	public String getColumnIndexeName(String database, String table,
		String column) throws SQLException
	{
		int uniqCount = -1;

		String indexName = null;
		String sql = "select IndexName "+
			"from catalog.indexes"+
			" where DatabaseName like '"+DBInteractor.escapeForOS(database)+"'"+
			" and TableName like '"+DBInteractor.escapeForOS(table)+"'"+
			" and ColumnName like '"+DBInteractor.escapeForOS(column)+"'"+
			" ;";
		ResultSet rs = DBInteractor.executeQuery(dbConn,sql);
		if (rs==null)
			return indexName;
		long rc = DBInteractor.getRowCount(rs);
		// Moves the cursor to the first row before MuseResultSet reads column 1.
		rs.first();
		if (rc > 0)
		{
			MuseResultSet museRs = new MuseResultSet(rs);
			indexName = museRs.getString(1);
		}	
		return indexName;
	}

	public String getSelectivityAsString(String database, String table,
					     String column) throws SQLException
	{
		int nrRows = DBInteractor.getRowCount(dbConn,database,table);
		int uniqnessCount =
			getUniqnessCount(database, table, column);


		// A zero table size or zero distinct count gives Unknown, which also prevents division by
		// zero.
		if (nrRows==0||uniqnessCount==0) return UNKNOWN;
		// Example: 250 distinct values in 1000 rows gives 0.25; the description returned is the
		// one at the first threshold, in bundle order, that 0.25 reaches.
		float fVal = (float)uniqnessCount/nrRows;
		int i=0;

		// find the first threshold the ratio of distinct values reaches
		for (i=0; i<=selectivityValues.length-1; i++)
		{
			if (fVal >= selectivityValues[i])
				break;
		}
		 // The loop ends with i equal to the array length only when no threshold was reached.
		 if (i!=selectivityValues.length)
			   return selectivityDescription[i];

		 return UNKNOWN;
	}

}
