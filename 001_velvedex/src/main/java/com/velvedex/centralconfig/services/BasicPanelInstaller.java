/*
 * Builds JmPanel instances from a comma-separated list of class names. The list is read under a
 * key from either a bundled resource bundle or a user attribute file. Each panel is installed and
 * can then be added as a buttoned tab. Callers set fileName and key, call install, and only then
 * use installPanels, isViewable or resyncPanels. panels stays null until install gets past an
 * empty list.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmButtonPanel;
import com.velvedex.swing.JmPanel;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class BasicPanelInstaller
    implements PanelInstaller
{

    public BasicPanelInstaller()
    {
    }

    public String getServiceName()
    {
        return "PanelInstaller : class";
    }

    boolean m_installed = false;

    public boolean isInstalled()
    {
        return m_installed;
    }

    public void setInstalled(boolean m_in)
    {
        m_installed = m_in;
    }


    private String resourceFilename = "";

    private String fileName;
    private String key;

    public void setFileName(String fn)
    {
        fileName = fn;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setKey(String k)
    {
        key = k;
    }

    public String getKey()
    {
        return key;
    }

    public boolean isViewable()
    {
        // The && stops at isInstalled, so panels is not read before a successful install.
        return isInstalled() && panels.length > 0;
    }

    public String getViewabilityMessage()
    {
        return "Failed to install.";
    }

    /**
     * Adds every panel with its own tab label and icon, then calls finishedAdding once. It does
     * nothing when the installer is not installed.
     */
    public void installPanels(JmButtonPanel buttonPanel)
    {
        if(isInstalled())
        {
            for(int c = 0; c < panels.length; c++)
                buttonPanel.addButtonedComponent(panels[c].getTabLabel(), panels[c], panels[c].getTabIcon());

            buttonPanel.finishedAdding();
        }
    }

    public void resyncPanels()
    {
        for(int i = 0; i < panels.length; i++)
            panels[i].setVisible(true);
    }

    /**
     * Any element that is not a JmPanel, or a failing install on a panel, is caught here. The
     * stack trace is printed and null is returned instead of a partial array.
     */
    public JmPanel[] installInstalledPanels(Vector vv)
    {
        Object w = null;

        try
        {

            vv.trimToSize();

            JmPanel[] xwidgets = new JmPanel[vv.capacity()];

            for(int xw = 0; xw < vv.capacity(); xw++)
            {
                JmPanel mw = (JmPanel)vv.elementAt(xw);

                mw.install();
                xwidgets[xw] = mw;
            }
            return xwidgets;
        }catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }




    public void loadResources()
    {

        try
        {
            // A missing bundle is logged and then ends the whole JVM with System.exit(1), not just
            // this installer.
            resources = (PropertyResourceBundle)ResourceBundle.getBundle(resourceFilename);
        } catch (MissingResourceException e)
        {
            Lib.log(30000, "ConfigurationEditorDispatcher:: loadResources properties " + resourceFilename + " not found " +
                e.getMessage());
            System.exit(1);
        }
    }


    JmPanel[] panels;

    private ResourceBundle resources = null;

    public boolean install()
    {
        try
        {
            String panelsResourceList = "";
            resourceFilename = "";

            // Bundled resources unless a user-level .properties file is named
            if(fileName.startsWith("com.velvedex") || !fileName.endsWith(".properties"))
            {
                resourceFilename = fileName;

                loadResources();
                panelsResourceList = Lib.getResourceString(resources, key,"");
            }else
               panelsResourceList = Lib.getUserAttributeString(fileName,key, "");


            // An empty or missing list returns false straight away and leaves m_installed as it
            // was.
            if (panelsResourceList == null || panelsResourceList.equals(""))
                return false;

            String[] list = Lib.tokenizeCsv(panelsResourceList);

            Vector vv = new Vector();

            // Reset to an empty array, so a list whose classes give no JmPanel leaves zero panels
            // and isViewable false.
            panels = new JmPanel[0];
                if (list.length > 0)
                {
                    for (int i = 0; i < list.length; i++)
                    {
                        String id = list[i];
                        Object o = Lib.getInstance(id);

                        if (o instanceof JmPanel)
                        {
                            vv.addElement(o);
                        }
                        else
                        {
                            // Classes that do not produce a JmPanel are skipped after a console
                            // message, and the rest still load.
                            System.out.println(" Wrong " + id);
                        }
                    }

                    vv.trimToSize();

                    panels = new JmPanel[vv.capacity()];

                    for (int i = 0; i < vv.capacity(); i++)
                    {
                        JmPanel stp = (JmPanel) vv.elementAt(i);
                        // Panels are installed in list order. An exception part way through leaves
                        // some entries null and marks the installer uninstalled.
                        stp.install();
                        panels[i] = stp;
                    }
                }



            setInstalled(true);


        } catch (Exception c)
        {
            c.printStackTrace();
            setInstalled(false);
        }

        return isInstalled();
    }
}
