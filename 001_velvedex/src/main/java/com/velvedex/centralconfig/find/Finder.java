package com.velvedex.centralconfig.find;

import com.velvedex.centralconfig.util.HelpProvider;

import java.util.Vector;

/**
 * A search over a set of entities: it is given what to search, started, paused or stopped, and
 * then hands back what it found.
 */
public interface Finder
    extends HelpProvider {
  public void setData(Vector searchEntities);

  public void startSearch();

  public void stopSearch();

  public void pauseSearch();

  public boolean isSearching();

  public boolean isReadyToFind();

  public Object[] getSearchResults();

  public void reset();

  public String getMessage();
}
