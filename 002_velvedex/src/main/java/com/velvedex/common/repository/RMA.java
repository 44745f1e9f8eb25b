package com.velvedex.common.repository;

/**
 * A remote management agent known to the repository, reached on a port of its host.
 */
public interface RMA extends EntityID {

    Host getHost();

    RelatedVector getRelatedHost();

    int getPort();

    boolean isEditable();

    String getIdent();

    int getAgentId();

    String getCertificateFilePath();

    String getInstallDirectory();

    String getRootDir();

    int getStatus();

    void setStatus(int status);
}
