package com.velvedex.centralconfig.util;

/**
 Universal Database Location
 Stores the database particulars of an object in an instance of this class.
 */

public class UDBL implements EntityAddress {

  String name, database, table, objectServer;

  /**
   Gets the unique identifier name.
   */
  public String getName() {
    return name;
  }

  /**
   Gets the database name.
   */
  public String getDatabase() {
    return database;
  }

  /**
   Gets the database table.
   */
  public String getTable() {
    return table;
  }

  /**
   Gets the objectserver name.
   */
  public String getObjectServer() {
    return objectServer;
  }

  public void setName(String string) {
    name = string;
  }

  public void setDatabase(String string) {
    database = string;
  }

  public void setTable(String string) {
    table = string;
  }

  public void setObjectServer(String string) {
    objectServer = string;
  }

  /**
   * Argument order is objectServer, database, table, name, the same as the constructor. All four
   * setters run, so a null argument overwrites the stored value.
   */
  public void setAddress(String objectServer,
                         String database,
                         String table,
                         String name) {

    setName(name);
    setTable(table);
    setDatabase(database);
    setObjectServer(objectServer);
  }

  public UDBL(String objectServer,
              String database,
              String table,
              String name) {
    setAddress(objectServer, database, table, name);
  }

  /**
   * All four fields stay null until they are set through the setters or setAddress.
   */
  public UDBL() {}

}
