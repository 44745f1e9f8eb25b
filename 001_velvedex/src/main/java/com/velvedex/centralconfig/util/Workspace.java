package com.velvedex.centralconfig.util;

import java.util.LinkedList;

/**
 * A container of items that can hold other workspaces (NetcoolContainer): its contents, and the
 * object it stands for.
 */
public interface Workspace {
  public LinkedList getContents();

  public void setContents(LinkedList contents);

  public void setRootObject(Object root);

  public Object getRootObject();

  public void addToContents(Object content);

  public void removeFromContents(Object content);

  public void removeFromContents(LinkedList contents);

  public boolean contains(Object thing);
}
