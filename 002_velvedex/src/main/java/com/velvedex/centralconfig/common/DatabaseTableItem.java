package com.velvedex.centralconfig.common;

/**
 * A table of an object server database as shown in the databases tree. Views have their own
 * DatabaseViewItem.
 */
public class DatabaseTableItem extends DatabaseTableOrViewItem {
}
