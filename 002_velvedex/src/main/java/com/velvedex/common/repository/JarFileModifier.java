/*
 * Rewrites a JAR by copying each entry into a new JAR under a substituted name. modifyJarFile
 * counts the entries in a first pass and checks that count against the name lists. In a second
 * pass it copies each entry's bytes. The new name is taken by position from listOfNewEntries, or,
 * when an old-name list is given, by looking the old name up through findMatch. A compression
 * level is chosen per entry from the source entry's sizes. main runs the test, which initializes a
 * CentralRepository and then copies between fixed paths.
 */
package com.velvedex.common.repository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

public class JarFileModifier
{
  /**
   * Only its accessors use it; the static copy methods ignore it.
   */
  private String baseJarFilePath;

  public static void main(String[] args)
  {
    testJarFileModifier();
  }

  public static void testJarFileModifier()
  {
    CentralRepository repository = null;

    try
    {
      repository = new CentralRepository();
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
      return;
    }

    repository.initialize();

    String fromFile  = "C:/test/filearchive.jar";
    String toFile = "C:/test/to.jar";

    // Five names, so the source JAR must have exactly five entries; otherwise a message is logged
    // and no output is written.
    LinkedList list = new LinkedList();

    list.add("dist/");
    list.add("dist/doc1_.txt");
    list.add("dist/doc2_.txt");
    list.add("dist/doc3_.txt");
    list.add("dist/doc4_.txt");

    try
    {
      JarFileModifier.modifyJarFile(fromFile, toFile, list);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

  }

  public String getBaseJarFilePath()
  {
    return baseJarFilePath;
  }

  public void setBaseJarFilePath(String baseJarFilePath)
  {
    this.baseJarFilePath = baseJarFilePath;
  }

  public static void modifyJarFile(String jarFilePath, String newJarFilePath,
                                   LinkedList listOfNewEntries) throws
    IOException
  {
    // A null old-name list selects positional renaming, which empties the caller's list.
    modifyJarFile(jarFilePath, newJarFilePath, listOfNewEntries, null);
  }

  /**
   * Copies every entry of jarFilePath into newJarFilePath under a new name. Without
   * listOfOldEntries, names come from listOfNewEntries in enumeration order, and the entry count
   * must equal the list size. With it, both lists must be the same size. A size mismatch returns
   * without writing and without an exception. Without listOfOldEntries, entries are removed from
   * listOfNewEntries, so the caller's list is emptied.
   */
  public static void modifyJarFile(String jarFilePath, String newJarFilePath,
                                   LinkedList listOfNewEntries,
                                   LinkedList listOfOldEntries) throws
    IOException
  {
    JarOutputStream jarOutputStream = null;
    InputStream entryInputStream = null;

    JarFile jarFile = null;
    Enumeration entries = null;

    JarEntry jarEntry = null;
    JarEntry oldEntry = null;

    File jarFileToWriteTo = new File(jarFilePath);

    File finishedJarFile = new File(newJarFilePath);

    int noOfBytesRead = -1;
    int numOfEntries = 0;

    boolean isEverythingFine = true;
    boolean stringListsExist = false;

    stringListsExist = listOfOldEntries != null ?
      true :
      false;

    // A size mismatch ends the method here without a log entry or an exception.
    if(stringListsExist && listOfOldEntries.size() != listOfNewEntries.size())
    {
      isEverythingFine = false;
    }

    if (isEverythingFine)
    {
      try
      {
        jarFile = new JarFile(jarFileToWriteTo);
      }
      catch (IOException e)
      {
        CentralRepository.logSystem(200,
                                    "JarFileModifier",
                                    "Could not access jar file: " +
                                    jarFileToWriteTo.getAbsolutePath());
        throw new IOException("Could not access jar file: " +
                              jarFileToWriteTo.getAbsolutePath());
      }

      try
      {
      JarOutputStream jarOS = null;

      entries = jarFile.entries();

      // Counting exhausts the enumeration, so a fresh one is fetched before copying.
      while (entries.hasMoreElements())
      {
        entries.nextElement();
        numOfEntries++;
      }

      entries = jarFile.entries();

      // Continue only if listOfNewEntries and number of entries
      // contained in jar file are of equal length
      if (!stringListsExist && numOfEntries != listOfNewEntries.size())
      {
        CentralRepository.logSystem(200,
                                    "JarFileModifier",
                                    "Number of entries in jar file does not equal number of entries in list");
        isEverythingFine = false;
      }
      else if (numOfEntries == 0)
      {
        CentralRepository.logSystem(200,
                                    "JarFileModifier",
                                    "Jar file must contain at least one entry");
        isEverythingFine = false;
      }

      if (isEverythingFine)
      {
        try
        {
          // Opened only after every check passes, so a rejected call never creates or truncates
          // the output file.
          jarOutputStream = new JarOutputStream(new FileOutputStream(
            finishedJarFile));
        }

        catch (IOException e)
        {
          CentralRepository.logSystem(200,
                                    "JarFileModifier",
                                      "Could not create jar output stream from: " +
                                      finishedJarFile.getAbsolutePath());
          throw new IOException("Could not create jar output stream from: " +
                                finishedJarFile.getAbsolutePath());
        }

        // STORED is 0, so this is compression level 0; the entry method stays DEFLATED.
        jarOutputStream.setLevel(JarOutputStream.STORED);

        try
        {
        // Copy each entry into the new jar file under its new name
        while (entries.hasMoreElements())
        {
          byte[] buf = new byte[1024];

          entryInputStream = null;

          jarEntry = (JarEntry) entries.nextElement();

          System.out.println("Jar Entry: " + jarEntry.getName());

          // A known compressed size that differs from the real size marks a compressed source
          // entry, which gets level 9: for example, 400 compressed from 1000 gives level 9, while
          // equal sizes or an unknown size (-1) give level 0.
          if (jarEntry.getCompressedSize() != -1 &&
              jarEntry.getCompressedSize() != jarEntry.getSize())
          {
            jarOutputStream.setLevel(9);

          }
          else
          {
            jarOutputStream.setLevel(JarOutputStream.STORED);
          }

          try
          {
            entryInputStream = jarFile.getInputStream(jarEntry);
          }
          catch (IOException e)
          {
            CentralRepository.logSystem(200,
                                        "JarFileModifier",
                                        "Could not get inputstream corresponding to entry: " +
                                        jarEntry.getName());

            e.printStackTrace();
            throw e;
          }

          // Matching is by the entry's current name; a name absent from the old list keeps its
          // original name.
          if (stringListsExist)
          {
            //Use name passed in to create new jar entry
            oldEntry = new JarEntry(findMatch(jarEntry.getName(),
              listOfNewEntries,
              listOfOldEntries));
          }
          else if(listOfNewEntries.isEmpty())
          {
            System.out.println("List of destination names has run out- \n keeping entry: " + jarEntry.getName());


            oldEntry = new JarEntry(jarEntry.getName());
            //Create new jar entry with name matching the old one
          }
          else
          {
            // removeFirst gives the i-th enumerated entry the i-th name and consumes the caller's
            // list.
            oldEntry = new JarEntry(listOfNewEntries.removeFirst().toString());

          }

          try
          {
            // Only the name is carried over; the source entry's time, comment and extra data are
            // not copied.
            jarOutputStream.putNextEntry(new JarEntry(oldEntry.getName()));
          }
          catch (IOException e)
          {
            CentralRepository.logSystem(200,
                                        "JarFileModifier",
                                        "Could not putNextEntry: " +
                                        oldEntry.getName() +
                                        " to JarOutputStream");
            e.printStackTrace();
          }

          try
          {
            // Bytes are streamed through the 1024-byte buffer until end of stream.
            while ( (noOfBytesRead = entryInputStream.read(buf)) != -1)
            {
              jarOutputStream.write(buf, 0, noOfBytesRead);
            }
          }
          catch (IOException e)
          {
            CentralRepository.logSystem(200,
                                        "JarFileModifier",
                                        "Could not write to JarOutputStream ");
            e.printStackTrace();
            throw e;
          }
          finally
          {
            try
            {
              entryInputStream.close();
            }
            catch (IOException e)
            {
              CentralRepository.logSystem(200,
                                          "JarFileModifier",
                                          "Could not close inputstream");
              e.printStackTrace();
            }
          }
        }
        }
        finally
        {
        try
        {
          // Closing writes the JAR's central directory, so a failure here is rethrown after
          // logging.
          jarOutputStream.close();
        }
        catch (IOException e)
        {
          CentralRepository.logSystem(200,
                                      "JarFileModifier",
                                      "Could not close outputstream");

          e.printStackTrace();
          throw e;
        }
        }
      }
      }
      finally
      {
        // The source JAR is closed on every path once it has been opened, including when copying
        // throws.
        jarFile.close();
      }
    }
  }

  /**
   * Walks both lists in step and returns the new-list element at the position of the first
   * old-list element equal to fromFile. With old ["a","b"] and new ["x","y"], "b" gives "y" and
   * "c" gives "c". It relies on equal list sizes, which modifyJarFile checks beforehand.
   */
  private static String findMatch(String fromFile,
                                  LinkedList listOfNewEntries,
                                  LinkedList listOfOldEntries)
  {
    // The iterator names are swapped: this one walks the old names that are matched, and the next
    // one walks the replacement names.
    Iterator iteratorOfNewEntries = listOfOldEntries.iterator();

    Iterator iteratorOfOldEntries = listOfNewEntries.iterator();


    String oldEntry = null;
    String newEntry = null;

    String entryString = null;

    boolean oldEntryFound = false;

    while (iteratorOfNewEntries.hasNext() && !oldEntryFound)
    {
      oldEntry = iteratorOfNewEntries.next().toString();

      newEntry = iteratorOfOldEntries.next().toString();

      if (fromFile.equals(oldEntry))
      {
        oldEntryFound = true;

        entryString = newEntry;

      }

    }

    if (entryString == null)
    {
      entryString = fromFile;
    }

    return entryString;
  }

}
