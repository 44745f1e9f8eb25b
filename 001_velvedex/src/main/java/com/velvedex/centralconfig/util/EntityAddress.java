package com.velvedex.centralconfig.util;

/**
 * Marks a class that holds where an entity is stored (see UDBL).
 */
public interface EntityAddress {
}
