/*
 * Lists the current remote central repository's ObjectServers, in the order getOSs returns them,
 * in a new SelectionEditor each time the action fires. All state here is per instance.
 * actionPerformed builds the editor and fills it from getHostsModel, then registers it through
 * setEditor. displayAndInsert then shows it, unsubscribes and clears the editor field, which
 * readies the next run. editorEventFired turns an event's BasicOS argument into an NcoAdminPanel
 * and shows that panel's visual plugin.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.editors.NcoAdminPanel;
import com.velvedex.centralconfig.editors.SelectionEditor;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.DefaultListModel;

/**
 * Action that lists the ObjectServers of the current central repository.
 */
public class ListAllOSs extends JmAction implements
	JmEditorEventListener
	{
	RemoteCentralRepository rcr = null;

	/**
	 * Reused across invocations and cleared on each fill, so every editor built by this instance
	 * shares this one model.
	 */
	DefaultListModel hostsModel = null;

	DefaultEditor editor = null;

	public ListAllOSs()
		{
		this("ListAllOSs");
		}

	/**
	 * Create an enabled <code>Action</code> with the specified name.
	 */
	public ListAllOSs(String name)
		{
		super(name);

		setEnabled(true);

		}

	public void editorEventFired(JmEditorEvent event)
		{
		try
			{
			// Id 8 is ignored. Any other id is treated as carrying a BasicOS, and a wrong type
			// throws ClassCastException, which the empty catch swallows.
			if (event.id == 8)
				return;
			System.out.println(" " + event.arg);

			BasicOS config = (BasicOS)event.arg;
			NcoAdminPanel adminPanel = new NcoAdminPanel();
			adminPanel.setEditingExistingObject(true);
			adminPanel.configureObject(config);

			ConfigurationContext.showTheUser(adminPanel.
				getVisualPlugin(),
				adminPanel.getVisualPlugin().
				getTabLabel(),
				1);

			}
		catch (Exception ex)
			{
			}

		}

	private void displayAndInsert()
		{
		if (getEditor() != null)
			{
			ConfigurationContext.showTheUser(editor,
							 editor.
							 getTabLabel(),
							 8,
							 true);

			// Unsubscribing and nulling the field right after display lets the next
			// actionPerformed pass setEditor's null check and register a new editor.
			editor.removeJmEditorEventListener(this);

			editor = null;
			}
		}

	/**
	 * Fills the model with the repository's ObjectServers from getOSs(), in the order returned.
	 * Returns the emptied model when no current repository is available.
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
				// Failures are swallowed, and because rcr is a field, a throwing call leaves the
				// previous repository in place.
				rcr = ConfigurationContext.
					getCurrentRemoteCentralRepository();
				}
			catch (Exception ex1)
				{
				}

			if (rcr == null)
				return hostsModel;

			OS[] host = null;

			try
				{
				// A RemoteException leaves host null, so the emptied model is returned.
				host = rcr.getOSs();
				}
			catch (RemoteException nex)
				{
				}

			if (host != null)
				{
				for (int i = 0; i < host.length; i++)
					{
					hostsModel.addElement(host[i]);
					}

				}

			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			}

		return hostsModel;

		}

	public DefaultEditor getEditor()
		{
		return editor;

		}

	public void setEditor(DefaultEditor e)
		{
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
		// This local variable shadows the editor field. setEditor copies it into the field only
		// while the field is null, which displayAndInsert restores after each run.
		SelectionEditor editor = new SelectionEditor();
		editor.setTabLabel("ObjectServers");
		editor.setEditingExistingObject(true);
		editor.getSelectionList().
			setModel(getHostsModel());

		// setEditor overrides the setEditingExistingObject(true) above with false before the
		// editor is displayed.
		setEditor(editor);

		displayAndInsert();
		}

	}
