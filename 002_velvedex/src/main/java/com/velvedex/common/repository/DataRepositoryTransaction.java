/*
 * Stores transaction records and their state history in two SQL tables through DBInteractor, and
 * keeps an entity cache of transactions under entity type 5 in step with the TRANSACTION table.
 * Writes go through put, which inserts rows whose ID is -1 and sends all others to update; each
 * successful write then refreshes the cache. Reads by id query the database, while getAll reads
 * only the cache. History rows are appended by updateHistory and turned back into BasicTransaction
 * snapshots by getHistory. resyncDB creates both tables from the tables array, and
 * resyncCacheObjects reloads the cache from TRANSACTION, which needs those tables to exist.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class DataRepositoryTransaction extends SubDataRepositoryBase
{
  public static final String TRANSACTION_TABLE = "TRANSACTION";
  public static final String TRANSACTION_TABLE_ID = "ID";
  public static final String TRANSACTION_TABLE_DESCRIPTION = "DESCRIPTION";
  public static final String TRANSACTION_TABLE_INITIATOR = "INITIATOR";
  public static final String TRANSACTION_TABLE_CREATION_TIME = "CREATION_TIME";
  public static final String TRANSACTION_TABLE_MODIFIED_TIME = "MODIFIED_TIME";
  public static final String TRANSACTION_TABLE_STATE = "STATE";
  /**
   * Column order here must match the order of the values built by getVals, because both arrays are
   * passed side by side to the DBInteractor insert and update calls.
   */
  static final String TRANSACTION_COLUMNS[] = {TRANSACTION_TABLE_ID, TRANSACTION_TABLE_DESCRIPTION, TRANSACTION_TABLE_INITIATOR, TRANSACTION_TABLE_CREATION_TIME,  TRANSACTION_TABLE_MODIFIED_TIME,  TRANSACTION_TABLE_STATE };

  public static final String TRANSACTION_HISTORY_TABLE = "TRANSACTION_HISTORY";
  public static final String TRANSACTION_HISTORY_TABLE_ID = "ID";
  public static final String TRANSACTION_HISTORY_TABLE_TRANSACTION_ID = "TRANSACTION_ID";
  public static final String TRANSACTION_HISTORY_TABLE_TIME = "TIME";
  public static final String TRANSACTION_HISTORY_TABLE_STATE = "STATE";
  /**
   * Column order must match getHistoryVals, which builds the values for inserts into the history
   * table.
   */
  static final String TRANSACTION_HISTORY_COLUMNS[] = {TRANSACTION_HISTORY_TABLE_ID, TRANSACTION_HISTORY_TABLE_TRANSACTION_ID, TRANSACTION_HISTORY_TABLE_TIME,  TRANSACTION_HISTORY_TABLE_STATE };

  /**
   * Table definitions read by createTables in resyncDB: each row is a table name followed by pairs
   * of column name and SQL type, so the history row has 1 + 4*2 = 9 entries and the transaction
   * row has 1 + 6*2 = 13.
   */
  private static String tables[][] =
      {{TRANSACTION_HISTORY_TABLE,
      TRANSACTION_HISTORY_TABLE_ID, "integer identity",
      TRANSACTION_HISTORY_TABLE_TRANSACTION_ID, "integer",
      TRANSACTION_HISTORY_TABLE_TIME, "bigint",
      TRANSACTION_HISTORY_TABLE_STATE, "integer"},
      {TRANSACTION_TABLE,
      TRANSACTION_TABLE_ID, "integer identity",
      TRANSACTION_TABLE_DESCRIPTION, "varchar(255)",
      TRANSACTION_TABLE_INITIATOR, "varchar(255)",
      TRANSACTION_TABLE_CREATION_TIME, "bigint",
      TRANSACTION_TABLE_MODIFIED_TIME, "bigint",
      TRANSACTION_TABLE_STATE, "integer"}
  };


  public DataRepositoryTransaction()
  {
  }

  public DataRepositoryTransaction(Connection dbData, DataRepository dataRep, EntityCache entityCache)
  {
    super(dbData, dataRep, entityCache);
  }

  public static String getRepositoryName()
  {
    return "Transaction";
  }

