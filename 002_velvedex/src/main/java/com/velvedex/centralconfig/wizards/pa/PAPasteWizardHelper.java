/*
 * Pastes services and their selected processes from wizard data into a destination PA. The wizard
 * fills a shared TypedHashtable, reached through getSharedData and setSharedData, with the source
 * and destination PA, a service count, and per-service entries whose keys are the prefix constants
 * followed by a 1-based index. build connects to the destination and handles each included
 * service. It adds the service with its chosen processes or, when a service of that name already
 * exists, updates it with the pasted processes followed by the ones already there. Audit entries
 * are written per process and on completion, and any exception ends the paste with false.
 */
package com.velvedex.centralconfig.wizards.pa;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.ProcessItem;
import com.velvedex.centralconfig.common.ServiceItem;
import com.velvedex.centralconfig.management.objects.DataShare;
import com.velvedex.centralconfig.util.Builder;
import com.velvedex.centralconfig.util.HelpProvider;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.pa.paConnect;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.Host;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.TableModel;

public class PAPasteWizardHelper
    implements HelpProvider, Builder, DataShare
{
  /**
   * Indexed by lastFailure; index 1 matches DATA_ACCESS.
   */
  String[] failureMessages =
      {
      "Unknown error",
      "Accessing datastore"
  };

  int DATA_ACCESS = 1;

  int lastFailure = 0;

  static boolean
      testflag = true;

  public static final String SRC_PA = "SRC_PA";
  public static final String SRC_OBJECT = "SRC_OBJECT";

  public static final String DST_PA = "DST_PA";

  public static final String SERVICE_COUNT = "SERVICE_COUNT";
  public static final String SERVICE_NUMBER = "SERVICE_NUMBER";
  public static final String SERVICE_INCLUDE = "SERVICE_INCLUDE_";

  public static final String SERVICE_DEFINITION = "SERVICE_DEFINITION_";
  public static final String SERVICE_NAME = "SERVICE_NAME_";
  public static final String PROCESS_NAME = "PROCESS_NAME_";

  public static final String PROCESS_DEFINITION = "PROCESS_";
  public static final String SERVICE_TABLE = "SERVICE_TABLE_";

  /**
   * Shared wizard state that build reads directly, so setSharedData or getSharedData must have
   * supplied it before build is called.
   */
  TypedHashtable data = null;

  public PAPasteWizardHelper()
  {
  }

  /**
   * Looks up the text for lastFailure in failureMessages, so that value must stay within 0..1.
   */
  public String giveReasonForFailure()
  {
    return failureMessages[lastFailure];
  }

  /**
   * Creates the table lazily on the first call, so every caller after that gets the same instance.
   */
  public TypedHashtable getSharedData()
  {
    if (data == null)
      data = new TypedHashtable();

    return data;
  }

  public void setSharedData(TypedHashtable sharedData)
  {
    data = sharedData;
    if (data == null)
      return;
  }

  /**
   * Returns false when the connection cannot be opened or any step throws; services written before
   * a failure stay on the destination, since each one is sent on its own call.
   */
  public boolean build()
  {
    boolean foundExisting;
    PA srcPA = (PA) data.get(SRC_PA);
    PA dstPA = (PA) data.get(DST_PA);
    paConnect mypa = new paConnect();

    // SERVICE_COUNT is read as text; for example "3" makes the loop below visit indices 1, 2 and
    // 3, while a count of 0 skips the loop but still logs completion and returns true.
    int servicecount = Lib.stringToInt(data.get(SERVICE_COUNT).toString(), 0);

    ServiceItem si = null;
    Vector processnames = null;
    Vector processlist = null;

    try
    {
      boolean connected = mypa.openConnection(dstPA.getHost().getName(),
                                              dstPA.getPort() + "",
                                              dstPA.getLoginUserName(),
                                              dstPA.getLoginPassword(),
                                              dstPA.isSsl());

      if (!connected)
      {
        return false;
      }

      // Fetched once, before the loop, so it shows the destination's services as they were before
      // this paste; its keys are service names.
      HashMap servicelist = mypa.getServiceListHashMap(dstPA.getHost().getName(),
          dstPA.getPort() + "",
          dstPA.getLoginUserName(),
          dstPA.getLoginPassword());

//for each service in selected (i.e. all, one, several)
      for (int i = 1; i <= servicecount; i++)
      {
        // Fresh lists for each index, so processes of one service never carry into the next.
        processnames = new Vector();
        processlist = new Vector();

        //is this service enabled for appending / overwriting?
        if ( ( (Boolean) data.get(SERVICE_INCLUDE + i)) == Boolean.TRUE)
        {
//get processtable and service definition data
          TableModel processTable = (TableModel) data.get(SERVICE_TABLE + i);
          si = new ServiceItem( (ServiceItem) data.get(SERVICE_DEFINITION + i));

//set new service name
          if (si != null)
          {
            si.setServiceName(data.get(SERVICE_NAME + i).toString());
          }

          int rowCount = processTable.getRowCount();

          for (int row = 0; row < rowCount; row++)
          {
            // Table columns: 2 holds the selected flag, 1 the process name to use and 3 the
            // ProcessItem template; only selected rows are pasted.
            if( ((Boolean) processTable.getValueAt(row, 2)))
            {
              ProcessItem pi = new ProcessItem( (ProcessItem) processTable.
                    getValueAt(row, 3));

              pi.setProcessName(processTable.getValueAt(row, 1).toString());
              processlist.addElement(pi);

              processnames.addElement(pi.getProcessName());

              // The audit entry carries the source PA's user name but the destination's host and
              // port.
              ConfigurationContext.getLogger().
              logAudit(400, srcPA.getLoginUserName(),
              "PA(" + dstPA.getHost().getName() + ":" + dstPA.getPort(),
              "Attempting to add process " +
                       pi.getProcessName() + " to service " +
                       si.getServiceName());
            }
          }

          //check for overwrite or append
          foundExisting = false;

          // Existing processes are appended after the pasted ones, so with pasted A and existing B
          // the service ends up with A then B.
          if (servicelist.containsKey(si.getServiceName()))
          {
            foundExisting = true;

            Vector existing = mypa.getProcessesFromService(dstPA.getHost().getName(),
                dstPA.getPort() + "",
                dstPA.getLoginUserName(),
                dstPA.getLoginPassword(),
                si.getServiceName());

            //copy these over to the new list...
            for (int x = 0; x < existing.size(); x++)
            {
              ProcessItem pi = (ProcessItem) existing.get(x);

              processlist.addElement(pi);
              processnames.addElement(pi.getProcessName());
            }
          }

          processlist.trimToSize();
          processnames.trimToSize();

          // Count and names come from the merged list, so they include any existing processes too.
          si.setProcessCount(processlist.size());
          si.setProcessNames(processnames);

          if (foundExisting)
          {
            // The service name is passed as both the current and the new name, so the service
            // keeps its name while its processes are replaced by the merged list.
            mypa.updateService(dstPA.getHost().getName(),
                               dstPA.getPort() + "",
                               dstPA.getLoginUserName(),
                               dstPA.getLoginPassword(),
                               si.getServiceName(),
                               si.getServiceName(),
                               si.getServiceType(),
                               si.getServiceStart(),
                               processlist);
          }
          else
          {
            mypa.addServiceWithProcesses(dstPA.getHost().getName(),
                                         dstPA.getPort() + "",
                                         dstPA.getLoginUserName(),
                                         dstPA.getLoginPassword(),
                                         si.getServiceName(),
                                         si.getServiceType(),
                                         si.getServiceStart(),
                                         processlist);
          }
        }
      }

      ConfigurationContext.getLogger().logAudit(400,
          dstPA.getLoginUserName(),
          "PA(" + dstPA.getHost().getName() + ":" + dstPA.getPort(),
          "Cut 'n' Paste completed");

      // Flags the destination PA as needing a save; reached only when every included service went
      // through without an exception.
      dstPA.setSaveNeeded(true);

      return true;
    }
    catch (Exception E)
    {
      ConfigurationContext.getLogger().logSystem(
          "PaPasteWizardHelper.build", E);

      return false;
    }
  }

  void clearData()
  {
  }

  private PA createNewPA(Host host, String newname, String port, boolean ssl)
      throws Exception
  {
    BasicPA bpa = new BasicPA();
    bpa.setHost(host);
    bpa.setName(newname);
    bpa.setSsl(false);
    // Integer.parseInt throws NumberFormatException for a non-numeric port, and it propagates to
    // the caller.
    bpa.setPort(Integer.parseInt(port));
    bpa.setSsl(ssl);

    return bpa;
  }

  public void displayHelp()
  {
    ShowDialog.showMessage(
        ConfigurationContext.getApplicationFrame(),
        "Wizard Help",
        "Default Help message link to html", true);
  }
}
