/*
 * Implements FileTransferProtocol with ID 32. moveFile only prints the source and destination; it
 * returns 0, or 200 if that print throws.
 */
package com.velvedex.common.repository;

import java.net.URL;

public class JMSFileTransferProtocol
  implements FileTransferProtocol
{
  public JMSFileTransferProtocol()
  {
  }

  public int moveFile(URL source, URL destination)
  {
    int moveStatus = 0;

    try
    {
      System.out.println(" Send " + source + " to " + destination);

    }
    catch (Exception e)
    {
      CentralRepository.logSystem( 300,
                                  "JMSFileTransferProtocol Transfer ",
                                  e.getMessage());
      moveStatus = 200;
    }

    return moveStatus;

  }

  public int getId()
  {
    return 32;
  }

  public String getIdName()
  {
    return "JMS File Transfer Protocol ";
  }
}
