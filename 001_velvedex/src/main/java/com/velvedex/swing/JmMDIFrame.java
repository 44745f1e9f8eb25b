package com.velvedex.swing;

import com.velvedex.centralconfig.editors.OverseeingEditor;
import com.velvedex.centralconfig.editors.Report;
import com.velvedex.centralconfig.swing.RefreshablePanel;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.centralconfig.util.MDIUplinkHolder;
import com.velvedex.swing.plaf.basic.JmDesktopIconUI;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * This is a subclass of JInternalFrame meant to be used in an MDI interface.
 * Boolean properties describe how the frame takes part in the application
 * (service provider, wizard initiator, dragable, dropable, dockable etc).
 */
public class JmMDIFrame extends JInternalFrame
        implements JmApplicationContextFrame, MDIUplinkHolder, VetoableChangeListener {
    private String subContext = "";
    private String mainTitle = "";
    protected boolean skinning = false;

    private String separator = "";
    static final int offset = 10;
    static int totalOpenFrameCount = 0; //frames created since the last position reset
    static int openFrameCount = 0;
    private int x = offset;
    private int y = offset;
    private int state = 0;
    private int status = 0;
    private ImageIcon smallImage = null;

    private boolean advancedUI = true;
    private boolean stateProvider = false;
    private boolean statusProvider = false;
    private boolean netcoolSystemObject = false;
    private boolean aServiceProvider = false;
    private boolean aWizardInitiator = false;

    private boolean m_installed = false;
    private boolean dragable = false;
    private boolean dropable = false;
    private boolean dockable = true;

    private String netcoolSystemObjectType = "";
    private String documentType = "";

    private MDIUplink uplink = null;

    /**
     * Delegates with a fixed title and document type, and with drag and drop both enabled.
     */
    public JmMDIFrame() {
        this( "a frame2", "a doc" );
    }

    /**
     * Reacts only to the "closed" property. The first content pane component decides what happens,
     * so the content pane must hold at least one component when the frame is closed, or
     * getComponent(0) throws.
     */
    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
        if (event.getPropertyName().equals( "closed" )) {
            if (getContentPane().getComponent( 0 ) instanceof Report) {
                ( (Report) getContentPane().getComponent( 0 ) ).logDisplayState( false );
            } else if (getContentPane().getComponent( 0 ) instanceof OverseeingEditor) {
                // Only the change to closed is confirmed. The cast assumes the new value is a
                // Boolean.
                if ((Boolean) event.getNewValue()) {
                    // ask the user before closing; veto on cancel or failed disconnect
                    if (JOptionPane.showOptionDialog( this, "Close " + getTitle().trim() + "?", "Close Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null ) == JOptionPane.YES_OPTION) {
                        // This check runs only inside the OverseeingEditor branch. A panel that
                        // does not refresh closes without disconnecting.
                        if (getContentPane().getComponent( 0 ) instanceof RefreshablePanel) {
                            if (!( (RefreshablePanel) getContentPane().getComponent( 0 ) ).disconnect()) {
                                // Throwing the veto keeps the frame open, so a panel that cannot
                                // disconnect is never closed.
                                throw new PropertyVetoException( "Failed to disconnect", null );
                            }
                        }

                    } else {
                        throw new PropertyVetoException( "Cancelled", null );
                    }
                }
            }
        }
    }

    public void installBars() {
    }

    public JPanel getButtonHolder() {
        return null;
    }

    /**
     * Turns off root pane checking before every add, so components go into the frame itself rather
     * than being redirected to the content pane. The setting stays off afterwards.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        setRootPaneCheckingEnabled(false);
        super.addImpl(comp, constraints, index);
    }

    public void setMDIUplink(MDIUplink uplink) {
        this.uplink = uplink;
    }

    public MDIUplink getMDIUplink() {
        return uplink;
    }

    public void setAdvancedUI(boolean advancedUI) {
        this.advancedUI = advancedUI;
    }

    public boolean isAdvancedUI() {
        return advancedUI;
    }

    /**
     * Cascades new frames by offset pixels per frame opened since the last reset. For example, the third frame
     * (openFrameCount 2) is placed at (10 + 20, 10 + 20) = (30, 30).
     */
    public JmMDIFrame(String title, String documentType, boolean dropable, boolean dragable) {
        // The static counters are shared by every frame and are not synchronized, so frames must
        // be created on one thread.
        totalOpenFrameCount++;

        setDocumentType( documentType );
        setTitle( title );
        setLocation( x + offset * openFrameCount, y + offset * openFrameCount );
        openFrameCount++;

        // Once more than ten frames have been counted, both counts start over.
        if (totalOpenFrameCount > 10) {
            x = 0;
            y = 0;
            totalOpenFrameCount = 0;
            openFrameCount = 0;
        }

        setResizable( true );
        setMaximizable( true );
        setClosable( true );
        setIconifiable( true );

        this.dragable = dragable;
        this.dropable = dropable;

        // advancedUI starts as true, so the custom icon UI is installed unless a subclass
        // overrides isAdvancedUI.
        if (isAdvancedUI()) {
            // now Create a new UI for the IconifiedFrame.
            JmDesktopIconUI uie = new JmDesktopIconUI();
            // The drag and drop flags are copied into this UI only here. Later setDragable or
            // setDropable calls change the fields but not the icon UI.
            getDesktopIcon().setUI( uie ); // override the DesktopUI if required.
            uie.setDragEnabled( dragable );
            uie.setDropEnabled( dropable );
        }

        // Registering itself routes every close attempt through vetoableChange, which may refuse
        // it.
        addVetoableChangeListener( this );
    }

    public JmMDIFrame(String title, String documentType) {
        this( title, documentType, true, true ); //default
    }

    /**
     * Creates a frame with a default title for the given document type.
     * @param documentType String
     */
    public JmMDIFrame(String documentType) {
        this( "a frame1", documentType, true, true ); //default
    }

    protected JRootPane createRootPane() {
        return new JRootPane();
    }

    /**
     * Keeps only the part before the first colon, so "report:42" becomes "report". Text without a
     * colon is stored as is, and a null argument throws.
     */
    public void setDocumentType(String documentType) {
        int i = 0;

        if ((i = documentType.indexOf( ":" )) > -1) // parse for any unique locators
        {
            this.documentType = documentType.substring( 0, i );
        } else {
            this.documentType = documentType;
        }
    }

    public String getDocumentType() {
        return documentType;
    }

    /**
     * Installs the panel into an exposure context.
     *
     * @return boolean
     */
    public boolean install() {
        // Setting the separator only takes effect on the next setTitle or reDisplayTitle.
        try {
            setSeparator( " - " );
            setInstalled( true );
            return true;

        } catch (Exception ex) {
            setInstalled( false );
        }
        return false;
    }

    /**
     * Determines whether installation has occured.
     *
     * @return boolean
     */
    public boolean isInstalled() {
        return m_installed;
    }

    /**
     * Sets whether the installation has occured.
     *
     * @param m_installed boolean
     */
    public void setInstalled(boolean m_installed) {
        this.m_installed = m_installed;
    }

    /**
    * Sets the main title and redisplays the full title of the frame.
    * @param title the title of the window
    */
    public void setTitle(String title) {
        setMainTitle( title );
        reDisplayTitle();
    }

    /**
     * Ignores its argument and returns the main title without the sub context.
     */
    public String getTitle(String title) {
        return mainTitle;
    }

    /* ================= iFrame Contract Methods ===================*/
    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    /**
     * Set the sub context, the subject of the frame.
     * @param subContext String THe subject.
     */
    public void setSubContext(String subContext) {
        this.subContext = subContext;
    }

    /**
     * Subject of the contract of the frame
     * @return String THe subject.
     */
    public String getSubContext() {
        return subContext;
    }

    /**
     * Set the separator char string displayed between the main title and the
     * sub context.
     * @param separator String The separator character.
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void reDisplayTitle() {
        try {
            // For main "Editor" and sub "host1" this gives "Editor - host1" after install, and
            // "Editorhost1" before install, while the separator is still empty. An empty sub
            // context gives "Editor  ". Any exception leaves the current title unchanged.
            super.setTitle( getMainTitle() + ( ( getSubContext().length() == 0 ) ? "  " : separator ) + getSubContext() );
        } catch (Exception ex) {
        }
    }

    /**
     * Marks the frame as a service provider; a service provider is not dockable.
     * @param aServiceProvider boolean
     */
    public void setAServiceProvider(boolean aServiceProvider) {
        this.aServiceProvider = aServiceProvider;
        // Dockable is kept as the opposite of the service provider flag. A later setDockable call
        // can still override it.
        dockable = !aServiceProvider;
    }

    public boolean isAServiceProvider() {
        return aServiceProvider;
    }

    public void setAWizardInitiator(boolean aWizardInitiator) {
        this.aWizardInitiator = aWizardInitiator;
    }

    public boolean isAWizardInitiator() {
        return aWizardInitiator;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isDragable() {
        return dragable;
    }

    public void setDropable(boolean dropable) {
        this.dropable = dropable;
    }

    public boolean isDropable() {
        return dropable;
    }

    public void setDockable(boolean dockable) {
        this.dockable = dockable;
    }

    public boolean isDockable() {
        return dockable;
    }

    public void setStateProvider(boolean stateProvider) {
        this.stateProvider = stateProvider;
    }

    public boolean isStateProvider() {
        return stateProvider;
    }

    public void setStatusProvider(boolean statusProvider) {
        this.statusProvider = statusProvider;
    }

    public boolean isStatusProvider() {
        return statusProvider;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setNetcoolSystemObject(boolean netcoolSystemObject) {
        this.netcoolSystemObject = netcoolSystemObject;
    }

    public boolean isNetcoolSystemObject() {
        return netcoolSystemObject;
    }

    /**
     * Defines the kind of object that this netcoolSystem object is.
     */
    public void setNetcoolSystemObjectType(String netcoolSystemObjectType) {
        this.netcoolSystemObjectType = netcoolSystemObjectType;
    }

    public String getNetcoolSystemObjectType() {
        return netcoolSystemObjectType;
    }

    public ImageIcon getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(ImageIcon smallImage) {
        this.smallImage = smallImage;
    }
}
