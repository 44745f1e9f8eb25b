/*
 * Returns true exactly when ConfigurationContext.getCurrentPrintable() is not null.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;

public class PrintGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{
		return (ConfigurationContext.
			getCurrentPrintable() !=
			null);

		}

	}