/*
** public "puts" methods block begin
**
*/

  public int put(Transaction T)
  {
    try
    {
      // An ID of -1 marks a transaction that has never been stored; any other ID is treated as an
      // existing row and updated in place.
      if (T.getID() != -1)
        return update(T);
      else
      {
        int myID;
        try
        {
          String values[] = getVals(T);

          // The "null" in the ID slot of the values lets the identity column assign the key, and
          // the call returns that generated key.
          myID = DBInteractor.insertRowAndGetKey(dbConn, TRANSACTION_TABLE, TRANSACTION_COLUMNS, values);

          // The ID is set before caching so the cache holds the entity under its database key.
          T.setID(myID);
          entityCache.putEntity(T);
          CentralRepository.logAudit(400, "", "Added transaction: " + T.getName());
          return (myID);
        }
        catch (Exception e)
        {
          CentralRepository.logSystem(200, "DataRepositoryTransaction", "putTransaction: " + e.toString());
          // Failure returns -1, the same value used for an unstored ID.
          return (-1);
        }
      }
    }
    finally
    {
    }
  }

/*
** private "puts" methods block begin
**
*/

  private int update(Transaction T)
  {
    if (T.getID() == -1)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "updateTransaction: attempt to package with id of -1");
      return (-1);
    }

    try
    {
      String values[] = getVals(T);
      // Rewrites the columns in TRANSACTION_COLUMNS with the getVals output, for the row whose ID
      // matches; for example, ID 42 gives the predicate "ID = 42".
      boolean result = DBInteractor.updateRow(dbConn, TRANSACTION_TABLE, TRANSACTION_COLUMNS, values, TRANSACTION_TABLE_ID + " = " + T.getID());

      if (!result)
      {
        CentralRepository.logSystem(200, "DataRepositoryTransaction", "updateTransaction: failed to update row in transaction table");
        return (-1);
      }
      // The cache is refreshed only after the row update reports success, so a failed update
      // leaves the cached copy unchanged.
      updateCache(T);
      CentralRepository.logAudit(400, "", "Updated transaction: " + T.getName());
      return (T.getID());
    }

    catch (Exception e)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "updateTransaction: " + e.toString());
      return (-1);
    }
  }

  private String[] getVals(Transaction T)
  {
    // Builds SQL literals in TRANSACTION_COLUMNS order. Text is escaped and wrapped in single
    // quotes, and dates become epoch milliseconds from Date.getTime; for example, a time 1.5
    // seconds after the epoch is stored as "1500".
    String ret[] = new String[]
      {
      // ID auto incremented
      "null",
      // DESCRIPTION
      "\'" + DBInteractor.escapeForHSQL(T.getDescription()) + "\'",
      // INITIATOR
      "\'" + DBInteractor.escapeForHSQL(T.getInitiator()) + "\'",
      // CREATION_TIME
      Long.toString(T.getCreationTime().getTime()),
      // modification time
      Long.toString(T.getModifiedTime().getTime()),
      // state
      Integer.toString(T.getState())
      };
    return ret;
  }

  public int[] getIds()
  {
    int ids[];
    Statement stmt = null;

    try
    {
      // A scroll-insensitive result set lets last() count the rows so the array can be sized, and
      // beforeFirst() then rewinds it for the read loop.
      stmt = dbConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery("select ID from TRANSACTION");
      rs.last();
      int numrows = rs.getRow();
      // An empty table returns null, not an empty array.
      if (numrows == 0)
        return (null);
      ids = new int[numrows];
      rs.beforeFirst();
      int index = 0;
      while (rs.next())
        ids[index++] = rs.getInt(1);

      return (ids);
    }

    catch (SQLException e)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "getTransactionIds: " + e.toString());
      return (null);
    }
    finally
    {
      // The statement is closed on every path, and under JDBC closing it also closes its result
      // set.
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException ignore)
        {
        }
      }
    }
  }


  public BasicTransaction get(int id)
  {
    try
    {
      // The lookup goes to the database rather than the cache, and the inherited getEntities turns
      // the rows into type-5 entities.
      ResultSet rs = DBInteractor.querySingleTable(dbConn, TRANSACTION_TABLE, TRANSACTION_COLUMNS, TRANSACTION_TABLE_ID + " = " + id);

      BasicTransaction[] transactions = getAll(rs);
      // Only the first match is returned; ID is an identity column, so at most one row is
      // expected.
      if (transactions == null || transactions.length == 0)
      {
        CentralRepository.logSystem(200, "DataRepositoryTransaction", "getTransaction: failed to find transaction " + id);
        return (null);
      }
      else
        return (transactions[0]);
    }

    catch (Exception e)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "getTransaction: " + e.toString());
      return (null);
    }
  }

  public BasicTransaction[] getAll()
  {
    // Reads only the type-5 entries of the entity cache, so the result reflects what has been
    // cached rather than a fresh query.
    EntityID cachedEntities[] = entityCache.getAllEntities(5);
    BasicTransaction transactions[] = new BasicTransaction[cachedEntities.length];
    for (int i = 0; i < cachedEntities.length; ++i)
      transactions[i] = (BasicTransaction) cachedEntities[i];
    return transactions;
  }

  public boolean remove(int id)
  {
    // The bare id is wrapped in an Entity of type 5 so that the type check in remove(EntityID)
    // accepts it.
    Entity o = new Entity(id, 5);
    if (remove(o))
    {
      CentralRepository.logAudit(400, "", "Updated transaction: " + o.getName());
      return (true);
    }
    return (false);
  }

  public boolean remove(EntityID oid)
  {
      // Only transaction-type entities are removed; any other type returns false and changes
      // nothing.
      if (oid.getTypeID() == 5)
      {
        if (removeEntity(oid))
        {
          // History rows are deleted only after the entity itself has been removed, through the
          // transaction repository obtained from dataRep.
          dataRep.getTransactionRep().removeHistory(oid);
          CentralRepository.logAudit(400, "", "Removed transaction: " + oid.getName());
          return (true);
        }
      }
    return false;
  }


  private BasicTransaction[] getAll(ResultSet rs)
  {
    EntityID entities[] = getEntities(rs, 5);
    BasicTransaction [] b = new BasicTransaction[entities.length];
    for (int i=0; i < entities.length; ++i)
    {
      b[i] = (BasicTransaction) entities[i];
    }
    return b;
  }

  /**
   * Builds BasicTransaction objects straight from a result set, reading the columns by name. The
   * result set must be scrollable because of last() and beforeFirst(). Zero rows or any exception
   * return null.
   */
  private BasicTransaction[] createTransactions(ResultSet rs)
  {
    try
    {
      BasicTransaction[] transactions;

      rs.last();
      int numrows = rs.getRow();
      if (numrows == 0)
        return (null);
      transactions = new BasicTransaction[numrows];
      rs.beforeFirst();
      int index = 0;
      BasicTransaction ba = null;
      while (rs.next())
      {
        ba = new BasicTransaction(rs.getString(TRANSACTION_TABLE_DESCRIPTION),
                                  rs.getString(TRANSACTION_TABLE_INITIATOR),
                                  rs.getInt(TRANSACTION_TABLE_STATE),
                                  new Date(rs.getLong(TRANSACTION_TABLE_CREATION_TIME)),
                                  new Date(rs.getLong(TRANSACTION_TABLE_MODIFIED_TIME)));
        // The ID is set after construction because the constructor does not take it.
        ba.setID(rs.getInt(TRANSACTION_TABLE_ID));
        transactions[index] = ba;
        ++index;
      }
      return (transactions);
    }

    catch (Exception e)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "createTransactions: " + e.toString());
      return (null);
    }

  }


  public void removeAll()
  {
    // History rows are cleared first, and the transaction rows are removed only if that succeeds,
    // so a failed history delete leaves the transactions in place.
    if (removeHistories())
    {
      super.removeAll();
    }
  }

  /**
   * Each call inserts a new history row rather than updating one, recording the transaction's
   * current state at its modified time. The inherited updateRelated is then called with the
   * related package.
   */
  public boolean updateHistory(Transaction T)
  {
    if (T.getID() == -1)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "updateTransactionHistory: attempt to update a package history for package with id of -1");
      return (false);
    }

    try
    {
      String values[] = getHistoryVals(T);
      boolean result = DBInteractor.insertRow(dbConn, TRANSACTION_HISTORY_TABLE, TRANSACTION_HISTORY_COLUMNS, values);
      if (!result)
      {
        CentralRepository.logSystem(200, "DataRepositoryTransaction", "updateTransactionHistory: failed to update row in transaction history table");
        return (false);
      }
      updateRelated(T, T.getRelatedPackage());
      return (true);
    }

    catch (Exception e)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "updateTransaction: " + e.toString());
      return (false);
    }
  }

    public BasicTransaction [] getHistory(Transaction te)
  {
    ResultSet rs = null;
    try
    {
      String predicate = TRANSACTION_HISTORY_TABLE_TRANSACTION_ID + " = " + te.getID();
      rs = DBInteractor.querySingleTable(dbConn, TRANSACTION_HISTORY_TABLE, TRANSACTION_HISTORY_COLUMNS, predicate);
      rs.last();

      int numrows = rs.getRow();
      if (numrows == 0)
        return (null);

      BasicTransaction bha[] = new BasicTransaction[numrows];
      rs.beforeFirst();

      BasicTransaction bh = null;
      int i = 0;

      while (rs.next())
      {
        // Each snapshot copies the description, initiator and creation time from te and takes only
        // the state and time from the history row, so every returned object carries te's ID.
        bh = new BasicTransaction(te.getDescription(),
                                  te.getInitiator(),
                                  rs.getInt(TRANSACTION_HISTORY_TABLE_STATE),
                                  te.getCreationTime(),
                                  new Date(rs.getLong(TRANSACTION_HISTORY_TABLE_TIME)));
        bh.setID(te.getID());
        bha[i++] = bh;
      }
      return bha;
    }

    catch (java.sql.SQLException ignore)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "getTransactionHistory: " + ignore.toString());
      return (null);
    }
    finally
    {
      // The result set is closed on every path, including the early null return when there are no
      // rows.
      DBInteractor.closeResultSet(rs);
    }
  }



  private String[] getHistoryVals(Transaction T)
  {
    // Values follow TRANSACTION_HISTORY_COLUMNS order; the TIME column stores the transaction's
    // modified time in epoch milliseconds.
    String ret[] = new String[]
      {
      // ID auto incremented
      "null",
      // TRANSACTION_ID
      Integer.toString(T.getID()),
      // TIME
      Long.toString(T.getModifiedTime().getTime()),
      // STATE
      Integer.toString(T.getState())

      };
    return ret;
  }

  public boolean removeHistory(EntityID oid)
  {

    try
    {
      Statement stmt = dbConn.createStatement();
      // Deletes every history row for the given id, and returns true even when no row matched.
      stmt.execute("delete from TRANSACTION_HISTORY where TRANSACTION_ID = " + oid.getID());
      stmt.close();
      return (true);
    }

    catch (SQLException e)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "removeAllTransactions: " + e.toString());
      return (false);
    }
  }



  private boolean removeHistories()
  {
    try
    {
      Statement stmt = dbConn.createStatement();
      stmt.execute("delete from TRANSACTION_HISTORY");
      stmt.close();
      return (true);
    }

    catch (SQLException e)
    {
      CentralRepository.logSystem(200, "DataRepositoryTransaction", "removeAllTransactionHistories: " + e.toString());
      return (false);
    }
  }

public boolean resyncCacheObjects()
  {
    try
    {
      // The type-5 cache is emptied before reloading, so entities no longer in the table drop out
      // of the cache.
      entityCache.removeAllEntities(5);
      ResultSet rs = DBInteractor.querySingleTable(dbConn, TRANSACTION_TABLE, TRANSACTION_COLUMNS, null);
      BasicTransaction[] b = createTransactions(rs);
      DBInteractor.closeResultSet(rs);
      entityCache.putEntities(b);
      return true;
    }
    catch (Exception e)
    {
      CentralRepository.logSystem("DataRepositoryTransaction.resyncCacheObjects", e);
      return false;
    }
  }

  public boolean resyncDB()
  {
    // Both tables are created from the tables array through the inherited createTables.
    return createTables(tables);
  }

  // entity type id used for transactions in the entity cache
  public int getRepositoryEntityType()
  {
    return 5;
  }
}

///////////////////////////////////////////////////////////////////////////////
//
// END OF DataRepositoryTransaction.java
//
///////////////////////////////////////////////////////////////////////////////
