/*
 * Provides a recycle-bin window on the desktop. install builds an internal frame with a header, a
 * details table and an Items tab holding its own desktop, shows the frame, and registers for
 * deletion notifications. handleDeletion receives a dropped desktop icon; if the icon overlaps the
 * bin's icon and the user confirms, it moves the icon onto the bin's desktop. The bin frame is
 * marked as a service provider, and handleDeletion ignores icons of such frames.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.DeletionNotificationListener;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.util.Installable;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmMDIFrame;
import com.velvedex.swing.JmTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TrashCan
  implements GarbageDisposal, Installable, DeletionNotificationListener
{
  /**
   * handleDeletion reads this frame, so install must have succeeded first.
   */
  JmMDIFrame trash = null;

  boolean m_installed = false;
  /**
   * Holds deleted desktop icons; shown in the Items tab.
   */
  JmDesktop desktop;

  public String getServiceName()
  {
    return new StringBuffer().append("TrashCan : ").append("Control").toString();
  }

  public boolean delete(Object paramObject)
  {
    throw new UnsupportedOperationException("Method delete() not yet implemented.");
  }

  public boolean unDelete(Object paramObject) {
    throw new UnsupportedOperationException("Method unDelete() not yet implemented.");
  }

  public void emptyTrash() {
    throw new UnsupportedOperationException("Method emptyTrash() not yet implemented.");
  }

  public void trash(Object paramObject) {
    throw new UnsupportedOperationException("Method trash() not yet implemented.");
  }

  public Vector getContents() {
    throw new UnsupportedOperationException("Method getContents() not yet implemented.");
  }

  public boolean install()
  {
    try
    {
      this.trash = ConfigurationContext.newDocumentFrame("empty", "Recycle Bin", false, true, false);

      this.trash.setStateProvider(true);
      // This flag makes handleDeletion ignore this frame and any other service-provider frame.
      this.trash.setAServiceProvider(true);

      Vector localVector1 = new Vector();
      Vector localVector2 = new Vector();

      // Each row is a Vector of five cells in the same order as the five ColumnData columns below.
      Vector localVector3 = new Vector(5, 1);
      localVector3.addElement("Events");
      localVector3.addElement("localhost/NCOMS");
      localVector3.addElement("29/10/2001 13:12");
      localVector3.addElement("root");
      localVector3.addElement("Database");

      Vector localVector4 = new Vector(5, 1);
      localVector4.addElement("Test");
      localVector4.addElement("localhost");
      localVector4.addElement("29/10/2001 11:12");
      localVector4.addElement("root");
      localVector4.addElement("ObjectServer");

      localVector2.addElement(localVector3);
      localVector2.addElement(localVector4);

      localVector1.addElement(new ColumnData("Name", 100, 2, false));
      localVector1.addElement(new ColumnData("Location", 100, 0, false));
      localVector1.addElement(new ColumnData("Date Deleted", 100, 0, false));
      localVector1.addElement(new ColumnData("Deleted by", 100, 4, false));
      localVector1.addElement(new ColumnData("Type", 100, 2, false));
      localVector1.trimToSize();
      localVector2.trimToSize();

      this.desktop = new JmDesktop(false);
      this.desktop.setBackground(SystemColor.control);

      this.trash.getContentPane().setLayout(new BorderLayout());
      this.trash.setBackground(SystemColor.control);
      JmHeaderPanel localJmHeaderPanel = new JmHeaderPanel("Deleted Items", "Items which hace been deleted.", "resources/strash.png");

      JTabbedPane localJTabbedPane = new JTabbedPane();
      // 3 is SwingConstants.BOTTOM, so the tabs sit below their content.
      localJTabbedPane.setTabPlacement(3);

      localJTabbedPane.addTab("Details", new JmTable("", localVector1, localVector2));

      localJTabbedPane.addTab("Items", this.desktop);

      this.trash.getContentPane().add(localJmHeaderPanel, "North");
      this.trash.getContentPane().add(localJTabbedPane, "Center");

      this.trash.setSize(200, 200);
      ConfigurationContext.getFrameSupport().positionFrameOnDesktop(this.trash);
      ConfigurationContext.getFrameSupport().showFrame(this.trash, true);

      ConfigurationContext.getPluginLoader().registerPluginListener(this);

      // Any exception during setup leaves the service uninstalled and makes install return false.
      setInstalled(true); } catch (Exception localException) {
      setInstalled(false);
    }
    return isInstalled();
  }

  public boolean isInstalled() {
    return this.m_installed;
  }

  public void setInstalled(boolean paramBoolean)
  {
    this.m_installed = paramBoolean;
  }

  public void handleDeletion(Vector paramVector)
  {
    paramVector.trimToSize();

    // Element 0 must be a JDesktopIcon, or the cast below throws; dropping the bin's own icon is
    // ignored.
    if (this.trash.getDesktopIcon() == paramVector.elementAt(0)) {
      return;
    }

    Rectangle localRectangle = this.trash.getDesktopIcon().getBounds();

    JInternalFrame.JDesktopIcon localJDesktopIcon = (JInternalFrame.JDesktopIcon)paramVector.elementAt(0);

    if ((localJDesktopIcon.getInternalFrame() instanceof JmMDIFrame)) {
      if (((JmMDIFrame)localJDesktopIcon.getInternalFrame()).isAServiceProvider()) {
        return;
      }

    }

    // computeDifference returns no pieces when the rectangles do not intersect or when the dropped
    // icon covers the bin's icon. A non-empty result means a partial overlap: bin bounds
    // 0,0,100,100 with an icon at 50,50,100,100 triggers the prompt.
    if ((SwingUtilities.computeDifference(localRectangle, localJDesktopIcon.getBounds()).length > 0) && (ShowDialog.askYesNo(null, "Recycle Bin", new StringBuffer().append("Confirm delete ").append((localJDesktopIcon.getInternalFrame() instanceof JmMDIFrame) ? ((JmMDIFrame)localJDesktopIcon.getInternalFrame()).getDocumentType() : localJDesktopIcon.getInternalFrame().getTitle()).append(" ?").toString(), false)))
    {
      // Adding a component to another container removes it from its old parent, so the icon leaves
      // the main desktop; the repaint clears the space it left.
      getTrashtop().add(localJDesktopIcon);
      ConfigurationContext.getActiveDesktop().repaint();
    }
  }

  /**
   * Each call installs a new FlowLayout, so added icons wrap in rows.
   */
  public JmDesktop getTrashtop() {
    this.desktop.setLayout(new FlowLayout());
    this.desktop.setUsingBackgroundImage(false);
    return this.desktop;
  }

  public void handleUndeletion(Vector paramVector) {
    throw new UnsupportedOperationException("Method handleUndeletion() not yet implemented.");
  }
}
