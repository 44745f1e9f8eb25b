package com.velvedex.centralconfig.common;

/**
 * A view of an object server database as shown in the databases tree. It is deliberately not a
 * DatabaseTableItem, so the editors never offer table changes for it.
 */
public class DatabaseViewItem extends DatabaseTableOrViewItem {
}
