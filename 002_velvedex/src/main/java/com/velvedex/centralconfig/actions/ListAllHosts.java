/*
 * Shows a "Hosts" navigator editor listing every host from the current remote central repository,
 * sorted by name. The editor, renderer, list model and hook flag are static, so all instances
 * share one editor and one model. actionPerformed builds the editor on first use and refills the
 * model each time it fires. The instance also listens to ConfigurationContext editor events and to
 * the editor itself, refilling the list when an event with id 1, 2 or 4 carries a Host. Each
 * refill also hands the repository's hosts to the process control panel.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.editors.HostNavCellRenderer;
import com.velvedex.centralconfig.editors.HostNavigatorEditor;
import com.velvedex.common.repository.Host;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListModel;

public class ListAllHosts extends JmAction
        implements JmEditorEventListener {
    /**
     * Compares names with String.compareTo, so ordering is case-sensitive: "Zeta" sorts before
     * "alpha" because uppercase letters have lower char values.
     */
    static final Comparator hostComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Host) o1).getName().compareTo(((Host) o2).getName());
        }
    };

    static HostNavigatorEditor editor = null;

    static HostNavCellRenderer renderer = new HostNavCellRenderer();

    RemoteCentralRepository rcr = null;

    static DefaultListModel hostsModel = null;

    /**
     * Static, so only the first instance constructed registers with ConfigurationContext; later
     * instances stay unregistered unless hookListeners is called on them.
     */
    static boolean hooked = false;

    public ListAllHosts() {
        this("ListAllHosts");
    }

    public ListAllHosts(String name) {
        super(name);
        setEnabled(true);

        if (!hooked)
            hookListeners();
    }

    public void hookListeners() {
        ConfigurationContext.registerJmEditorEventListener(this);
        hooked = true;
    }

    public void unhookListeners() {
        ConfigurationContext.deRegisterJmEditorEventListener(this);
        hooked = false;
    }

    public void editorEventFired(JmEditorEvent event) {
        try {
            // Ids 128 and 131 return before any type check; the finally block still calls
            // showWorking(false) on these early returns.
            switch (event.id) {
                case 128:
                    return;

                case 131:
                    return;

                default:
                    if (!(event.arg instanceof Host))
                        return;

                    ConfigurationContext.showWorking(true);

                    Host host = (Host) event.arg;

                    if (host == null) {
                        ConfigurationContext.getLogger().logSystem(300, "ListAllHosts",
                                "editorEventFired: editor event fired with null item");
                        return;
                    }

                    // Only ids 1, 2 and 4 refill the list, and this relies on the shared editor
                    // having been set by actionPerformed or setEditor; id 8 and any other id
                    // return unchanged.
                    switch (event.id) {
                        case 1:
                        case 2:
                        case 4:
                            editor.getSelectionList().
                                    setModel(getHostsModel());
                            break;

                        case 8:
                            return;

                        default:
                            return;
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ConfigurationContext.getLogger().logSystem(300,
                    "ListAllHosts",
                    "editorEventFired: " + ex.toString());
        } finally {
            ConfigurationContext.showWorking(false);
        }
    }

    /**
     * Reuses one shared model, cleared on every call, so a failed fetch leaves it empty. Returns
     * it empty when no repository is available.
     */
    private DefaultListModel getHostsModel() {
        if (hostsModel == null)
            hostsModel = new DefaultListModel();

        hostsModel.clear();

        try {
            try {
                // A lookup exception is swallowed and rcr keeps whatever it held from an earlier
                // call, so a stale repository may still be used.
                rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
            } catch (Exception ex) {
            }

            if (rcr == null)
                return hostsModel;

            Host[] hh = null;

            try {
                hh = rcr.getHosts();
            } catch (RemoteException ex1) {
                ConfigurationContext.getLogger().logSystem(300, "ListAllHosts",
                        "getHostsModel: " + ex1.toString());
            }

            if (hh != null) {

                // alpha sort them all
                if (hh.length > 1)
                   Arrays.sort(hh, ListAllHosts.hostComparator);

                for (int i = 0; i < hh.length; i++)
                    hostsModel.addElement(hh[i]);

            }

            // Calls getHosts a second time, separately from the fetch above; a failure here is
            // caught by the outer handler after the model is already filled.
            ConfigurationContext.getMainPanel().getProcessControlPanel().addHosts(rcr.
                    getHosts());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hostsModel;
    }

    public DefaultEditor getEditor() {
        return editor;
    }

    /**
     * Keeps the first editor ever set for all instances and ignores later ones; the accepted
     * editor is marked as not editing an existing object, and this action listens to its events.
     */
    public void setEditor(HostNavigatorEditor e) {
        if (getEditor() != null)
            return;

        e.setEditingExistingObject(false);

        editor = e;

        editor.addJmEditorEventListener(this);
    }

    /**
     * Builds and configures the shared editor only on first use; later calls just refill the model
     * and show the same editor again.
     */
    public void actionPerformed(ActionEvent e) {
        if (editor == null) {

            setEditor(new HostNavigatorEditor());

            editor.setTabLabel("Hosts");

            // Overrides the false that setEditor just applied.
            editor.setEditingExistingObject(true);

            editor.getSelectionList().setCellRenderer(renderer);
        }

        editor.getSelectionList().setModel(getHostsModel());

        ConfigurationContext.showTheUser(editor, editor.getTabLabel(),
                                         2, true);
    }
}
