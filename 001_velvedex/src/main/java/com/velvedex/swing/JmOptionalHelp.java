/*
 * Builds a yellow help note whose visibility depends on one required flag shared by the whole
 * class. The first instance constructed calls initialize, which sets required from
 * ConfigurationContext.isUsingPaperClips(), and then marks the class initialized so that later
 * instances skip this step. setVisible is overridden so that no instance can be shown while
 * required is false.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.services.Initializable;
import com.velvedex.centralconfig.services.PaperClip;

import java.awt.Color;

import javax.swing.Icon;

public class JmOptionalHelp extends JmTaskList
        implements PaperClip, Initializable {
    /**
     * Both flags are static, so calling setRequired or setInitialized on any instance changes them
     * for every instance.
     */
    static boolean required = true;
    static boolean initialized = false;
    boolean m_installed = false;

    public JmOptionalHelp(String subject, Icon icon) {
        // this() runs jbInit first, so the subject given here replaces the placeholder help text
        // that jbInit sets.
        this();
        setHelpText( subject );
    }

    public String getServiceName() {
        return "HelpLabel : widget";
    }

    public boolean install() {
        // Always reports success, since nothing here can fail.
        setInstalled( true );
        return isInstalled();
    }

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean m_installed) {
        this.m_installed = m_installed;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        setRequired( ConfigurationContext.isUsingPaperClips() );
    }

    public void setInitialized(boolean initialized) {
        JmOptionalHelp.initialized = initialized;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        JmOptionalHelp.required = required;
    }

    public JmOptionalHelp() {
        updateUI();

        if (!isInitialized()) {
            initialize();
            setInitialized( true );
        }

        // Goes through the overridden setVisible, which forces false when required is false.
        setVisible( isRequired() );

        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setVisible(boolean aFlag) {
        if (!isRequired()) {
            aFlag = false;
        }

        super.setVisible( aFlag );
    }

    private void jbInit() throws Exception {
        setHelpSubject( "Just a reminder" );
        setHelpText( "this is stuff" );
        setSwitchable( false );
        setCoreLeftColor( Color.yellow );
        setCoreRightColor( Color.yellow );
    }
}
