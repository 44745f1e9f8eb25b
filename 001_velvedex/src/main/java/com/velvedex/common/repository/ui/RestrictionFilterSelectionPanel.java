package com.velvedex.common.repository.ui;

import com.velvedex.common.repository.OS;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * Picks the restriction filters of an object server user: every filter of the server
 * (catalog.restrictions) in the available list, those of the user (security.restriction_filters,
 * one row per UID and RestrictionName) in the assigned list. Nothing is written until
 * updateRestrictionFiltersInObjectServer. The OS's cached connection is used and left open.
 */
public class RestrictionFilterSelectionPanel extends JPanel {
  static final long serialVersionUID = 1;

  TwinListPanel filterLists = new TwinListPanel();
  OS os = null;
  /**
   * The user or group whose assignments the lists show.
   */
  int userOrGroupID = -1;

  public RestrictionFilterSelectionPanel() {
    setLayout(new BorderLayout());
    filterLists.setNewButtonVisible(false);
    filterLists.setDeleteButtonVisible(false);
    filterLists.setSourceListName("Available Filters: ");
    filterLists.setDestinationListName("Assigned Filters: ");
    add(filterLists, BorderLayout.CENTER);
  }

  public void configureObject(OS os) {
    this.os = os;
  }

  /**
   * Reads every filter and the ones assigned to the user id, replacing what the lists held.
   */
  public void initialiseForUsers(int id) throws SQLException {
    userOrGroupID = id;
    Vector all = query("select RestrictionName from catalog.restrictions;");
    Vector assigned = query("select RestrictionName from security.restriction_filters where UID = " +
                            id + ";");
    setLists(all, assigned);
  }

  /**
   * The named filters become the assigned list and every other known filter the available one.
   * A name the server does not list is still assigned.
   */
  public void setAssignedRestrictionFilters(Vector filters) {
    Vector all = contents(filterLists.getSrcList().getModel());
    all.addAll(contents(filterLists.getDstList().getModel()));
    setLists(all, filters);
  }

  public void changeUserOrGroupID(int id) {
    userOrGroupID = id;
  }

  /**
   * Replaces the user's assignments on the server with the assigned list. The user is found by
   * name, so it must already exist there.
   */
  public void updateRestrictionFiltersInObjectServer(String userName) throws SQLException {
    Vector uid = query("select UserID from security.users where UserName = '" +
                       escape(userName) + "';");
    if (uid.isEmpty())
      throw new SQLException("No user " + userName + " on the ObjectServer");
    userOrGroupID = Integer.parseInt(uid.firstElement().toString());

    Vector filters = contents(filterLists.getDstList().getModel());
    Statement st = os.getConnection().createStatement();
    try {
      st.executeUpdate("delete from security.restriction_filters where UID = " + userOrGroupID + ";");
      for (int i = 0; i < filters.size(); i++)
        st.executeUpdate("insert into security.restriction_filters (UID, RestrictionName) values (" +
                         userOrGroupID + ", '" + escape(filters.get(i).toString()) + "');");
    } finally {
      st.close();
    }
  }

  void setLists(Vector all, Vector assigned) {
    Vector available = new Vector(all);
    available.removeAll(assigned);
    filterLists.setSrcList((String[]) available.toArray(new String[available.size()]));
    filterLists.setDstList((String[]) assigned.toArray(new String[assigned.size()]));
  }

  /**
   * The first column of every row, as strings.
   */
  Vector query(String sql) throws SQLException {
    Vector result = new Vector();
    Statement st = os.getConnection().createStatement();
    try {
      ResultSet rs = st.executeQuery(sql);
      while (rs.next())
        result.add(rs.getString(1));
    } finally {
      st.close();
    }
    return result;
  }

  static Vector contents(ListModel model) {
    Vector v = new Vector();
    for (int i = 0; i < model.getSize(); i++)
      v.add(model.getElementAt(i));
    return v;
  }

  /**
   * Quotes inside a value are doubled for the SQL string literal.
   */
  static String escape(String s) {
    return s.replace("'", "''");
  }
}
