package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.OnlineStatus;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Repository > Log Off: the client lets go of the current central repository and its session;
 * the navigator empties and the status line shows the client offline.
 */
public class CCServerLogOut extends JmAction
	{
	public CCServerLogOut()
		{
		this("CCServerLogOut");
		}

	public CCServerLogOut(String name)
		{
		super(name);
		setEnabled(true);
		}

	public void actionPerformed(ActionEvent e)
		{
		ConfigurationContext.setCurrentRemoteCentralRepository(null);
		ConfigurationContext.registerCurrentClientSession(null);
		ConfigurationContext.getPluginLoader().broadcast(new OnlineStatus(false));
		CCServerLogin.showRepository();
		}
	}
