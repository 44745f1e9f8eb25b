package com.velvedex.aen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Swing indicator's window: this panel, holding the icon label, in a small undecorated frame
 * at the top right of the screen. Showing or hiding the panel shows or hides the frame.
 */
public class AenIndicatorHolder extends JPanel
{
	static final int SIZE = 24;

	JFrame iFrame = new JFrame ("Alert Notifier");
	JLabel jLabel2 = new JLabel ();

	public AenIndicatorHolder ()
	{
		super (new BorderLayout ());
		jLabel2.setHorizontalAlignment (SwingConstants.CENTER);
		add (jLabel2, BorderLayout.CENTER);
		setBorder (BorderFactory.createRaisedBevelBorder ());
		setSize (SIZE, SIZE);
		setPreferredSize (new Dimension (SIZE, SIZE));
		iFrame.setUndecorated (true);
		iFrame.setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
		iFrame.getContentPane ().add (this);
		Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
		iFrame.setLocation (screen.width - SIZE - 8, 8);
	}

	public void show ()
	{
		super.show ();
		iFrame.setVisible (true);
	}

	public void hide ()
	{
		super.hide ();
		iFrame.setVisible (false);
	}
}
