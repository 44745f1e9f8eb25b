/*
 * Listens on a JMS topic and dispatches each message by its JMS type. A file reply updates a
 * transaction's state in the central repository. A get-file request replies with a file from the
 * agent's outbound directory and then records that transaction state. A CTS request writes a
 * timestamp file under a certificates directory built from CSV fields and replies with that file.
 * Paths come from the repository.root system property plus message properties, and
 * isWithinDirectory compares canonical paths so that the resolved path stays inside
 * system/outbound or system/certificates.
 */
package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

public class FileRequestTopicListener
  implements MessageListener
{
  public FileRequestTopicListener()
  {
  }

  /**
   * Writes entry from offset 0 without truncating, so a longer existing file keeps its tail: old
   * content "abcdef" overwritten with "xy" becomes "xycdef". writeBytes keeps only the low byte of
   * each char.
   */
  public File addEntry(String parentdir, String foldername, String entry)
  {
    boolean entryAdded = true;

    RandomAccessFile randomAccessFile = null;

    File tmpFile = null;

    try
    {
      String absolutePath = "";

      absolutePath = parentdir + Lib.FS;

      tmpFile = new File(absolutePath + foldername);
      // The return value is ignored; opening with "rw" below creates the file anyway if it is
      // missing.
      tmpFile.createNewFile();

      randomAccessFile = new RandomAccessFile( absolutePath + foldername, "rw");
      randomAccessFile.seek( 0);
      randomAccessFile.writeBytes(entry);

    }
    catch (IOException e)
    {
      CentralRepository.logSystem( 200,
                                  "addEntry" + parentdir + " " +
                                  foldername + " " + entry, e.getMessage());

      entryAdded = false;
    }
    finally
    {
      // Closing in finally releases the file handle even when the write failed.
      if (randomAccessFile != null)
      {
        try
        {
          randomAccessFile.close();
        }
        catch (Exception e)
        {
          CentralRepository.logSystem( 300,
                                      "Repository",
                                      "addEntry " +
                                      e.getMessage());
        }
      }
    }

    // The File is returned even after a failed write, so callers can't tell from it whether the
    // entry was written.
    return new File(parentdir + Lib.FS + foldername);
  }

  /**
   * Returns null when TRANSACTION_ID isn't numeric, when reading a property fails, or when the
   * path escapes the outbound directory (for example, AGENT_FILE "../../x").
   */
  private File getFileForTransaction(Message message)
  {
    File sendingFile = null;

    try
    {
      String transationID = message.getStringProperty("TRANSACTION_ID");
      // Parsed only to print it and to fail early on a non-numeric ID.
      int transactionID = new Integer(transationID).intValue();

      String agentIdent = message.getStringProperty("AGENT_HOST");

      String repRootDir = System.getProperty("repository.root", "");

      String outboundDir = repRootDir + Lib.FS + "system" +
        Lib.FS + "outbound";

      String parentdir = outboundDir +
        Lib.FS + agentIdent;

      String filename = message.getStringProperty("AGENT_FILE");
      String filepath = parentdir + Lib.FS + filename;

      String agentID = message.getStringProperty("AGENT_IDENT");
      System.out.println(" >>getfile>> " + agentID);
      System.out.println(" >>getfile>> " + transactionID);

      // Without this check, a relative AGENT_HOST or AGENT_FILE could point the reply at any
      // readable file.
      if (isWithinDirectory(outboundDir, filepath))
      {
        sendingFile = new File(filepath);
      }

    }
    catch (NumberFormatException nfe)
    {
    }
    catch (JMSException jmse)
    {

    }
    catch (IOException ioe)
    {
    }

    return sendingFile;
  }

  /**
   * Both paths are made canonical, so "." and ".." are resolved first. The separator suffix stops
   * sibling matches: for base /r/outbound, /r/outboundX/f fails the prefix "/r/outbound/". A
   * target equal to the base itself is also rejected.
   */
  private static boolean isWithinDirectory(String baseDir, String path) throws
    IOException
  {
    String base = new File(baseDir).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base :
      base + File.separator;
    return target.startsWith(prefix);
  }

  /**
   * Any failure, including a non-numeric ID or a missing property, is printed and leaves the
   * transaction unchanged.
   */
  void handleFileReply(Message message)
  {
    try
    {
      String transationID = message.getStringProperty("TRANSACTION_ID");
      int transactionID = new Integer(transationID).intValue();

      // Read as an int here but printed below as a string property.
      int transactionState = message.getIntProperty("TRANSACTION_STATE");

      String agentID = message.getStringProperty("AGENT_IDENT");
      System.out.println(" >>handleFileReply>> " + agentID);

      System.out.println(" >>handleFileReply>> " + transactionID);
      System.out.println(" >>handleFileReply>> " +
                         message.getStringProperty("TRANSACTION_STATE"));

      Transaction transaction = CentralRepository.m_centralRepository.
        getTransaction(transactionID);

      CentralRepository.m_centralRepository.setTransactionStatus(transaction,
        transactionState);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The reply is sent first, possibly with a null file, and then the transaction state carried in
   * the same request message is applied.
   */
  void handleGetFileRequest(Message message)
  {
    try
    {

      CentralRepository.getFileManagementSystem().
        getMessageTopicManager().
        replyWithFile(message, getFileForTransaction(message));

      handleFileReply(message);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * REQUESTEE_ID must hold at least five CSV fields naming the directory levels under
   * system/certificates. Fewer fields, or any other failure, ends the handler with no reply; the
   * failure is logged.
   */
  void handleCTSMEssage(Message message)
  {
    try
    {
      String ident = message.getStringProperty("REQUESTEE_ID");

      CentralRepository.logSystem( 400,
                                  "Repository", "RMA {1} on the network {2} ",
                                  new Object[]
                                  { message,
                                  message.getStringProperty("REQUESTEE_ID")});

      String[] tokens = null;
      String nmosTypeStr = "", nmosSubtypeStr = "", osTypeStr = "",
        osSubtypeStr = "", serverNameStr = "";
      // Fields beyond the fifth are ignored; fewer than five throw ArrayIndexOutOfBoundsException
      // and land in the catch.
      tokens = Lib.tokenizeCsv(ident);
      nmosTypeStr = tokens[0];
      nmosSubtypeStr = tokens[1];
      osTypeStr = tokens[2];
      osSubtypeStr = tokens[3];
      serverNameStr = tokens[4];

      // If repository.root is unset, string concatenation yields a path starting with "null".
      String repositoryRootDir = System.getProperty("repository.root") +
        Lib.FS + "system" +
        Lib.FS + "certificates";

      String certificatesDir = repositoryRootDir;

      repositoryRootDir += Lib.FS + nmosTypeStr;
      repositoryRootDir += Lib.FS + nmosSubtypeStr;
      repositoryRootDir += Lib.FS + osTypeStr;
      repositoryRootDir += Lib.FS + osSubtypeStr;
      repositoryRootDir += Lib.FS + serverNameStr;

      // An escaping path ends the handler with no reply and no log entry.
      if (!isWithinDirectory(certificatesDir, repositoryRootDir))
      {
        return;
      }

      Lib.ensureDirExists(repositoryRootDir);

      // Each request overwrites cts.txt from its start with the current connection time.
      File tmpFile = this.addEntry(repositoryRootDir, "cts.txt",
                                   "agent.connection.time=" +
                                   new Date());

      CentralRepository.getFileManagementSystem().
        getMessageTopicManager().
        replyWithFile(message, tmpFile);

    }
    catch (Exception e)
    {
      CentralRepository.logSystem( 300,
                                  "Repository",
                                  "handleCTSMEssage " +
                                  e);
    }
  }

  /**
   * Null messages are ignored, and types other than the three below get no handling; a null JMS
   * type throws inside the try and is only printed.
   */
  public void onMessage(Message message)
  {
    if (message != null)
    {
      try
      {
        if (message.getJMSType().equals("MESSAGE_GET_FILE_REPLY"))
        {
          System.out.println(" MESSAGE_GET_FILE_REPLY");
          handleFileReply(message);
        }
        else if (message.getJMSType().equals("MESSAGE_GET_FILE"))
        {
          System.out.println(" MESSAGE_GET_FILE");
          handleGetFileRequest(message);
        }
        else if (message.getJMSType().equals("MESSAGE_GET_CTS_FILE"))
        {
          System.out.println(" MESSAGE_GET_CTS_FILE");
          handleCTSMEssage(message);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
