/*
 * Handles files and folders dropped on the desktop and sends each to the right action. install
 * reads an on/off preference and three CSV lists (image, text and skin types) from user
 * attributes, then merges them into associatedFileTypes. canHandle checks a drop against that
 * list. handleFileDrop applies themes from folders, opens .adf files in an AttributeCollator,
 * applies skin packs, sets desktop images and opens text files in an editor. The lists stay null
 * until install succeeds, so a drop handled before then fails with an exception.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.ConfigurationEditor;
import com.velvedex.centralconfig.services.Notepad.Notepad;
import com.velvedex.centralconfig.swing.pcg.AttributeCollator;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmPanel;

import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class BasicDesktopFileHandler
    implements com.velvedex.centralconfig.services.DNDFileHandler
{

    public BasicDesktopFileHandler()
    {
    }

    public JmPanel getVisualPlugin()
    {
        return null;
    }

    public String getServiceName()
    {
        return "DnD file handler desktop : class";
    }

    boolean isBrowserFile(String path)
    {
        return path.endsWith(".html") || path.endsWith(".xml") || path.endsWith(".htm");
    }

    public ConfigurationEditor getEditorForClass(String targetClass)
    {
        return null;
    }

    /**
     * Dispatches on the runtime type: a File goes to the File overload, a String is treated as a
     * class name, and anything else passes its toString. A null target throws a
     * NullPointerException.
     */
    public ConfigurationEditor getEditorFor(Object target)
    {

        if(target instanceof File)
            return getEditorFor((File)target);
        else
        if(target instanceof String)
            return getEditorForClass((String)target);
        else
            return getEditorForClass(target.toString());
    }

    public ConfigurationEditor getEditorFor(File target)
    {


        return null;
    }


    public void editFile(File target)
    {
        // Records that the external editor failed to launch, so the message is shown before
        // falling back to Notepad.
        boolean top = false;

        if(ConfigurationContext.getFileEditorProvider().canHandle(target))
        {
            Object oo = ConfigurationContext.getFileEditorProvider().getEditorFor(target);

            try
            {
                // Splits the editor command on whitespace and adds one extra slot for the file.
                // For example, "gedit --new-window" with /tmp/a.txt becomes
                // {"gedit","--new-window","/tmp/a.txt"}. The path is appended whole, so spaces
                // inside it do not split it.
                StringTokenizer st = new StringTokenizer(String.valueOf(oo));
                String[] cmd = new String[st.countTokens() + 1];
                for(int i = 0; st.hasMoreTokens(); i++)
                    cmd[i] = st.nextToken();
                cmd[cmd.length - 1] = target.getPath();
                // exec starts the process and does not wait for it, so the method returns as soon
                // as the launch succeeds.
                Runtime.getRuntime().exec(cmd);
                return;
            } catch(IOException e)    {top = true;}

        }

        // Notepad opens both when no editor provider accepts the file and when the launch failed.
        // The failure message appears only in the second case.
        if(top)
            ConfigurationContext.displayInformationMessage(1, "Failed to launch user specified editor");

        Notepad n = new Notepad();
        n.loadFile(target);
        n.setVisible(true);


        ConfigurationContext.showTheUser(n, target.getPath());
    }



    /**
     * Only skin entries that begin with "*" are used, each as a case-insensitive suffix: "*.zip"
     * matches "Theme.ZIP". Entries without "*" never match. When nothing matches, the result stays
     * false.
     */
    boolean isSkinPack(String target)
    {
        boolean b = false;

        if(!b)
        {
            for(int sk =0; sk < skinFiles.length && !b; sk++)
            {
                if(skinFiles[sk].startsWith("*"))
                {
                    String gh = skinFiles[sk].substring(1, skinFiles[sk].length());

                    if(target.toLowerCase().endsWith(gh.toLowerCase()))
                        return true;

                }
            }
        }

        return b;
    }


    boolean isADF(String target)
    {
        return target.toLowerCase().endsWith(".adf");
    }


    public void handleADF(File target)
    {
        String path = target.getPath();
        String value = Lib.getFileNameFromPath(target);

        ConfigurationContext.showTheUser(new AttributeCollator(value), path);
    }


    public boolean handleDirDrop(DropTargetDropEvent dtsource, File target)
    {
        try
        {
            // A theme folder holding both kde/kde.themerc and gtk/gtkrc is applied with both
            // files. Otherwise a gtkrc directly inside the folder is loaded.
            File kde = new File(target.getPath() + System.getProperty("file.separator") + "kde" + System.getProperty("file.separator") + "kde.themerc");
            File gtk = new File(target.getPath() + System.getProperty("file.separator") + "gtk" + System.getProperty("file.separator") + "gtkrc");

            if(kde.exists() && gtk.exists())
            {
                ConfigurationContext.getApplicationFrame().skinUI(gtk, kde);
            }else
            {
                File gtkrc = new File(target.getPath() + System.getProperty("file.separator") + "gtkrc");

                if(gtkrc.exists())
                {
                    ConfigurationContext.getApplicationFrame().loadGTK(gtkrc);
                }

            }
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // Reports true even when neither theme layout is found. Only an exception gives false.
        return true;
    }



    public boolean handleFileDrop(DropTargetDropEvent dtsource, File target)
    {
        try
        {
            String path = target.getPath();

            // Tests run in order: folder, .adf, skin pack, image, then text, and the first match
            // wins. A file matching none of them is still reported as handled with true. The
            // result of handleDirDrop is ignored.
            if(target.isDirectory())
                handleDirDrop(dtsource, target);
            else
            if(isADF(path))
                handleADF(target);
            else
            if(isSkinPack(path))
            {
                ConfigurationContext.getApplicationFrame().skinUI(path);
            }else
            if(Lib.arrayContains(imageFiles, Lib.getFileExtension(target)))
            {
                ConfigurationContext.getActiveDesktop().dropDesktopImage(path);

                // Stores the dropped image path under ui.preferences as lastDroppedDTImage.
                Lib.setPersonalAttributeString("ui.preferences", "lastDroppedDTImage", path);
            }else
            if(Lib.arrayContains(textFiles, Lib.getFileExtension(target)))
            {
                editFile(target);
            }

            return true;
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean canHandle(File target)
    {
        boolean b = false;

        // While switched off, every target is refused, folders included. While on, every folder is
        // accepted.
        if(!isOn())
            return false;


        if(target.isDirectory())
            return true;


        // The list keeps the raw skin entries, "*" prefixes included. Wildcard skin names
        // therefore only match through the isSkinPack check that follows.
        b = Lib.arrayContains(associatedFileTypes, Lib.getFileExtensionOrName(target));

        if(!b)
            b = isSkinPack(target.getName());

        return b;
    }

    public String[] getFileTypes()
    {
        return associatedFileTypes;
    }

    public void setFileTypes(String[] type)
    {
        associatedFileTypes = type;
    }


    /**
     * Drops are accepted by default until install reads the preference.
     */
    protected boolean on = true;
    protected String[] associatedFileTypes;

    public boolean install()
    {
        try
        {

            // A missing preference counts as true, so the handler switches on.
            if(Lib.getUserAttributeStringTruthValue("ui.preferences", "desktopHandlesFileDrop", true))
                setOn();
            else
                setOff();



            imageFiles =  Lib.tokenizeCsv(Lib.getUserAttributeString("BasicDesktopFileHandler.properties", "imageFiles"));
            textFiles = Lib.tokenizeCsv(Lib.getUserAttributeString("BasicDesktopFileHandler.properties", "textFiles"));
            skinFiles = Lib.tokenizeCsv(Lib.getUserAttributeString("BasicDesktopFileHandler.properties", "skinFiles"));

            associatedFileTypes = new String[imageFiles.length + textFiles.length + skinFiles.length];

            // Merges the lists in the order text, skin, image. After trimToSize the capacity
            // equals the element count, which is why capacity bounds the copy loop.
            Vector v = new Vector();
            combine(v,textFiles);
            combine(v, skinFiles);
            combine(v,imageFiles);
            v.trimToSize();

            associatedFileTypes = new String[v.capacity()];

            for(int i =0; i< v.capacity(); i++)
                associatedFileTypes[i] = (String)v.elementAt(i);


            setInstalled(true);
        } catch (Exception c)
        {
            // Any exception while reading the preferences or lists leaves the handler uninstalled.
            setInstalled(false);
        }
        return isInstalled();
    }

    String[] imageFiles;
    String[] textFiles;
    String[] skinFiles;

    boolean m_installed = false;


    public boolean isInstalled()
    {
        return m_installed;
    }

    public void setInstalled(boolean installed)
    {
        m_installed = installed;
    }


    void combine(Vector v, String[] array)
    {
        for(int i =0; i < array.length; i ++)
            v.addElement(array[i]);
    }

    public void setOn()
    {
        on = true;
    }


    public void setOff()
    {
        on = false;
    }


    public boolean isOn()
    {
        return on;
    }
}
