package com.velvedex.aen;

import com.velvedex.omnibus.niduc.NIducClientConnMsgEvtFT;
import com.velvedex.omnibus.niduc.NIducClientNamedValue;
import com.velvedex.swing.JmShadedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Channels tab and the filters it edits: which channels the notifier subscribes to and which
 * summary columns fill, in order, the five places of a pop-up line (bold, bold blue, blue, bold
 * red, blue). They are kept in the notifier's properties as "channels" (the subscribed channels,
 * separated by commas; without it, all of the server's) and "popup.CHANNEL" (column names; without
 * it, the first five summary columns). The summary columns of each channel and table are learnt
 * from the events received.
 */
public class AenFilterManager extends JmShadedPanel implements AenRefreshable {

  static final String CHANNELS = "channels";
  static final String POPUP = "popup.";

  /** "channel|database.table" to the summary column names, in the events' order. */
  Hashtable columns = new Hashtable();

  DefaultTableModel model = new DefaultTableModel(new String[] {"Channel", "Subscribed", "Pop-up columns"}, 0) {
    public Class getColumnClass(int column) {
      return column == 1 ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
      return column > 0;
    }
  };
  JTable table = new JTable(model);
  JLabel columnsLabel = new JLabel(" ");

  public AenFilterManager() {
    setLayout(new BorderLayout(0, 4));
    setShaded(true);
    setTaskFill(true);
    TitledBorder border = new TitledBorder("Channels and pop-up columns:");
    border.setTitleColor(Color.black);
    setBorder(border);
    table.getColumnModel().getColumn(2).setPreferredWidth(250);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        showColumns();
      }
    });
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(columnsLabel, BorderLayout.SOUTH);
  }

  /** Remembers the summary columns of the event's channel and table. */
  void learn(NIducClientConnMsgEvtFT event) {
    Vector list = event.getSummaryList();
    String[] names = new String[list.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = ((NIducClientNamedValue) list.elementAt(i)).getName();
    columns.put(event.getChannelName() + "|" + event.getTableName(), names);
  }

  /** The channels to subscribe to: those chosen, or all of the server's when none were. */
  public String[] getSubscribedChannels(Vector serverChannels) {
    String chosen = AenApplicationContext.properties.getString(CHANNELS);
    if (chosen == null)
      return (String[]) serverChannels.toArray(new String[serverChannels.size()]);
    return split(chosen);
  }

  /**
   * For each summary column of the channel's events from the table, the pop-up place it fills
   * (0 to 4), or -1 when it is not shown.
   */
  public int[] getPopupMapForTable(String channel, String tableName) {
    String[] names = (String[]) columns.get(channel + "|" + tableName);
    String popup = AenApplicationContext.properties.getString(POPUP + channel);
    String[] places = popup == null ? names : split(popup);
    int[] map = new int[names.length];
    for (int f = 0; f < names.length; f++) {
      map[f] = -1;
      for (int p = 0; p < places.length && p < 5; p++)
        if (places[p].equalsIgnoreCase(names[f]))
          map[f] = p;
    }
    return map;
  }

  /** Puts the table's choices into the properties. */
  public void saveFilters() {
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
    StringBuffer chosen = new StringBuffer();
    for (int r = 0; r < model.getRowCount(); r++) {
      String channel = (String) model.getValueAt(r, 0);
      if (Boolean.TRUE.equals(model.getValueAt(r, 1)))
        chosen.append(chosen.length() > 0 ? "," : "").append(channel);
      String popup = ((String) model.getValueAt(r, 2)).trim();
      if (popup.length() > 0)
        AenApplicationContext.properties.put(POPUP + channel, popup);
      else
        AenApplicationContext.properties.remove(POPUP + channel);
    }
    AenApplicationContext.properties.put(CHANNELS, chosen.toString());
  }

  /** Lists the server's channels, those chosen before and those events came from. */
  public void doRefresh() {
    Vector channels = AenApplicationContext.getContext().getCurrentClient().getChannels();
    String chosen = AenApplicationContext.properties.getString(CHANNELS);
    String[] subscribed = split(chosen == null ? "" : chosen);
    for (int i = 0; i < subscribed.length; i++)
      if (!channels.contains(subscribed[i]))
        channels.addElement(subscribed[i]);
    for (Enumeration e = columns.keys(); e.hasMoreElements();) {
      String channel = ((String) e.nextElement()).split("\\|")[0];
      if (!channels.contains(channel))
        channels.addElement(channel);
    }
    model.setRowCount(0);
    for (int i = 0; i < channels.size(); i++) {
      String channel = (String) channels.elementAt(i);
      boolean on = chosen == null;
      for (int s = 0; s < subscribed.length; s++)
        on |= subscribed[s].equals(channel);
      String popup = AenApplicationContext.properties.getString(POPUP + channel);
      model.addRow(new Object[] {channel, Boolean.valueOf(on), popup == null ? "" : popup});
    }
  }

  void showColumns() {
    int row = table.getSelectedRow();
    StringBuffer text = new StringBuffer();
    for (Enumeration e = columns.keys(); row >= 0 && e.hasMoreElements();) {
      String key = (String) e.nextElement();
      if (key.startsWith(model.getValueAt(row, 0) + "|")) {
        String[] names = (String[]) columns.get(key);
        text.append(key.substring(key.indexOf('|') + 1)).append(": ");
        for (int i = 0; i < names.length; i++)
          text.append(i > 0 ? ", " : "").append(names[i]);
        text.append("  ");
      }
    }
    columnsLabel.setText(text.length() > 0 ? text.toString() : "No events received from this channel yet");
  }

  static String[] split(String list) {
    return list.trim().length() == 0 ? new String[0] : list.trim().split("\\s*,\\s*");
  }
}
