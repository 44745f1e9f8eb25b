/*
 * Manages a repository held in a directory on disk. initialize installs a JAR archiver and then
 * calls createRepository. createRepository points that archiver at the configured filepath and,
 * when restore-on-startup is set and the archive file exists, restores that archive once.
 * createRepository then marks this instance installed and registers it in the central data
 * repository's file registry. While initializing, the state is 3; it becomes 4 on success and 2 on
 * failure. polled reports whether the location directory holds anything.
 */
package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

public class FileRepository
  extends BaseRepository
{
  /**
   * Property key names whose values equal their own names; nothing in this class reads them.
   */
  static final String REPOSITORY_PARENT_DIR = "REPOSITORY_PARENT_DIR";
  static final String REPOSITORY_DIR_NAME = "REPOSITORY_DIR_NAME";
  static final String CONTROL_FILE = "CONTROL_FILE";
  String name = "";
  String filepath = "";
  /**
   * Set only by createRepository, which always ends up storing true.
   */
  boolean installed = false;
  boolean restoreOnStartup = false;
  /**
   * Path of the archive restored by createRepository; it is used only while restoreOnStartup is
   * true.
   */
  String restoreOnStartupArchive = "";
  String defaultInstallArchive = "";
  String versionControlType = "";

  public FileRepository()
  {
    // Every instance carries type ID 10 from construction, before initialize runs.
    this.setTypeID(10);
  }

  public boolean initialize()
  {
    // Resetting first means a repeated call reports not-initialized until createRepository
    // succeeds again.
    this.initialised = false;
    this.setState(3);

    try
    {
      // A new archiver is installed on every call; createRepository casts it to FileArchiver and
      // JarFileRepositoryArchiver, so it must be set before that call.
      this.setArchiver(new JarFileRepositoryArchiver());

      this.setInitialized(this.createRepository());

      if (this.isInitialized())
      {
        this.setState(4);
      }
      else
      {
        this.setState(2);
      }
    }
    catch (Exception e)
    {
      // createRepository catches its own exceptions, so this branch is reached by failures outside
      // it, such as one thrown by the registry put.
      this.setReasonForFailure("Initialisation Failure " + e.getMessage());
      e.printStackTrace();
      this.setState(2);
    }

    return this.isInitialized();
  }

  public boolean polled()
  {
    // Uses the path part of the location URL, so the location must be set before polling.
    return !Lib.isDirectoryEmpty(this.getLocationURL().getPath());
  }

  public String toString()
  {
    String name = "";
    name = this.getName();

    return name;
  }

  public boolean createRepository()
  {
    boolean isInitialized = true;

    try
    {
      FileArchiver archiver = (FileArchiver) this.getArchiver();

      // Restored files are written under filepath.
      archiver.setRestorationDirectoryPath(this.getFilepath());

      // The field defaults to the empty string, not null, so an unset archive passes this test and
      // is stopped by fileExists instead.
      if (this.getRestoreOnStartup() && this.getRestoreOnStartupArchive() !=
        null)
      {
        String restoreOnStartupArchive = this.getRestoreOnStartupArchive();

        if (Lib.fileExists(restoreOnStartupArchive))
        {
          archiver.setArchiveFilePath(restoreOnStartupArchive);

          ((JarFileRepositoryArchiver) archiver).setUpdating(false);

          archiver.restore();

          CentralRepository.logSystem( 400,
             "FileRepository restoration",
             "FileRepository {1} Restored ",
             new Object[]
             { restoreOnStartupArchive});

          // Cleared only after a successful restore, so a later initialize won't restore again; if
          // the file was missing, the flag stays set and the restore is retried next time.
          this.setRestoreOnStartup(false);
        }
      }

      isInitialized = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      CentralRepository.logSystem( 400,
                                  "FileRepository Initialise",
                                  " exception " +
                                  e.getMessage());
      isInitialized = false;
    }

    // The repository is marked installed even when the restore failed
    isInitialized = true;

    this.setInstalled(isInitialized);
    // Registration happens on every call, after the restore attempt; an exception here is not
    // caught locally and reaches initialize, which sets state 2.
    CentralRepository.getDataRepository().getFileRep().put(this);

    return isInitialized;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getFilepath()
  {
    return filepath;
  }

  public void setFilepath(String filepath)
  {
    this.filepath = filepath;
  }

  public boolean getInstalled()
  {
    return this.installed;
  }

  public void setInstalled(boolean installed)
  {
    this.installed = installed;
  }

  public boolean getRestoreOnStartup()
  {
    return restoreOnStartup;
  }

  public void setRestoreOnStartup(boolean restoreOnStartup)
  {
    this.restoreOnStartup = restoreOnStartup;
  }

  public String getRestoreOnStartupArchive()
  {
    return restoreOnStartupArchive;
  }

  public void setRestoreOnStartupArchive(String restoreOnStartupArchive)
  {
    this.restoreOnStartupArchive = restoreOnStartupArchive;
  }

  public String getDefaultInstallArchive()
  {
    return defaultInstallArchive;
  }

  public void setDefaultInstallArchive(String defaultInstallArchive)
  {
    this.defaultInstallArchive = defaultInstallArchive;
  }

  public String getVersionControlType()
  {
    return versionControlType;
  }

  public void setVersionControlType(String versionControlType)
  {
    this.versionControlType = versionControlType;
  }
}
