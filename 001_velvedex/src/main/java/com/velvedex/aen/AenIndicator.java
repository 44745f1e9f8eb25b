/*
 * Wraps a native system-tray indicator library behind plain Java methods. The library is loaded
 * once by the static initializer through loadLib, and initialize only reports that cached result.
 * Each public operation calls one synchronized native method and catches UnsatisfiedLinkError,
 * logging code 28, so callers never see the link failure. The icon's image id and tooltip are kept
 * in fields so show can re-send them and update can replace them. The fire methods deliver each
 * event to every registered AenIndicatorListener, iterating over a snapshot of the listener
 * Vector.
 */
package com.velvedex.aen;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

public class AenIndicator implements AenTray {

	/**
	 * Runs loadLib during class initialization; loadLib also assigns this field itself, and the
	 * returned value then stores the same result again.
	 */
	static boolean libLoaded = loadLib();

	/**
	 * Image id and tooltip last sent to, or pending for, the native enable call; show re-sends
	 * these values.
	 */
	private int image;
	private String tooltip;
	/**
	 * Raw Vector of AenIndicatorListener; Vector's own synchronization lets add and remove run
	 * alongside a fire loop.
	 */
	private Vector listeners = new Vector();
	private int handler = 0;
  /**
   * Package-private, starting at -1, and read back through getSystrayIconX and getSystrayIconY.
   */
  int systrayIconX = -1;
  int systrayIconY = -1;

	public AenIndicator() {
	}

	/**
	 * Chains to the empty constructor and then sets the values that show will later pass to
	 * nativeEnable.
	 */
	public AenIndicator(int image, String tooltip) {
		this();
		this.image = image;
		this.tooltip = tooltip;
	}

	/**
	 * Static synchronized natives lock the class object, while the instance natives below lock the
	 * AenIndicator instance, so a call from one group does not block a call from the other.
	 */
	private static synchronized native void nativeToIE(String url, String target) throws UnsatisfiedLinkError;

	private static synchronized native void nativeToTop(String title, int x, int y, int width, int height)
			throws UnsatisfiedLinkError;

	private static synchronized native int nativeLoadImage(int imageId) throws UnsatisfiedLinkError;

	private static synchronized native void nativeFreeImage(int imageHandle) throws UnsatisfiedLinkError;

	private synchronized native void nativeEnable(int image, String tooltip) throws UnsatisfiedLinkError;

	private synchronized native void nativeDisable() throws UnsatisfiedLinkError;

	private synchronized native void nativeEnableHistory() throws UnsatisfiedLinkError;

	private synchronized native void nativeEnableProperties() throws UnsatisfiedLinkError;

	private synchronized native void nativeDisableHistory() throws UnsatisfiedLinkError;

	private synchronized native void nativeDisableProperties() throws UnsatisfiedLinkError;

	private synchronized native void nativeEnableSignIn() throws UnsatisfiedLinkError;

	private synchronized native void nativeEnableSignOut() throws UnsatisfiedLinkError;

	private synchronized native void nativeDisableSignIn() throws UnsatisfiedLinkError;

	private synchronized native void nativeDisableSignOut() throws UnsatisfiedLinkError;

