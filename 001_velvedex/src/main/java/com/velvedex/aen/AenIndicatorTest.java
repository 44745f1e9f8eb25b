/*
 * Small demo that opens a Swing frame with two buttons and a text field, then shows a tray
 * indicator whose tooltip is the frame title. A second AenIndicatorTest instance is registered as
 * the indicator's listener, and the main thread blocks on that instance's monitor. Clicking the
 * indicator swaps its image and tooltip; the exit event or jButton1 hides the icon and ends the
 * process with status 1.
 */
package com.velvedex.aen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AenIndicatorTest implements AenIndicatorListener {

	/**
	 * Separate instance from the one whose panel fills the frame; main waits on its monitor.
	 */
	static AenIndicatorTest listener;

    public static int OK_IMAGE_ID;
    public static int MSGS_PENDING_ID;

	static String OK_IMAGE_STRING = "INFO.ICO";

	static String MSGS_PENDING_STRING = "LITENING.ICO";

	public AenIndicatorTest() {
	}

	JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  JButton jButton1 = new JButton();
  JLabel jLabel1 = new JLabel();
  JButton jButton2 = new JButton();
  JTextField jTextField1 = new JTextField();

   public void onAenIndicatorMouseLocation(int x, int y) {
   }

  static AenIndicator indicator = null;

  /**
   * Builds the panel: jButton1 and jButton2 plus the text field in a top row, and a white label at
   * the bottom.
   */
  private void jbInit() throws Exception {
    jPanel1.setOpaque(false);
    jPanel1.setLayout(borderLayout1);
    jButton1.setText("jButton1");
    jButton1.addActionListener(new com.velvedex.aen.AenIndicatorTest_jButton1_actionAdapter(this));
    jLabel1.setForeground(Color.white);
    jLabel1.setText("jLabel1");
    jButton2.setText("jButton2");
    jButton2.addActionListener(new com.velvedex.aen.AenIndicatorTest_jButton2_actionAdapter(this));
    jTextField1.setText("jTextField1");
    jPanel1.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jButton1, null);
    jPanel2.add(jButton2, null);
    jPanel2.add(jTextField1, null);
    jPanel1.add(jLabel1, BorderLayout.SOUTH);
  }
	public static void main(String[] args) {
    final JFrame frame = new JFrame();

    AenIndicatorTest test = new AenIndicatorTest();
    try {
      test.jbInit();
    } catch (Exception e) {
    }
    frame.setSize(400,300);
    frame.setLocation(100,100);

	frame.setUndecorated(false);
    frame.getContentPane().add(test.jPanel1);
    frame.setVisible(true);
		// The title must be set before the indicator is created, because the indicator copies it
		// as its tooltip.
		frame.setTitle("app1");
		frame.setSize(400, 300);
		// draw indicator on the system tray

		listener = new AenIndicatorTest();
		// The tooltip becomes "app1", taken from the title just set.
		indicator = new AenIndicator(OK_IMAGE_ID, frame.getTitle());
		indicator.addAenIndicatorListener(listener);
		indicator.show();
    // Without the native library, the fallback in toTop moves the frame to 10,10 and shrinks it to
    // 10 by 10 pixels.
    indicator.toTop(frame, 10,10,10,10);
		// give control to the indicator thread
		try {
            synchronized(listener) {
                // The main thread parks here until something calls notify on this same object or
                // interrupts it; until then the process ends through the exit handler or jButton1.
                listener.wait();
            }
		} catch (InterruptedException ie) {
        }
		// remove listener by the time we exit
		indicator.removeAenIndicatorListener(listener);
		indicator.hide();
	}

  /**
   * Some menu action implementations.
   * Nothing dramatic here.
   * @param tray the indicator itself
   */
  public void onAenIndicatorClicked(AenTray tray) {
    // Acts on the tray argument, replacing the icon with MSGS_PENDING_ID and the tooltip with "10
    // Messages".
    tray.update(MSGS_PENDING_ID, "10 Messages");
  }

  public void onAenIndicatorExit(AenTray tray) {
    // Uses the static indicator and listener rather than the tray argument, then exits with status
    // 1.
    indicator.removeAenIndicatorListener(listener);
    indicator.hide();
    System.exit(1);
  }

  public void onAenIndicatorSignOut(AenTray tray) {
  }

  public void onAenIndicatorSignIn(AenTray tray) {
  }

  public void onAenIndicatorHistory(AenTray tray) {
  }

  public void onAenIndicatorProperties(AenTray tray) {
  }

  public void jButton1_actionPerformed(ActionEvent e) {
    // Hides the icon before exiting with status 1 but leaves the listener registered.
    indicator.hide();
    System.exit(1);
  }

  public void jButton2_actionPerformed(ActionEvent e) {
  }

}
