package com.velvedex.centralconfig.common;

/**
 * A trigger that fires when its signal is raised. The select command is the optional evaluate
 * clause, whose rows are bound to the bind name.
 */
public class SignalTriggerItem
    extends BaseTriggerItem {
  String _signalName = "";
  String _selectCommand = "";
  String _bindAs = "";

  public SignalTriggerItem() {
    super();
    setItemTypeID(3);
  }

  public void setSignalName(String signalName) {
    this._signalName = signalName;
  }

  public String getSignalName() {
    return _signalName;
  }

  public void setSelectCommand(String selectCommand) {
    this._selectCommand = selectCommand;
  }

  public String getSelectCommand() {
    return _selectCommand;
  }

  public void setBindAs(String bindAs) {
    this._bindAs = bindAs;
  }

  public String getBindAs() {
    return _bindAs;
  }
}
