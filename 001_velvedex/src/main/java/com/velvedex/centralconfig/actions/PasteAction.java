package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.ProcessItem;
import com.velvedex.centralconfig.swing.LockedOutPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.centralconfig.wizards.pa.PAPasteWizardHelper;
import com.velvedex.common.pa.paConnect;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmDraggableNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Edit > Paste of a process agent's services (copied on its Status tab) onto the process agent
 * selected in the navigator: reads the copied agent's services, lets the user choose the services
 * and processes to paste and their names, logs in to the selected agent and has
 * PAPasteWizardHelper add them there. PasteActionGoNoGo keeps it from pasting an agent onto
 * itself. While an editor frame is in front, the editor showing there pastes (editor event 131).
 */
public class PasteAction extends JmAction
{
  public PasteAction()
  {
  }

  public PasteAction(String name) {
    super(name);

    setEnabled(true);

  }

  public void actionPerformed(ActionEvent e)
  {
    if (ConfigurationContext.isEditorInFront())
    {
      ConfigurationContext.getJmEditorEventMediator().generateEditorEvent(131, null);
      return;
    }
    Vector cs = ConfigurationContext.getCurrentSelection();
    if (cs == null || cs.size() != 1 || !(cs.get(0) instanceof JmDraggableNode))
      return;
    Object target = ((JmDraggableNode) cs.get(0)).getUserObject();
    PA srcPA = copiedPA();
    if (!(target instanceof BasicPA) || srcPA == null)
      return;
    BasicPA dstPA = (BasicPA) target;

    TypedHashtable data = new TypedHashtable();
    data.put(PAPasteWizardHelper.SRC_PA, srcPA);
    try
    {
      readServices(srcPA, data);
    }
    catch (Exception ex)
    {
      ShowDialog.showError(null, "Paste Error", "Unable to read the services of " + srcPA.getName() + ": " + ex.getMessage());
      return;
    }
    if (!chooseServices(data, "Paste services of " + srcPA.getName() + " onto " + dstPA.getName()))
      return;

    LockedOutPanel lo = new LockedOutPanel(ConfigurationContext.getApplicationFrame(), Strings.PA_SECURITY, true, dstPA, 0);
    lo.setVisible(true);
    if (lo.wasCanceled())
      return;
    dstPA.setLoginUserName(lo.getUserName());
    dstPA.setLoginPassword(lo.getPassword());
    data.put(PAPasteWizardHelper.DST_PA, dstPA);

    PAPasteWizardHelper helper = new PAPasteWizardHelper();
    helper.setSharedData(data);
    if (helper.build())
      ShowDialog.showMessage(null, "Paste", "The services were pasted onto " + dstPA.getName() + ". Save its configuration to keep them.");
    else
      ShowDialog.showError(null, "Paste Error", "Failed to paste the services onto " + dstPA.getName() + ": " + helper.giveReasonForFailure());
  }

  /**
   * The agent a Status tab put on the clipboard, or null.
   */
  PA copiedPA()
  {
    try
    {
      Transferable t = ConfigurationContext.clipboard.getContents(this);
      JmDraggableNode node = (JmDraggableNode) t.getTransferData(JmDraggableNode.localBaseItemFlavor);
      if (!"PA_CLONE_MUPPET".equals(node.getSubType()))
        return null;
      return (PA) ((Hashtable) node.getUserObject()).get(PAPasteWizardHelper.SRC_PA);
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  /**
   * Puts each service of the agent, in name order and numbered from 1, into the shared data: its
   * definition, name, inclusion and a table of its processes (service, process name, include,
   * ProcessItem), everything included.
   */
  void readServices(PA pa, TypedHashtable data) throws Exception
  {
    String host = pa.getHost().getName();
    String port = pa.getPort() + "";
    paConnect connection = new paConnect();
    if (!connection.openConnection(host, port, pa.getLoginUserName(), pa.getLoginPassword(), pa.isSsl()))
      throw new Exception("the user name and password were refused");
    HashMap services = connection.getServiceListHashMap(host, port, pa.getLoginUserName(), pa.getLoginPassword());
    Iterator names = new TreeSet(services.keySet()).iterator();
    int i = 0;
    while (names.hasNext())
    {
      String name = (String) names.next();
      i++;
      DefaultTableModel processTable = new DefaultTableModel(new Object[] {"Service", "Process", "Paste", "Definition"}, 0)
      {
        public boolean isCellEditable(int row, int column)
        {
          return column == 1 || column == 2;
        }

        public Class getColumnClass(int column)
        {
          return column == 2 ? Boolean.class : Object.class;
        }
      };
      Vector processes = connection.getProcessesFromService(host, port, pa.getLoginUserName(), pa.getLoginPassword(), name);
      for (int p = 0; p < processes.size(); p++)
      {
        ProcessItem pi = (ProcessItem) processes.get(p);
        processTable.addRow(new Object[] {name, pi.getProcessName(), Boolean.TRUE, pi});
      }
      data.put(PAPasteWizardHelper.SERVICE_DEFINITION + i, services.get(name));
      data.put(PAPasteWizardHelper.SERVICE_NAME + i, name);
      data.put(PAPasteWizardHelper.SERVICE_INCLUDE + i, Boolean.TRUE);
      data.put(PAPasteWizardHelper.SERVICE_TABLE + i, processTable);
    }
    data.put(PAPasteWizardHelper.SERVICE_COUNT, new Integer(i));
  }

  /**
   * One tab per service: whether to paste it, under which name, and which of its processes under
   * which names. False when cancelled.
   */
  boolean chooseServices(TypedHashtable data, String title)
  {
    int count = ((Integer) data.get(PAPasteWizardHelper.SERVICE_COUNT)).intValue();
    JTabbedPane tabs = new JTabbedPane();
    JCheckBox[] include = new JCheckBox[count + 1];
    JTextField[] names = new JTextField[count + 1];
    JTable[] tables = new JTable[count + 1];
    for (int i = 1; i <= count; i++)
    {
      String name = (String) data.get(PAPasteWizardHelper.SERVICE_NAME + i);
      include[i] = new JCheckBox("Paste this service as", true);
      names[i] = new JTextField(name, 20);
      tables[i] = new JTable((DefaultTableModel) data.get(PAPasteWizardHelper.SERVICE_TABLE + i));
      // only the process name and its include box are shown
      tables[i].removeColumn(tables[i].getColumnModel().getColumn(3));
      tables[i].removeColumn(tables[i].getColumnModel().getColumn(0));
      JPanel top = new JPanel();
      top.add(include[i]);
      top.add(names[i]);
      JPanel tab = new JPanel(new BorderLayout());
      tab.add(top, BorderLayout.NORTH);
      tab.add(new JScrollPane(tables[i]), BorderLayout.CENTER);
      tabs.addTab(name, tab);
    }
    tabs.setPreferredSize(new Dimension(480, 260));
    if (JOptionPane.showConfirmDialog(ConfigurationContext.getApplicationFrame(), tabs, title,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return false;
    for (int i = 1; i <= count; i++)
    {
      if (tables[i].isEditing())
        tables[i].getCellEditor().stopCellEditing();
      data.put(PAPasteWizardHelper.SERVICE_INCLUDE + i, include[i].isSelected() && names[i].getText().trim().length() > 0 ? Boolean.TRUE : Boolean.FALSE);
      data.put(PAPasteWizardHelper.SERVICE_NAME + i, names[i].getText().trim());
    }
    return true;
  }
}
