/*
 * Declines every class in canHandleClass and ignores any dropped object.
 */
package com.velvedex.centralconfig.services;

public class DefaultDropHelper implements DropHandler
{
  public boolean canHandleClass( Class clazz )
  {
    return false;
  }
  public void handleDropForObject( Object object )
  {
  }
}
