/*
 * Provides wizard support. install registers the object as a wizard-request listener and builds a
 * panel holding a tabbed pane with its own desktop. showWizard opens a WizardDialog for the class
 * name it is given. addInvocations turns each palette item into a frame flagged as service
 * provider and wizard initiator, and places it on that desktop.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.WizardRequestListener;
import com.velvedex.centralconfig.util.PaletteItem;
import com.velvedex.common.repository.ui.WizardDialog;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmMDIFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Wizardry extends JPanel
  implements Service, WizardRequestListener
{
  boolean m_installed = false;
  /**
   * install replaces this desktop, so frames added before install go to a desktop the panel never
   * shows.
   */
  JmDesktop desktop = new JmDesktop();

  public String getServiceName() {
    return new StringBuffer().append("Wizard stuff : ").append("???").toString();
  }

  public WizardDialog showWizard(Object paramObject)
  {
    // The argument must be a String, or the cast throws ClassCastException.
    return showWizardForClass((String)paramObject);
  }

  public WizardDialog showWizardForClass(String paramString) {
    // The dialog is owned by the application frame and is made visible before being returned.
    WizardDialog localWizardDialog = new WizardDialog(ConfigurationContext.getApplicationFrame(), paramString);

    localWizardDialog.setVisible(true);
    return localWizardDialog;
  }

  public boolean install()
  {
    try
    {
      ConfigurationContext.getPluginLoader().registerPluginListener(this);

      this.desktop = new JmDesktop(false);
      this.desktop.setBackground(SystemColor.control);

      setLayout(new BorderLayout());
      setBackground(SystemColor.control);

      JTabbedPane localJTabbedPane = new JTabbedPane();
      // 3 is SwingConstants.BOTTOM; the desktop is added as the only tab, with no title.
      localJTabbedPane.setTabPlacement(3);
      localJTabbedPane.add(this.desktop);

      add(localJTabbedPane, "Center");

      setSize(200, 200);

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

  public void addInvocations(Vector paramVector) {
    // trimToSize makes capacity equal to size, so the loop visits each element once; every element
    // must be a PaletteItem.
    paramVector.trimToSize();

    for (int i = 0; i < paramVector.capacity(); i++) {
      PaletteItem localPaletteItem = (PaletteItem)paramVector.elementAt(i);
      JmMDIFrame localJmMDIFrame = new JmMDIFrame(localPaletteItem.getLabel(), localPaletteItem.getContext());

      localJmMDIFrame.setAServiceProvider(true);
      localJmMDIFrame.setAWizardInitiator(true);

      // The frame is shown before it is placed on the wizard desktop.
      ConfigurationContext.getFrameSupport().showFrame(localJmMDIFrame, true);

      getMagicCircle().add(localJmMDIFrame);
    }
  }

  public JmDesktop getMagicCircle() {
    // Each call installs a new FlowLayout, so frames wrap in rows.
    this.desktop.setLayout(new FlowLayout());

    return this.desktop;
  }
}
