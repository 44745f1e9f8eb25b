package com.velvedex.centralconfig.common;

/**
 * A trigger that fires every so many hours (unit 0), minutes (1) or seconds (2), with an optional
 * evaluate clause bound to the bind name.
 */
public class TemporalTriggerItem
    extends BaseTriggerItem {
  int _every = 60;
  int _everyUnit = 2;
  String _evaluate = "";
  String _bindAs = "";

  public TemporalTriggerItem() {
    super();
    setItemTypeID(4);
  }

  public void setEvery(int every) {
    this._every = every;
  }

  public int getEvery() {
    return _every;
  }

  public void setEveryUnit(int everyUnit) {
    this._everyUnit = everyUnit;
  }

  public int getEveryUnit() {
    return _everyUnit;
  }

  public void setEvaluate(String evaluate) {
    this._evaluate = evaluate;
  }

  public String getEvaluate() {
    return _evaluate;
  }

  public void setBindAs(String bindAs) {
    this._bindAs = bindAs;
  }

  public String getBindAs() {
    return _bindAs;
  }
}
