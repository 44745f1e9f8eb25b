/*
 * Implements GoNoGo with an isGo that always returns true.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.util.GoNoGo;

public class AssignConfigurationFileToPackageGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{
		return true;
		}

	}
