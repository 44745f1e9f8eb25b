package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;

public class CCServerLogOutGoNoGo implements GoNoGo
	{
	/**
	 * Enabled only while a remote central repository is logged on.
	 */
	public boolean isGo()
		{
		if (ConfigurationContext.
			getRemoteCentralRepository("") != null)
			return true;

		return false;

		}

	}
