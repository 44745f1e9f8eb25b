package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;
import com.velvedex.common.repository.Entity;
import com.velvedex.swing.JmDraggableNode;

import java.util.Vector;

public class DeleteEntityGoNoGo implements GoNoGo
	{
	/**
	 * Always while an editor frame is in front (its editor deletes its own selection); otherwise
	 * while a repository entity is selected, as DeleteEntity removes entities only.
	 */
	public boolean isGo()
		{
		if (ConfigurationContext.isEditorInFront())
			return true;
		Vector cs = ConfigurationContext.getCurrentSelection();
		return cs != null && cs.size() > 0 && cs.get(0) instanceof JmDraggableNode
			&& ((JmDraggableNode) cs.get(0)).getUserObject() instanceof Entity;
		}
	}
