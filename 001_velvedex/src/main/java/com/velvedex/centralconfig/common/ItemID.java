package com.velvedex.centralconfig.common;

/**
 * The item type names, indexed by a BaseItem's type id. The names are the keys the label
 * generators and menus are chosen by.
 */
public interface ItemID {
  public static final String[] ItemTypes = {
      "Item", "BaseItem", "TriggerItem", "SignalTriggerItem", "TemporalTriggerItem",
      "SQLProcedureItem", "ExternalProcedureItem", "PromptItem", "DatabaseTriggerItem"};
}
