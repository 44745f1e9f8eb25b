/*
 * Decides whether a paste is allowed. The desktop manager's current internal frame must exist and
 * be selected. If the first selected item is then a JmDraggableNode wrapping a BasicPA, only a
 * single selection is allowed and the clipboard is inspected. A PA_CLONE_MUPPET transfer whose
 * SRC_PA has the same name as the target PA is refused. Every other selection is go, including a
 * null or empty one, a null first element, or a node holding anything else.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.GoNoGo;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.PA;
import com.velvedex.swing.JmDraggableNode;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.Hashtable;
import java.util.Vector;

public class PasteActionGoNoGo implements GoNoGo
	{
	public PasteActionGoNoGo()
		{

		}

	/**
	 * A PA cannot be pasted as a clone onto itself.
	 */
	public boolean isGo()
		{

		// Stays false when there is no current internal frame, so paste is refused without a
		// frame.
		boolean pasting = false;

		if (ConfigurationContext.
			getActiveDesktop().
			getJmDesktopManager().
			getCurrentInternalFrame() !=
			null)
			{
			pasting =
				ConfigurationContext.
				getActiveDesktop().
				getJmDesktopManager().
				getCurrentInternalFrame().
				isSelected();
			}

		if (!pasting)
			return false;

		Vector currentSelection =
			ConfigurationContext.
			getCurrentSelection();

		if (currentSelection != null &&
		    currentSelection.size() > 0)
			{
			Object destObj = (Object)
				currentSelection.get(0);

			if (destObj == null)
				return true;

			if (destObj instanceof JmDraggableNode)
				{
				Object userObject = ( (JmDraggableNode)
						      destObj).
					getUserObject();

				if (userObject instanceof BasicPA)
					{
					if (currentSelection.
					    size() > 1)
						return false;

					try
						{
						Clipboard systemClip =
							ConfigurationContext.
							clipboard;

						Transferable transferable =
							systemClip.
							getContents(this);

						JmDraggableNode data = null;
						// Clipboard contents lacking the local node flavor are go.
						if (transferable.
						isDataFlavorSupported(JmDraggableNode.
							localBaseItemFlavor))
							{
							data =
								(JmDraggableNode)
								transferable.
								getTransferData(
									JmDraggableNode.
									localBaseItemFlavor);

							String clipAction =
								data.
								getSubType();

							// Clipboard actions other than cloning may always be pasted onto a PA.
							if (! (clipAction.
							    equals(
								"PA_CLONE_MUPPET")))
								return true;

							Hashtable clipTable = (
								Hashtable)
								data.
								getUserObject();

							// Source and target are compared only by getName(); for example,
							// cloning a PA named "alpha" onto another named "alpha" gives false.
							PA srcPA = (PA)
								clipTable.
								get("SRC_PA");

							PA destPA = (BasicPA)
								userObject;

							if (! (srcPA.
							    getName().
							    equals(
								destPA.
								getName())))
								return true;
							else
								return false;

							}
						else
							return true;
						}
					catch (Exception e)
						{
						// Any failure reading or casting the clipboard data gives no-go. This
						// includes empty clipboard contents and a missing SRC_PA entry, whose null
						// source throws on getName.
						return false;

						}
					}

				}

			}

		return true;
		}
	}
