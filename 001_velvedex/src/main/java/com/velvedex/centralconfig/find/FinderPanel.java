/*
 * A Finder panel whose tab reads "Finder" and whose search calls do nothing: it never reports
 * searching or readiness, returns null results and gives " Base Class " as its message.
 */
package com.velvedex.centralconfig.find;

import com.velvedex.swing.JmPanel;

import java.util.Vector;

public class FinderPanel
    extends JmPanel
    implements Finder {
  public FinderPanel() {
    setTabLabel("Finder");
  }


  public void setData(Vector searchEntities) {
  }


  public void startSearch() {
  }


  public void stopSearch() {
  }


  public void pauseSearch() {
  }


  public boolean isSearching() {
    return false;
  }


  public boolean isReadyToFind() {
    return false;
  }


  public Object[] getSearchResults() {
    return null;
  }


  public void reset() {
  }


  public void displayHelp() {
  }


  public String getMessage() {
    return " Base Class ";
  }
}
