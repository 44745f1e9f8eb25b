/*
 * Maps a V3User onto SQL insert strings for the master.names, master.permissions, master.profiles,
 * master.members and alerts.conversions tables, writing boolean flags as 1 or 0. updateData checks
 * the argument's type and passes it to doUpdate.
 */
package com.velvedex.centralconfig.db;

import com.velvedex.centralconfig.common.V3User;

public class V3UserDataUpdater implements DataUpdater {
    public V3UserDataUpdater() {
    }

    // Builds the insert statements for the user; they are not executed here.
    void doUpdate(V3User user) {
        // Each step assigns a new string to query, replacing the one before it.
        String query = "";
        query = "insert into master.names (Name , UID , Type , Passwd ) values ('"
                + user.getUserName()
                + "' ,"
                + user.getUID()
                + " ,"
                + user.getType()
                + " ,'"
                + user.getPassword()
                + "');";

        int perm = 0;
        if (user.isISQLWrite()) {
            perm = 1;
        }
        query = "insert into master.permissions ( UID , AllowISQLWrite) values ("
                + user.getUID() + " ," + perm + ");";

        // HasRestriction is 1 whenever a restriction filter object exists; only null gives 0.
        int haveRestr = 1;
        if (user.getRestrictionFilter() == null) {
            haveRestr = 0;
        }

        perm = 0;
        if (user.isISQL()) {
            perm = 1;
        }
        query = "insert into master.profiles ( UID , AllowISQL , HasRestriction) values ("
                + user.getUID() + " ," + perm + " ," + haveRestr + ");";

        // The member row uses GID 0 and a KeyField of the form UID:0, e.g. "42:0" for UID 42.
        query = "insert into master.members (KeyField ,  UID , GID) values ('" +
                user.getUID() + ":"
                + 0 + "' ," + user.getUID() + " ," + 0 + ");";

        query = "insert into alerts.conversions (KeyField ,  Colname , Value , Conversion) values ('OwnerUID"
                + user.getUID()
                + "' ,'OwnerUID' ,"
                + user.getUID()
                + " ,'"
                + user.getFullName()
                + "');";
    }

    public boolean updateData(Object obj) {
        {
            try {
                // Returns false for anything that is not a V3User, including null, and for any
                // exception thrown while the statements are built; otherwise returns true.
                if (!(obj instanceof V3User)) {
                    return false;
                }

                doUpdate ((V3User) obj);
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }
    }
}
