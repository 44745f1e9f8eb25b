package com.velvedex.centralconfig.common;

/**
 * What every object server trigger has (catalog.triggers): its name and group, the debug and
 * enabled flags, the priority, the comment, the when clause, the declarations and the actions.
 * The actions go straight between begin and end, so they carry their own leading and trailing
 * line breaks.
 */
public class BaseTriggerItem
    extends BaseItem {
  private String _triggerName = "";
  private String _triggerGroup = "";
  private boolean _debug = false;
  private boolean _enabled = true;
  private int _priority = 1;
  private String _comment = "";
  private String _when = "";
  private String _declarations = "";
  private String _actions = "\n";

  public String getName() {
    return _triggerName;
  }

  public String getDisplayString() {
    return _triggerName;
  }

  public void setTriggerName(String triggerName) {
    this._triggerName = triggerName;
  }

  public String getTriggerName() {
    return _triggerName;
  }

  public void setTriggerGroup(String triggerGroup) {
    this._triggerGroup = triggerGroup;
  }

  public String getTriggerGroup() {
    return _triggerGroup;
  }

  public void setDebug(boolean debug) {
    this._debug = debug;
  }

  public boolean isDebug() {
    return _debug;
  }

  public void setEnabled(boolean enabled) {
    this._enabled = enabled;
  }

  public boolean isEnabled() {
    return _enabled;
  }

  public void setPriority(int priority) {
    this._priority = priority;
  }

  public int getPriority() {
    return _priority;
  }

  public void setComment(String comment) {
    this._comment = comment;
  }

  public String getComment() {
    return _comment;
  }

  public void setWhenClause(String when) {
    this._when = when;
  }

  public String getWhenClause() {
    return _when;
  }

  public void setDeclarations(String declarations) {
    this._declarations = declarations;
  }

  public String getDeclarations() {
    return _declarations;
  }

  public void setActions(String actions) {
    this._actions = actions;
  }

  public String getActions() {
    return _actions;
  }
}
