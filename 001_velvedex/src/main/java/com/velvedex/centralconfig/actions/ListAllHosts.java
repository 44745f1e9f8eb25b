/*
 * Shows the current remote central repository's hosts, sorted by name, in one shared
 * host-navigator editor tab. It reloads that list when the editor fires events carrying a Host.
 * The editor, renderer, list model and hooked flag are static, so every instance works on the same
 * editor and model. The first constructed instance registers itself with ConfigurationContext as
 * an editor listener. actionPerformed builds the editor on first use, refills the model through
 * getHostsModel and shows the tab. getHostsModel also hands the fetched hosts to the main panel's
 * process control panel.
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

/**
 * Action that lists the hosts of the current central repository.
 */
public class ListAllHosts extends JmAction implements
	JmEditorEventListener
	{
	/**
	 * Orders hosts by getName() with String.compareTo, which is case-sensitive; for example "Beta"
	 * sorts before "alpha" because 'B' is below 'a'.
	 */
	static final Comparator hostComparator = new Comparator()
			{
			public int compare(Object a1, Object a2)
				{

				Host ha1 = (Host) a1;
				Host ha2 = (Host) a2;

				return ha1.getName().compareTo(ha2.
					getName());
				}
			};

	/**
	 * Shared by all instances and set only through setEditor. Once set it is never reset here, so
	 * any later setEditor call is ignored.
	 */
	static HostNavigatorEditor editor = null;

	static HostNavCellRenderer renderer =
		new HostNavCellRenderer();

	RemoteCentralRepository rcr = null;

	/**
	 * Created lazily and cleared on each refill, so the list shown is always this same object
	 * repopulated in place.
	 */
	static DefaultListModel hostsModel = null;

	/**
	 * Because this flag is static, only the first constructed instance registers. After
	 * unhookListeners clears it, the next constructor registers again.
	 */
	static boolean hooked = false;

	public ListAllHosts()
		{
		this("ListAllHosts");
		}

	/**
	 * Create an enabled <code>Action</code> with the specified name.
	 */
	public ListAllHosts(String name)
		{
		super(name);

		setEnabled(true);

		if (!hooked)
			hookListeners();

		}

	public void hookListeners()
		{
		ConfigurationContext.registerJmEditorEventListener(this);

		hooked = true;

		}

	public void unhookListeners()
		{
		ConfigurationContext.deRegisterJmEditorEventListener(this);

		hooked = false;

		}

	public void editorEventFired(JmEditorEvent event)
		{

		try
			{
			// Events with ids 128 and 131 are dropped before any payload check.
			switch (event.id)
				{
				case 128:
					return;

				case 131:
					return;

				default:
					break;

				}

			// Non-Host payloads, including null, return here. The finally block still runs
			// showWorking(false), even though showWorking(true) was never called for them.
			if (!(event.arg instanceof Host))
				return;

			ConfigurationContext.showWorking(true);

			Host oc = (Host) event.arg;

			if (oc == null)
				{
				ConfigurationContext.getLogger().
					logSystem(30000, "ListAllHosts",
					  "editorEventFired: editor event fired with null item");
				return;
				}

			// Ids 1, 2 and 4 reload the editor's list from a fresh fetch. If no editor has been
			// set yet, the resulting NullPointerException is caught and logged below.
			switch (event.id)
				{
				case 1:
				case 2:
				case 4:
					editor.getSelectionList().setModel(getHostsModel());
					break;

				default:
					break;

				}
			}
		catch (Exception ex)
			{
			ex.printStackTrace();

			ConfigurationContext.getLogger().
				logSystem(30000,
				  "ListAllHosts",
				  "editorEventFired: " +
				  ex.toString());

			}
		finally
			{
			// Runs on every exit path, including the early returns, so the busy indicator is
			// always switched off.
			ConfigurationContext.showWorking(false);

			}

		}

	/**
	 * Reuses one shared model and clears it first. Returns the emptied model when no current
	 * repository is available. A failed host fetch leaves the model empty.
	 */
	private DefaultListModel getHostsModel()
		{

		if (hostsModel == null)
			hostsModel = new DefaultListModel();

		hostsModel.clear();

		try
			{
			try
				{
				// Failures are swallowed. rcr is a field, so when this call throws it keeps the
				// repository from the previous call rather than becoming null.
				rcr = ConfigurationContext.
					getCurrentRemoteCentralRepository();
				}
			catch (Exception ex1)
				{
				}

			if (rcr == null)
				return hostsModel;

			Host[] host = null;

			// A RemoteException leaves host null, which gives an empty list.
			try
				{
				host = rcr.getHosts();
				}
			catch (RemoteException nex)
				{
				}

			if (host != null)
				{

				// Sorting is skipped for zero or one host, since there is nothing to order.
				if (host.length > 1)
					Arrays.sort(host, hostComparator);

				for (int i = 0; i < host.length; i++)
					{
					hostsModel.addElement(host[i]);
					}

				}
			// Also add to Manager
			ConfigurationContext.getMainPanel().
				getProcessControlPanel().
				addHosts(rcr.getHosts());

			}
		catch (Exception ex)
			{
			// Failures in the process control panel update land here and are only printed,
			// including a second getHosts call that fails remotely. The model keeps whatever hosts
			// were already added.
			ex.printStackTrace();
			}

		return hostsModel;

		}

	public DefaultEditor getEditor()
		{
		return editor;

		}

	public void setEditor(HostNavigatorEditor e)
		{
		// Only the first editor is accepted. It is marked as not editing an existing object, and
		// this action subscribes to its events.
		if (getEditor() != null)
			return;

		e.setEditingExistingObject(false);
		editor = e;
		editor.addJmEditorEventListener(this);

		}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent ev)
		{
		if (editor == null)
			{
			// On first use the editor is built, labelled and given the shared renderer. setEditor
			// marks it not-existing, and the next lines flip it to editing-existing.
			setEditor(new HostNavigatorEditor());
			editor.setTabLabel("Hosts");
			editor.setEditingExistingObject(true);
			editor.getSelectionList().
				setCellRenderer(renderer);

			}

		// Every invocation refetches hosts, even when the editor already exists.
		editor.getSelectionList().setModel(getHostsModel());

		ConfigurationContext.showTheUser(editor,
						 editor.
						 getTabLabel(),
						 2, true);

		}

	}