  /**
   * Like every wrapper here, a missing native symbol is logged with code 28 and the message, then
   * swallowed, so the call silently does nothing.
   */
  public void disableHistory() {
    try {
      nativeDisableHistory();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void disableProperties() {
    try {
      nativeDisableProperties();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void enableHistory() {
    try {
      nativeEnableHistory();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void enableProperties() {
    try {
      nativeEnableProperties();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void disableSignIn() {
    try {
      nativeDisableSignIn();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void disableSignOut() {
    try {
      nativeDisableSignOut();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void enableSignIn() {
    try {
      nativeEnableSignIn();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void enableSignOut() {
    try {
      nativeEnableSignOut();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  /**
   * Loads the native library. A failure is logged and returned as false; the native calls
   * handle a missing library themselves.
   */
  public static boolean loadLib() {
    try {
      // System.loadLibrary maps the base name to the platform file, for example AenIndicator.dll
      // on Windows or libAenIndicator.so on Linux, and searches java.library.path.
      System.loadLibrary("AenIndicator");
      libLoaded = true;
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
      libLoaded = false;
    }
    return libLoaded;
  }

  /**
   * Does not retry loading; it returns whatever the static initializer recorded.
   */
  public boolean initialize() {
    return libLoaded;
  }

  public int loadImage(int imageId) {
    try {
      return nativeLoadImage(imageId);
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
      // -1 marks a failed load, so callers must not pass it on to freeImage as a real handle.
      return -1;
    }
  }

  public void freeImage(int imageHandle) {
    try {
      nativeFreeImage(imageHandle);
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void show() {
    try {
      // With the no-argument constructor this sends image 0 and a null tooltip.
      nativeEnable(image, tooltip);
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void fireIcon(int x, int y) {
    // Iterates a shallow clone, so a listener added or removed during dispatch changes only later
    // events; one removed mid-loop still gets this event.
    Enumeration enumeration = ((Vector) listeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((AenIndicatorListener) enumeration.nextElement()).onAenIndicatorMouseLocation(x, y);
    }
  }

  public void update(int image, String tooltip) {
    // Fields are stored before the native call, so a later show re-sends the new image and tooltip
    // even if this call failed to link.
    this.image = image;
    this.tooltip = tooltip;
    try {
      nativeEnable(image, tooltip);
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void hide() {
    try {
      nativeDisable();
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void toTop(JFrame frame, int x, int y, int width, int height) {
    try {
      // Only the frame's title string and the bounds reach the native side; a null frame throws
      // here, before any native call.
      nativeToTop(frame.getTitle(), x, y, width, height);
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
      // without the native library fall back to plain Swing positioning
      frame.setAlwaysOnTop(true);
      frame.setLocation(x, y);
      frame.setSize(width, height);
    }
  }

  public void toIE(String url, String target) {
    try {
      nativeToIE(url, target);
    } catch (UnsatisfiedLinkError e) {
      AenApplicationContext.logError(28, e.getMessage());
    }
  }

  public void fireClicked() {
    Enumeration enumeration = ((Vector) listeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((AenIndicatorListener) enumeration.nextElement()).onAenIndicatorClicked(this);
    }
  }

  public void fireSignIn() {
    Enumeration enumeration = ((Vector) listeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((AenIndicatorListener) enumeration.nextElement()).onAenIndicatorSignIn(this);
    }
  }

  public void fireSignOut() {
    Enumeration enumeration = ((Vector) listeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((AenIndicatorListener) enumeration.nextElement()).onAenIndicatorSignOut(this);
    }
  }

  public void fireProperties() {
    Enumeration enumeration = ((Vector) listeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((AenIndicatorListener) enumeration.nextElement()).onAenIndicatorProperties(this);
    }
  }

  public void fireHistory() {
    Enumeration enumeration = ((Vector) listeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((AenIndicatorListener) enumeration.nextElement()).onAenIndicatorHistory(this);
    }
  }

  public void fireExit() {
    Enumeration enumeration = ((Vector) listeners.clone()).elements();
    while (enumeration.hasMoreElements()) {
      ((AenIndicatorListener) enumeration.nextElement()).onAenIndicatorExit(this);
    }
  }

  public void addAenIndicatorListener(AenIndicatorListener listener) {
    // Vector allows duplicates: a listener added twice receives each event twice, and
    // removeElement drops only its first occurrence.
    listeners.addElement(listener);
  }

  public void removeAenIndicatorListener(AenIndicatorListener listener) {
    listeners.removeElement(listener);
  }

  protected void finalize() {
    // Hides the icon when the object is collected; when that happens depends entirely on the
    // garbage collector.
    hide();
  }

  public int getSystrayIconX() {
    return systrayIconX;
  }

  public int getSystrayIconY() {
    return systrayIconY;
  }
}
