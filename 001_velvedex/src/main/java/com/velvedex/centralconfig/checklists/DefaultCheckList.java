package com.velvedex.centralconfig.checklists;

import com.velvedex.centralconfig.swing.CheckListPanel;
import com.velvedex.centralconfig.util.CheckList;

import java.util.Hashtable;

public class DefaultCheckList
    implements CheckList {

  Object item = null;
  CheckListPanel panel = null;
  Hashtable dataItems = new Hashtable();

  public DefaultCheckList() {

  }

  /**
   * Rebuilds the map from scratch. "DataSet" holds the attribute names, and each name gets three
   * keys, e.g. "AttAOk", "AttARequired" and "AttAHelp".
   */
  void setDataSetting() {
    dataItems.clear();
    String[] ar = {
        "AttA", "AttB", "AttC"};
    dataItems.put("DataSet", ar);
    for (int i = 0; i < ar.length; i++) {
      dataItems.put(ar[i] + "Ok", Boolean.FALSE);
      dataItems.put(ar[i] + "Required", Boolean.TRUE);
      dataItems.put(ar[i] + "Help", "Some text or other" + i);
    }
  }

  /**
   * getCheckList should return the Check List Panel associated with this check list.
   */
  public CheckListPanel getCheckList() {
    // The panel and its data are built once, on the first call, and later calls return that same
    // panel.
    if (panel == null) {
      panel = new CheckListPanel();
      setDataSetting();
      panel.setData(dataItems);
    }

    return panel;
  }

  /**
   * setItem should bind an item for checking
   */
  public void setItem(Object item) {
    this.item = item;
  }

  /**
   * isItemComplete should check whether all the items are satisified for this object
   */
  public boolean isItemComplete() {
    return false;
  }

  /**
   * getToDoText should get the `todo' message used in the `title' section of the check list panel
   */
  public String getToDoText() {
    return "Make sure its all ok";
  }
}
