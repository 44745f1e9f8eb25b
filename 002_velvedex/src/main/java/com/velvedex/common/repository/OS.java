/*
 * Declares what callers read about a repository object server: its host, port, install path, login
 * details, version, SSL flag and status, plus its JDBC connection, connect object and metadata.
 */
package com.velvedex.common.repository;

import com.velvedex.objectserver.MetaData;
import com.velvedex.objectserver.ObjectServerConnect;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An object server known to the repository, reached on a port of its host.
 */
public interface OS extends EntityID {

    Host getHost();

    RelatedVector getRelatedHost();

    int getPort();

    String getInstallPath();

    boolean isEditable();

    String getLoginUserName();

    String getLoginPassword();

    int getAuthenticationPriority();

    String getVersion();

    boolean isSsl();

    int getStatus();

    /**
     * Declared to throw SQLException, so every caller must handle a failed connection.
     */
    Connection getConnection() throws SQLException;

    ObjectServerConnect getObjectServerConnect();

    MetaData getMetaData();

    void resetConnection();
}
