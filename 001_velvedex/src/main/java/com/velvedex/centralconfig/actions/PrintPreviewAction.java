/*
 * When fired, opens a PrintPreview window for ConfigurationContext's current printable, and does
 * nothing if none is set. Any exception raised while building or showing the preview is reported
 * to the user through an error dialog instead of propagating.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.services.BasicPrintPreview;
import com.velvedex.centralconfig.services.PrintPreview;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmMDIFrame;

import java.awt.event.ActionEvent;

public class PrintPreviewAction extends JmAction
	{

	JmMDIFrame frame = null;

	static BasicPrintPreview preview = null;

	/**
	 * Create an enabled <code>Action</code> named "PrintPreview".
	 */
	public PrintPreviewAction()
		{
		super("PrintPreview");

		setEnabled(true);
		}

	public void actionPerformed(ActionEvent ev)
		{
		try
			{
			// Keeping the work in a separate method lets one catch cover both construction and
			// display of the preview.
			handleAction();
			}
		catch (Exception ex)
			{
			ShowDialog.showError(null,
					     "Printing" + "error: ",
					     "" +
					     ex.toString());

			}

		}

	private void handleAction()
		{
		if (ConfigurationContext.
			getCurrentPrintable() !=
			null)
			{
			PrintPreview pp = new PrintPreview(ConfigurationContext.
							   getCurrentPrintable());

			pp.setVisible(true);
			}

		}

	}
