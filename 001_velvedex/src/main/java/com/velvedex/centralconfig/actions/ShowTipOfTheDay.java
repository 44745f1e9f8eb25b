/*
 * Opens a TipOfTheDayDialog owned by the application frame and places it through the frame
 * support. A move listener stores the dialog's location each time it moves. The no-argument
 * constructor sets no name and does not call setEnabled.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.TipOfTheDayDialog;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ShowTipOfTheDay extends JmAction
	{

	public ShowTipOfTheDay()
		{
		}

	public ShowTipOfTheDay(String name)
		{
		super(name);

		setEnabled(true);
		}

	public void actionPerformed(ActionEvent ev)
		{
		TipOfTheDayDialog dlg = new TipOfTheDayDialog(ConfigurationContext.
			getApplicationFrame(),
			"Tip Of The Day",
			true);

		// The listener casts the event source back to TipOfTheDayDialog, since it is only attached
		// to this dialog.
		dlg.addComponentListener(new
					 ComponentAdapter()
			{
			public void componentMoved(
			ComponentEvent ev)
				{
				ConfigurationContext.
					getFrameSupport().
					storeFrameLocation((TipOfTheDayDialog)
							   ev.
							   getSource());

				}

			});

		ConfigurationContext.getFrameSupport().
			positionDialogOnScreen(dlg);

		dlg.setVisible(true);
		}

	}
