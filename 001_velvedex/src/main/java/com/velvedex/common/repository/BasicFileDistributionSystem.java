package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

public class BasicFileDistributionSystem implements FileDistributionSystem {
  Hashtable sentPackages = new Hashtable();
  /**
   * In-memory table from name to package, filled by setPackage and emptied by deletePackage.
   */
  Hashtable allPackages = new Hashtable();
  boolean initialised = false;

  /*
   * Constructs a new BasicFileDistributionSystem
   */
  public BasicFileDistributionSystem() {
  }

  /**
   * Lists the configured DistributionPackages; not supported here.
   *
   * @return always <code>null</code>
   */
  public DistributionPackage[] listPackages() {
    return null;
  }

  /**
   * Always sets the flag and returns true, whatever setInitialized stored before.
   */
  public boolean isInitialized() {
    try {
      initialised = true;
    } catch (Exception e) {
    }
    return initialised;
  }

  public void setInitialized(boolean initialised_) {
    initialised = initialised_;
  }

  public boolean initialize() {
    setInitialized(true);
    return isInitialized();
  }

  void ensureDirExists(String dirPath) {
    File f = new File(dirPath);

    // Succeeds silently if the directory already exists; the boolean result is not checked.
    f.mkdirs();
  }

  /*
   * Lists the sent packages; not supported here.
   * @return always <code>null</code>
   *
   * @see #getPackage(String)
   * @see #setPackage(String,DistributionPackage)
   * @see #deletePackage(String)
   * @see #sendPackage(String)
   */
  public DistributionPackage[] listSentPackages() {
    return null;
  }

  /*
   * Creates a new DistributionPackage to be configured
   *
   * @return A DistributionPackage object
   *
   * @see #getPackage(String)
   * @see #setPackage(String,DistributionPackage)
   * @see #deletePackage(String)
   * @see #sendPackage(String)
   */
  public DistributionPackage createPackage(String name) {
    BasicDistributionPackage bdp = null;

    bdp = new BasicDistributionPackage();
    // The new package is not registered; getPackage finds it only after setPackage.
    bdp.setName(name);

    return bdp;
  }

  /*
   * Gets a DistributionPackage which holds all the
   * relevant configuration information
   *
   * @return A DistributionPackage object
   *
   * @see #setPackage(String,DistributionPackage)
   */
  public DistributionPackage getPackage(String name) {
    DistributionPackage p = null;

    if (allPackages.containsKey(name))
      p = (DistributionPackage) allPackages.get(name);

    return p;
  }

