package com.velvedex.common.repository;

/**
 * Identity of a repository entity: its ID, its type ID and a display name. EntityTypes names the
 * type IDs, indexed by type ID; entry 0 is the name used for an unknown type.
 */
public interface EntityID {

    String[] EntityTypes = {
        "Unknown",          // 0
        "Host",             // 1
        "ObjectServer",     // 2
        "PA",               // 3
        "Relationship",     // 4
        "Transaction",      // 5
        "Package",          // 6
        "Lookup",           // 7
        "Destination",      // 8
        "FileContext",      // 9
        "FileRepository",   // 10
        "Group",            // 11
        "RMA",              // 12
        "Region",           // 13
        "Generic"           // 14
    };

    int getID();

    void setID(int id);

    int getTypeID();

    String getName();
}
