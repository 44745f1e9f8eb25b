package com.velvedex.centralconfig.common;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class DatabaseTriggerItem
    extends BaseTriggerItem {
  String _comment;
  int _order;
  int _operation;
  String _table;
  String _database;
  int _forEach;
  String _when;
  String _declarations;
  String _actions;

  /**
   * The flavors are static. The first constructor call creates them, and every instance shares
   * them.
   */
  static boolean installedDataFlavours = false;
  public static java.awt.datatransfer.DataFlavor localBaseItemFlavor;
  public static java.awt.datatransfer.DataFlavor serialBaseItemFlavor;
  final static String df = "application/x-java-jvm-local-objectref;class=";
  final static String localBaseItemType =
      df + "com.velvedex.centralconfig.common.DatabaseTriggerItem";

  public Object getTransferData(DataFlavor parFlavor) throws
      UnsupportedFlavorException {
    if (!isDataFlavorSupported(parFlavor)) {
      throw new UnsupportedFlavorException(parFlavor);
    }
    return this;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {localBaseItemFlavor, serialBaseItemFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor parFlavor) {
    if (localBaseItemFlavor.equals(parFlavor)) {
      return true;
    }
    if (serialBaseItemFlavor.equals(parFlavor)) {
      return true;
    }
    return false;
  }

  /**
   * Returns a clone of the given item with an empty trigger name.
   */
  public Transferable createTransferable(DatabaseTriggerItem dti) {
    // Only the copy loses its trigger name; the source item keeps its own.
    DatabaseTriggerItem o = (DatabaseTriggerItem) dti.clone();
    o.setTriggerName("");
    return o;
  }

  public DatabaseTriggerItem() {
    super();
    // Type id 8 is set after super(), so it replaces any id set there.
    setItemTypeID(8);

    if (!installedDataFlavours) {
      try {

        // If the class cannot be found, the exception is ignored and localBaseItemFlavor stays
        // null.
        localBaseItemFlavor = new DataFlavor(localBaseItemType);

      }
      catch (java.lang.ClassNotFoundException ex) {}

      // getClass() is the runtime class, so when a subclass is constructed first it fixes this
      // flavor for every instance.
      serialBaseItemFlavor = new DataFlavor(getClass(), "DatabaseTriggerItem");

      installedDataFlavours = true;
    }
  }

  /**
   * <p> Use this method to set the comment of the Database Trigger for AlertStatus
   * @param comment The comment of our Database Trigger
   */
  public void setComment(String comment) {
    this._comment = comment;
  }

  /**
   * <p> Use this method to get the comment of the current Database Trigger for AlertStatus
   * @return the comment of the current Trigger
   */
  public String getComment() {
    return this._comment;
  }

  /**
   * <p>Use this method to set the order of a Database Trigger for AlertStatus
   * @param order Specifies the order of this Trigger
   */
  public void setOrder(int order) {
    this._order = order;
  }

  /**
   * <p>Use this method to retrieve the order of a Database Trigger for AlertStatus
   * @return The order of this Trigger
   */
  public int getOrder() {
    return this._order;
  }

  /**
   * <p> Use this method to specify the operation of the Database Trigger
   * @param operation The operation of the current Database Trigger
   */
  public void setOperation(int operation) {
    this._operation = operation;
  }

  /**
   * <p>Use this method to retrieve the operation specfied for a Database Trigger
   * @return The operation of the current Database Trigger
   */
  public int getOperation() {
    return this._operation;
  }

  /**
   * <p>Use this method to set the table on which the Database Trigger applies
   * @param table The table on which the Database Trigger applies
   */
  public void setTable(String table) {
    this._table = table;
  }

  /**
   * <p>Use this method to get the table on which the Database Trigger applies
   * @return The table on which the Database Trigger applies
   */
  public String getTable() {
    return this._table;
  }

  /**
   * <p>Use this method to specify the database on which the Database Trigger will act
   * @param database The database on which the current Database Trigger will act
   */
  public void setDatabase(String database) {
    this._database = database;
  }

  /**
   * <p>Use this method to retrieve the database on which the current Database Trigger will act
   * @return The database on which the current Database Trigger will act
   */
  public String getDatabase() {
    return this._database;
  }

  /**
   * Use this method to specify if the event will be triggered for each row or other value
   * @param each The status of how many times the current Database Trigger will act
   */
  public void setForEach(int each) {
    this._forEach = each;
  }

  /**
   * Use this method to get the status of our Database ForEach
   * @return Tells us on how many times the current Database Trigger will act
   */
  public int getForEach() {
    return this._forEach;
  }

  /**
   * Use this method to set the when clause of the current Database Trigger
   * @param when The when clause
   */
  public void setWhenClause(String when) {
    this._when = when;
  }

  /**
   * Use this method to get the resulting when on how the current Database Trigger will act
   * @return The resulting when clause
   */
  public String getWhenClause() {
    // Adds a newline to non-empty text that lacks one, e.g. "a = 1" becomes "a = 1\n". Null and ""
    // are returned unchanged.
    if (this._when != null && (_when.length() != 0) && (!_when.endsWith("\n"))) {
      return this._when + "\n";
    }
    else {
      return this._when;
    }
  }

  /**
   * Use this method to set the declarations for the current Database Trigger
   * @param declarations The declarations that we will set for the current Database Trigger
   */
  public void setDeclarations(String declarations) {
    this._declarations = declarations;
  }

  /**
   * Use this method to retrieve the declarations for our Database Trigger
   * @return The declarations for the current Database Trigger
   */
  public String getDeclarations() {
    return this._declarations;
  }

  public void setActions(String actions) {
    this._actions = actions;
  }

  public String getActions() {
    return this._actions;
  }

  public Object clone() {
    DatabaseTriggerItem cloned = (DatabaseTriggerItem) super.clone();

    cloned.setActions(getActions());
    cloned.setComment(getComment());
    cloned.setDatabase(getDatabase());
    cloned.setForEach(getForEach());
    cloned.setOperation(getOperation());
    cloned.setOrder(getOrder());
    cloned.setTable(getTable());
    // The copy receives the normalized when clause, so its text ends with a newline even if the
    // source's text did not.
    cloned.setWhenClause(getWhenClause());
    cloned.setDeclarations(getDeclarations());

    return cloned;
  }

  /**
   * Retrieves whether the database info fileds have changed in relation to another
   * specific database on all of the tabs
   * @param database Reference to the specified database for comparisson
   * @return Returns true if any database tab field has changed
   */
  public boolean haveDatabaseValuesChanged(DatabaseTriggerItem database) {
    // Strings are compared ignoring case, so "Alerts" and "alerts" count as unchanged; the ints
    // must match exactly. Every string field must be non-null on both items, or
    // compareToIgnoreCase throws NullPointerException. The when clauses are compared after newline
    // normalization.
    if (this.getActions().compareToIgnoreCase(database.getActions()) == 0 &&
        this.getComment().compareToIgnoreCase(database.getComment()) == 0 &&
        this.getDatabase().compareToIgnoreCase(database.getDatabase()) == 0 &&
        this.getForEach() == database.getForEach() &&
        this.getOperation() == database.getOperation() &&
        this.getOrder() == database.getOrder() &&
        this.getTable().compareToIgnoreCase(database.getTable()) == 0 &&
        this.getTriggerName().compareToIgnoreCase(database.getTriggerName()) ==
        0 &&
        this.getWhenClause().compareToIgnoreCase(database.getWhenClause()) ==
        0 &&
        this.getDeclarations().compareToIgnoreCase(database.getDeclarations()) ==
        0) {
      return false;
    }
    else {
      return true;
    }
  }

  public TriggerItem getTriggerItem() {
    // The actions become the trigger code. BindAs, condition and evaluate are left blank, and the
    // trigger kind is set to 0.
    TriggerItem ti = new TriggerItem();

    ti.setBindAs("");
    ti.setCode(this.getActions());
    ti.setComment(this.getComment());
    ti.setCondition("");
    ti.setDebug(this.isDebug());
    ti.setDeclarations(this.getDeclarations());
    ti.setEnabled(this.isEnabled());
    ti.setEvaluate("");
    ti.setPriority(this.getPriority());
    ti.setTriggerGroup(this.getTriggerGroup());
    ti.setTriggerName(this.getTriggerName());
    ti.setTriggerKind(0);
    return ti;
  }

  public static void main(String[] args) {
  }
}
