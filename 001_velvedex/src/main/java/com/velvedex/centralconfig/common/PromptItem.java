package com.velvedex.centralconfig.common;

import java.util.Vector;

/**
 * A tool prompt of the object server (tools.prompt_defs): its name, the text asked and its type.
 * A fixed choice offers its options, a lookup reads its choices from a file and a dynamic choice
 * from a column of a table.
 */
public class PromptItem
    extends BaseItem {
  public static final String[] TYPES = {"String", "Password", "Integer", "Float", "Time",
      "Fixed Choice", "Lookup", "Dynamic Choice"};
  public static final int FIXED_CHOICE = 5;
  public static final int LOOKUP = 6;
  public static final int DYNAMIC_CHOICE = 7;

  private String _promptName = "";
  private String _prompt = "";
  private int _promptType = 0;
  private Vector _options = new Vector();
  private String _file = "";
  private String _database = "";
  private String _table = "";
  private String _column = "";

  public PromptItem() {
    super();
    setItemTypeID(7);
  }

  public String getName() {
    return _promptName;
  }

  public String getDisplayString() {
    return _promptName;
  }

  public void setPromptName(String promptName) {
    this._promptName = promptName;
  }

  public String getPromptName() {
    return _promptName;
  }

  public void setPrompt(String prompt) {
    this._prompt = prompt;
  }

  public String getPrompt() {
    return _prompt;
  }

  public void setPromptType(int promptType) {
    this._promptType = promptType;
  }

  public int getPromptType() {
    return _promptType;
  }

  public void setOptions(Vector options) {
    this._options = options;
  }

  public Vector getOptions() {
    return _options;
  }

  public void setFile(String file) {
    this._file = file;
  }

  public String getFile() {
    return _file;
  }

  public void setDatabase(String database) {
    this._database = database;
  }

  public String getDatabase() {
    return _database;
  }

  public void setTable(String table) {
    this._table = table;
  }

  public String getTable() {
    return _table;
  }

  public void setColumn(String column) {
    this._column = column;
  }

  public String getColumn() {
    return _column;
  }
}
