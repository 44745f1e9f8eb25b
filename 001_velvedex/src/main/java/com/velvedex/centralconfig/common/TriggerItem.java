package com.velvedex.centralconfig.common;

/**
 * A trigger in the one form every kind shares: its code (the actions), its condition (the when
 * clause), the evaluate select with its bind name, and its kind (0 database).
 */
public class TriggerItem
    extends BaseTriggerItem {
  String _bindAs = "";
  String _condition = "";
  String _evaluate = "";
  int _triggerKind = 0;

  public TriggerItem() {
    super();
    setItemTypeID(2);
  }

  public void setBindAs(String bindAs) {
    this._bindAs = bindAs;
  }

  public void setCode(String code) {
    setActions(code);
  }

  public void setCondition(String condition) {
    this._condition = condition;
  }

  public void setEvaluate(String evaluate) {
    this._evaluate = evaluate;
  }

  public void setTriggerKind(int triggerKind) {
    this._triggerKind = triggerKind;
  }
}
