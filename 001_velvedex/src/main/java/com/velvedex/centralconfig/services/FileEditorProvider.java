/*
 * Maps file extensions to editor objects and loads handler settings from FileHandlers.properties.
 * install reads a CSV list of editor names under "editors", reads <name>FilePath and <name>Context
 * for each name, stores path-to-class entries in data, and registers this instance in
 * ConfigurationContext.globalData. getVisualPlugin lazily builds one FileExtentionAssociator,
 * listens to it and gives it the same data table on every call.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.management.objects.SharedDataProvider;
import com.velvedex.centralconfig.swing.FileExtentionAssociator;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmPanel;
import com.velvedex.swing.events.JmDataEvent;
import com.velvedex.swing.events.JmDataListener;

import java.io.File;
import java.util.Hashtable;

public class FileEditorProvider
        implements SharedDataProvider, JmDataListener {
    String fileName = "FileHandlers.properties";
    protected boolean on = true;
    protected String[] associatedFileTypes;
    boolean m_installed = false;

    TypedHashtable data = new TypedHashtable();

    FileExtentionAssociator ce = null;

    Object defaultEditor = null;

    /**
     * Keyed by the string Lib.getFileExtension returns; getEditorFor reads this table, not the
     * data table built by install.
     */
    Hashtable editors = new Hashtable();

    public FileEditorProvider() {
    }

    public void uiDataGet(JmDataEvent event) {

    }

    public void uiDataSet(JmDataEvent event) {

    }

    public void uiDataError(JmDataEvent event) {

    }

    /**
     * Only dumps the event's shared data; the other listener callbacks do nothing.
     */
    public void uiDataUpdate(JmDataEvent event) {
        Lib.dump(event.getSharedData());
    }

    public JmPanel getVisualPlugin() {

        // The associator is created and wired to this listener once; later calls reuse it and only
        // refresh its shared data.
        if (ce == null) {

            ce = new FileExtentionAssociator();
            ce.addJmDataListener(this);
            ce.setVisible(true);
        }

        ce.setSharedData(getSharedData());

        return ce.getVisualPlugin();
    }

    public TypedHashtable getSharedData() {

        return data;
    }

    public String getServiceName() {
        return "File handler  : class";
    }

    /**
     * Non-File sources, null included, yield null rather than defaultEditor.
     */
    public Object getEditorFor(Object source) {
        if (source instanceof File) {
            return this.getEditorFor((File) source);
        }

        return null;
    }

    public Object getEditorFor(File incoming) {
        String fileExtention = Lib.getFileExtension(incoming);

        if (fileExtention != null) {
            // A null extension or an extension with no entry both fall back to defaultEditor.
            if (editors.get(fileExtention) != null) {
                return editors.get(fileExtention);
            }

            // return the default editor here
            return defaultEditor;

        }

        // return the default editor here
        return defaultEditor;
    }

    public boolean canHandle(File file) {
        boolean handled = false;

        if (!isOn()) {
            return handled = false;
        }

        return handled;
    }

    public String[] getFileTypes() {
        return associatedFileTypes;
    }

    public void setFileTypes(String[] fileTypes) {
        associatedFileTypes = fileTypes;
    }

    public boolean install() {
        String[] csvstring = Lib.tokenizeCsv(Lib.getUserAttributeString(
                fileName, "editors", ""));

        // This local array shadows the editors field and only sets the loop count. Example:
        // "txt,xml" reads txtFilePath, txtContext, xmlFilePath and xmlContext; a repeated path
        // overwrites the earlier class name.
        String[] editors = new String[csvstring.length];
        String className = "";
        String handlerPath = "";

        for (int i = 0; i < editors.length; i++) {

            handlerPath = Lib.getUserAttributeString(fileName,
                                         csvstring[i] + "FilePath", "");
            className = Lib.getUserAttributeString(fileName, csvstring[i] +
                                         "Context", "");
            data.put(handlerPath, className);
        }

        // Publishing the instance under "FileEditorProvider" lets other code fetch it from the
        // global table after install.
        ConfigurationContext.globalData.put("FileEditorProvider", this);

        setInstalled(true);

        Lib.dump(data);
        return isInstalled();
    }

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean truth) {
        m_installed = truth;
    }

    public void setOn() {
        on = true;
    }

    public void setOff() {
        on = false;
    }

    public boolean isOn() {
        return on;
    }

}
