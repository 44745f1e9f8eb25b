/*
 * Returns true only while ConfigurationContext.getRemoteCentralRepository("") yields null, and
 * false once a repository is held.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;

public class CCServerLoginGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{

		if (ConfigurationContext.
			getRemoteCentralRepository("") == null)
			return true;

		return false;
		}

	}
