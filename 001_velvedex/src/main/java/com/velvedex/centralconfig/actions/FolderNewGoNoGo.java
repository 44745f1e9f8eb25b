/*
 * Checks ConfigurationContext's current selection and answers go only for a JmDraggableNode whose
 * user object is a RemotableFileDescriptor directory. In that case the descriptor's writeable flag
 * is the answer. A null selection, a selection of several items, a non-node element, another
 * user-object type or a non-directory all return false.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;
import com.velvedex.common.repository.RemotableFileDescriptor;
import com.velvedex.swing.JmDraggableNode;

import java.util.Vector;

public class FolderNewGoNoGo implements GoNoGo
	{
	public boolean isGo()
		{
		Vector lastSelection = ConfigurationContext.
			getCurrentSelection();

		if (lastSelection == null)
			return false;

		// Only a single selected item is considered, so this check runs before firstElement is
		// read.
		if (lastSelection.size() > 1)
			return false;

		if (lastSelection.
			firstElement() instanceof
			JmDraggableNode)
			{
			JmDraggableNode draggy = (JmDraggableNode)
				lastSelection.
				firstElement();

			if (draggy.
				getUserObject() instanceof
				RemotableFileDescriptor)
				{
				RemotableFileDescriptor
					rfd =
						(RemotableFileDescriptor)
						draggy.
						getUserObject();
				if (rfd.
					getIsDirectory())
					{

					return rfd.
						getIsWriteable();

					}
				else
					return false;
				}
			else
				return false;
			}

		return false;

		}

	}
