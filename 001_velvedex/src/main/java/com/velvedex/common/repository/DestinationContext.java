package com.velvedex.common.repository;

import java.net.URL;
import java.util.Date;

/**
 * Where, when and how a package's files are to be delivered.
 */
public interface DestinationContext extends EntityID {

    String getInetAddress();

    void setInetAddress(String s);

    URL getRootDirectory();

    Date getTransferTime();

    int getRepeatative();

    FileTransferProtocol getFileTransferProtocol();

    FileContext getFileContext();
}
