/*
 * Implements GoNoGo, and its isGo answers go in every case.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.util.GoNoGo;

public class LocateObjectServersGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{
		return true;
		}

	}
