package com.velvedex.centralconfig.editors;

/**
 * The name and kind (hash or tree) of an index the user asked the databases editor to create.
 */
class IndexHelper
{
  private String label;
  private boolean hashIndex;

  IndexHelper( String label, boolean hashIndex )
  {
    this.label = label;
    this.hashIndex = hashIndex;
  }

  String getLabel()
  {
    return label;
  }

  boolean isHashIndex()
  {
    return hashIndex;
  }
}
