package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.util.GoNoGo;

public class RevertConfigurationFileGoNoGo  implements GoNoGo
	{
	/**
	 * Always enabled, because isGo checks nothing.
	 */
	public boolean isGo()
		{
		return true;
		}

	}
