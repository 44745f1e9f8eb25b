/*
 * Answers go whenever getAllFrames on the active desktop returns a non-empty array, and no-go
 * otherwise.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;

public class FrameControlGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{
		return (ConfigurationContext.
			getActiveDesktop().
			getAllFrames().length != 0);
		}

	}
