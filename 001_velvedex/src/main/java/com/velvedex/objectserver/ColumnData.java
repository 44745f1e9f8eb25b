/*
 * Adds and alters columns, drops databases and checks new column names on an ObjectServer, using
 * the database connection inherited from ObjectServerData. addColumn builds one type string from a
 * ColumnMetaItem and passes the name and that type to DBInteractor.createColumns. alterColumn
 * passes the changed properties on, and a null size only shortens the audit text. Successful
 * changes are recorded with logAuditMessage; failures are logged or shown in a dialog and reported
 * as false. validateAdd runs validateColumnName first and queries catalog.columns for a duplicate
 * only when the name passes.
 */
package com.velvedex.objectserver;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ColumnData extends ObjectServerData
{

  public ColumnData()
  {
      
  }
  
  public ColumnData(ObjectServerConnect osc, Connection dbc)
  throws Exception
  {
    super(osc,dbc);
  }
  
  
  /**
   * Returns false without throwing when createColumns reports failure, and writes the audit
   * message only after the column was created. Example: a type-2 column of length 32 marked hidden
   * and primary key gets type 2's name followed by "(32)  hidden primary key".
   */
  public boolean addColumn(String dbName, String tableName, ColumnMetaItem item)
  throws SQLException
  {
   //Parse the column type and length into one type value string

    String typeVal=MetaData.getColumnDataTypeAsString(item.getDataType());
    // Only data types 2 and 10 carry a length suffix; for every other type item.getLength() is
    // ignored.
    if(item.getDataType() == 2 ||
       item.getDataType() == 10)
      {
          typeVal+="("+item.getLength()+") ";
      }
    
    // Modifiers are appended in a fixed order (hidden, nomodify, nodefault, primary key), each
    // with a leading space.
    if(item.getIsHidden())
      {
	typeVal+=" hidden";
      }
      
    if(item.getIsNoModify())
      {
	typeVal+=" nomodify";
      }
    
    if(item.getIsNoDefault())
      {
	typeVal+=" nodefault";
      }
    
    if(item.getIsPrimaryKey())
      {
	typeVal+=" primary key";
      }
    
    // createColumns receives the column name and the full type text as one pair.
    String[] cols={item.getName(),typeVal};
      
    if(DBInteractor.createColumns(dbConn,dbName,tableName,cols)==false)
      {
	ConfigurationContext.getLogger().logSystem(40000,"ColumnData","addColumn: failed to add column "+
								    item.getName());
	return false;
      }
    

    logAuditMessage("Added new column: "+item.getName()+" to table "+
		    dbName+"."+tableName);
    return true; 
        }    
  
  /**
   * On failure this shows an error dialog on the application frame rather than writing a log
   * entry, then returns false.
   */
  public boolean alterColumn(String dbName, 
			     String tableName, 
			     String colName, 
			     Integer size, 
			     Boolean isHidden, 
			     Boolean isNoModify,
			     Boolean isNoDefault) 
    throws Exception
  {
    
    if(DBInteractor.alterColumn(dbConn,dbName,tableName,colName,size,
				isHidden,isNoModify,isNoDefault)==false)
      {
	ShowDialog.showError(ConfigurationContext.getApplicationFrame(),"Error occurred","Failed to alter the column "+colName);
	return false;
      }
    
    // The audit text mentions the size only when one was passed.
    if(size != null)
      {  
	logAuditMessage("Altered column: "+colName+" size "+size+" in table "+
			dbName+"."+tableName);
      }
    else
      {
	logAuditMessage("Altered column: "+colName+" in table "+
			dbName+"."+tableName);
      }
    
    return true;
  }
  
  /**
   * Alters only the flags, by passing null as the size to the full overload.
   */
  public boolean alterColumn(String dbName, 
			     String tableName, 
			     String colName, 
			     Boolean isHidden, 
			     Boolean isNoModify,
			     Boolean isNoDefault) 
    throws Exception
  {
    return alterColumn(dbName,tableName,colName,null,isHidden,isNoModify,isNoDefault);
  }
    
    

  
  /**
   * The database name is escaped for the drop statement. A negative result code from executeUpdate
   * counts as failure and is logged. The audit message uses the unescaped name.
   */
  public boolean removeDatabase(String osName, String name)
  throws SQLException
  {
        String stmt="drop database "+DBInteractor.escapeForOS(name);
        
        int resCode=DBInteractor.executeUpdate(dbConn,stmt);
        if(resCode<0)
          {
              ConfigurationContext.getLogger().logSystem(40000,"ColumnData","getDatabase: failed to remove database: "+
                                DBInteractor.escapeForOS(name)+" from ObjectServer "+osName+".  Cause unknown.");
              return false;
          }
        
        logAuditMessage("Removed database: "+name+" from ObjectServer "+osName);
        
        return true;
  }
  
  /**
   * Returns null when the name is acceptable, otherwise the message of the first rule it breaks:
   * the name must be non-empty, at most 40 characters, start with a letter, and contain only
   * letters, digits or underscores. Example: "9col" fails the leading-letter check, and "my-col"
   * fails in the loop at '-'.
   */
  public String validateColumnName(String name)
  {
      if(name.length()==0)
          return "A name for the column must be entered.";
        else if(name.length()>40)
          return "Column names may not be more than 40 characters long.";
        
        //check that name starts with a letter
        if(Character.isLetter(name.charAt(0))==false)
          {
              return "Column names must start with a letter.";
          }
        
        //check that remaining characters are only letters or numbers or underscore
        char ch=' ';  //set to space
        for(int i=0;i<name.length();i++)
          {
              ch=name.charAt(i);
              if(Character.isLetterOrDigit(ch)==false && ch!='_')
                return "Column names can only contain letters or numbers or under-score characters.";
          }
        
        return null;
  }
  
  /**
   * Returns a message for the user, or null when the name is valid and not yet used in that table.
   * A null result set from the query is reported as the server being unreachable.
   */
  public String validateAdd(String dbName, String tableName, String name)
  throws SQLException
  {        
        ResultSet rs=null;
        String errStr=validateColumnName(name);
        if(errStr!=null)
          return errStr;
        
        //quotes in the literals are doubled so they cannot end the string
        String whereClause="ColumnName = '"+name+"' and "+
        "DatabaseName = '"+dbName.replace("'","''")+"' and "+
        "TableName = '"+tableName.replace("'","''")+"'";
        
        String[] fields={"ColumnName"};
        
        rs=DBInteractor.querySingleTable(dbConn,"catalog.columns",fields,whereClause);
        
        if(rs==null)
          {
              return "Failed to contact ObjectServer.";
          }
      
        errStr=null;
        // Any returned row means the name is taken; the result set is closed whether or not a row
        // was found.
        if(rs.next())
          errStr="A column with this name already exists.  Please enter a unique name.";
        
        DBInteractor.closeResultSet(rs);
        
        return errStr;
  }
  

}
