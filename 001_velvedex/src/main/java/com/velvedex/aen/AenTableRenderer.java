/*
 * Renders table cells and turns each AenTimedEvent into an HTML label, leaving other values to the
 * default rendering. getEventText walks the event's summary values and converts each one: UTC
 * seconds become a formatted date, and mapped codes go through the application's conversion table.
 * Each converted value is HTML-escaped and added to one of five text slots chosen by the filter
 * manager's popup map. The Severity value picks the background colour. The selection highlight is
 * suppressed, and focus is shown with a 1-pixel black border.
 */
package com.velvedex.aen;

import com.velvedex.omnibus.niduc.NIducClientConnMsgEvtFT;
import com.velvedex.omnibus.niduc.NIducClientNamedValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class AenTableRenderer extends DefaultTableCellRenderer {

  static final String SEP = " ";
  static Color color0 = SystemColor.black;

  protected static final Border focusedBorder =
      new LineBorder(color0, 1);



  /**
   * Asks the current client's utcKeeper whether this column of alerts.status holds a UTC time.
   */
  boolean isUTC(String valueName) {
    return (AenApplicationContext.appContext.getCurrentClient().utcKeeper.
            isUTC("alerts", "status", valueName));
  }

  boolean hasConversion(String valueName) {
    return AenApplicationContext.hasConversion(valueName);
  }

  /**
   * The UTC check wins over conversion; a UTC value of "60" becomes 60000 ms and is formatted in
   * the local zone. A non-numeric value in either branch throws NumberFormatException.
   */
  String getValueOrConversion(String name, Object value) {
    if (isUTC(name)) {
      Date my_date = new Date(Long.parseLong(value.toString()
                                                    ) * 1000);
      return "  (" +
          DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).
          format(my_date) + ")";
    }
    else if (hasConversion(name)) {
      return AenApplicationContext.getConversionFor(name,
          new Integer(value.toString()).intValue()) + "";
    }
    else
      return value + "";
  }
  /**
   * Escapes the five characters that could change the label's markup, e.g. "a<b & c" becomes
   * "a&lt;b &amp; c".
   */
  private static String escapeHtml(String s) {
    StringBuffer sb = new StringBuffer(s.length());
    for (int k = 0; k < s.length(); k++) {
      char ch = s.charAt(k);
      switch (ch) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  String getEventText(AenTimedEvent ev) {
    NIducClientConnMsgEvtFT cc = ev.getEvent();

    Color ccol = null;

    Vector summaryNamedValueList = cc.getSummaryList();

    // Slot positions in the output are fixed: 0 bold, 3 bold red, 1 bold blue, and 2 and 4 plain
    // blue.
    String[] summaryText = new String[5];

    for (int i = 0; i < summaryText.length; i++)
      summaryText[i] = "";

    // Indexed by position in the summary list; -1 omits that value and other entries must be 0–4.
    // Several values mapped to one slot are concatenated, each followed by a space.
    int[] iForTable = AenApplicationContext.getFilterManager().getPopupMapForTable(
        cc.getChannelName(), cc.getTableName());

    int i = -1;

    ccol = Color.white;

    for (int f = 0; f < summaryNamedValueList.size(); f++) {
      NIducClientNamedValue value = (NIducClientNamedValue)summaryNamedValueList.
          elementAt(f);
      // Severity -1, or a severity with no configured colour, leaves the background white.
      if (value.getName().equals("Severity")) {
        int sev = new Integer(value.getValue().toString()).intValue();

        if (sev != -1)
          ccol = AenApplicationContext.appContext.getColorForSeverity(sev);

        if (ccol == null) {
          ccol = Color.white;
        }
      }

      // Append the value to the popup slot this column is mapped to
      if (iForTable[f] != -1) {
        summaryText[iForTable[f]] += escapeHtml(getValueOrConversion(value.getName(),
            value.getValue())) +
            SEP;

      }

    }
    String eventStr = "<html>" +
                      "<font bgcolor=rgb(" + ccol.getRed() + "," + ccol.getGreen() + "," + ccol.getBlue() + ")>" +
                      "<b>@</b>" +
                      "<font color=black> " + ev.getTime() + " " +
                      "<b>" + summaryText[0] + "  <font color=red>" + summaryText[3] + "</font></b>" +
                      "</red>" +
                      " <font color=blue>" +
                      "<b>" + summaryText[1] + "</b> " +
                      summaryText[2] + " " +
                      summaryText[4] +
                      "</font></html> ";

    return eventStr;

  }


  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {

    // Passing false for isSelected keeps selected rows in their unselected colours; c is this
    // renderer, which is a JLabel.
    Component c = super.getTableCellRendererComponent(table, value, false,
        hasFocus, row, column);

    if (hasFocus)
      setBorder(focusedBorder);
    else
      setBorder(noFocusBorder);

    if (value instanceof AenTimedEvent) {
      AenTimedEvent event = (AenTimedEvent)value;
      ((JLabel)c).setText(getEventText(event));


    }

    return c;
  }

}
