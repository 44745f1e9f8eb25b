package com.velvedex.centralconfig.services;

/**
 * The service that takes deleted items in, like the recycle bin (TrashCan).
 */
public interface GarbageDisposal
  extends Service
{
}
