/*
 * Shaded panel that shows fixed application text in an "Application Details" box and scrollable
 * variable text in a "General Details" box, with a "More..." button below. The setters fill these
 * areas and switch visibility: empty variable text hides the details box, and an empty URL token
 * hides the button. The button handler acts only on URLs beginning with http, ignoring case. On
 * Windows with no remembered browser it opens the URL through rundll32's url.dll
 * FileProtocolHandler; otherwise it hands the URL to AenApplicationContext.spawnBrowser, and off
 * Windows without a browser it logs and shows an error.
 */
package com.velvedex.aen;

import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class AenInfoPanel extends JmShadedPanel {

	/**
	 * Trimmed URL from setURL; while it is empty the button handler does nothing.
	 */
	String url = "";

  TitledBorder titledBorder1 = new TitledBorder("");
	JPanel jPanel2 = new JPanel();
	TitledBorder titledBorder2 = new TitledBorder("");
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JButton jButton1 = new JButton();
	JPanel jPanel5 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();
	JEditorPane fixedText = new JEditorPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane variableText = new JTextPane();
  BorderLayout borderLayout7 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
	JPanel generalDetails = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel7 = new JPanel();
  BorderLayout borderLayout6 = new BorderLayout();

	public AenInfoPanel() {
    try {
      jbInit();
    } catch (Exception e) {
    }
	}


	public void setFixedText(String fixed) {
		fixedText.setText(fixed);
	}


	public void setVariableText(String variable) {
		// Visibility is tested on the untrimmed length: "  " (two spaces) keeps the details box
		// visible but shows empty text.
		variableText.setText(variable.trim());
		generalDetails.setVisible(variable.length() > 0);
	}


	public void setURL(String urlToken) {
		url = urlToken.trim();
		// Same untrimmed test: a token of "  " shows the button while url is empty, so clicking it
		// does nothing.
		jButton1.setVisible(urlToken.length() > 0);
    }

	private void jbInit() throws Exception {
    setShaded(true);
    setFillDirection(2);
    setTaskFill(true);

    jPanel3.setOpaque(false);
    fixedText.setBorder( null );
    fixedText.setOpaque(false);
    fixedText.setEditable(false);
    // Three blank lines stand as the fixed text until setFixedText replaces them.
    fixedText.setText("\n\n\n");
    variableText.setBorder( BorderFactory.createEtchedBorder());
    variableText.setEditable(false);
    // With no horizontal scrollbar, long lines in the JTextPane wrap to the viewport width.
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setBorder( null );
    jScrollPane1.setOpaque(false);
    jPanel4.setLayout(borderLayout7);
		this.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout3);
    jLabel1.setText( " " );
    jPanel7.setLayout(borderLayout6);
		jPanel7.setOpaque(false);
    titledBorder1.setTitleColor(SystemColor.black);
    titledBorder1.setTitle("Application Details");

    // Uses the border's own title font, or the look-and-feel default "TitledBorder.font" when it
    // has none; if both are null, the titles keep their default font.
    Font font = titledBorder1.getTitleFont();
    if (font == null) {
      font = UIManager.getDefaults().getFont("TitledBorder.font");
    }

    if (font != null) {
      Font ui = AenApplicationContext.enBoldenFont(font, 11);
      titledBorder1.setTitleFont(ui);
    }

		titledBorder2.setTitle("General Details");
    titledBorder2.setTitleColor(SystemColor.black);
    // Reuses the same base font, so both titled borders get the same font from enBoldenFont(font,
    // 11).
    if (font != null) {
      Font ui = AenApplicationContext.enBoldenFont(font, 11);
      titledBorder2.setTitleFont(ui);
    }
		generalDetails.setBorder( titledBorder2 );
		generalDetails.setOpaque(false);
    generalDetails.setLayout( borderLayout5 );
		jButton1.setToolTipText("Display additional information");
		jButton1.setText( "More..." );
		jButton1.addActionListener( new AenInfoPanel_jButton1_actionAdapter(this) );
    jPanel5.setBorder(null);
    jPanel5.setOpaque(false);
    jPanel5.setLayout(borderLayout2);
    jPanel2.setBorder(titledBorder1);
    jPanel2.setOpaque(false);
    jPanel2.setLayout( borderLayout4 );
    // Nesting: jPanel7 in the centre holds jPanel5 at the top, which wraps the Application Details
    // box, and generalDetails below it; jPanel3 at the bottom holds a one-space spacer label and
    // the button on the right.
    jPanel7.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(fixedText, BorderLayout.CENTER);
		this.add(jPanel3, BorderLayout.SOUTH);
		jPanel4.add(jButton1, BorderLayout.CENTER);
		jPanel3.add(jPanel4, BorderLayout.EAST);
    jPanel3.add( jLabel1, BorderLayout.NORTH );
		this.add( jPanel7, BorderLayout.CENTER);
    jPanel7.add(generalDetails, BorderLayout.CENTER);

    generalDetails.add( jScrollPane1, BorderLayout.CENTER );
    jScrollPane1.getViewport().add( variableText );

	}


	public void jButton1_actionPerformed( ActionEvent event ) {

		if (url.length() > 0 && url.toLowerCase().startsWith("http")) {
      // An empty string from getBrowser means no browser is remembered, which picks the path
      // below.
      String lastWorkingBrowser = AenApplicationContext.getBrowser();

			if (OpSys.isWindows()) {
				if (lastWorkingBrowser.equals(""))
				{
          try {
						// The array form of exec passes the URL as one argument with no shell word
						// splitting; only an exception while starting the process shows the error
						// dialog.
						Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
          }
					catch (Exception e)
          {
						AenApplicationContext.showError( "Runtime Error",  "Could not launch \n\n" + url);
          }
				}
				else
				{
          AenApplicationContext.spawnBrowser( lastWorkingBrowser, url );
        }
			}
			else
			{
				if (lastWorkingBrowser.equals("") )
				{
          // Off Windows there is no system fallback, so a missing browser logs code 12, shows a
          // dialog and returns.
          AenApplicationContext.logError( 12, " No browser" );
          AenApplicationContext.showError( "Runtime Error",  "Could not a locate browser." );
          return;
        }
        AenApplicationContext.spawnBrowser( lastWorkingBrowser, url);
			}

		}

	}


}
