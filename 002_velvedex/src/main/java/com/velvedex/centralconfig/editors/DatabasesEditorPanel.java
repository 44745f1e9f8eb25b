/*
 * Shows an object server's databases, tables and views in a tree and, for the selected table,
 * either its column definitions or its rows in a tabbed pane, with a toolbar for schema, row and
 * index edits. configureObject loads the shared MetaData and works out index support, and download
 * builds the tree from that cached metadata. After that, tree and table events go through
 * updateDisplay, which records the selection in the m_* fields and calls showTables; syncButtons
 * then enables each button from that selection and from the current tab. Dialogs opened from the
 * toolbar report back as editor events to editorEventFired, which refreshes the metadata cache,
 * the tree and the display. Copy and paste move cloned database, table or column structures
 * through the shared clipboard, and indexed columns are tracked in quickMap so their data-view
 * headings can be marked.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.DatabaseItem;
import com.velvedex.centralconfig.common.DatabaseTableItem;
import com.velvedex.centralconfig.common.DatabaseViewItem;
import com.velvedex.centralconfig.swing.DatabasesTree;
import com.velvedex.centralconfig.swing.v3.EditColumnPanel;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.centralconfig.util.SimpleListSelectionDialog;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.MuseResultSet;
import com.velvedex.objectserver.ColumnData;
import com.velvedex.objectserver.ColumnMetaItem;
import com.velvedex.objectserver.DatabaseMetaItem;
import com.velvedex.objectserver.DatabaseNode;
import com.velvedex.objectserver.DatabasesData;
import com.velvedex.objectserver.IndexesData;
import com.velvedex.objectserver.MetaData;
import com.velvedex.objectserver.OSMetaItem;
import com.velvedex.objectserver.OSNode;
import com.velvedex.objectserver.ObjectServerConnect;
import com.velvedex.objectserver.TableData;
import com.velvedex.objectserver.TableMetaItem;
import com.velvedex.objectserver.TableNode;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmSortingTreeModel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class DatabasesEditorPanel extends DefaultEditor implements MDIUplink
{
  /**
   * The view values match the tab order built in jbInit: tab 0 holds the column definitions and
   * tab 1 the data, and jTabbedPane1_stateChanged maps index 0 to COLUMN_VIEW and any other index
   * to DATA_VIEW.
   */
  private static final int DATA_VIEW = 1;
  private static final int COLUMN_VIEW = 0;

  /**
   * Used only by showTableData, which calls freeMemory() before fetching a large table.
   */
  private Runtime r = Runtime.getRuntime();

  /**
   * A table with more than this many rows makes showTableData ask before fetching it; a table with
   * exactly 5000 rows is fetched without a prompt.
   */
  private static final int LARGE_DATASET_THRESHOLD = 5000;
  /**
   * Multiplied by the row count and compared with Runtime.freeMemory(), which is in bytes. For
   * example, 10000 rows give 650,000,000, so the second warning appears whenever less than that
   * much memory is free.
   */
  private static final int MEMORY_THRESHOLD = 65000;

  /**
   * These strings are stored in each node's objectType. The root node also uses
   * NODE_TYPE_DATABASES as its label and tooltip.
   */
  private static final String NODE_TYPE_DATABASES = "Databases";
  private static final String NODE_TYPE_DATABASE = "DatabaseItem";
  private static final String NODE_TYPE_TABLE = "DatabaseTableItem";
  private static final String NODE_TYPE_VIEW = "DatabaseViewItem";

  private static final String EMPTY_TABLE_TITLE = "No table selected";
  private static final String DATA_TITLE = "Databases Data ";
  private static final String DEFINITIONS_TITLE = "Databases Definitions";
  private static final String PASTE_DB_RENAME_TITLE = "Name Database";
  private static final String PASTE_TABLE_RENAME_TITLE = "Name Table";
  private static final String PASTE_COLUMN_RENAME_TITLE = "Name Column";
  private static final String PASTE_RENAME_LABEL = "Name:";

  private static final String TAB_LABEL = "Databases ";

  private static final String TOOLTIP_TABLE = "Table\n";
  private static final String TOOLTIP_VIEW = "View\n";
  private static final String TOOLTIP_SYSTEM_TABLE = "System Table\n";
  private static final String TOOLTIP_SYSTEM_VIEW = "System View\n";
  private static final String TOOLTIP_DATABASE = "Database\n";
  private static final String TOOLTIP_SYSTEM_DATABASE = "System Database\n";

  private static final int DEFAULT_COLUMN_WIDTH = 100;

  /**
   * Starts as DATA_VIEW and changes only in jTabbedPane1_stateChanged. showTables and syncButtons
   * read it to decide which table to fill and which buttons apply.
   */
  private int _currentView = 1; //DATA_VIEW
  /**
   * These flags let showTables skip a reload when the view is already filled. emptyTableDisplay,
   * updateDisplay and columnEditorEvent clear them to force the next load.
   */
  private boolean _dataLoaded = false;
  private boolean _definitionsLoaded = false;

  private Vector systemDataBases = new Vector();// names of system databases, used to flag their tables and views

  /**
   * Holds one "database.table.column" string per indexed column, for example "mydb.t1.c1".
   * syncColumnsWithIndexing rebuilds it and resyncColumnHeadingsForIndexes looks data-table
   * headings up in it.
   */
  private Set quickMap = new HashSet();

  static final Dimension BUTTON_SIZE = new Dimension( 28, 28 );
  static final Insets BUTTON_INSETS = new Insets( 0, 0, 0, 0 );
  static final boolean FILTER_BOOLEAN_COLUMNS = true;
  static final boolean IGNORE_BOOLEAN_COLUMNS = false;
  /**
   * Indexes count as supported from server version 7.73 within major version 7, and in any later
   * major version; see checkForIndexingEnabled.
   */
  static final int INDEXES_EARLIEST_SUPPORTED_MAJOR_VALUE = 7;
  static final int INDEXES_EARLIEST_SUPPORTED_MINOR_VALUE = 73;
  static final String DOT = ".";
  /**
   * Created once, in the first addIndexesIfSupported call that finds indexes supported, and
   * registered then as an editor-event listener on dataTable.
   */
  SelectivityHelper selectivityHelper;
  boolean indexesSupported = false;
  /**
   * Becomes true only after a successful check or after IndexesData fails to build. A version
   * check that returns false leaves it unset, so the next configureObject checks again.
   */
  boolean indexesSupportChecked = false;
  /**
   * Set after an index is created or dropped. syncButtons consumes it the next time the data view
   * has a table selected and no row selected, by rebuilding quickMap and redrawing.
   */
  boolean syncIndexesUpdateNeeded = false;
  float columnSelectivity;
  ImageIcon addImage = IconLib.loadImageIcon( "resources/ctnewdb.gif" );
  ImageIcon delImage = IconLib.loadImageIcon( "resources/ctdeldb.gif" );
  ImageIcon addtImage = IconLib.loadImageIcon( "resources/ctnewtable.gif" );
  ImageIcon deltImage = IconLib.loadImageIcon( "resources/ctdeltable.gif" );
  ImageIcon edittImage = IconLib.loadImageIcon( "resources/ctedttable.gif" );
  ImageIcon reftImage = IconLib.loadImageIcon( "resources/ctreftable.gif" );
  ImageIcon addcImage = IconLib.loadImageIcon( "resources/ctnewclolumn.gif" );
  ImageIcon delcImage = IconLib.loadImageIcon( "resources/ctdelcolumn.gif" );
  ImageIcon emptyTabImage = IconLib.loadImageIcon( "resources/ctemptytable.gif" );
  ImageIcon edictImage = IconLib.loadImageIcon( "resources/ctedtcolumn.gif" );

  ImageIcon delRowImage = IconLib.loadImageIcon( "resources/RowDelete16.gif" );
  ImageIcon editRowImage = IconLib.loadImageIcon( "resources/RowEdit16.gif" );
  ImageIcon insertRowImage = IconLib.loadImageIcon( "resources/RowInsertAfter16.gif" );
  ImageIcon addciImage = IconLib.loadImageIcon( "resources/ctnewclolumnIndex.gif" );
  ImageIcon delciImage = IconLib.loadImageIcon( "resources/ctdelcolumnIndex.gif" );

  JPanel jPanel1 = new JPanel();
  JScrollPane treeScrollPane = new JScrollPane();
  DatabasesTree databaseTree = new DatabasesTree();
  JmSortingTreeModel treeModel = null;
  JPanel toolBarPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  DefaultTreeSelectionModel smod = new DefaultTreeSelectionModel();
  /**
   * These three are built together by createOSData on the same connection. reconnect drops them,
   * so the next download builds them again.
   */
  DatabasesData _databaseData = null;
  MetaData _metaData = null;
  ColumnData _columnData = null;
  TableData _tableData = null;
  String host = "";
  String userName = "";
  /**
   * Set by createOSData and used for row counts, queries, updates and column drops. reconnect
   * leaves it in place, and createOSData overwrites it.
   */
  Connection dbConn = null;
  /**
   * These fields hold the current selection as set by updateDisplay. At most one of the table item
   * and the view item is non-null. m_databaseItem is the parent database of either, or the
   * database itself when a database is selected.
   */
  DatabaseTableItem m_databaseTableItem = null;
  DatabaseViewItem m_databaseViewItem = null;
  DatabaseItem m_databaseItem = null;
  /**
   * Compared by identity with the selected node's user object in updateDisplay, to tell a
   * reselection from a new selection.
   */
  Object m_currentObject = null;
  /**
   * Static, so each new panel's constructor overwrites the value seen by all instances.
   */
  static boolean multiTableSupport = false;
  /**
   * Returned by both isOn and isUplinking. setOn, setOff and setUplinking are the only writers.
   */
  boolean linkingActivated = true;
  JToolBar toolBar = new JToolBar();
  JButton addDatabaseButton = new JButton();
  JButton deleteDatabaseButton = new JButton();
  JSplitPane jSplitPane1 = new JSplitPane();
  JPanel dataScrollPane = new JPanel( new BorderLayout() );
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel columnsScrollPane = new JPanel( new BorderLayout() );
  TitledBorder titledBorder1;
  BorderLayout borderLayout1 = new BorderLayout();
  JmTable dataTable = null;
  JmTable definitionsTable = null;
  JButton addTableButton = new JButton();
  JButton deleteTableButton = new JButton();
  JButton addColumnButton = new JButton();
  JButton deleteColumnButton = new JButton();
  JButton editColumnButton = new JButton();
  JButton refreshTableButton = new JButton();
  JButton emptyTableButton = new JButton();
  JButton insertRowButton = new JButton();
  JButton updateRowButton = new JButton();
  JButton deleteRowButton = new JButton();
  JButton addColumnIndexButton = new JButton();
  JButton deleteColumnIndexButton = new JButton();
  IndexesData m_indexesData;
  /**
   * Stops the constructor from registering the listener a second time. unhookListeners clears it.
   */
  boolean hooked = false;

  //~ Constructors ---------------------------------------------------------------------------------------------------

  /**
   * Constructor for the DatabasesEditorPanel object
   */
  public DatabasesEditorPanel()
  {
    try
    {
      // Read from the user's "ui.preferences" attributes, with false when the attribute is absent.
      multiTableSupport = Lib.getUserAttributeStringTruthValue(
          "ui.preferences",
          "multi.table.support",
          false );
      // The selection model is limited to single selection before the tree gets it, because every
      // handler reads only one selected node.
      smod.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
      treeModel = ( JmSortingTreeModel ) databaseTree.getModel();
      databaseTree.setSelectionModel( smod );
      // jbInit must run before syncButtons and hookListeners, because it creates dataTable and
      // definitionsTable, which those paths and the event handlers use.
      jbInit();
      syncButtons();

      if ( !hooked )
        hookListeners();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  //~ Methods --------------------------------------------------------------------------------------------------------

  // interface util listening
  public void hookListeners()
  {
    // After registering, this panel receives JmEditorEvents through editorEventFired from
    // ConfigurationContext, in addition to the dialogs it listens to directly.
    ConfigurationContext.registerJmEditorEventListener( this );
    hooked = true;
  }

  public void unhookListeners()
  {
    ConfigurationContext.deRegisterJmEditorEventListener( this );
    hooked = false;
  }

  void insertNode( JmDraggableNode parent, JmDraggableNode child )
  {
    // Goes through the tree model, not the node, so the tree is notified of the insert.
    treeModel.insertNodeInto( child, parent );
  }

  // MDIUplink methods

  public void deactivate()
  {
    // The toolbar's current parent may be an external toolbar chosen by uplinkToolBar. Adding the
    // toolbar to toolBarPanel takes it out of that parent, so the parent is revalidated
    // afterwards.
    JComponent tbp = ( JComponent ) toolBar.getParent();
    tbp.invalidate();
    toolBarPanel.add( toolBar, BorderLayout.BEFORE_LINE_BEGINS );
    toolBarPanel.setVisible( false );
    tbp.revalidate();
  }

  public void setOn()
  {
    setUplinking( true );
  }

  public void setOff()
  {
    setUplinking( false );
  }

  public boolean isOn()
  {
    return linkingActivated;
  }

  public void setUplinking( boolean _lnk )
  {
    linkingActivated = _lnk;
  }

  public void uplinkHelp()
  {
  }

  public void uplinkToolBar( JToolBar _tb )
  {
    // The reverse of deactivate: the panel toolbar is nested into the given toolbar, and the
    // panel's own toolbar area is hidden.
    _tb.getParent().invalidate();
    _tb.add( toolBar );
    _tb.getParent().validate();
    toolBarPanel.setVisible( false );
  }

  public void uplinkMenus( JMenuBar _mb )
  {
  }

  public boolean isUplinking()
  {
    return linkingActivated;
  }

  void syncColumnsWithIndexing()
  {
    // Does nothing when indexes are unsupported, which leaves quickMap empty or as it was.
    if ( indexesSupported )
    {
      // Cleared first so that dropped indexes drop out of the map rather than lingering with the
      // new ones.
      quickMap.clear();

      ResultSet rs = null;

      try
      {
        rs = m_indexesData.getAllIndexes();
        rs.beforeFirst();

        while ( rs.next() )
        {
          // Each index row adds one key, for example "mydb.t1.c1" for an index on column c1.
          // Duplicate keys from several indexes on one column collapse in the set.
          quickMap.add(
              rs.getString( "DatabaseName" ) + DOT
              + rs.getString( "TableName" ) + DOT
              + rs.getString( "ColumnName" ) );
        }
      }
      catch ( SQLException e )
      {
        DBInteractor.showSQLError(
            "Failed to get all of the row data from the ObjectServer:",
            "DatabasesEditorPanel.syncColumnsWithIndexing",
            e );
      }
      finally
      {
        if ( rs != null )
          DBInteractor.closeResultSet( rs );
      }
    }
  }

  void databaseTree_keyReleased( KeyEvent e )
  {
    // A modifier value of exactly 2 is InputEvent.CTRL_MASK, so only Ctrl+Right with no other
    // modifier resizes the columns of whichever table is showing.
    if ( ( e.getKeyCode() == KeyEvent.VK_RIGHT ) && ( e.getModifiers() == 2 ) )
    {
      if ( definitionsTable.isShowing() )
        definitionsTable.expandColumnsToFit( false );
      else if ( dataTable.isShowing() )
        dataTable.expandColumnsToFit( false );

      // The event is consumed so the key press is not also handled as plain tree navigation.
      e.consume();

      return;
    }

    // The arrow keys move or expand the tree selection, so the right-hand side is reloaded for the
    // new node.
    if ( ( e.getKeyCode() == KeyEvent.VK_UP ) || ( e.getKeyCode() == KeyEvent.VK_DOWN )
        || ( e.getKeyCode() == KeyEvent.VK_LEFT ) || ( e.getKeyCode() == KeyEvent.VK_RIGHT ) )
    {
      updateDisplay( false );
    }
  }

  void databaseTree_mouseReleased( MouseEvent e )
  {
  }

  void databaseTree_mousePressed( MouseEvent e )
  {
    // syncButtons runs here with the previous m_* selection. updateDisplay records the new node
    // and calls syncButtons again, so the final button state follows the new selection.
    syncButtons();
    updateDisplay( false );
  }

  void definitionsTable_keyReleased( KeyEvent e )
  {
    syncButtons();

    // Checking the button's enabled state applies the same rules as the toolbar: only a
    // non-system, non-primary-key column in an editable database can be dropped.
    if ( ( e.getKeyCode() == KeyEvent.VK_DELETE ) && deleteColumnButton.isEnabled() )
    {
      deleteSelectedColumn();

      return;
    }
  }

  public void resync()
  {
    syncButtons();
  }

  private void addIndexesIfSupported()
  {
    // The checking block runs only until support has been confirmed or has failed. After that,
    // this method only sets the index buttons' visibility.
    if ( !indexesSupportChecked )
    {
      indexesSupported = checkForIndexingEnabled();

      if ( indexesSupported )
      {
        indexesSupportChecked = true;

        // Creating the helper only once keeps dataTable from getting a second listener when
        // configureObject runs again.
        if ( selectivityHelper == null )
        {
          selectivityHelper = new SelectivityHelper( this );
          dataTable.addJmEditorEventListener( selectivityHelper );
        }

        try
        {
          // If IndexesData cannot be built, support is switched off for good, and the index
          // buttons are hidden below.
          m_indexesData = new IndexesData(
              os.getObjectServerConnect(),
              os.getConnection() );
        }
        catch ( Exception e )
        {
          indexesSupported = false;
          indexesSupportChecked = true;
        }
      }
    }

    // These run on every call, so the index buttons follow the current value of indexesSupported.
    addColumnIndexButton.setVisible( indexesSupported );
    deleteColumnIndexButton.setVisible( indexesSupported );
  }

  public boolean checkForIndexingEnabled()
  {
    try
    {
      // For example, version 7.73 gives true (major 7, minor 73), 7.72 gives false, 8.0 gives true
      // through the final test, and 6.99 gives false. Any exception while reading the version
      // counts as unsupported.
      return ( MetaData.getOSVersion( os.getConnection() )
          == INDEXES_EARLIEST_SUPPORTED_MAJOR_VALUE
          && MetaData.getOSMinorVersion( os.getConnection() )
          >= INDEXES_EARLIEST_SUPPORTED_MINOR_VALUE )
          || MetaData.getOSVersion( os.getConnection() )
          > INDEXES_EARLIEST_SUPPORTED_MAJOR_VALUE;
    }
    catch ( Exception e )
    {
      return false;
    }
  }

  boolean catalogIndexesSelected()
  {
    // true when catalog.indexes is selected
    if ( m_databaseItem != null )
    {
      // The match is exact and case-sensitive. It lets syncButtons and
      // deleteColumnIndexButton_actionPerformed treat the rows of the catalog's indexes table as
      // indexes that can be deleted.
      if ( m_databaseItem.getDatabaseName().equals( "catalog" ) )
      {
        if ( m_databaseTableItem != null )
        {
          if ( m_databaseTableItem.getTableName().equals( "indexes" ) )
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  public void syncButtons()
  {
    try
    {
      // Every button starts disabled except Create Database, and the printable is cleared. The
      // code below re-enables only what the current node and view allow, so an early return leaves
      // a safe default.
      addDatabaseButton.setEnabled( true );
      deleteDatabaseButton.setEnabled( false );

      // The printable is registered again at the end for whichever table matches the current view.
      // Early returns leave no printable.
      ConfigurationContext.registerPrintable( null );

      deleteTableButton.setEnabled( false );
      addTableButton.setEnabled( false );
      refreshTableButton.setEnabled( false );

      editColumnButton.setEnabled( false );
      deleteColumnButton.setEnabled( false );
      addColumnButton.setEnabled( false );
      emptyTableButton.setEnabled( false );

      // buttons for editing table data...
      insertRowButton.setEnabled( false );
      updateRowButton.setEnabled( false );
      deleteRowButton.setEnabled( false );
      deleteColumnIndexButton.setEnabled( false );
      addColumnIndexButton.setEnabled( false );

      JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( n == null )
        return;

      Object o = n.getUserObject();

      if ( o == null )
        return;

      // The node's own item and the recorded m_databaseItem must both be non-system. During a
      // mouse press m_databaseItem can still be the previous selection, until updateDisplay
      // records the new one and calls this method again.
      if ( o instanceof DatabaseItem )
      {
        if ( !( ( DatabaseItem ) o ).isSystemDatabase() )
        {
          if ( ( m_databaseItem != null ) && !m_databaseItem.isSystemDatabase() )
          {
            addTableButton.setEnabled( true );
            deleteDatabaseButton.setEnabled( true );
          }
        }
      }
      else if ( o instanceof DatabaseTableItem )
      {
        refreshTableButton.setEnabled( true );

        // These two lines set false again what was already set false above. The index buttons can
        // only become enabled in the column-view branch.
        if ( indexesSupported )
        {
          deleteColumnIndexButton.setEnabled( false );
          addColumnIndexButton.setEnabled( false );
        }

        if ( ( m_databaseItem != null ) && !m_databaseItem.isSystemDatabase() )
        {
          // In the column view, Add Column is enabled whenever the database is editable. Edit and
          // drop need a selected non-system column, and drop also needs the column not to be a
          // primary key.
          if ( _currentView != DATA_VIEW )
          {
            int row = definitionsTable.getTable().getSelectedRow();

            addColumnButton.setEnabled( true );

            int count = definitionsTable.getTable().getSelectedRowCount();

            if ( row > -1 )
            {
              ColumnMetaItem cmi = ( ColumnMetaItem ) definitionsTable.getObjectAtRow( row );

              if ( cmi != null )
              {
                if ( !cmi.getIsSystem() )
                {
                  editColumnButton.setEnabled( true );

                  if ( !cmi.getIsPrimaryKey() )
                    deleteColumnButton.setEnabled( true );
                }

                // The index buttons need exactly one selected row. canIndex and canDeIndex then
                // ask the server whether the selected column already has an index, so one of the
                // two buttons is enabled.
                if ( indexesSupported && ( m_databaseItem != null )
                    && ( m_databaseTableItem != null ) && ( count == 1 ) )
                {
                  addColumnIndexButton.setEnabled( canIndex() );
                  deleteColumnIndexButton.setEnabled( canDeIndex() );
                }
              }
            }
          }
          else
          {
            // In the data view, inserting needs no selection, while updating and deleting need at
            // least one selected row.
            int row = dataTable.getTable().getSelectedRow();
            insertRowButton.setEnabled( true );

            if ( row > -1 )
            {
              updateRowButton.setEnabled( true );
              deleteRowButton.setEnabled( true );
            }
            else
            {
              if ( syncIndexesUpdateNeeded )
              {
                // The flag is cleared before updateDisplay, which calls syncButtons again, so the
                // refresh happens only once instead of recursing.
                syncIndexesUpdateNeeded = false;
                syncColumnsWithIndexing();
                updateDisplay( false );
              }
            }
          }

          // m_databaseItem is non-null here, because the enclosing test checked it. Dropping and
          // emptying tables are offered only for non-system databases.
          if ( !m_databaseItem.isSystemDatabase() )
          {
            addTableButton.setEnabled( true );
            deleteTableButton.setEnabled( true );
            emptyTableButton.setEnabled( true );
          }
        }
        else if ( indexesSupported )
        {
          // For a system database, the only edit offered is deleting indexes, and only from the
          // rows of the catalog's indexes table in the data view with a row selected.
          if ( catalogIndexesSelected() )
          {
            deleteColumnIndexButton.setEnabled( ( _currentView == DATA_VIEW )
                && ( dataTable.getTable().getSelectedRow() > -1 ) );
          }
        }
      }

      if ( _currentView == DATA_VIEW )
      {
        if ( indexesSupported )
        {
          // Every data-view sync marks the headings again, so index changes recorded in quickMap
          // show up without a reload.
          resyncColumnHeadingsForIndexes();
        }

        ConfigurationContext.registerPrintable( dataTable );
      }
      else
      {
        ConfigurationContext.registerPrintable( definitionsTable );
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.syncButtons", e );
    }
  }

  public DatabasesData getDatabasesData()
  {
    return _databaseData;
  }

  private void emptyTree( JmDraggableNode root )
  {
    // A root node with no children is left alone.
    if ( ( root != null ) && ( root.getChildCount() > 0 ) )
    {
      // removeAllChildren changes only the node, so the model is reloaded to make the tree drop
      // the old rows.
      root.removeAllChildren();
      treeModel.reload( root );
    }
  }

  /**
   * Names are compared with String.compareTo, so the order is case-sensitive and upper case comes
   * first: "Zeta" sorts before "alpha".
   */
  static final Comparator dbMetaComparator = new Comparator()
  {
    public int compare( Object _o1, Object _o2 )
    {
      DatabaseMetaItem dmi1 = ( DatabaseMetaItem ) _o1;
      DatabaseMetaItem dmi2 = ( DatabaseMetaItem ) _o2;
      return dmi1.getName().compareTo( dmi2.getName() );
    }
  };

  /**
   * Uses the same case-sensitive name order as dbMetaComparator, applied to the tables within one
   * database.
   */
  static final Comparator tableMetaComparator = new Comparator()
  {
    public int compare( Object _o1, Object _o2 )
    {
      TableMetaItem tmi1 = ( TableMetaItem ) _o1;
      TableMetaItem tmi2 = ( TableMetaItem ) _o2;
      return tmi1.getName().compareTo( tmi2.getName() );
    }
  };

  private void buildDatabasesTree( DatabaseMetaItem metaByOrdinal[] )
  {
    try
    {
      // The array is sorted in place before the nodes are built, so databases appear in name order
      // under the root.
      if ( metaByOrdinal.length > 1 )
      {
        Arrays.sort( metaByOrdinal, dbMetaComparator );
      }

      // builds the whole tree, tables included, up front
      for ( int i = 0; i < metaByOrdinal.length; i++ )
      {
        // Each database node is built with all its cached tables at once. No child is loaded
        // lazily.
        buildDatabaseTreeNode( metaByOrdinal[ i ] );
      }
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.buildDatabasesTree", e );
    }
  }

  private JmDraggableNode buildDatabaseTreeNode( DatabaseMetaItem metaItem )
  {
    try
    {
      // createDatabaseNode records system database names. It must run before the tables are built,
      // because createTableNode reads that record to flag system tables and views.
      JmDraggableNode dbNode = createDatabaseNode( metaItem );
      insertNode( ( JmDraggableNode ) databaseTree.getRootNode(), dbNode );

      // A database with no cached table list gets a node with no children.
      TableMetaItem metaByOrdinal[] = _metaData.getCachedTableMetaItems(
          metaItem.getName() );

      if ( metaByOrdinal != null )
      {
        if ( metaByOrdinal.length > 1 )
        {
          Arrays.sort( metaByOrdinal, tableMetaComparator );
        }

        buildTableTree( dbNode, metaByOrdinal );
      }

      return dbNode;
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.buildDatabaseTreeNode", e );
    }

    // Returning null here reaches callers such as pasteDatabaseNode, whose updateTree then skips
    // the selection.
    return null;
  }

  private void buildTableTree( JmDraggableNode dbNode, TableMetaItem metaByOrdinal[] )
  {
    for ( int i = 0; i < metaByOrdinal.length; i++ )
    {
      buildTableTreeNode( dbNode, metaByOrdinal[ i ] );
    }
  }

  private JmDraggableNode buildTableTreeNode( JmDraggableNode dbNode, TableMetaItem metaItem )
  {
    // The node is inserted through insertNode, so the model notifies the tree.
    JmDraggableNode tableNode = createTableNode( metaItem );
    insertNode( dbNode, tableNode );

    return tableNode;
  }

  public void download()
  {
    // download does nothing until the reload flag is set. The flag is cleared only at the end of a
    // successful rebuild, so a rebuild that throws is retried on the next call.
    if ( !isReload() )
      return;

    // The data objects are created lazily, on the first download and after each reconnect. If
    // there is no connection, download stops before touching the tree.
    if ( _databaseData == null )
    {
      if ( !createOSData() )
        return;
    }

    JmDraggableNode retNode = null;

    try
    {
      ConfigurationContext.showWorking( true );
      // The root is relabelled and given an OSMetaItem for the current server on every download.
      databaseTree.getRootNode().labelToDisplay = NODE_TYPE_DATABASES;
      databaseTree.getRootNode().objectType = NODE_TYPE_DATABASES;
      databaseTree.getRootNode().setToolTipText( NODE_TYPE_DATABASES );

      OSMetaItem osMeta = new OSMetaItem( os.getName(), os.getHost().getName(), os.getPort() );

      databaseTree.getRootNode().setUserObject( osMeta );

      // remember the current selection so it can be restored after the rebuild
      String selectedDatabase = null;
      String selectedTable = null;
      // The selection is saved as names, because the nodes are about to be replaced and the old
      // node objects will not be in the new tree.
      JmDraggableNode oldSelection = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( oldSelection != null )
      {
        Object o = oldSelection.getUserObject();

        if ( o instanceof DatabaseTableItem )
        {
          selectedDatabase = ( ( DatabaseTableItem ) o ).getDatabaseName();
          selectedTable = ( ( DatabaseTableItem ) o ).getTableName();
        }
        else if ( o instanceof DatabaseItem )
        {
          selectedDatabase = ( ( DatabaseItem ) o ).getDatabaseName();
          selectedTable = null;
        }
      }

      // The tree is rebuilt from scratch out of the cached metadata rather than merged with the
      // old nodes.
      emptyTree( databaseTree.getRootNode() );

      DatabaseMetaItem metaByOrdinal[] = _metaData.getCachedDatabasesMeta();

      if ( metaByOrdinal != null )
        buildDatabasesTree( metaByOrdinal );

      databaseTree.getRootNode().setCheckVisible( false );

      databaseTree.openNode( databaseTree.getRootNode() );

      // If the same database or table still exists by name it is selected again. If it does not,
      // nothing is selected, and updateDisplay shows an empty table.
      if ( oldSelection != null )
      {
        retNode = findNode( selectedDatabase, selectedTable );

        if ( retNode != null )
          databaseTree.selectNode( retNode );
      }

      syncButtons();
      updateDisplay( false );

      // scroll the tree back to its left edge
      treeScrollPane.getHorizontalScrollBar().setValue( 0 );

      setReload( false );
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.download", e );
    }
    finally
    {
      ConfigurationContext.showWorking( false );
    }
  }

  private JmDraggableNode createTableNode( TableMetaItem metaItem )
  {
    JmDraggableNode tableNode = null;

    // Both branches copy the same fields. The item class, the node type string and the tooltip
    // prefix are what mark a view apart from a table.
    if ( metaItem.isView() )
    {
      DatabaseViewItem tableItem = new DatabaseViewItem();
      tableItem.setTableName( metaItem.getName() );
      tableItem.setDatabaseName( metaItem.getDatabaseName() );
      // The system flag depends on systemDataBases already holding the parent database's name,
      // which createDatabaseNode adds.
      tableItem.setSystem( systemDataBases.contains( metaItem.getDatabaseName() ) );
      tableItem.setView( metaItem.isView() );
      tableNode = createViewNode( tableItem );
    }
    else
    {
      DatabaseTableItem tableItem = new DatabaseTableItem();
      tableItem.setTableName( metaItem.getName() );
      tableItem.setDatabaseName( metaItem.getDatabaseName() );
      tableItem.setSystem( systemDataBases.contains( metaItem.getDatabaseName() ) );
      tableItem.setView( metaItem.isView() );
      tableNode = createTableNode( tableItem );
    }

    return tableNode;
  }

  private JmDraggableNode createViewNode( DatabaseViewItem tableItem )
  {
    JmDraggableNode vNode = new JmDraggableNode();
    vNode.objectType = NODE_TYPE_VIEW;
    vNode.setUserObject( tableItem );

    // The tooltip is a type prefix that ends with a newline, followed by the view name, for
    // example "System View" and then "v1" on the next line.
    if ( tableItem.isSystem() )
      vNode.setToolTipText( TOOLTIP_SYSTEM_VIEW + tableItem.getTableName() );
    else
      vNode.setToolTipText( TOOLTIP_VIEW + tableItem.getTableName() );

    return vNode;
  }

  private JmDraggableNode createTableNode( DatabaseTableItem tableItem )
  {
    JmDraggableNode tNode = new JmDraggableNode();
    tNode.objectType = NODE_TYPE_TABLE;
    tNode.setUserObject( tableItem );

    if ( tableItem.isSystem() )
      tNode.setToolTipText( TOOLTIP_SYSTEM_TABLE + tableItem.getTableName() );
    else
      tNode.setToolTipText( TOOLTIP_TABLE + tableItem.getTableName() );

    return tNode;
  }

  private JmDraggableNode createDatabaseNode( DatabaseMetaItem metaItem )
  {
    String tooltip = null;
    DatabaseItem database = null;
    JmDraggableNode dbNode = null;
    // The database's system flag is passed to DatabaseItem as 1 for system and 0 otherwise.
    database = new DatabaseItem( metaItem.getName(), ( metaItem.isSystem() ) ? 1 : 0 );

    dbNode = new JmDraggableNode();
    dbNode.objectType = NODE_TYPE_DATABASE;
    dbNode.setUserObject( database );

    tooltip = null;

    if ( metaItem.isSystem() )
      tooltip = TOOLTIP_SYSTEM_DATABASE + metaItem.getName();
    else
      tooltip = TOOLTIP_DATABASE + metaItem.getName();

    dbNode.setToolTipText( tooltip );

    // The name is recorded so that tables and views created afterwards under this database are
    // flagged as system too.
    if ( metaItem.isSystem() )
      systemDataBases.add( metaItem.getName() );

    return dbNode;
  }

  public boolean configureObject( Object o )
  {
    super.configureObject( o );

    // _metaData is taken from the inherited os field on every configureObject call. download and
    // every cache lookup depend on this running first.
    _metaData = os.getMetaData();
    // Index support is worked out here, so it is known before the first display.
    addIndexesIfSupported();

    return true;
  }

  private void emptyTableDisplay()
  {
    // Clearing both flags makes the next showTables load again, whatever the view.
    _dataLoaded = false;
    _definitionsLoaded = false;

    ConfigurationContext.registerPrintable( null );

    dataTable.getTable().invalidate();

    // Definition rows are removed one at a time from index 0 until none remain.
    while ( definitionsTable.getTable().getRowCount() > 0 )
      definitionsTable.removeRow( 0 );

    // Only the data table's column model is emptied here. showTableData supplies new columns and
    // rows through setTableData.
    TableColumnModel tcm = dataTable.getTable().getColumnModel();

    while ( tcm.getColumnCount() > 0 )
      tcm.removeColumn( tcm.getColumn( 0 ) );

    dataTable.getTable().revalidate();
    dataTable.repaint();
    dataScrollPane.repaint();
    columnsScrollPane.repaint();
  }

  void showTables( String databaseName, String tableName, int dataType, boolean reload )
  {
    try
    {
      // With reload set, both views are marked stale. Without it, a view already filled returns at
      // once; the data view still rebuilds quickMap first, so index marks stay current.
      if ( reload )
        _definitionsLoaded = _dataLoaded = false;
      else if ( ( _currentView == DATA_VIEW ) && _dataLoaded )
      {
        syncColumnsWithIndexing();

        return;
      }
      else if ( ( _currentView == COLUMN_VIEW ) && _definitionsLoaded )
        return;

      // The working indicator is switched on only after the early returns. The finally block
      // switches it off on every path.
      ConfigurationContext.showWorking( true );

      updateTableTitles();

      // A null table name blanks both tables and turns off their filter and view storage menus.
      if ( tableName == null )
      {
        titledBorder1.setTitle( EMPTY_TABLE_TITLE );
        emptyTableDisplay();
        dataTable.setFilterStorageMenuEnabled( false );
        dataTable.setViewStorageMenuEnabled( false );
        definitionsTable.setFilterStorageMenuEnabled( false );
        definitionsTable.setViewStorageMenuEnabled( false );

        return;
      }

      dataTable.setFilterStorageMenuEnabled( true );
      dataTable.setViewStorageMenuEnabled( true );
      dataTable.setIndexMenuEnabled( true );
      definitionsTable.setFilterStorageMenuEnabled( true );
      definitionsTable.setViewStorageMenuEnabled( true );

      titledBorder1.setTitle( "Table: " + tableName );

      // The cached column order is used both to build the SELECT list and to read each row back.
      Vector columnMeta = _metaData.getCachedColumnMetaByOrdinal(
          databaseName,
          tableName );

      // A missing column list is logged and replaced by an empty one, so the table is shown
      // without columns instead of failing.
      if ( columnMeta == null )
      {
        ConfigurationContext.getLogger().logSystem(
            200,
            "DatabasesEditorPanel",
            "showTables: failed to find column names for table "
            + tableName );

        columnMeta = new Vector();
      }

      if ( dataType == DATA_VIEW )
      {
        showTableData( databaseName, tableName, columnMeta );
        ConfigurationContext.registerPrintable( dataTable );
        syncColumnsWithIndexing();

        // With index support, the definitions are also filled in the data view. canIndex,
        // canDeIndex and the selectivity helpers read columns from definitionsTable. It is
        // registered as printable last, so it replaces dataTable as the printable.
        if ( indexesSupported )
        {
          showTableDefinition( tableName, columnMeta );
          ConfigurationContext.registerPrintable( definitionsTable );
        }
      }
      else //COLUMN_VIEW
      {
        showTableDefinition( tableName, columnMeta );
        ConfigurationContext.registerPrintable( definitionsTable );
      }

      dataScrollPane.repaint();
      columnsScrollPane.repaint();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    finally
    {
      ConfigurationContext.showWorking( false );
    }
  }

  void resyncColumnHeadingsForIndexes()
  {
    // Each visible column is marked as indexed or not, by looking up "database.table.header" in
    // quickMap. For example, the heading c1 of mydb.t1 is marked when "mydb.t1.c1" is present.
    if ( dataTable != null )
    {
      TableColumnModel tcm = dataTable.getTableColumnModel();

      // Without a selected table there is no key to build, so the headings are left alone.
      if ( m_databaseTableItem == null )
        return;

      if ( tcm != null )
      {
        Enumeration enum1 = tcm.getColumns();

        while ( enum1.hasMoreElements() )
        {
          TableColumn tcn = ( TableColumn ) enum1.nextElement();
          dataTable.setIndexed(
              tcn.getModelIndex(),
              quickMap.contains(
              m_databaseItem.getDatabaseName()
              + DOT + m_databaseTableItem.getTableName()
              + DOT + tcn.getHeaderValue() ) );
        }
      }
    }
  }

  private void showTableData( String databaseName, String tableName, Vector columnMeta )
  {
    // The loop builds two parallel lists: display columns 100 pixels wide, and a comma-separated
    // SELECT list. For columns A, B and C the list is "A, B, C", and the query is "select A, B, C
    // from mydb.t1".
    Vector columns = new Vector();
    String sqlCOL = "";
    String sql = "";

    for ( int i = 0; i < columnMeta.size(); i++ )
    {
      String columnHeader = ( ( ColumnMetaItem ) columnMeta.get( i ) ).getName();
      columns.add( new com.velvedex.centralconfig.swing.ColumnData( columnHeader, DEFAULT_COLUMN_WIDTH, SwingConstants.LEFT, false ) );
      sqlCOL += ( ( ColumnMetaItem ) columnMeta.get( i ) ).getName();

      if ( i != ( columnMeta.size() - 1 ) )
        sqlCOL += ", ";
    }

    // The old display is cleared before the row count or the query runs. An early return therefore
    // leaves an empty table rather than the previous table's data.
    emptyTableDisplay();

    ResultSet dataSet = null;

    try
    {
      // The row count is read first, so the size prompts appear before any rows are fetched.
      int rowCount = DBInteractor.getRowCount( dbConn, databaseName, tableName );

      boolean allowed = true;

      // A decline here adds " (data not displayed)" to the border title, and allowed stays false,
      // so no query runs.
      if ( rowCount > LARGE_DATASET_THRESHOLD )
      {
        allowed = ShowDialog.askYesNo(
            ConfigurationContext.getApplicationFrame(),
            "Large Table Warning",
            "Downloading " + rowCount + " rows from "
            + databaseName + "." + tableName + "  may take a while.\nDo you want to continue?" );

        if ( !allowed )
        {
          titledBorder1.setTitle( titledBorder1.getTitle() + " (data not displayed)" );
        }

        // The long cast keeps the product from overflowing: 40000 rows times 65000 is
        // 2,600,000,000, which is beyond the int limit of 2,147,483,647. The second prompt appears
        // only when that product is larger than the memory that is free.
        if ( allowed && ( rowCount > LARGE_DATASET_THRESHOLD )
            && ( ( ( long ) rowCount * MEMORY_THRESHOLD ) > r.freeMemory() ) )
        {
          // This prompt appears only after a yes to the first one, so the choice made here
          // decides whether the rows are fetched.
          allowed = ShowDialog.askYesNo(
              ConfigurationContext.getApplicationFrame(),
              "Large Table Warning",
              "There may be insufficient free memory to display this data.\nDo you want to continue?" );

          if ( !allowed )
          {
            ShowDialog.showMessage(
                null,
                "Tip",
                "To resolve this issue, please increase the amount of free memory."
                + "\nThis can be resolved by modifying the -Xms<size> and -Xmx<size>"
                + " parameters in the startup script.", true );
          }
        }
      }

      if ( allowed )
      {
        sql = "select " + sqlCOL + " from " + databaseName + "." + tableName;
        dataSet = DBInteractor.executeQuery( dbConn, sql );

        // When the query returns null, an error is shown and the method returns before
        // setTableData, so _dataLoaded stays false and the next showTables tries again.
        if ( dataSet == null )
        {
          ShowDialog.showError(
              ConfigurationContext.getApplicationFrame(),
              "Error occurred",
              "Failed to get all of the row data from the ObjectServer." );

          return;
        }
      }
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to get all of the row data from the ObjectServer:",
          "DatabasesEditorPanel.showTableData",
          e );
    }

    // After an SQLException above, dataSet is still null. The columns are then set with no rows
    // and the view counts as loaded.
    Vector rows = new Vector();

    if ( dataSet != null )
    {
      try
      {
        // Columns are read by position, starting at 1 as JDBC numbers them. This lines them up
        // with the header list because both come from the same columnMeta order.
        MuseResultSet mrs = new MuseResultSet( dataSet );

        while ( mrs.next() )
        {
          Vector row = new Vector();

          for ( int j = 0; j < columns.size(); j++ )
          {
            row.add( mrs.getObject( j + 1 ) );
          }

          rows.add( row );
        }
      }
      catch ( SQLException e )
      {
        DBInteractor.showSQLError(
            "Failed to display all of the row data:",
            "DatabasesEditorPanel.showTableData",
            e );
      }
      finally
      {
        // The result set is closed whether or not reading the rows failed.
        DBInteractor.closeResultSet( dataSet );
      }
    }

    columns.trimToSize();
    rows.trimToSize();
    dataTable.setTableData( columns, rows );
    dataTable.hookTableToColumnListener();
    dataTable.expandColumnsToFit( true );
    // BorderLayout keeps one component per region, so adding the table's title to SOUTH again
    // replaces what was there.
    dataScrollPane.add( dataTable.m_title, BorderLayout.SOUTH );
    dataScrollPane.repaint();

    _dataLoaded = true;
  }

  private void showTableDefinition( String tableName, Vector columnMeta )
  {
    if ( columnMeta == null )
    {
      ConfigurationContext.getLogger().logSystem(
          200,
          "DatabasesEditorPanel",
          "showTables: failed to find column info on table "
          + tableName );

      columnMeta = new Vector();
    }

    Vector v = new Vector();

    // Each ColumnMetaItem becomes one row of the definitions table through createColumnMetaRow.
    for ( int i = 0; i < columnMeta.size(); i++ )
    {
      Vector unit = createColumnMetaRow( ( ColumnMetaItem ) columnMeta.get( i ) );
      v.add( unit );
    }

    definitionsTable.getTable().invalidate();
    // Replacing the data in one call swaps the whole row set, rather than appending to the rows
    // emptyTableDisplay left.
    definitionsTable.setNewData( v );
    definitionsTable.getTable().revalidate();
    definitionsTable.repaint();

    _definitionsLoaded = true;
  }

  private int getPrimaryKeyCount()
  {
    // Counts primary-key columns among the rows now in the definitions table. The result is 1 for
    // a table with a single key column.
    int count = 0;
    int num = definitionsTable.getTable().getRowCount();
    ColumnMetaItem m;

    for ( int i = 0; i < num; i++ )
    {
      m = ( ColumnMetaItem ) definitionsTable.getObjectAtRow( i );

      if ( m.getIsPrimaryKey() )
        count++;
    }

    return count;
  }

  private Vector createColumnMetaRow( ColumnMetaItem columnMeta )
  {
    // The nine displayed values follow the header order set in jbInit: name, type name, length,
    // the five flags, then the ordinal position.
    Vector v = new Vector();
    v.add( columnMeta.getName() );
    v.add( MetaData.getColumnDataTypeAsString( columnMeta.getDataType() ) );
    v.add( new Integer( columnMeta.getLength() ) );
    v.add( Boolean.valueOf( columnMeta.getIsPrimaryKey() ) );
    v.add( Boolean.valueOf( columnMeta.getIsNoDefault() ) );
    v.add( Boolean.valueOf( columnMeta.getIsNoModify() ) );
    v.add( Boolean.valueOf( columnMeta.getIsSystem() ) );
    v.add( Boolean.valueOf( columnMeta.getIsHidden() ) );
    v.add( new Integer( columnMeta.getOrdinalPosition() ) );

    // The ColumnMetaItem itself is appended after the nine displayed values. The rest of the class
    // reads it back through getObjectAtRow and casts it to ColumnMetaItem.
    v.add( columnMeta );

    return v;
  }

  private void updateDisplay( boolean dataOnly )
  {
    try
    {
      ConfigurationContext.showWorking( true );

      // With nothing selected, the whole selection is cleared through displayNothing.
      JmDraggableNode selectedNode = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( selectedNode == null )
      {
        displayNothing();

        return;
      }

      boolean cache = false;
      boolean newTable = true;

      // Selecting the same item again (same object identity) passes reload=false to showTables.
      // Unless dataOnly is set, the loaded flags are still cleared, so Refresh and other full
      // updates reload anyway. A tab switch passes dataOnly=true, which keeps whichever view is
      // already loaded.
      if ( m_currentObject == selectedNode.getUserObject() )
      {
        newTable = false;

        if ( !dataOnly )
        {
          _dataLoaded = false;
          _definitionsLoaded = false;
        }
      }

      m_currentObject = selectedNode.getUserObject();

      if ( m_currentObject == null )
      {
        syncButtons();
        titledBorder1.setTitle( EMPTY_TABLE_TITLE );
        emptyTableDisplay();

        return;
      }

      // Selecting a database clears the table and view fields and empties the right-hand side,
      // since there is no table to show.
      if ( m_currentObject instanceof DatabaseItem )
      {
        m_databaseItem = ( DatabaseItem ) m_currentObject;
        m_databaseTableItem = null;
        m_databaseViewItem = null;

        if ( cache )
          _metaData.fillCache( m_databaseItem.getDatabaseName() );

        syncButtons();
        titledBorder1.setTitle( EMPTY_TABLE_TITLE );
        emptyTableDisplay();
      }
      else if ( m_currentObject instanceof DatabaseTableItem )
      {
        m_databaseTableItem = ( DatabaseTableItem ) m_currentObject;
        m_databaseViewItem = null;

        // The parent node's DatabaseItem becomes m_databaseItem, so the database name and system
        // flag always belong to the selected table.
        JmDraggableNode n = ( JmDraggableNode ) selectedNode.getParent();

        if ( n.getUserObject() != m_databaseItem )
        {
          m_databaseItem = ( DatabaseItem ) n.getUserObject();
        }

        if ( cache )
        {
          _metaData.fillCache(
              m_databaseTableItem.getDatabaseName(),
              m_databaseTableItem.getTableName() );
        }

        syncButtons();

        if ( m_databaseTableItem == null )
          showTables( null, null, _currentView, newTable );
        else
        {
          showTables(
              m_databaseTableItem.getDatabaseName(),
              m_databaseTableItem.getTableName(),
              _currentView,
              newTable );
        }

        // When indexes are supported, a table can be indexed from the data view unless it is a
        // system table.
        if ( indexesSupported )
        {
          if ( m_databaseTableItem.isSystem() )
            dataTable.setTableIndexable( false );
          else
            dataTable.setTableIndexable( true );
        }
      }
      else if ( m_currentObject instanceof DatabaseViewItem )
      {
        // Views take the same path as tables, except that indexing is always turned off for them.
        m_databaseViewItem = ( DatabaseViewItem ) m_currentObject;
        m_databaseTableItem = null;

        JmDraggableNode n = ( JmDraggableNode ) selectedNode.getParent();

        if ( n.getUserObject() != m_databaseItem )
        {
          m_databaseItem = ( DatabaseItem ) n.getUserObject();
        }

        if ( cache && ( m_databaseTableItem != null ) )
        {
          _metaData.fillCache(
              m_databaseTableItem.getDatabaseName(),
              m_databaseTableItem.getTableName() );
        }

        syncButtons();

        if ( m_databaseViewItem == null )
          showTables( null, null, _currentView, newTable );
        else
        {
          showTables(
              m_databaseViewItem.getDatabaseName(),
              m_databaseViewItem.getTableName(),
              _currentView,
              newTable );
        }

        if ( indexesSupported )
        {
          dataTable.setTableIndexable( false );
        }
      }
      else
        displayNothing();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.updateDisplay", e );
    }
    finally
    {
      // Buttons are synced again after every outcome, including exceptions and early returns, so
      // they match the final selection.
      syncButtons();
      ConfigurationContext.showWorking( false );
    }
  }

  private void displayNothing()
  {
    // Every selection field is cleared before syncButtons, so no button stays enabled for an item
    // that is no longer selected.
    m_currentObject = null;
    m_databaseItem = null;
    m_databaseTableItem = null;
    m_databaseViewItem = null;
    syncButtons();
    titledBorder1.setTitle( EMPTY_TABLE_TITLE );
    emptyTableDisplay();
  }

  void addDatabaseButton_actionPerformed( ActionEvent e )
  {
    // The dialog starts from an empty, non-system DatabaseMetaItem. Because this panel is a
    // listener, the result comes back to editorEventFired with a DatabaseMetaItem argument and is
    // handled by databaseEditorEvent.
    NewDatabasePanel aPanel = new NewDatabasePanel();
    aPanel.setDataSource( _databaseData );
    aPanel.setOS( getOS() );

    DatabaseMetaItem editObject = new DatabaseMetaItem();
    editObject.setIsSystem( false );
    editObject.setName( "" );
    aPanel.setEditingExistingObject( false );
    aPanel.configureObject( editObject );
    aPanel.addJmEditorEventListener( this );

    ConfigurationContext.showTheUser(
        Lib.getDialogForComponent( DatabasesEditorPanel.this ),
        aPanel,
        "Add Database",
        8,
        false );
  }

  void editDatabaseButton_actionPerformed( ActionEvent e )
  {
    JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();
    editClass( n );
  }

  private void editClass( JmDraggableNode n )
  {
    if ( n != null )
    {
      // This only sets the node's type string; no editor is opened.
      n.objectType = NODE_TYPE_DATABASE;
    }
  }

  /**
   * Gets the tabLabel attribute of the DatabasesEditorPanel object
   *
   * @return   The tabLabel value
   */
  public String getTabLabel()
  {
    return TAB_LABEL;
  }

  private void updateTableTitles()
  {
    // For a table t1 in mydb the tab label becomes "Databases Data mydb t1". With no table
    // selected it is just the prefix.
    String name = DATA_TITLE;

    if ( m_databaseTableItem != null )
    {
      name += m_databaseTableItem.getDatabaseName() + " "
          + m_databaseTableItem.getTableName();
    }

    dataTable.setTabLabel( name );
  }

  /**
   * Drops the data objects so they are recreated on the next download.
   *
   * @return   always true
   */
  public boolean reconnect()
  {
    // Only the references are dropped. download sees the null _databaseData and calls createOSData
    // for a fresh connection.
    _databaseData = null;
    _columnData = null;
    _tableData = null;

    return true;
  }

  /**
   * Creates the database data objects we need to edit data for columns tables etc.
   *
   * @return   true if the data objects were created
   */
  private boolean createOSData()
  {
    try
    {
      // The connection comes from whichever object server node is current in ConfigurationContext,
      // not from the inherited os field.
      BasicOS basicOS = ConfigurationContext.getCurrentObjectServerNode();
      ObjectServerConnect osc = basicOS.getObjectServerConnect();
      dbConn = basicOS.getConnection();

      if ( dbConn == null )
      {
        DBInteractor.showFailedToConnect( "DatabasesEditorPanel" );

        return false;
      }

      // The three data objects are built on the same server handle and connection, so the schema
      // edits and row edits made here go through that one connection.
      _databaseData = new DatabasesData( osc, dbConn );
      _columnData = new ColumnData( osc, dbConn );
      _tableData = new TableData( osc, dbConn );
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to get database information from the ObjectServer:",
          "DatabasesEditorPanel",
          e );

      return false;
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.createOSData", e );

      return false;
    }

    return true;
  }

  void addColumnButton_actionPerformed( ActionEvent e )
  {
    try
    {
      ColumnMetaItem columnMeta = null;
      DatabaseTableItem databaseTableItem = null;

      JmDraggableNode parentTableNode = ( JmDraggableNode ) databaseTree.getSelectedNode();
      Object node = parentTableNode.getUserObject();

      // Columns can be added only to table nodes; the method returns for any other selection.
      if ( !( node instanceof DatabaseTableItem ) )
        return;

      databaseTableItem = ( DatabaseTableItem ) node;

      String currentTableName = databaseTableItem.getDatabaseName()
          + "." + databaseTableItem.getTableName();

      EditColumnPanel aPanel = new EditColumnPanel();
      aPanel.setEditingExistingObject( false );
      aPanel.setPrimaryKeyEditable( false );
      aPanel.setOS( getOS() );
      aPanel.setDataSource( _metaData, _columnData );
      aPanel.setDatabaseAndTableNames(
          databaseTableItem.getDatabaseName(),
          databaseTableItem.getTableName() );

      // The cached column names of the table are handed to the dialog as its existing columns.
      aPanel.setExistingColumns(
          getColumnNames(
          databaseTableItem.getDatabaseName(),
          databaseTableItem.getTableName() ) );

      aPanel.addJmEditorEventListener( this );

      //show a new ColumnMeta ...
      columnMeta = createNewColumnItem( parentTableNode );

      // If the new item cannot be built, because the cache lookup failed, no dialog is shown.
      if ( columnMeta == null )
        return;

      aPanel.configureObject( columnMeta );
      ConfigurationContext.showTheUser(
          Lib.getDialogForComponent( DatabasesEditorPanel.this ),
          aPanel,
          "Add Column",
          16,
          false );
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  private Vector getColumnNames( String database, String table )
  {
    // Reads the cached column names; the true argument is passed through to getCachedColumns
    // unchanged.
    String existingColumns[] = _metaData.getCachedColumns( database, table, true );

    Vector v = new Vector( existingColumns.length );

    for ( int i = 0; i < existingColumns.length; i++ )
      v.add( existingColumns[ i ] );

    return v;
  }

  private ColumnMetaItem createNewColumnItem( JmDraggableNode node )
  {
    try
    {
      // The cast assumes the node holds a DatabaseTableItem. Any failure is logged and null is
      // returned.
      DatabaseTableItem dti = ( DatabaseTableItem ) node.getUserObject();
      String table = dti.getTableName();
      String database = dti.getDatabaseName();

      ColumnMetaItem columnMeta = new ColumnMetaItem();
      columnMeta.setDataType( 0 );

      int numberOfColumns = _metaData.getCachedColumnsCount(
          database,
          table );

      // The new column's ordinal position is set to the current cached column count, so a table
      // with five cached columns gives position 5.
      columnMeta.setOrdinalPosition( numberOfColumns );

      return columnMeta;
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.createNewColumnItem", e );
    }

    return null;
  }

  private DatabaseTableItem createNewTableItem( JmDraggableNode node )
  {
    try
    {
      DatabaseTableItem table = null;
      DatabaseItem dti = ( DatabaseItem ) node.getUserObject();
      table = new DatabaseTableItem();
      // Only the database name is set on the new item. The table name and the columns are left to
      // NewTablePanel.
      table.setDatabaseName( ( ( DatabaseItem ) node.getUserObject() ).getDatabaseName() );

      return table;
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.createNewTableItem", e );
    }

    return null;
  }

  private void editColumn( String columnName )
  {
    ColumnMetaItem columnMeta = null;
    DatabaseTableItem databaseTableItem = null;

    JmDraggableNode node = ( JmDraggableNode ) databaseTree.getSelectedNode();
    Object userObject = node.getUserObject();

    if ( userObject instanceof DatabaseTableItem )
    {
      databaseTableItem = ( DatabaseTableItem ) userObject;

      String tableName = databaseTableItem.getTableName();

      String dbName = databaseTableItem.getDatabaseName();

      // The column is looked up in the cache by database, table and column name, and that cached
      // item is what the dialog edits.
      columnMeta = _metaData.getCachedColumnMeta( dbName, tableName, columnName );

      EditColumnPanel aPanel = new EditColumnPanel();
      aPanel.setEditingExistingObject( true );
      aPanel.setOS( getOS() );
      aPanel.setDataSource( _metaData, _columnData );
      aPanel.setDatabaseAndTableNames(
          databaseTableItem.getDatabaseName(),
          databaseTableItem.getTableName() );

      aPanel.setExistingColumns(
          getColumnNames(
          databaseTableItem.getDatabaseName(),
          databaseTableItem.getTableName() ) );

      aPanel.addJmEditorEventListener( this );

      // Primary-key status cannot be changed from this dialog, whether a column is being added or
      // edited.
      aPanel.setPrimaryKeyEditable( false );
      aPanel.configureObject( columnMeta );
      ConfigurationContext.showTheUser(
          Lib.getDialogForComponent( DatabasesEditorPanel.this ),
          aPanel,
          "Edit Column",
          16,
          false );
    }
  }

  // the id is not used; only the editor's own visibility check applies
  public boolean clearToHandleVisibleEditorEvents( int id )
  {
    return super.clearToHandleVisibleEditorEvents();
  }

  public void editorEventFired( JmEditorEvent e )
  {
    try
    {
      ConfigurationContext.showWorking( true );

      DatabaseTableItem current_table = null;

      // Ids 130, 131 and 128 are handled first and each returns. They delete the selected node,
      // paste, or copy the argument to the clipboard, and run only when the superclass reports
      // that this editor may handle visible-editor events.
      if ( e.id == 130 )
      {
        if ( !clearToHandleVisibleEditorEvents() )
          return;

        deleteSelected( false );
        treeScrollPane.getHorizontalScrollBar().setValue( 0 );

        return;
      }

      if ( e.id == 131 )
      {
        if ( !clearToHandleVisibleEditorEvents( e.id ) )
          return;

        paste();
        treeScrollPane.getHorizontalScrollBar().setValue( 0 );

        return;
      }
      else if ( e.id == 128 )
      {
        if ( !clearToHandleVisibleEditorEvents( e.id ) )
          return;

        // The argument's type picks what is copied: a database, a table or a column. Any other
        // argument falls through to the handling below.
        if ( e.arg instanceof DatabaseItem )
        {
          copyDatabaseToClipboard( ( DatabaseItem ) e.arg );

          return;
        }

        if ( e.arg instanceof DatabaseTableItem )
        {
          copyTableToClipboard( ( DatabaseTableItem ) e.arg );

          return;
        }

        if ( e.arg instanceof ColumnMetaItem )
        {
          copyColumnToClipboard( ( ColumnMetaItem ) e.arg );

          return;
        }
      }
      else if ( ( e.id == 16 ) && e.arg instanceof String )
      {
        // A String argument with id 16 is run as an SQL update on the panel's connection, and the
        // display is refreshed. SQL errors are shown and stop the method.
        try
        {
          ConfigurationContext.showWorking( true );

          String SQL = ( String ) e.arg;
          DBInteractor.executeUpdate( dbConn, SQL );
          updateDisplay( false );
        }
        catch ( SQLException sqlE )
        {
          DBInteractor.showSQLError(
              "Failed to run SQL on the ObjectServer:",
              "DatabasesEditorPanel.editorEventFired",
              sqlE );

          return;
        }
        catch ( Exception ex )
        {
          ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.editorEventFired", ex );
        }
        finally
        {
          ConfigurationContext.showWorking( false );
        }

        return;
      }

      // Column events apply to the table node that is selected now. If a non-table node is
      // selected, the event is only logged.
      if ( e.arg instanceof ColumnMetaItem )
      {
        JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

        if ( n == null )
          return;

        if ( n.getUserObject() instanceof DatabaseTableItem )
        {
          current_table = ( DatabaseTableItem ) n.getUserObject();
          columnEditorEvent( e.id, current_table, ( ColumnMetaItem ) e.arg );
        }
        else
        {
          ConfigurationContext.
          getLogger().logSystem(
              200,
              "DatabasesEditorPanel.editorEventFired",
              "Node does not contain a DatabaseTableItem" );
        }
      }
      else if ( e.arg instanceof DatabaseMetaItem )
      {
        databaseEditorEvent( e.id, ( DatabaseMetaItem ) e.arg );
      }
      else if ( e.arg instanceof DatabaseTableItem )
        tableEditorEvent( e.id, ( DatabaseTableItem ) e.arg );

      // Only column events set current_table, so only they get this extra display refresh.
      // Database and table events refresh inside their own handlers.
      if ( current_table != null )
        updateDisplay( false );

      // reselect the edited column in the definitions table
      if ( e.arg instanceof ColumnMetaItem )
      {
        Object obj = null;
        ColumnMetaItem cmi = ( ColumnMetaItem ) e.arg;

        // After the refresh, the row whose column name matches the event's column ignoring case is
        // selected again. For example, "severity" matches "Severity".
        int count = definitionsTable.getTable().getRowCount();

        for ( int i = 0; i < count; i++ )
        {
          obj = definitionsTable.getObjectAtRow( i );

          if ( ( obj instanceof ColumnMetaItem )
              && ( ( ColumnMetaItem ) obj ).getName().compareToIgnoreCase( cmi.getName() ) == 0 )
          {
            definitionsTable.getTable().clearSelection();
            definitionsTable.getTable().addRowSelectionInterval( i, i );

            break;
          }
        }
      }

      // These final steps run for every event that reaches here, whichever handler ran.
      syncButtons();
      treeScrollPane.getHorizontalScrollBar().setValue( 0 );
      repaint();
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.editorEventFired", ex );
    }
    finally
    {
      ConfigurationContext.showWorking( false );
    }
  }

  void columnEditorEvent( int _id, DatabaseTableItem _currentTable, ColumnMetaItem _col )
  {
    switch ( _id )
    {
      // Id 8 and unknown ids change nothing. Ids 1, 2 and 130 refresh the table's cached schema,
      // mark both views stale and notify other listeners.
      case 8 :
        return;

      case 1 :
      case 2 :
      case 130 :

        try
        {
          // A failed cache refresh is reported but does not stop the flags from being cleared or
          // the update message from being sent.
          _metaData.fillCache(
              _currentTable.getDatabaseName(),
              _currentTable.getTableName() );
        }
        catch ( SQLException e )
        {
          DBInteractor.showSQLError(
              "Failed to get database schema information from the ObjectServer:",
              "DatabasesEditorPanel.columnEditorEvent",
              e );
        }

        _dataLoaded = false;
        _definitionsLoaded = false;
        sendUpdatedMessage();

        return;

      default :
        return;
    }
  }

  private void databaseEditorEvent( int _id, DatabaseMetaItem _metaItem )
  {
    JmDraggableNode dbNode = null;

    switch ( _id )
    {
      // Id 1 adds a new database node under the root. Id 2 reuses the selected node. Id 4 removes
      // the selected node and returns before the cache refresh. Id 8 and unknown ids do nothing.
      case 1 :
        dbNode = createDatabaseNode( _metaItem );
        insertNode( ( JmDraggableNode ) databaseTree.getRootNode(), dbNode );

        break;

      case 2 :
        dbNode = ( JmDraggableNode ) databaseTree.getSelectedNode();

        break;

      case 4 :
        treeModel.removeNodeFromParent( ( JmDraggableNode ) databaseTree.getSelectedNode() );

        return;

      case 8 :
        return;

      default :
        return;
    }

    // The cache is refreshed by database name for ids 1 and 2 before the node is selected, so the
    // display and the rebuilt buttons see the new schema.
    try
    {
      // update cache
      _metaData.fillCache( _metaItem.getName() );
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to get database schema information from the ObjectServer:",
          "DatabasesEditorPanel.databaseEditorEvent",
          e );
    }

    updateTree( ( JmDraggableNode ) databaseTree.getRootNode(), dbNode );
    updateDisplay( false );
    sendUpdatedMessage();
  }

  private void tableEditorEvent( int _id, DatabaseTableItem _metaItem )
  {
    JmDraggableNode tableNode = null;

    switch ( _id )
    {
      // A new table is placed under the selected node's database, whether a database or one of its
      // tables is selected. If the selection is neither, no node is inserted.
      case 1 :
        JmDraggableNode parent = findParentDatabaseNode(
            ( JmDraggableNode ) databaseTree.getSelectedNode() );

        if ( parent != null )
        {
          tableNode = createTableNode( _metaItem );

          insertNode( parent, tableNode );
        }

        break;

      case 2 :
        tableNode = ( JmDraggableNode ) databaseTree.getSelectedNode();

        break;

      // For id 4, tableNode stays null, so updateTree below only opens the root and selects
      // nothing.
      case 4 :
        // nothing to do
        break;

      case 8 :
        return;

      default :
        return;
    }

    try
    {
      // The cache is refreshed for ids 1, 2 and 4. Ids 8 and any other id return before reaching
      // it.
      _metaData.fillCache( _metaItem.getDatabaseName(), _metaItem.getTableName() );
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to get database schema information from the ObjectServer:",
          "DatabasesEditorPanel.tableEditorEvent",
          e );
    }

    updateTree( ( JmDraggableNode ) databaseTree.getRootNode(), tableNode );
    updateDisplay( false );
    sendUpdatedMessage();
  }

  private void copyOSToClipboard()
  {
    try
    {
      // The cached server node's structure is cloned, and the clone is put on the clipboard with
      // this panel as owner.
      OSNode osNode = _metaData.getCachedOSNode();
      OSNode copyOSNode = ( OSNode ) osNode.cloneStructure();
      ConfigurationContext.clipboard.setContents( copyOSNode, this );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.copyOSToClipboard", ex );
    }
  }

  private void copyDatabaseToClipboard( DatabaseItem di )
  {
    try
    {
      // The database structure comes from the metadata cache. A missing node or a failed clone is
      // logged, and the clipboard is left as it was.
      DatabaseNode databaseNode = _metaData.getCachedDatabaseNode( di.getDatabaseName() );

      if ( databaseNode == null )
      {
        ConfigurationContext.getLogger().logSystem(
            200,
            "DatabasesEditorPanel.copyDatabaseToClipboard",
            "Failed to find database node for " + di.getDatabaseName() );

        return;
      }

      DatabaseNode copyDatabaseNode = ( DatabaseNode ) databaseNode.cloneStructure();

      if ( copyDatabaseNode == null )
      {
        ConfigurationContext.getLogger().logSystem(
            200,
            "DatabasesEditorPanel.copyDatabaseToClipboard",
            "Failed to clone database node for " + di.getDatabaseName() );

        return;
      }

      ConfigurationContext.clipboard.setContents( copyDatabaseNode, this );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.copyDatabaseToClipboard", ex );
      ex.printStackTrace();
    }
  }

  private void copyTableToClipboard( DatabaseTableItem dti )
  {
    try
    {
      // Works like copyDatabaseToClipboard, keyed by both database and table name.
      TableNode tableNode = _metaData.getCachedTableNode( dti.getDatabaseName(), dti.getTableName() );

      if ( tableNode == null )
      {
        ConfigurationContext.getLogger().logSystem(
            200,
            "DatabasesEditorPanel.copyTableToClipboard",
            "Failed to find table node for " + dti.getDatabaseName() + "." + dti.getTableName() );

        return;
      }

      TableNode copyTableNode = ( TableNode ) tableNode.cloneStructure();

      if ( copyTableNode == null )
      {
        ConfigurationContext.getLogger().logSystem(
            200,
            "DatabasesEditorPanel.copyTableToClipboard",
            "Failed to clone table node for " + dti.getDatabaseName() + "." + dti.getTableName() );

        return;
      }

      ConfigurationContext.clipboard.setContents( copyTableNode, this );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.copyTableToClipboard", ex );
      ex.printStackTrace();
    }
  }

  private void copyColumnToClipboard( ColumnMetaItem obj )
  {
    try
    {
      // Columns are copied by clone() rather than cloneStructure. The clipboard gets the
      // duplicate, not the row's own item.
      ColumnMetaItem dupObj = ( ColumnMetaItem ) obj.clone();
      ConfigurationContext.clipboard.setContents( dupObj, this );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.copyTableToClipboard", ex );
    }
  }

  private void paste()
  {
    try
    {
      // The clipboard content is tried as a database, then as a table, then as a column, and the
      // first kind that matches is pasted. Each get method returns null when the content is not of
      // its kind.
      DatabaseNode databaseNode = getDatabaseNodeFromClipboard();
      TableNode tableNode = null;
      ColumnMetaItem columnMeta = null;

      if ( databaseNode != null )
        pasteDatabaseNode( ( DatabaseNode ) databaseNode.cloneStructure() );
      else
      {
        tableNode = getTableNodeFromClipboard();

        if ( tableNode != null )
          pasteTableNode( ( TableNode ) tableNode.cloneStructure() );
        else
        {
          columnMeta = getColumnMetaFromClipboard();

          if ( columnMeta == null )
            return;

          pasteColumnMeta( ( ColumnMetaItem ) columnMeta.clone() );
        }
      }
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.paste", ex );
    }
  }

  private DatabaseNode getDatabaseNodeFromClipboard()
  {
    try
    {
      Transferable t = ConfigurationContext.clipboard.getContents( this );

      // getTransferData throws UnsupportedFlavorException when the content does not offer the
      // database flavor. That is caught below and turned into null.
      return ( DatabaseNode ) t.getTransferData( DatabaseNode.localBaseItemFlavor );
    }
    catch ( IOException e )
    {
    }
    catch ( UnsupportedFlavorException e )
    {
    }

    return null;
  }

  private TableNode getTableNodeFromClipboard()
  {
    try
    {
      Transferable t = ConfigurationContext.clipboard.getContents( this );

      return ( TableNode ) t.getTransferData( TableNode.localBaseItemFlavor );
    }
    catch ( IOException e )
    {
    }
    catch ( UnsupportedFlavorException e )
    {
    }

    return null;
  }

  private ColumnMetaItem getColumnMetaFromClipboard()
  {
    try
    {
      Transferable t = ConfigurationContext.clipboard.getContents( this );

      return ( ColumnMetaItem ) t.getTransferData( ColumnMetaItem.localBaseItemFlavor );
    }
    catch ( IOException e )
    {
    }
    catch ( UnsupportedFlavorException e )
    {
    }

    return null;
  }

  public void pasteDatabaseNode( DatabaseNode copyDatabaseNode )
  {
    try
    {
      boolean notOkay = true;
      String databaseName = null;

      // The loop keeps asking until validateAdd accepts the name or the user cancels. A cancel
      // returns before anything is changed on the server or in the tree.
      while ( notOkay )
      {
        String s = ShowDialog.getInput(
            null,
            PASTE_DB_RENAME_TITLE,
            PASTE_RENAME_LABEL,
            copyDatabaseNode.metaItem.getName() );

        if ( s == null )
        {
          // cancel pressed
          return;
        }

        // The entered name is trimmed before it is checked and used, so " db2 " becomes "db2".
        databaseName = s.trim();

        String error = _databaseData.validateAdd( databaseName );

        if ( error == null )
          notOkay = false;
        else
          ShowDialog.showError( ConfigurationContext.getApplicationFrame(), "Naming Error", error );
      }

      // The pasted database is always renamed, made non-system and made persistent before it is
      // added, whatever the copied database's settings were.
      copyDatabaseNode.changeDatabaseName( databaseName );
      copyDatabaseNode.changeSystemProperty( false );
      copyDatabaseNode.changeStorageKindToPersistent();
      // The database is created on the server from the structure; its tree node is built
      // afterwards from that structure's metaItem.
      _metaData.add( copyDatabaseNode );

      JmDraggableNode newNode = buildDatabaseTreeNode( copyDatabaseNode.metaItem );

      updateTree( ( JmDraggableNode ) databaseTree.getRootNode(), newNode );
      updateDisplay( false );
      getParent().repaint();
      syncButtons();
      sendUpdatedMessage();
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to paste the database into the ObjectServer:",
          "DatabasesEditorPanel.pasteDatabaseNode",
          e );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.pasteDatabaseNode", ex );
    }
  }

  public void pasteTableNode( TableNode tableNode )
  {
    try
    {
      JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( n == null )
        return;

      // The target database is the selected database itself or the parent of a selected table. Any
      // other selection gets the "Paste Target Error" message.
      JmDraggableNode dn = findParentDatabaseNode( n );

      if ( ( dn != null ) && ( dn.getUserObject() instanceof DatabaseItem ) )
      {
        DatabaseItem current_db = ( DatabaseItem ) dn.getUserObject();

        // The table is moved to the target database before validation, so validateAdd checks the
        // name against that database.
        tableNode.metaItem.setDatabaseName( current_db.getDatabaseName() );

        boolean notOkay = true;
        String tableName = null;

        while ( notOkay )
        {
          String s = ShowDialog.getInput(
              null,
              PASTE_TABLE_RENAME_TITLE,
              PASTE_RENAME_LABEL,
              tableNode.metaItem.getName() );

          if ( s == null )
            //cancel pressed
            return;

          tableName = s.trim();

          String error = _tableData.validateAdd( tableNode.metaItem.getDatabaseName(), tableName );

          if ( error == null )
            notOkay = false;
          else
            ShowDialog.showError( ConfigurationContext.getApplicationFrame(), "Naming Error", error );
        }

        // The table is renamed and made persistent before _metaData.add creates it on the server.
        tableNode.changeTableName( tableName );

        tableNode.changeStorageKindToPersistent();
        _metaData.add( tableNode );

        updateTree( dn, buildTableTreeNode( dn, tableNode.metaItem ) );
        // Here updateDisplay(true) keeps the view flags if the same item stays selected.
        // updateTree has already selected the new table node, which counts as a new selection.
        updateDisplay( true );
        getParent().repaint();
        syncButtons();
        sendUpdatedMessage();
      }
      else
        ShowDialog.
        showError(
            ConfigurationContext.getApplicationFrame(),
            "Paste Target Error",
            "Tables can only be pasted into databases." );
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to paste the table into the ObjectServer:",
          "DatabasesEditorPanel.pasteTableNode",
          e );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.pasteTableNode", ex );
    }
  }

  public void pasteColumnMeta( ColumnMetaItem columnMeta )
  {
    try
    {
      JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( n == null )
        return;

      if ( ( n != null ) && ( n.getUserObject() instanceof DatabaseTableItem ) )
      {
        DatabaseTableItem current_table = ( DatabaseTableItem ) n.getUserObject();

        boolean notOkay = true;
        String columnName = null;

        while ( notOkay )
        {
          String s = ShowDialog.getInput(
              null,
              PASTE_COLUMN_RENAME_TITLE,
              PASTE_RENAME_LABEL,
              columnMeta.getName() );

          if ( s == null )
            //cancel pressed
            return;

          columnName = s.trim();

          // Column names are checked against the selected table. The column is added through
          // ColumnData directly rather than through a dialog.
          String error = _columnData.validateAdd(
              current_table.getDatabaseName(),
              current_table.getTableName(),
              columnName );

          if ( error == null )
            notOkay = false;
          else
            ShowDialog.showError( ConfigurationContext.getApplicationFrame(), "Naming Error", error );
        }

        columnMeta.setName( columnName );
        _columnData.addColumn(
            current_table.getDatabaseName(),
            current_table.getTableName(),
            columnMeta );
        // as a column added in its dialog: the cached schema is read again and sent on
        columnEditorEvent( 1, current_table, columnMeta );

        // The selected table node is opened and selected again, so the tree stays on the table
        // that received the column.
        updateTree( n, n );
        updateDisplay( true );
        getParent().repaint();
        syncButtons();
      }
      else
        ShowDialog.showError(
            ConfigurationContext.getApplicationFrame(),
            "Paste Target Error",
            "Columns can only be pasted into tables." );
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to paste the column into the ObjectServer:",
          "DatabasesEditorPanel.pasteColumnMeta",
          e );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.pasteColumnMeta", ex );
    }
  }

  private void updateTree( JmDraggableNode currentNode, JmDraggableNode targetNode )
  {
    if ( currentNode != null )
      databaseTree.openNode( currentNode );

    if ( targetNode != null )
      databaseTree.selectNode( targetNode );

    syncButtons();
  }

  private void deleteSelectedColumn()
  {
    deleteSelectedColumn( false );
  }

  private void deleteSelectedColumn( boolean forceDelete )
  {
    // The column to drop is the one selected in the definitions table.
    int defRow = definitionsTable.getTable().getSelectedRow();
    Object obj = definitionsTable.getObjectAtRow( defRow );

    if ( obj instanceof ColumnMetaItem )
    {
      ColumnMetaItem meta = ( ColumnMetaItem ) obj;

      // The last primary-key column cannot be dropped: with one key column this branch blocks it,
      // and with two either one may go. syncButtons already disables drop for key columns, so this
      // check matters for other callers.
      if ( meta.getIsPrimaryKey() && ( getPrimaryKeyCount() == 1 ) )
      {
        ShowDialog.showError(
            ConfigurationContext.getApplicationFrame(),
            "Error occurred",
            "You cannot delete this column.  The table must contain at least one primary key column." );

        return;
      }

      // forceDelete skips only the confirmation. The primary-key rule above still applies.
      if ( !forceDelete && !ShowDialog.askYesNo(
          ConfigurationContext.getApplicationFrame(),
          "Confirmation Required",
          "Are you sure you want to remove column " + meta.getName() + "?" ) )
        return;

      String columns[] = new String[ 1 ];
      columns[ 0 ] = meta.getName();

      try
      {
        DBInteractor.dropColumns(
            dbConn,
            m_databaseTableItem.getDatabaseName(),
            m_databaseTableItem.getTableName(),
            columns );
      }
      catch ( SQLException e )
      {
        DBInteractor.showSQLError(
            "Failed to remove the column from the ObjectServer:",
            "DatabasesEditorPanel.deleteColumnButton_actionPerformed",
            e );
      }

      // The cache refresh (id 2) runs whether or not the drop succeeded, so the display shows the
      // schema as the server reports it afterwards.
      JmDraggableNode node = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( ( node != null ) && ( node.getUserObject() instanceof DatabaseTableItem ) )
      {
        DatabaseTableItem dti = ( DatabaseTableItem ) node.getUserObject();
        columnEditorEvent( 2, dti, meta );
      }
    }

    updateDisplay( false );
  }

  void deleteColumnButton_actionPerformed( ActionEvent e )
  {
    deleteSelectedColumn();
  }

  void emptyTableButton_actionPerformed( ActionEvent e )
  {
    emptySelectedTable();
  }

  private void emptySelectedTable()
  {
    emptySelectedTable( false );
  }

  private void emptySelectedTable( boolean forceEmpty )
  {
    try
    {
      // Testing the button's enabled state applies syncButtons' rules to this path, so a table in
      // a system database is never emptied here.
      if ( !emptyTableButton.isEnabled() )
        return;

      JmDraggableNode node = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( node == null )
        return;

      Object obj = node.getUserObject();

      if ( ( obj == null ) || !( obj instanceof DatabaseTableItem ) )
        return;

      DatabaseTableItem table = ( DatabaseTableItem ) obj;

      if ( table.isSystem() )
        return;

      // Only an unforced call asks for confirmation; forceEmpty skips it.
      if ( forceEmpty == false )
      {
        boolean allowed = ShowDialog.askYesNo(
            ConfigurationContext.getApplicationFrame(),
            "Confirmation Required",
            "Are you sure you want to delete all the " + "data in the table "
            + table.getDatabaseName() + "." + table.getTableName() + "?" );

        if ( !allowed )
          return;
      }

      ConfigurationContext.showWorking( true );

      // deleteContents reports failure by returning false, which shows an error and leaves the
      // display untouched. The display refreshes only after a successful delete.
      if ( !_tableData.deleteContents( table.getDatabaseName(), table.getTableName() ) )
      {
        ShowDialog.showError(
            ConfigurationContext.getApplicationFrame(),
            "Error occurred",
            "Failed to delete data from the table "
            + table.getDatabaseName() + "." + table.getTableName() );
      }
      else
      {
        updateDisplay( false );
        getParent().repaint();
        sendUpdatedMessage();
      }
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to delete data from table in the ObjectServer:",
          "DatabasesEditorPanel.deleteSelectedTable",
          e );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.
      getLogger().logSystem(
          "DatabasesEditorPanel.emptySelectedTable",
          ex );
    }
    finally
    {
      ConfigurationContext.showWorking( false );
    }
  }

  void editColumnButton_actionPerformed( ActionEvent e )
  {
    int defRow = definitionsTable.getTable().getSelectedRow();
    Object obj = definitionsTable.getObjectAtRow( defRow );

    if ( obj instanceof ColumnMetaItem )
    {
      ColumnMetaItem meta = ( ColumnMetaItem ) obj;
      editColumn( meta.getName() );
    }
  }

  void jTabbedPane1_propertyChange( PropertyChangeEvent e )
  {
  }

  void jTabbedPane1_stateChanged( ChangeEvent e )
  {
    // Tab index 0 is the column definitions, added first in jbInit. Every other index is the data
    // view.
    if ( e.getSource() instanceof JTabbedPane )
    {
      if ( ( ( JTabbedPane ) e.getSource() ).getSelectedIndex() == 0 )
        _currentView = COLUMN_VIEW;
      else
        _currentView = DATA_VIEW;
    }

    // dataOnly is true, so switching tabs keeps a view that is already loaded for the same table
    // instead of fetching it again.
    updateDisplay( true );
    syncButtons();
  }

  void definitionsTable_mousePressed( MouseEvent e )
  {
    // A single click only updates the buttons. A double click opens the editor for the selected
    // column.
    if ( e.getClickCount() == 1 )
    {
      syncButtons();
    }
    else if ( e.getClickCount() == 2 )
    {
      editColumnButton_actionPerformed( null );
    }
  }

  void definitionsTable_mouseReleased( MouseEvent e )
  {
    syncButtons();
  }

  /**
   * Finds the tree node of a database, or of a table when a table name is given.
   *
   * @param   database  the database name
   * @param   table     the table name, or null for the database node
   *
   * @return            the node found, or null
   */
  private JmDraggableNode findNode( String database, String table )
  {
    // The search starts from the root, whose children are the database nodes.
    JmDraggableNode topNode = ( JmDraggableNode ) databaseTree.getRootNode();

    return findNode( topNode, database, table );
  }

  private JmDraggableNode findNode( JmDraggableNode startingNode, String database, String table )
  {
    JmDraggableNode node = null;

    try
    {
      // A null database name returns null at once, so download's restore step does nothing when
      // the old selection was not a database or a table.
      if ( ( startingNode == null ) || ( database == null ) )
        return null;

      node = ( JmDraggableNode ) startingNode.getFirstChild();

      while ( node != null )
      {
        // Every child of the starting node is cast to a database item, so this search is meant for
        // the root level only. Names are compared exactly and case-sensitively.
        DatabaseItem db = ( DatabaseItem ) node.getUserObject();

        if ( db.getDatabaseName().equals( database ) )
        {
          if ( table == null )
            return node;
          else
            return findTableNode( node, table );
        }

        node = ( JmDraggableNode ) node.getNextSibling();
      }
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.findNode", e );
    }

    return null;
  }

  private JmDraggableNode findTableNode( JmDraggableNode parent, String table )
  {
    try
    {
      if ( ( parent == null ) || ( table == null ) )
        return null;

      JmDraggableNode node = ( JmDraggableNode ) parent.getFirstChild();
      Object userObject = null;
      DatabaseViewItem dvi = null;
      DatabaseTableItem dti = null;

      while ( node != null )
      {
        userObject = node.getUserObject();

        // Tables and views are both matched by exact name, so a view can be found and selected
        // again after download.
        if ( userObject instanceof DatabaseTableItem )
        {
          dti = ( DatabaseTableItem ) userObject;

          if ( dti.getTableName().equals( table ) )
            return node;
        }
        else if ( userObject instanceof DatabaseViewItem )
        {
          dvi = ( DatabaseViewItem ) userObject;

          if ( dvi.getTableName().equals( table ) )
            return node;
        }

        node = ( JmDraggableNode ) node.getNextSibling();
      }
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.findTableNode", e );
    }

    return null;
  }

  /**
   * Gets the database node a node belongs to.
   *
   * @param   node  a database or table node
   *
   * @return        the database node, or null
   */
  private JmDraggableNode findParentDatabaseNode( JmDraggableNode node )
  {
    try
    {
      // A database node is returned as it is, and a table node gives its parent. Other node kinds,
      // and failures, give null.
      Object o = node.getUserObject();

      if ( ( o instanceof DatabaseItem ) )
        return node;
      else if ( ! ( o instanceof DatabaseTableItem ) )
        return null;

      return ( JmDraggableNode ) node.getParent();
    }
    catch ( Exception e )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.findParentDatabaseNode", e );
    }

    return null;
  }

  void addTableButton_actionPerformed( ActionEvent e )
  {
    try
    {
      JmDraggableNode dbNode = null;
      JmDraggableNode selectedNode = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( selectedNode == null )
        return;

      // The new table's database is found from either a selected database or a selected table.
      dbNode = findParentDatabaseNode( selectedNode );

      if ( dbNode == null )
        return;

      String dbName = ( ( DatabaseItem ) dbNode.getUserObject() ).getDatabaseName();

      NewTablePanel aPanel = new NewTablePanel();
      aPanel.setEditingExistingObject( false );
      aPanel.setOS( getOS() );
      aPanel.setDataSource( _tableData, _columnData, _metaData );

      aPanel.addJmEditorEventListener( this );

      // The NewTablePanel result comes back to editorEventFired as a DatabaseTableItem and is
      // handled by tableEditorEvent.
      DatabaseTableItem databaseTableItem = createNewTableItem( dbNode );

      if ( databaseTableItem == null )
        return;

      aPanel.configureObject( databaseTableItem );
      ConfigurationContext.showTheUser(
          Lib.getDialogForComponent( DatabasesEditorPanel.this ),
          aPanel,
          "Add Table",
          16,
          false );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.addTableButton_actionPerformed", ex );
    }
  }

  private void deleteSelected()
  {
    deleteSelected( false );
  }

  private void deleteSelected( boolean forceDelete )
  {
    JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

    if ( n == null )
      return;

    Object obj = n.getUserObject();

    if ( obj == null )
      return;

    // The system checks here only choose the error message. deleteSelectedDatabase and
    // deleteSelectedTable also check the button state and the system flag themselves, and those
    // checks apply even when forceDelete is set.
    if ( obj instanceof DatabaseItem )
    {
      if ( !forceDelete && ( ( DatabaseItem ) obj ).isSystemDatabase() )
      {
        ShowDialog.showError(
            ConfigurationContext.getApplicationFrame(),
            "Delete Error",
            "System databases cannot be deleted." );

        return;
      }
      else
        deleteSelectedDatabase( forceDelete );
    }
    else if ( obj instanceof DatabaseTableItem )
    {
      if ( !forceDelete && ( ( DatabaseTableItem ) obj ).isSystem() )
      {
        ShowDialog.showError(
            ConfigurationContext.getApplicationFrame(),
            "Delete Error",
            "System tables cannot be deleted." );

        return;
      }
      else
        deleteSelectedTable( forceDelete );
    }

    // The tree scrolls back to its left edge after the delete, even when the delete was refused.
    treeScrollPane.getHorizontalScrollBar().setValue( 0 );
  }

  void deleteDatabaseButton_actionPerformed( ActionEvent e )
  {
    deleteSelectedDatabase();
  }

  private void deleteSelectedDatabase()
  {
    deleteSelectedDatabase( false );
  }

  private void deleteSelectedDatabase( boolean forceDelete )
  {
    try
    {
      // The button state carries syncButtons' rules (a non-system database, selected and recorded)
      // into this path.
      if ( !deleteDatabaseButton.isEnabled() )
        return;

      JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( n == null )
        return;

      Object obj = n.getUserObject();

      if ( ( obj == null ) || !( obj instanceof DatabaseItem ) )
        return;

      DatabaseItem db = ( DatabaseItem ) n.getUserObject();

      if ( db.isSystemDatabase() )
        return;

      boolean allowed = true;

      if ( forceDelete == false )
      {
        // The confirmation depends on the cached table list. An empty database gets a plain yes/no
        // question, while one with tables gets a list dialog that names every table to be dropped.
        String tables[] = _metaData.getCachedTables( db.getDatabaseName() );

        String message =
            "Are you sure you want to remove the database " + db.getDatabaseName();

        if ( ( tables == null ) || ( tables.length == 0 ) )
        {
          message += "?";

          allowed = ShowDialog.askYesNo(
              ConfigurationContext.getApplicationFrame(),
              "Confirmation Required",
              message );
        }
        else
        {
          SimpleListSelectionDialog dialog = new SimpleListSelectionDialog(
              ( JFrame ) ConfigurationContext.getApplicationFrame(),
              "Confirmation Required",
              true,
              "<html>You are about to delete database <b>"
              + db.getDatabaseName() + " </b>along with the tables it contains "
              + "and all the rows that those tables contain.  The tables "
              + "that will be deleted are:</html>",
              "<html><b>This action cannot be undone.</b>   Do you want to continue?</html>",
              tables );

          allowed = dialog.isOK();
        }
      }

      if ( allowed )
      {
        ConfigurationContext.showWorking( true );
        // The database is removed on the server first, then its cache entries are emptied, then
        // its tree node is removed.
        _metaData.remove( db.getDatabaseName() );

        _metaData.emptyCache( db.getDatabaseName() );

        // The next selection is chosen before the node is removed, because a detached node no
        // longer has siblings or a parent.
        JmDraggableNode next_node = getNextSelectedNode( n );
        treeModel.removeNodeFromParent( n );

        updateTree( null, next_node );
        updateDisplay( false );

        treeScrollPane.getHorizontalScrollBar().setValue( 0 );
        sendUpdatedMessage();
      }
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to remove the database from the ObjectServer:",
          "DatabasesEditorPanel.deleteSelectedDatabase",
          e );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.deleteSelectedDatabase", ex );
    }
    finally
    {
      ConfigurationContext.showWorking( false );
    }
  }

  /**
   * Picks the node to select once the given node is removed: the previous
   * sibling, else the next sibling, else the parent.
   */
  private JmDraggableNode getNextSelectedNode( JmDraggableNode current_node )
  {
    JmDraggableNode parent = ( JmDraggableNode ) current_node.getParent();
    // For example, removing the middle of three databases selects the first one, and removing the
    // only table selects its database.
    JmDraggableNode next_node = ( JmDraggableNode ) current_node.getPreviousSibling();

    if ( next_node == null )
    {
      next_node = ( JmDraggableNode ) current_node.getNextSibling();

      if ( next_node == null )
        next_node = parent;
    }

    return next_node;
  }

  void deleteTableButton_actionPerformed( ActionEvent e )
  {
    deleteSelectedTable();
  }

  private void deleteSelectedTable()
  {
    deleteSelectedTable( false );
  }

  private void deleteSelectedTable( boolean forceDelete )
  {
    try
    {
      // The enabled state brings in syncButtons' conditions: a non-system table in a non-system
      // database.
      if ( !deleteTableButton.isEnabled() )
        return;

      JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

      if ( n == null )
        return;

      Object obj = n.getUserObject();

      if ( ( obj == null ) || !( obj instanceof DatabaseTableItem ) )
        return;

      DatabaseTableItem delTable = ( DatabaseTableItem ) obj;

      if ( delTable.isSystem() )
        return;

      boolean allowed = true;

      // A forced delete skips both the confirmation and the emptiness check below.
      if ( forceDelete == false )
      {
        allowed = ShowDialog.askYesNo(
            ConfigurationContext.getApplicationFrame(),
            "Confirmation Required",
            "Are you sure you want to remove table " + delTable.getDatabaseName() + "." + delTable.getTableName()
            + " and all the rows in it?" );

        if ( !allowed )
          return;
      }

      // the table is emptied before it is dropped
      allowed = _tableData.deleteContents( delTable.getDatabaseName(), delTable.getTableName() );

      // For an unforced delete, the table is dropped only if it is empty after deleteContents;
      // otherwise a "not empty" error is shown. The assignment inside the test replaces
      // deleteContents' own result. When forceDelete is true the short-circuit skips isTableEmpty
      // entirely.
      if ( ( forceDelete == false ) && ( allowed = _tableData.isTableEmpty( delTable.getDatabaseName(), delTable.getTableName() ) ) == false )
      {
        ShowDialog.showError(
            ConfigurationContext.getApplicationFrame(),
            "Error occurred",
            "Table " + delTable.getDatabaseName() + "." + delTable.getTableName()
            + " cannot be removed from the ObjectServer because it is not empty." );
      }
      else
      {
        ConfigurationContext.showWorking( true );
        allowed = _tableData.removeTable( delTable.getDatabaseName(), delTable.getTableName() );

        if ( !allowed )
        {
          ShowDialog.showError(
              ConfigurationContext.getApplicationFrame(),
              "Error occurred",
              "Failed to remove table " + delTable.getDatabaseName() + "." + delTable.getTableName()
              + " from the ObjectServer." );
        }
        else
        {
          // The table's cache entries are emptied only after removeTable reports success.
          _metaData.emptyCache( delTable.getDatabaseName(), delTable.getTableName() );

          // find the database node before the table node is detached from it
          n = findParentDatabaseNode( n );
          // The selected node is still the table node here, and it is removed through the model so
          // the tree updates. The database node found above is then opened and selected.
          treeModel.removeNodeFromParent( ( JmDraggableNode ) databaseTree.getSelectedNode() );

          updateTree( n, n );
          updateDisplay( false );

          treeScrollPane.getHorizontalScrollBar().setValue( 0 );
          getParent().repaint();
          sendUpdatedMessage();
        }
      }
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to remove the table from the ObjectServer:",
          "DatabasesEditorPanel.deleteSelectedTable",
          e );
    }
    catch ( Exception ex )
    {
      ConfigurationContext.getLogger().logSystem( "DatabasesEditorPanel.deleteSelectedTable", ex );
    }
    finally
    {
      ConfigurationContext.showWorking( false );
    }
  }

  void refreshTableButton_actionPerformed( ActionEvent e )
  {
    // Refresh reselects the same item with dataOnly false, which clears both loaded flags and
    // forces a full reload from the server.
    updateDisplay( false );
  }

  void insertRowButton_actionPerformed( ActionEvent e )
  {
    // The insert form (type 0) needs no row selected. The update form (type 1) below runs only
    // when at least one data row is selected.
    updateTableData( 0 );
  }

  void updateRowButton_actionPerformed( ActionEvent e )
  {
    if ( dataTable.getTable().getSelectedRowCount() > 0 )
    {
      updateTableData( 1 );
    }
  }

  void deleteRowButton_actionPerformed( ActionEvent e )
  {
    deleteSelectedTableData();
  }

  private void deleteSelectedTableData()
  {
    JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

    if ( n == null )
      return;

    Object obj = n.getUserObject();

    if ( ( obj == null ) || !( obj instanceof DatabaseTableItem ) )
      return;

    DatabaseTableItem delTable = ( DatabaseTableItem ) obj;

    if ( delTable.isSystem() )
      return;

    // Nothing happens without a selected row. Otherwise every selected row is deleted in one
    // statement, after one confirmation.
    if ( dataTable.getTable().getSelectedRowCount() == 0 )
      return;

    try
    {
      boolean allowed = ShowDialog.askYesNo(
          ConfigurationContext.getApplicationFrame(),
          "Confirmation Required",
          "Are you sure you want to delete the selected row(s) from "
          + delTable.getDatabaseName() + "." + delTable.getTableName() + "?" );

      if ( !allowed )
      {
        return;
      }

      // The statement has the form "delete from mydb.t1 where RowID in (...)", with the RowIDs of
      // all the selected rows.
      String sql = "delete from " + delTable.getDatabaseName() + "." + delTable.getTableName() + getWhereClauseForSelected();
      DBInteractor.executeUpdate( dbConn, sql );

      // The display is refreshed only after the update succeeds. On an SQLException the error is
      // shown and the old rows stay on screen.
      updateDisplay( false );
    }
    catch ( SQLException e )
    {
      DBInteractor.showSQLError(
          "Failed to delete row(s) from the ObjectServer:",
          "DatabasesEditorPanel.deleteSelectedTableData",
          e );
    }
  }

  // _type 0 inserts a row, 1 updates the selected rows
  private void updateTableData( int _type )
  {
    JmDraggableNode n = ( JmDraggableNode ) databaseTree.getSelectedNode();

    if ( n == null )
      return;

    Object obj = n.getUserObject();

    if ( ( obj == null ) || !( obj instanceof DatabaseTableItem ) )
      return;

    DatabaseTableItem delTable = ( DatabaseTableItem ) obj;

    if ( delTable.isSystem() )
      return;

    if ( _type == 1 )
    {
      int numColumns = _metaData.getCachedColumnsCount( delTable.getDatabaseName(), delTable.getTableName() );
      int primaryKeyCount = _metaData.getCachedPrimaryColumnCount( delTable.getDatabaseName(), delTable.getTableName() );
      int systemKeyCount = _metaData.getCachedSystemColumnCount( delTable.getDatabaseName(), delTable.getTableName() );

      // Updatable columns are those neither system nor primary key. For example, 6 columns with 2
      // system and 1 primary key leave 3, and 0 leaves nothing to update, so the form is not
      // opened.
      if ( ( numColumns - systemKeyCount - primaryKeyCount ) == 0 )
      {
        ShowDialog.
        showError(
            ConfigurationContext.getApplicationFrame(),
            "Row Update Error",
            "This table does not contain any columns that can be updated." );

        return;
      }
    }

    // The form is fixed to this database and table, which the user cannot change. Results reach
    // this panel through its listener.
    TemplatesInsertPanel aPanel = new TemplatesInsertPanel( _type );
    aPanel.setPopupActive( false );
    aPanel.setEditingExistingObject( false );
    aPanel.configureObject( getOS() );
    aPanel.addJmEditorEventListener( this );
    aPanel.setDatabase( delTable.getDatabaseName() );
    aPanel.setTable( delTable.getTableName() );
    aPanel.setCopyToClipboardButtonVisible( false );
    aPanel.setDatabaseEnabled( false );
    aPanel.setTableEnabled( false );

    if ( _type == 1 )
    {
      aPanel.setTitleEnds( "", " Selected Rows" );
      // The update form gets the same RowID-based where clause as the delete, so it applies to
      // every selected row.
      aPanel.setWhereClause( getWhereClauseForSelected() );
    }
    else if ( _type == 0 )
    {
      aPanel.setTitleEnds( "", " Row" );
    }

    ConfigurationContext.showTheUser(
        aPanel,
        aPanel.getTabLabel(),
        16,
        true );

    // The listener is removed once showTheUser returns, so later events from this form are not
    // delivered to this panel.
    aPanel.removeJmEditorEventListener( this );
  }

  private String getSelectedIndexNames()
  {
    int[] selectedRows = dataTable.getTable().getSelectedRows();
    String[] indexNames = null;
    int indexNameColumnNr = -1;
    indexNames = new String[ selectedRows.length ];
    // Columns are searched in view order, and the position found is used with JTable.getValueAt,
    // which takes view coordinates. This stays correct after the user reorders columns.
    TableColumn[] columns = dataTable.getColumnsInView( dataTable.getTable() );

    for ( int i = 0; i < columns.length; i++ )
    {
      if ( ( ( String ) columns[ i ].getHeaderValue() ).equals( "IndexName" ) )
      {
        indexNameColumnNr = i;

        break;
      }
    }

    // Without an IndexName column there are no names to build, and null tells
    // deleteColumnIndexButton_actionPerformed to do nothing.
    if ( indexNameColumnNr == -1 )
    {
      ConfigurationContext.getLogger().logSystem(
          200,
          "DatabasesEditorPanel.getWhereClauseForSelected",
          "Failed to find IndexName column." );

      return null;
    }

    for ( int i = 0; i < selectedRows.length; i++ )
    {
      indexNames[ i ] = ( ( String ) dataTable.getTable().getValueAt( selectedRows[ i ], indexNameColumnNr ) ).toString();
    }

    // The selected index names are joined by DBInteractor.buildList; the catalog-delete path turns
    // commas in the result into line breaks for its confirmation message.
    return DBInteractor.buildList( indexNames );
  }

  private String getWhereClauseForSelected()
  {
    int[] selectedRows = dataTable.getTable().getSelectedRows();
    String ret = null;
    String[] rowIds = null;
    int rowIdColumn = -1;
    rowIds = new String[ selectedRows.length ];
    // The clause starts as " where RowID in (" and is closed with ")" once the list of selected
    // RowIDs is appended.
    ret = " where RowID in (";
    TableColumn[] columns = dataTable.getColumnsInView( dataTable.getTable() );

    for ( int i = 0; i < columns.length; i++ )
    {
      if ( ( ( String ) columns[ i ].getHeaderValue() ).equals( "RowID" ) )
      {
        rowIdColumn = i;

        break;
      }
    }

    if ( rowIdColumn == -1 )
    {
      ConfigurationContext.getLogger().logSystem(
          200,
          "DatabasesEditorPanel.getWhereClauseForSelected",
          "Failed to find RowID column." );

      return null;
    }

    for ( int i = 0; i < selectedRows.length; i++ )
    {
      // RowID values are cast to BigDecimal before being turned into text.
      rowIds[ i ] = ( ( BigDecimal ) dataTable.getTable().getValueAt( selectedRows[ i ], rowIdColumn ) ).toString();
    }

    return ret.concat( DBInteractor.buildList( rowIds ) ).concat( ")" );
  }

  private void jbInit() throws Exception
  {
    titledBorder1 = new TitledBorder( "" );
    setLayout( borderLayout2 );
    jPanel1.setBorder( BorderFactory.createEtchedBorder() );
    jPanel1.setOpaque( false );
    jPanel1.setLayout( borderLayout1 );

    // The nine headers match the nine values createColumnMetaRow puts in each row. The name and
    // type columns are 100 pixels wide and the rest 50.
    Vector headers = new Vector();
    Vector data = new Vector();
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "Name", DEFAULT_COLUMN_WIDTH, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "Data Type", DEFAULT_COLUMN_WIDTH, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "Length", DEFAULT_COLUMN_WIDTH / 2, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "Primary Key", DEFAULT_COLUMN_WIDTH / 2, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "No Default", DEFAULT_COLUMN_WIDTH / 2, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "No Modify", DEFAULT_COLUMN_WIDTH / 2, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "System", DEFAULT_COLUMN_WIDTH / 2, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "Hidden", DEFAULT_COLUMN_WIDTH / 2, SwingConstants.LEFT, false ) );
    headers.addElement( new com.velvedex.centralconfig.swing.ColumnData( "Ordinal Position", DEFAULT_COLUMN_WIDTH / 2, SwingConstants.LEFT, false ) );
    headers.trimToSize();
    data.trimToSize();

    definitionsTable = new JmTable( DEFINITIONS_TITLE, headers, data );

    // Unlike definitionsTable, the data table starts with no columns. showTableData gives it
    // columns and rows for each table.
    dataTable = new JmTable();
    dataTable.setFilterStorageMenuEnabled( false );
    dataTable.getTable().addKeyListener(
        new DatabasesEditorPanel_dataTable_keyAdapter( this ) );

    dataTable.getTable().addMouseListener(
        new DatabasesEditorPanel_dataTable_mouseAdapter( this ) );
    dataTable.setViewStorageMenuEnabled( false );

    // Multiple row selection allows several rows to be deleted or updated at once through the
    // RowID where clause.
    dataTable.getTable().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    databaseTree.addMouseListener(
        new DatabasesEditorPanel_databaseTree_mouseAdapter( this ) );
    databaseTree.setMinimumSize( new Dimension( 50, 0 ) );
    databaseTree.setSelectionModel( smod );
    databaseTree.addKeyListener(
        new DatabasesEditorPanel_databaseTree_keyAdapter( this ) );
    treeScrollPane.setMinimumSize( new Dimension( 50, 24 ) );
    treeScrollPane.setOpaque( false );
    addDatabaseButton.setMaximumSize( BUTTON_SIZE );
    addDatabaseButton.setMinimumSize( BUTTON_SIZE );
    addDatabaseButton.setOpaque( false );
    addDatabaseButton.setPreferredSize( BUTTON_SIZE );
    addDatabaseButton.setToolTipText( "Create Database" );
    addDatabaseButton.setFocusPainted( false );
    addDatabaseButton.setIcon( addImage );
    addDatabaseButton.setMargin( BUTTON_INSETS );
    addDatabaseButton.setText( "" );
    addDatabaseButton.addActionListener(
        new DatabasesEditorPanel_addDatabaseButton_actionAdapter( this ) );
    addDatabaseButton.setBorderPainted( false );
    addDatabaseButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    deleteDatabaseButton.setEnabled( false );
    deleteDatabaseButton.setMaximumSize( BUTTON_SIZE );
    deleteDatabaseButton.setMinimumSize( BUTTON_SIZE );
    deleteDatabaseButton.setOpaque( false );
    deleteDatabaseButton.setPreferredSize( BUTTON_SIZE );
    deleteDatabaseButton.setToolTipText( "Drop Database" );
    deleteDatabaseButton.setFocusPainted( false );
    deleteDatabaseButton.setIcon( delImage );
    deleteDatabaseButton.setMargin( BUTTON_INSETS );
    deleteDatabaseButton.setText( "" );
    deleteDatabaseButton.addActionListener(
        new DatabasesEditorPanel_deleteDatabaseButton_actionAdapter( this ) );
    deleteDatabaseButton.setBorderPainted( false );
    deleteDatabaseButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    addTableButton.setText( "" );
    addTableButton.addActionListener(
        new DatabasesEditorPanel_addTableButton_actionAdapter( this ) );
    addTableButton.setMargin( BUTTON_INSETS );
    addTableButton.setIcon( addtImage );
    addTableButton.setFocusPainted( false );
    addTableButton.setPreferredSize( BUTTON_SIZE );
    addTableButton.setToolTipText( "Create Table" );
    addTableButton.setOpaque( false );
    addTableButton.setMinimumSize( BUTTON_SIZE );
    addTableButton.setEnabled( false );
    addTableButton.setMaximumSize( BUTTON_SIZE );
    addTableButton.setBorderPainted( false );
    addTableButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    deleteTableButton.setText( "" );
    deleteTableButton.addActionListener(
        new DatabasesEditorPanel_deleteTableButton_actionAdapter( this ) );
    deleteTableButton.setMargin( BUTTON_INSETS );
    deleteTableButton.setIcon( deltImage );
    deleteTableButton.setFocusPainted( false );
    deleteTableButton.setPreferredSize( BUTTON_SIZE );
    deleteTableButton.setToolTipText( "Drop Table" );
    deleteTableButton.setOpaque( false );
    deleteTableButton.setMinimumSize( BUTTON_SIZE );
    deleteTableButton.setMaximumSize( BUTTON_SIZE );
    deleteTableButton.setEnabled( false );
    deleteTableButton.setBorderPainted( false );
    deleteTableButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    addColumnButton.setText( "" );
    addColumnButton.addActionListener(
        new DatabasesEditorPanel_addColumnButton_actionAdapter( this ) );
    addColumnButton.setMargin( BUTTON_INSETS );
    addColumnButton.setIcon( addcImage );
    addColumnButton.setFocusPainted( false );
    addColumnButton.setPreferredSize( BUTTON_SIZE );
    addColumnButton.setToolTipText( "Add Column" );
    addColumnButton.setOpaque( false );
    addColumnButton.setMinimumSize( BUTTON_SIZE );
    addColumnButton.setEnabled( false );
    addColumnButton.setMaximumSize( BUTTON_SIZE );
    addColumnButton.setBorderPainted( false );

    addColumnButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );

    deleteColumnButton.addActionListener(
        new DatabasesEditorPanel_deleteColumnButton_actionAdapter( this ) );
    deleteColumnButton.setText( "" );
    deleteColumnButton.setMargin( BUTTON_INSETS );
    deleteColumnButton.setIcon( delcImage );
    deleteColumnButton.setFocusPainted( false );
    deleteColumnButton.setPreferredSize( BUTTON_SIZE );
    deleteColumnButton.setToolTipText( "Drop Column" );
    deleteColumnButton.setOpaque( false );
    deleteColumnButton.setMinimumSize( BUTTON_SIZE );
    deleteColumnButton.setMaximumSize( BUTTON_SIZE );
    deleteColumnButton.setEnabled( false );
    deleteColumnButton.setBorderPainted( false );
    deleteColumnButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    editColumnButton.setText( "" );
    editColumnButton.addActionListener(
        new DatabasesEditorPanel_editColumnButton_actionAdapter( this ) );
    editColumnButton.setMargin( BUTTON_INSETS );
    editColumnButton.setIcon( edictImage );
    editColumnButton.setHorizontalTextPosition( SwingConstants.CENTER );
    editColumnButton.setFocusPainted( false );
    editColumnButton.setPreferredSize( BUTTON_SIZE );
    editColumnButton.setToolTipText( "Edit Column" );
    editColumnButton.setOpaque( false );
    editColumnButton.setMinimumSize( BUTTON_SIZE );
    editColumnButton.setMaximumSize( BUTTON_SIZE );
    editColumnButton.setEnabled( false );
    editColumnButton.setBorderPainted( false );
    editColumnButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    toolBar.setOpaque( false );
    toolBar.setFloatable( false );
    refreshTableButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    refreshTableButton.setBorderPainted( false );
    refreshTableButton.setEnabled( false );
    refreshTableButton.setMaximumSize( BUTTON_SIZE );
    refreshTableButton.setMinimumSize( BUTTON_SIZE );
    refreshTableButton.setOpaque( false );
    refreshTableButton.setToolTipText( "Refresh Table" );
    refreshTableButton.setPreferredSize( BUTTON_SIZE );
    refreshTableButton.setFocusPainted( false );
    refreshTableButton.setIcon( reftImage );
    refreshTableButton.setMargin( BUTTON_INSETS );
    refreshTableButton.setText( "" );
    refreshTableButton.addActionListener(
        new DatabasesEditorPanel_refreshTableButton_actionAdapter( this ) );
    emptyTableButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    emptyTableButton.setBorderPainted( false );
    emptyTableButton.setEnabled( false );
    emptyTableButton.setMaximumSize( BUTTON_SIZE );
    emptyTableButton.setMinimumSize( BUTTON_SIZE );
    emptyTableButton.setOpaque( false );
    emptyTableButton.setToolTipText( "Delete Data From Table" );
    emptyTableButton.setPreferredSize( BUTTON_SIZE );
    emptyTableButton.setFocusPainted( false );
    emptyTableButton.setHorizontalTextPosition( SwingConstants.TRAILING );
    emptyTableButton.setIcon( emptyTabImage );
    emptyTableButton.setMargin( BUTTON_INSETS );
    emptyTableButton.setText( "" );
    emptyTableButton.addActionListener(
        new DatabasesEditorPanel_emptyTableButton_actionAdapter( this ) );
    insertRowButton.setBorderPainted( false );
    insertRowButton.setEnabled( false );
    insertRowButton.setMaximumSize( BUTTON_SIZE );
    insertRowButton.setMinimumSize( BUTTON_SIZE );
    insertRowButton.setOpaque( false );
    insertRowButton.setToolTipText( "Insert Row" );
    insertRowButton.setPreferredSize( BUTTON_SIZE );
    insertRowButton.setFocusPainted( false );
    insertRowButton.setIcon( insertRowImage );
    insertRowButton.setMargin( BUTTON_INSETS );
    insertRowButton.setText( "" );
    insertRowButton.addActionListener(
        new DatabasesEditorPanel_insertRowButton_actionAdapter( this ) );
    updateRowButton.setBorderPainted( false );
    updateRowButton.setEnabled( false );
    updateRowButton.setMaximumSize( BUTTON_SIZE );
    updateRowButton.setMinimumSize( BUTTON_SIZE );
    updateRowButton.setOpaque( false );
    updateRowButton.setToolTipText( "Update Row" );
    updateRowButton.setPreferredSize( BUTTON_SIZE );
    updateRowButton.setFocusPainted( false );
    updateRowButton.setIcon( editRowImage );
    updateRowButton.setMargin( BUTTON_INSETS );
    updateRowButton.setText( "" );
    updateRowButton.addActionListener(
        new DatabasesEditorPanel_updateRowButton_actionAdapter( this ) );
    deleteRowButton.setBorderPainted( false );
    deleteRowButton.setEnabled( false );
    deleteRowButton.setMaximumSize( BUTTON_SIZE );
    deleteRowButton.setMinimumSize( BUTTON_SIZE );
    deleteRowButton.setOpaque( false );
    deleteRowButton.setToolTipText( "Delete Row" );
    deleteRowButton.setPreferredSize( BUTTON_SIZE );
    deleteRowButton.setFocusPainted( false );
    deleteRowButton.setIcon( delRowImage );
    deleteRowButton.setMargin( BUTTON_INSETS );
    deleteRowButton.setText( "" );
    deleteRowButton.addActionListener(
        new DatabasesEditorPanel_deleteRowButton_actionAdapter( this ) );

    addColumnIndexButton.setMargin( BUTTON_INSETS );
    addColumnIndexButton.addActionListener(
        new DatabasesEditorPanel_addColumnIndexButton_actionAdapter( this ) );

    addColumnIndexButton.setIcon( addciImage );
    addColumnIndexButton.setFocusPainted( false );
    addColumnIndexButton.setPreferredSize( BUTTON_SIZE );
    addColumnIndexButton.setToolTipText( "Add Index" );
    addColumnIndexButton.setOpaque( false );
    addColumnIndexButton.setMinimumSize( BUTTON_SIZE );
    addColumnIndexButton.setEnabled( false );
    addColumnIndexButton.setMaximumSize( BUTTON_SIZE );
    addColumnIndexButton.setBorderPainted( false );

    addColumnIndexButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    deleteColumnIndexButton.setText( "" );
    deleteColumnIndexButton.addActionListener(
        new DatabasesEditorPanel_deleteColumnIndexButton_actionAdapter( this ) );
    deleteColumnIndexButton.setMargin( BUTTON_INSETS );
    deleteColumnIndexButton.setIcon( delciImage );
    deleteColumnIndexButton.setFocusPainted( false );
    deleteColumnIndexButton.setPreferredSize( BUTTON_SIZE );
    deleteColumnIndexButton.setToolTipText( "Delete Index" );
    deleteColumnIndexButton.setOpaque( false );
    deleteColumnIndexButton.setMinimumSize( BUTTON_SIZE );
    deleteColumnIndexButton.setMaximumSize( BUTTON_SIZE );
    deleteColumnIndexButton.setEnabled( false );
    deleteColumnIndexButton.setBorderPainted( false );

    deleteColumnIndexButton.addMouseListener(
        ConfigurationContext.getMenuProvider().getButtonMouseAdapter() );
    // The toolbar groups the buttons in this order: database and table actions, then column and
    // index actions, then row actions. The index buttons are later shown or hidden by
    // addIndexesIfSupported.
    toolBar.add( addDatabaseButton, null );
    toolBar.add( deleteDatabaseButton, null );
    toolBar.add( addTableButton, null );
    toolBar.add( deleteTableButton, null );
    toolBar.add( refreshTableButton, null );
    toolBar.add( emptyTableButton, null );

    toolBar.add( addColumnButton, null );
    toolBar.add( editColumnButton, null );
    toolBar.add( deleteColumnButton, null );
    toolBar.add( addColumnIndexButton, null );
    toolBar.add( deleteColumnIndexButton, null );

    toolBar.add( insertRowButton, null );
    toolBar.add( updateRowButton, null );
    toolBar.add( deleteRowButton, null );

    setUplinkToolBar( toolBar );
    setFillDirection( 32 );
    setShaded( true );
    setOpaque( true );
    jSplitPane1.setLastDividerLocation( 100 );
    titledBorder1.setTitleJustification( TitledBorder.LEADING );
    titledBorder1.setTitlePosition( TitledBorder.DEFAULT_POSITION );
    titledBorder1.setTitleFont( new Font( "Dialog", 0, 11 ) );
    titledBorder1.setTitle( "Table" );
    dataScrollPane.setBorder( BorderFactory.createEtchedBorder() );
    jTabbedPane1.addChangeListener(
        new DatabasesEditorPanel_jTabbedPane1_changeAdapter( this ) );
    jTabbedPane1.addPropertyChangeListener(
        new DatabasesEditorPanel_jTabbedPane1_propertyChangeAdapter( this ) );
    definitionsTable.getTable().addMouseListener(
        new DatabasesEditorPanel_definitionsTable_mouseAdapter( this ) );

    definitionsTable.getTable().addKeyListener(
        new DatabasesEditorPanel_definitionsTable_keyAdapter( this ) );
    add( jPanel1, BorderLayout.CENTER );
    jPanel1.add( jSplitPane1, BorderLayout.CENTER );
    jSplitPane1.add( treeScrollPane, JSplitPane.LEFT );
    jSplitPane1.add( jTabbedPane1, JSplitPane.RIGHT );
    // The column definitions tab is added first, making it index 0, which is what
    // jTabbedPane1_stateChanged maps to COLUMN_VIEW.
    jTabbedPane1.add( columnsScrollPane, "Column Definitions" );
    jTabbedPane1.add( dataScrollPane, "Data View" );
    dataScrollPane.add( dataTable, BorderLayout.CENTER );
    dataScrollPane.add( dataTable.m_title, BorderLayout.SOUTH );

    columnsScrollPane.add( definitionsTable, BorderLayout.CENTER );
    treeScrollPane.getViewport().add( databaseTree, null );

    jSplitPane1.setDividerLocation( 150 );
  }

  public void dataTable_mousePressed( MouseEvent e )
  {
    syncButtons();

    // A double click on a data row opens the update form for the selected rows, the same as the
    // Update Row button.
    if ( e.getClickCount() == 2 )
    {
      updateRowButton_actionPerformed( null );
    }
  }

  public void dataTable_keyReleased( KeyEvent e )
  {
    syncButtons();
  }

  /**
   * Asks for the name and kind of a new index.
   *
   * @param   frame         JFrame
   * @param   title         String
   * @param   message       the String or the Object to be displayed
   * @param   treeSupported only a tree index may be created
   * @param   hashSupported only a hash index may be created
   * @return                the index details, or null if cancelled
   */
  IndexHelper getIndexDetails(
      JFrame frame,
      String title,
      String message,
      boolean treeSupported,
      boolean hashSupported )
  {
    // The option pane asks for text input, and the typed text becomes the index name. The radio
    // buttons choose between a hash index and a tree index.
    JOptionPane pane = new JOptionPane( title, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null, null );

    pane.setWantsInput( true );

    //Create the ButtonGroup and buttons
    ButtonGroup group = new ButtonGroup();
    pane.setMessage( message );
    JRadioButton treeButton = new JRadioButton( "Tree Index:" );
    treeButton.setHorizontalTextPosition( SwingConstants.LEFT );
    treeButton.setHorizontalAlignment( SwingConstants.LEFT );
    treeButton.setFocusPainted( false );
    treeButton.setMnemonic( 'r' );

    JRadioButton hashButton = new JRadioButton( "Hash Index:" );
    hashButton.setHorizontalTextPosition( SwingConstants.LEFT );
    hashButton.setHorizontalAlignment( SwingConstants.LEFT );
    hashButton.setMnemonic( 'h' );

    pane.add( hashButton, 1 );

    //Create a JPanel to hold the buttons
    JPanel radioPanel = new JPanel();
    radioPanel.add( hashButton );
    radioPanel.add( treeButton );

    //Add the buttons to the ButtonGroup
    group.add( treeButton );
    group.add( hashButton );

    //When only one kind of index is possible, select it and disable the buttons
    if ( hashSupported )
    {
      // When hash is supported it wins, even if tree is also supported, and both buttons are
      // locked. When neither is supported, hash is preselected and the user may change it.
      hashButton.setSelected( true );
      treeButton.setEnabled( false );
      hashButton.setEnabled( false );
    }
    else if ( treeSupported )
    {
      treeButton.setSelected( true );
      treeButton.setEnabled( false );
      hashButton.setEnabled( false );
    }
    else
    {
      hashButton.setSelected( true );
    }

    pane.add( radioPanel, 1 );

    // createDialog returns a modal dialog, so setVisible blocks until the user closes it, and the
    // input is read afterwards.
    JDialog dialog = pane.createDialog( frame, title );

    pane.selectInitialValue();

    dialog.setVisible( true );
    dialog.dispose();

    Object input = pane.getInputValue();

    // The input value stays JOptionPane.UNINITIALIZED_VALUE when the dialog closes without an
    // entry being committed, and that case is returned as null, meaning cancelled.
    if ( input.equals( JOptionPane.UNINITIALIZED_VALUE ) )
    {
      return null;
    }
    else
    {
      // Only the hash button is read. If it is not selected, the result is taken as a tree index.
      return new IndexHelper( input.toString(), hashButton.isSelected() );
    }
  }

  private boolean canIndex() throws SQLException
  {
    ColumnMetaItem columnMetaItem = getColumnMetaItem();

    if ( columnMetaItem != null )
    {
      // A column can be indexed only when the server reports no index on it, and de-indexed only
      // when it reports one. So for a selected column at most one of the two buttons is enabled.
      return !( m_indexesData.columnHasIndex(
          m_databaseItem.getDatabaseName(),
          m_databaseTableItem.getTableName(),
          columnMetaItem.getName() ) );
    }

    return false;
  }

  private boolean canDeIndex() throws SQLException
  {
    ColumnMetaItem columnMetaItem = getColumnMetaItem();

    if ( columnMetaItem != null )
    {
      return m_indexesData.columnHasIndex(
          m_databaseItem.getDatabaseName(),
          m_databaseTableItem.getTableName(),
          columnMetaItem.getName() );
    }

    return false;
  }

  /**
   * Finds the column with the given name in the definitions table; when none
   * matches, the last column item seen is returned.
   *
   * @param   columnName the column name
   * @return             The columnMetaItem value
   */
  ColumnMetaItem getColumnMetaItem( String columnName )
  {
    ColumnMetaItem columnMetaItem = null;

    int count = definitionsTable.getTable().getRowCount();
    Object obj = null;

    for ( int i = 0; i < count; i++ )
    {
      obj = definitionsTable.getObjectAtRow( i );

      if ( obj instanceof ColumnMetaItem )
      {
        columnMetaItem = ( ColumnMetaItem ) obj;

        if ( columnMetaItem.getName().compareToIgnoreCase( columnName ) == 0 )
        {
          return columnMetaItem;
        }
      }
    }

    return columnMetaItem;
  }

  ColumnMetaItem getColumnMetaItem()
  {
    // Reads the item of the single selected definitions row. A row that does not hold a
    // ColumnMetaItem gives null.
    int defRow = definitionsTable.getTable().getSelectedRow();
    Object obj = definitionsTable.getObjectAtRow( defRow );

    if ( obj instanceof ColumnMetaItem )
    {
      return ( ColumnMetaItem ) obj;
    }

    return null;
  }

  boolean showColumnSelectivity( ColumnMetaItem columnMeta ) throws SQLException
  {
    // The rating is read from the server for the recorded database and table, and the method
    // returns true once the message has been shown.
    ShowDialog.showMessage(
        ConfigurationContext.getApplicationFrame(),
        "Information ",
        "The current Selectivity rating for column " + columnMeta.getName() + "\nis: "
        + m_indexesData.getSelectivityAsString(
        m_databaseItem.getDatabaseName(),
        m_databaseTableItem.getTableName(),
        columnMeta.getName() ) );

    return true;
  }

  public boolean showColumnSelectivity( String columnName ) throws SQLException
  {
    return showColumnSelectivity( getColumnMetaItem( columnName ) );
  }

  void checkConfirmAndCreateIndex( ColumnMetaItem columnMeta ) throws SQLException
  {
    String indexName = null;
    String columnName = columnMeta.getName();
    boolean treeSupported = true;
    boolean hashSupported = true;

    try
    {
      boolean createIndex = ShowDialog.askYesNo(
          ConfigurationContext.getApplicationFrame(),
          "Confirmation Required",
          "The current Selectivity rating for column " + columnName + "\nis: "
          + m_indexesData.getSelectivityAsString(
          m_databaseItem.getDatabaseName(),
          m_databaseTableItem.getTableName(),
          columnName )
          + "\nCreate the index ?",
          true );

      if ( createIndex )
      {
        // A tree index is offered only for the table's sole primary-key column. A column whose
        // data type code is 13 gets a hash index; otherwise the user chooses.
        treeSupported = columnMeta.getIsPrimaryKey() && ( getPrimaryKeyCount() == 1 );
        hashSupported = columnMeta.getDataType() == 13;

        IndexHelper indexHelper = getIndexDetails(
            ConfigurationContext.getApplicationFrame(),
            "Create Index on column " + columnName,
            "Index name :",
            treeSupported,
            hashSupported );

        if ( indexHelper != null )
        {
          indexName = indexHelper.getLabel();

          if ( indexName != null )
          {
            indexName = indexName.trim();

            try
            {
              // A non-null result from validateAddIndex is an error message to show. Either way,
              // the buttons are synced and quickMap is marked for a rebuild.
              String error =
                  m_indexesData.validateAddIndex(
                  m_databaseItem.getDatabaseName(),
                  m_databaseTableItem.getTableName(),
                  columnName,
                  indexName,
                  indexHelper.isHashIndex() );

              if ( error != null )
              {
                ConfigurationContext.showWorking( false );
                ShowDialog.showError( ConfigurationContext.getApplicationFrame(), "Error occurred", error );
              }

              syncButtons();
              // The rebuild of quickMap waits for the next syncButtons in the data view with no
              // row selected.
              syncIndexesUpdateNeeded = true;
              updateDisplay( false );
            }
            catch ( SQLException sqle )
            {
              DBInteractor.showSQLError(
                  "Failed to create index:" + indexName + " on column " + columnName,
                  "DatabasesEditorPanel.addColumnIndexButton_actionPerformed",
                  sqle );
            }
          }
        }
      }
    }
    catch ( SQLException sqle )
    {
      DBInteractor.showSQLError(
          "Failed to get the Selectivity rating for column " + columnName,
          "DatabasesEditorPanel.addColumnIndexButton_actionPerformed",
          sqle );
    }

    // This is the point where the working indicator is turned off, after the index work ends by
    // success, by an error or by being declined.
    ConfigurationContext.showWorking( false );
  }

  public void addColumnIndexButton_actionPerformed( ActionEvent e )
  {
    ColumnMetaItem columnMetaItem = getColumnMetaItem();

    if ( columnMetaItem != null )
    {
      try
      {
        // checkConfirmAndCreateIndex shows its own SQL errors, so anything that reaches this catch
        // is dropped silently.
        checkConfirmAndCreateIndex( columnMetaItem );
      }
      catch ( SQLException f )
      {
      }
    }
  }

  void confirmAndDeleteIndex( String columnName )
  {
    String indexName = null;

    try
    {
      // The index name is looked up for the column first. If none is found, or the lookup fails,
      // no confirmation is asked and nothing is dropped.
      indexName = m_indexesData.getColumnIndexeName(
          m_databaseItem.getDatabaseName(),
          m_databaseTableItem.getTableName(),
          columnName );
    }
    catch ( SQLException sqle )
    {
      DBInteractor.showSQLError(
          "Failed to find the index on column " + columnName,
          "DatabasesEditorPanel.deleteColumnIndexButton_actionPerformed",
          sqle );
    }

    boolean dropIndex = false;

    if ( indexName != null )
    {
      dropIndex = ShowDialog.askYesNo(
          ConfigurationContext.getApplicationFrame(),
          "Confirmation Required",
          "Delete Index " + indexName + " on column " + columnName + " ?",
          true );
    }

    if ( dropIndex )
    {
      try
      {
        m_indexesData.removeIndex( indexName );
        syncButtons();
        // As after an index is created, quickMap is rebuilt later, by syncButtons.
        syncIndexesUpdateNeeded = true;
        updateDisplay( false );
      }
      catch ( SQLException sqle )
      {
        DBInteractor.showSQLError(
            "Failed to create index:" + indexName,
            "DatabasesEditorPanel.deleteColumnIndexButton_actionPerformed",
            sqle );
      }
    }
  }

  public void deleteColumnIndexButton_actionPerformed( ActionEvent e )
  {
    String columnName = null;

    // In the rows of the catalog's indexes table, the selected rows name the indexes to delete.
    // Everywhere else, the index on the selected column is deleted.
    if ( catalogIndexesSelected() )
    {
      String indexes = getSelectedIndexNames();

      if ( indexes != null )
      {
        // Replacing the commas with line breaks puts each index name on its own line of the
        // confirmation message.
        String indexesText = indexes.replaceAll( ",", "\n" );

        if ( ShowDialog.askYesNo(
            ConfigurationContext.getApplicationFrame(),
            "Confirmation Required",
            "Delete the following  indexes ?\n" + indexesText + "\n" ) )
        {
          try
          {
            m_indexesData.removeIndexes( indexes );
          }
          catch ( SQLException sqle )
          {
            DBInteractor.showSQLError(
                "Delete Index failed for: " + indexesText,
                "DatabasesEditorPanel.deleteColumnIndexButton_actionPerformed",
                sqle );
          }

          // The display is refreshed after the attempt, whether the delete succeeded or not.
          updateDisplay( false );
        }
      }
    }
    else
    {
      ColumnMetaItem columnMetaItem = getColumnMetaItem();

      if ( columnMetaItem != null )
      {
        columnName = columnMetaItem.getName();
        confirmAndDeleteIndex( columnName );
      }
    }
  }
}
