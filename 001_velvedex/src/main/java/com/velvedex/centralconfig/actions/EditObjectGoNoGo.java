/*
 * Returns true only when a current selection exists, its Vector capacity is nonzero, and
 * ConfigurationContext reports an editor for that selection.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;

public class EditObjectGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{
		if (ConfigurationContext.getCurrentSelection() ==
			null ||
			ConfigurationContext.getCurrentSelection().
			capacity() == 0)
			return false;

		if (ConfigurationContext.hasEditorForCurrentSelection())
			return true;

		return false;
		}

	}
