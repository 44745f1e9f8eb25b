/*
 * Builds a nestable workspace panel: a split pane whose right side scrolls a JmDesktop, and the
 * MDI frames of child containers are placed on that desktop. Each container wraps itself in a
 * JmMDIFrame through addToFrame, and a parent exposes its desktop through getContentDesktop. Trees
 * of frames within frames are therefore built by calling addToFrame on the child before adding its
 * frame to the parent. The demo main builds such a tree of machine folders. Of the Workspace
 * operations, only display and addToContents(Object) do any work; the others throw
 * UnsupportedOperationException.
 */
package com.velvedex.centralconfig.containers;

import com.velvedex.centralconfig.util.AbstractImageProvider;
import com.velvedex.centralconfig.util.Workspace;
import com.velvedex.swing.JmDesktop;
import com.velvedex.swing.JmDesktopManager;
import com.velvedex.swing.JmMDIFrame;
import com.velvedex.swing.JmPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class NetcoolContainer extends JmPanel implements Workspace {
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Stays null until addToFrame runs, and getDocumentFrame returns it unchanged.
     */
    JmMDIFrame frame = null;
    /**
     * Desktop created in jbInit that holds the frames of child containers and is shown in the
     * right pane of the split.
     */
    JmDesktop creche;
    private String title = "Title",
                   status = "Status";

    JSplitPane jSplitPane1 = new JSplitPane();
    JScrollPane jScrollPane3 = new JScrollPane();

    /**
     * Demo: the root panel goes into a top-level window. Each child has its frame built by
     * addToFrame before that frame is added to a parent's desktop, because getDocumentFrame
     * returns null until then. Zeebo sits under Test Machines, and Fazer and Dumbo sit under Live
     * Machines.
     */
    public static void main(String[] args) {
        JFrame jf = new JFrame("L1");

        NetcoolContainer root = new NetcoolContainer();
        jf.getContentPane().add(root);
        jf.pack();
        jf.setVisible(true);

        NetcoolContainer liveMachines = new NetcoolContainer();
        liveMachines.addToFrame();
        root.getContentDesktop().add(liveMachines.getDocumentFrame());
        liveMachines.getDocumentFrame().setTitle("Live Machines");

        NetcoolContainer testMachines = new NetcoolContainer();
        testMachines.addToFrame();
        root.getContentDesktop().add(testMachines.getDocumentFrame());
        testMachines.getDocumentFrame().setTitle("Test Machines");

        NetcoolContainer zeebo = new NetcoolContainer();
        zeebo.addToFrame();
        testMachines.getContentDesktop().add(zeebo.getDocumentFrame());
        zeebo.getDocumentFrame().setTitle("Zeebo");

        NetcoolContainer fazer = new NetcoolContainer();
        fazer.addToFrame();
        liveMachines.getContentDesktop().add(fazer.getDocumentFrame());
        fazer.getDocumentFrame().setTitle("Fazer");

        NetcoolContainer dumbo = new NetcoolContainer();
        dumbo.addToFrame();
        liveMachines.getContentDesktop().add(dumbo.getDocumentFrame());
        dumbo.getDocumentFrame().setTitle("Dumbo");

        addSystemFolders(dumbo.getContentDesktop(), "Dumbo");
        addSystemFolders(fazer.getContentDesktop(), "Fazer");
        addSystemFolders(zeebo.getContentDesktop(), "Zeebo");

    }


    /**
     * Adds two empty child containers to the given desktop. Their titles are "PA's" and
     * "ObjectServers" appended straight after the system name, e.g. "DumboPA's".
     */
    static void addSystemFolders(JmDesktop desktop, String system) {
        NetcoolContainer paFolder = new NetcoolContainer();
        paFolder.addToFrame();
        desktop.add(paFolder.getDocumentFrame());
        paFolder.getDocumentFrame().setTitle(system + "PA's");

        NetcoolContainer objectServersFolder = new NetcoolContainer();
        objectServersFolder.addToFrame();
        desktop.add(objectServersFolder.getDocumentFrame());
        objectServersFolder.getDocumentFrame().setTitle(system + "ObjectServers");
    }

    /**
     * Any exception from jbInit is printed rather than thrown, which leaves the panel partly
     * built; the 300x250 preferred size is what pack later uses to size the frame.
     */
    public NetcoolContainer() {
        try {
            jbInit();
            setTabLabel("Workspace");
            setPreferredSize(new Dimension(300, 250));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JmMDIFrame newDocumentFrame(String status, String title, boolean closeable, boolean iconable, boolean maximisable) {
        // closeable is not passed to the constructor; it is applied afterwards through
        // setClosable.
        JmMDIFrame frame = new JmMDIFrame(status, title, iconable, maximisable);
        frame.setClosable(closeable);
        return frame;
    }

    private void addToFrame() {
        // The frame is built from the current getStatus and getTitle values, which default to
        // "Status" and "Title"; pack after show sizes it to the panel's preferred size.
        frame = newDocumentFrame(getStatus(), getTitle(), true, true, true);
        frame.setAServiceProvider(false);
        frame.getContentPane().add(this);
        frame.show();
        frame.pack();
    }

    public void display(boolean visibility) {
        // Creates the frame only when asked to show and no frame exists yet; a false value or an
        // existing frame leaves things unchanged.
        if (visibility && frame == null) addToFrame();
    }

    public JmMDIFrame getDocumentFrame() {
        return frame;
    }

    public JmDesktop getContentDesktop() {
        // Clears the desktop's image on every call before returning it.
        creche.setImage(null);
        return creche;
    }

    @Override
    public LinkedList getContents() {
        throw new UnsupportedOperationException("Method getContents() not yet implemented.");
    }

    @Override
    public void setRootObject(Object root) {
        throw new UnsupportedOperationException("Method setRootObject() not yet implemented.");
    }

    @Override
    public Object getRootObject() {
        throw new UnsupportedOperationException("Method getRootObject() not yet implemented.");
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);

        // Created here rather than in a field initializer, so getContentDesktop depends on jbInit
        // having run in the constructor.
        creche = new JmDesktop(false);

        creche.setBackground(SystemColor.control);
        // A new manager is made for each container and pointed at this desktop; no field keeps a
        // reference to it.
        JmDesktopManager manager = new JmDesktopManager();
        manager.setActiveDesktop(creche);

        // The desktop goes in the right-hand scroll pane, the left pane jScrollPane3 stays empty,
        // and the divider sits 150 pixels in.
        jScrollPane1.getViewport().add(creche);
        this.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.setRightComponent(jScrollPane1);
        jSplitPane1.setLeftComponent(jScrollPane3);
        jSplitPane1.setDividerLocation(150);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void setContents(LinkedList contents) {
        throw new UnsupportedOperationException("Method setContents() not yet implemented.");
    }

    public AbstractImageProvider getImageRenderer() {
        throw new UnsupportedOperationException("Method getImageRenderer() not yet implemented.");
    }

    public void setImageRenderer(AbstractImageProvider imageRenderer) {
        throw new UnsupportedOperationException("Method setImageRenderer() not yet implemented.");
    }

    public void setBackgroundImage(ImageIcon image) {
        throw new UnsupportedOperationException("Method setBackgroundImage() not yet implemented.");
    }

    public void setTransient(boolean transientWorkspace) {
        throw new UnsupportedOperationException("Method setTransient() not yet implemented.");
    }

    public boolean isTransient() {
        throw new UnsupportedOperationException("Method isTransient() not yet implemented.");
    }

    public boolean isASubWorkspace() {
        throw new UnsupportedOperationException("Method isASubWorkspace() not yet implemented.");
    }

    public Workspace getParentWorkspace() {
        throw new UnsupportedOperationException("Method getParentWorkspace() not yet implemented.");
    }

    public Workspace getSubWorkspace() {
        throw new UnsupportedOperationException("Method getSubWorkspace() not yet implemented.");
    }

    public void setSubWorkspace(Workspace ws) {
        throw new UnsupportedOperationException("Method setSubWorkspace() not yet implemented.");
    }

    public void addToContents(LinkedList aContentLList) {
        throw new UnsupportedOperationException("Method addToContents() not yet implemented.");
    }

    @Override
    public void removeFromContents(LinkedList contentToRemove) {
        throw new UnsupportedOperationException("Method removeFromContents() not yet implemented.");
    }

    @Override
    public void addToContents(Object c) {
        // Expects another NetcoolContainer whose frame has already been built, and adds that frame
        // to this desktop through add(Component, int) with 1 as the index.
        NetcoolContainer d = (NetcoolContainer) c;
        getContentDesktop().add(d.getDocumentFrame(), 1);

    }

    @Override
    public void removeFromContents(Object contentToRemove) {
        throw new UnsupportedOperationException("Method removeFromContents() not yet implemented.");
    }

    public void deleteAllContents() {
        throw new UnsupportedOperationException("Method deleteAllContents() not yet implemented.");
    }

    public boolean contains(LinkedList list) {
        throw new UnsupportedOperationException("Method contains() not yet implemented.");
    }

    @Override
    public boolean contains(Object aThing) {
        throw new UnsupportedOperationException("Method contains() not yet implemented.");
    }

    public void setLocked(boolean locked) {
        throw new UnsupportedOperationException("Method setLocked() not yet implemented.");
    }

    public boolean isLocked() {
        throw new UnsupportedOperationException("Method isLocked() not yet implemented.");
    }

    public void open() {
        throw new UnsupportedOperationException("Method open() not yet implemented.");
    }

    public void close() {
        throw new UnsupportedOperationException("Method close() not yet implemented.");
    }

    public void openAll() {
        throw new UnsupportedOperationException("Method openAll() not yet implemented.");
    }

    public void closeAll() {
        throw new UnsupportedOperationException("Method closeAll() not yet implemented.");
    }

    public void disableAll() {
        throw new UnsupportedOperationException("Method disableAll() not yet implemented.");
    }

    public void enableAll() {
        throw new UnsupportedOperationException("Method enableAll() not yet implemented.");
    }

    public void moveOff(LinkedList list) {
        throw new UnsupportedOperationException("Method moveOff() not yet implemented.");
    }

    public void moveTo(Object anchor, int x, int y) {
        throw new UnsupportedOperationException("Method moveTo() not yet implemented.");
    }
}
