package com.velvedex.centralconfig.editors;

/**
 * A table cell value shown read-only in place of the value it stands for; tables sort it by the
 * real value it holds.
 */
public interface ReadOnlyValue {
  public Object getRealValue();
}
