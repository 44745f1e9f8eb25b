package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.services.LDAPServerLoginManager;
import com.velvedex.centralconfig.util.GoNoGo;

public class NewGoNoGo implements GoNoGo
	{
	/**
	 * Enabled only while the current client is logged in
	 * to the configuration server.
	 */
	public boolean isGo()
		{
		// Login state is checked on every call; nothing is cached here.
		if (LDAPServerLoginManager.isLoggedIn(
			LDAPServerLoginManager.getCurrentClient()))
			return true;

		return false;
		}

	}
