/*
 * Shows a tray-style indicator on a label and gives it a right-click popup menu with Sign in, Sign
 * out, History, Properties and Exit. Each menu item reaches its jMenuItemN_actionPerformed method
 * through a small adapter class, and that method calls the matching fire method. Each fire method
 * notifies every registered AenIndicatorListener. The update method turns an integer image id into
 * an icon through imageTable and also sets the tooltip. Both constructors build the menus and fill
 * the table before anything else, so clicks and image lookups work from the start.
 */
package com.velvedex.aen;

import com.velvedex.common.repository.ui.IconLib;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class AenUnixIndicator extends AenIndicatorHolder
				implements AenTray
{
	private int image;
	private String tooltip;
	/**
	 * Registered listeners. Every fire method walks a clone of this vector, so a listener can add
	 * or remove listeners while being notified without disturbing the loop in progress.
	 */
	private Vector listeners = new Vector ();
	private int handler = 0;

	/**
	 * Both coordinates start at -1, and nothing in this class assigns them, so the getters return
	 * -1 unless code in this package sets them.
	 */
	int systrayIconX = -1;
	int systrayIconY = -1;

	String SIGN_IN_PROMPT = "Sign in...";
	String SIGN_OUT_PROMPT = "Sign out";
	String HISTORY_PROMPT = "History...";
	String PROPERTIES_PROMPT = "Properties...";
	String EXIT_PROMPT = "Exit";

	final ImageIcon activeImage = IconLib.getImageIcon ("resources/notconnected.gif");
	final ImageIcon connectedImage = IconLib.getImageIcon ("resources/connected.gif");
	final ImageIcon messagesImage = IconLib.getImageIcon ("resources/notifications.gif");
	/**
	 * Maps image ids, written as decimal strings ("102", "103", "104"), to icons. The constructors
	 * fill it and update reads it.
	 */
	Hashtable imageTable = new Hashtable ();

	JPopupMenu jPopupMenu1 = new JPopupMenu ();
	/**
	 * Items are numbered from the bottom of the menu, so jMenuItem1 is Exit and jMenuItem5 is Sign
	 * in.
	 */
	JMenuItem jMenuItem1 = new JMenuItem (EXIT_PROMPT);
	JMenuItem jMenuItem2 = new JMenuItem (PROPERTIES_PROMPT);
	JMenuItem jMenuItem3 = new JMenuItem (HISTORY_PROMPT);
	JMenuItem jMenuItem4 = new JMenuItem (SIGN_OUT_PROMPT);
	JMenuItem jMenuItem5 = new JMenuItem (SIGN_IN_PROMPT);
	AenIndicatorHolder holder = null;

	/**
	 * Connects each item to its adapter and adds the items top to bottom: Sign in, Sign out,
	 * separator, History, Properties, separator, Exit. It also attaches the mouse listener that
	 * opens the menu, so it must run before the label can react to clicks.
	 */
	void buildMenus()
	{
		jMenuItem5.addActionListener (new AenUnixIndicator_jMenuItem5_actionAdapter (this));
		jMenuItem4.addActionListener (new AenUnixIndicator_jMenuItem4_actionAdapter (this));
		jMenuItem3.addActionListener (new AenUnixIndicator_jMenuItem3_actionAdapter (this));
		jMenuItem2.addActionListener (new AenUnixIndicator_jMenuItem2_actionAdapter (this));
		jMenuItem1.addActionListener (new AenUnixIndicator_jMenuItem1_actionAdapter (this));
		jPopupMenu1.add (jMenuItem5);
		jPopupMenu1.add (jMenuItem4);
		jPopupMenu1.addSeparator ();
		jPopupMenu1.add (jMenuItem3);
		jPopupMenu1.add (jMenuItem2);
		jPopupMenu1.addSeparator ();
		jPopupMenu1.add (jMenuItem1);
		jLabel2.addMouseListener (new AenUnixIndicator_jLabel2_mouseAdapter (this));
	}

	/**
	 * jLabel2_mouseClicked
	 *
	 * @param e MouseEvent
	 */
	public void jLabel2_mouseClicked (MouseEvent e)
	{
		if (e.getClickCount () == 1)
		{
			// The popup opens only on a single click that is a popup trigger or has meta down. In
			// AWT the right mouse button reports meta down, which covers platforms where the click
			// itself is not the popup trigger.
			if (e.isPopupTrigger () || (e.isMetaDown ()))
			{
				// The menu opens at the click position, given in label coordinates.
				jPopupMenu1.show (jLabel2, e.getX (), e.getY ());
			}
		}
	}

	public void disableHistory()
	{
		jMenuItem3.setEnabled (false);
	}
	public void disableProperties()
	{
		jMenuItem2.setEnabled (false);
	}
	public void enableHistory()
	{
		jMenuItem3.setEnabled (true);
	}
	public void enableProperties()
	{
		jMenuItem2.setEnabled (true);
	}
	public void disableSignIn()
	{
		jMenuItem5.setEnabled (false);
	}
	public void disableSignOut()
	{
		jMenuItem4.setEnabled (false);
	}
	public void enableSignIn()
	{
		jMenuItem5.setEnabled (true);
	}
	public void enableSignOut()
	{
		jMenuItem4.setEnabled (true);
	}

	public boolean initialize()
	{
		return true;
	}

	/**
	 * The id is returned unchanged because update looks icons up by the id itself.
	 */
	public int loadImage (int imageId)
	{
		return imageId;
	}

	public void freeImage (int imageId)
	{

	}

	public AenUnixIndicator ()
		{
		buildMenus ();
		imageTable.put ("102", activeImage);
		imageTable.put ("103", connectedImage);
		imageTable.put ("104", messagesImage);
		// Places iFrame at its own current position, sizes it to this indicator's width and
		// height, and keeps it above other windows.
		toTop (iFrame, iFrame.getX (), iFrame.getY (), getWidth (), getHeight ());
		}

	public AenUnixIndicator (int image, String tooltip)
		{
		buildMenus ();
		imageTable.put ("102", activeImage);
		imageTable.put ("103", connectedImage);
		imageTable.put ("104", messagesImage);
		toTop (iFrame, iFrame.getX (), iFrame.getY (), getWidth (), getHeight ());
		// This call comes after imageTable is filled, so a known id such as 103 resolves to its
		// icon at once.
		update (image, tooltip);
		}

	/**
	 * fireIcon
	 *
	 * @param x int
	 * @param y int
	 */
	public void fireIcon (int x, int y)
	{
		// The listeners are cloned before iterating so that changes made during dispatch do not
		// affect this pass.
		Enumeration e = ( (Vector) listeners.clone ()).elements ();
		while (e.hasMoreElements ())
		{
			( (AenIndicatorListener)e.nextElement ()).onAenIndicatorMouseLocation (x, y);
		}
	}

	public void update (int image, String tooltip)
	{
		this.image = image;
		this.tooltip = tooltip;
		// The id becomes a string key: 103 becomes "103", which gives connectedImage. An unknown
		// id such as 999 gives null, so the icon stays as it was while the tooltip is still
		// replaced.
		Object o = imageTable.get (image+"");
		if (o instanceof ImageIcon)
		jLabel2.setIcon ((ImageIcon)o);
		jLabel2.setToolTipText (tooltip);
	}

	public void toTop (JFrame f, int pX, int pY, int pW, int pH)
	{
		f.setAlwaysOnTop (true);
		f.setLocation (pX, pY);
		f.setSize (pW, pH);
	}

	public void toIE (String first, String second)
	{
	}

	public void fireClicked ()
	{
		Enumeration e = ( (Vector) listeners.clone ()).elements ();
		while (e.hasMoreElements ())
		{
			( (AenIndicatorListener)e.nextElement ()).onAenIndicatorClicked (this);
		}
	}

	/**
	 * fireSignIn
	 */
	public void fireSignIn()
	{
		Enumeration e = ( (Vector) listeners.clone ()).elements ();
		while (e.hasMoreElements ())
		{
			( (AenIndicatorListener)e.nextElement ()).onAenIndicatorSignIn (this);
		}
	}
	/**
	 * fireSignOut
	 */
	public void fireSignOut()
	{
		Enumeration e = ( (Vector) listeners.clone ()).elements ();
		while (e.hasMoreElements ())
		{
			( (AenIndicatorListener)e.nextElement ()).onAenIndicatorSignOut (this);
		}
	}
	/**
	 * fireProperties
	 */
	public void fireProperties()
	{
		Enumeration e = ( (Vector) listeners.clone ()).elements ();
		while (e.hasMoreElements ())
		{
			( (AenIndicatorListener)e.nextElement ()).onAenIndicatorProperties (this);
		}
	}

	/**
	 * fireHistory
	 */
	public void fireHistory()
	{
		Enumeration e = ( (Vector) listeners.clone ()).elements ();
		while (e.hasMoreElements ())
		{
			( (AenIndicatorListener)e.nextElement ()).onAenIndicatorHistory (this);
		}
	}


	public void fireExit ()
	{
		Enumeration e = ( (Vector) listeners.clone ()).elements ();
		while (e.hasMoreElements ())
		{
			( (AenIndicatorListener)e.nextElement ()).onAenIndicatorExit (this);
		}
	}

	public void addAenIndicatorListener (AenIndicatorListener listener)
	{
		// Adding the same listener twice makes it receive every event twice. removeElement takes
		// out only the first occurrence.
		listeners.addElement (listener);
	}

	public void removeAenIndicatorListener (AenIndicatorListener listener)
	{
		listeners.removeElement (listener);
	}

	protected void finalize ()
	{
		setVisible (false);
	}

	public int getSystrayIconX()
	{
		return systrayIconX;
	}

	/**
	 * getSystrayIconY
	 *
	 * @return int
	 */
	public int getSystrayIconY()
	{
		return systrayIconY;
	}

	/**
	 * Shared by all instances. While fireProperties is running, a nested run of propsThread skips
	 * the notification.
	 */
	static boolean running = false;

	public void jMenuItem5_actionPerformed (ActionEvent e)
	{
		fireSignIn();
	}

	public void jMenuItem4_actionPerformed (ActionEvent e)
	{
		fireSignOut();
	}

	public void jMenuItem3_actionPerformed (ActionEvent e)
	{
		fireHistory();
	}

	/**
	 * This object is only ever passed to SwingUtilities.invokeLater, so run executes on the event
	 * dispatch thread and the thread is never started.
	 */
	Thread propsThread = new Thread ()
	{
		public void run()
		{
			if (!running)
			{
				running = true;
				fireProperties();
				running = false;
			}
		}
	};

	public void jMenuItem2_actionPerformed (ActionEvent e)
	{
		// The properties notification is queued to run after the current menu event has finished,
		// and the label is then repainted.
		SwingUtilities.invokeLater (propsThread);
		jLabel2.repaint();
	}

	public void jMenuItem1_actionPerformed (ActionEvent e)
	{
		fireExit();
	}
}