  /*
   * Configures a DistributionPackage which holds all the
   * relevant configuration information
   *
   * @param name The name of the configuration of
   * DistributionPackage to configure
   *
   * @param p A DistributionPackage which gives details
   * on what files are to be send to which hosts
   *
   */
  public void setPackage(String name, DistributionPackage p) {
    // The primary DATA repository is looked up again on every call.
    DataRepository rep = (DataRepository) CentralRepository.getRepositoryManager().getRepository("DATA", "PRIMARY");

    try {
      DataRepositoryPackage drpp = rep.getPackageRep();

      // The key overwrites the package's own name, so deletePackage(dp), which removes by
      // dp.getName(), finds the same entry.
      p.setName(name);
      boolean success = true;

      success &= (drpp.put(p) == -1) ? false : true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The package is stored in memory even when persisting it threw.
    allPackages.put(name, p);
  }

  /*
   * Deletes a DistributionPackage which holds all the
   * relevant configuration information
   *
   * @param name The name of the configuration of
   * DistributionPackage to delete
   */
  public void deletePackage(String name) {
    DistributionPackage dp = getPackage(name);

    if (dp != null)
      deletePackage(dp);
  }

  public void deletePackage(DistributionPackage dp) {
    String name = dp.getName();

    // Removal affects only the in-memory table, not the data repository.
    if ((name != null) && (allPackages.containsKey(name)))
      allPackages.remove(name);

  }


  /*
   * Sends a DistributionPackage which holds all the
   * relevant configuration information immediatley to
   * all configured hosts, it has no way of knowing if it
   * has been successfully sent or not, its up to the host
   * system to confirm successful sending.
   *
   * @param name The name of the configuration of
   * DistributionPackage to sent
   */
  public void sendPackage(String name) {
    DistributionPackage dp = this.getPackage(name);

    if (dp != null)
      sendPackage(dp);
  }

  /**
   * Synchronized because sends of the same package share one temporary zip path, and concurrent
   * runs would overwrite or delete each other's archive.
   */
  public synchronized void sendPackage(DistributionPackage dp) {
    DestinationContext dest[] = dp.getDestinations();
    FileContext fc = dp.getFileContext();

    // With no files, nothing is zipped or sent.
    if (fc.getFiles().size() == 0) {
      return;
    }

    String zippedFiles = null; // path of the zip archive holding the package's files

    JarFileRepositoryArchiver archiver = new JarFileRepositoryArchiver();

    //lets create a zipped archive consisting of all the files
    //we wish to send

    String repositoryRootPath = System.getProperty("repository.root", "");
    // The repository.root system property defaults to the empty string.
    String repZipPath = repositoryRootPath + Lib.FS + "system" + Lib.FS + "temp";
    ensureDirExists(repZipPath);
    // The temporary archive is named after the package, as <package name>.zip.
    zippedFiles = repZipPath + Lib.FS + dp.getName() + ".zip";

    archiver.setArchiveFilePath(zippedFiles);
    archiver.initialize();
    archiver.setItemsToGo((LinkedList) fc.getFiles());

    try {
      archiver.setSourceFilePath(repositoryRootPath);
    } catch (java.io.IOException ioe) {
      ioe.printStackTrace();
    }

    archiver.makeJarEntries();

    for (int i = 0; i < dest.length; i++) {
      // Destinations without a transfer protocol are skipped entirely.
      if (dest[i].getFileTransferProtocol() != null) {
        URL rootURL = dest[i].getRootDirectory();
        // also sets a default transfer time when none is set
        Date sendingTime = dest[i].getTransferTime();
        FileContext fContext = dest[i].getFileContext();

        // extract the agentid from the port part of the root URL's host
        String ina = rootURL.getHost();
        int agentid = -1;
        try {
          if (ina.indexOf(":") != -1) {
            // The host must look like "[h:42]": the first and last characters are stripped, giving
            // "h:42", and the second ':'-separated token, 42, is read as the agent id.
            String sss = ina.substring(1, ina.length() - 1);
            String barry[] = Lib.tokenize(sss, ":");

            int port = (new Integer(barry[1])).intValue();

            agentid = port;
          }
        }
        catch (NumberFormatException nfe)
        {
          nfe.printStackTrace();
          agentid = -1;
        }

        // A destination whose id cannot be parsed, or that has no matching RMA, is skipped without
        // notice.
        if(agentid != -1) {

          BasicRMA rma = (BasicRMA)CentralRepository.m_centralRepository.getRMA(agentid);

          if(rma != null) {

            // set up our repository relative location
            String repoLocation = repositoryRootPath + Lib.FS + "system" + Lib.FS + "outbound" + Lib.FS + rma.getHost().getName();
            ensureDirExists(repoLocation);
            // Each RMA host gets its own copy under outbound, in a folder named after the host.
            String saveFName = repoLocation + Lib.FS + dp.getName() + ".zip";

            // copy the file
            CentralRepository.getFileManagementSystem().copyFile(zippedFiles, saveFName);

            // the package version is the part of the name after the last '_'
            String splot = dp.getName();
            // The version is the text after the last '_', so "cfg_12" gives 12. A non-numeric
            // suffix is reported and no download message is sent to this destination.
            splot = splot.substring(splot.lastIndexOf("_") + 1, splot.length());
            int version;
            try {
              version = (new Integer(splot)).intValue();
            } catch (NumberFormatException nfe) {
              nfe.printStackTrace();
              continue;
            }

            try
            {
              System.out.println("<>>><< MSG TO "+rma.getHost().getName() + ":" + rma.getAgentId()+" "+version);
              CentralRepository.m_centralRepository.broadcastDownloadMessage(rma.getHost().getName() + ":" + rma.getAgentId(), version);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }

      // The shared temporary zip is removed only after every destination has its own copy.
      CentralRepository.getFileManagementSystem().deleteFile(zippedFiles);
  }

}
