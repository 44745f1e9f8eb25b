/*
 * A Swing tree node that can be dragged and that carries a check or radio selection state.
 * Dragging works through the Transferable methods, which return the node itself for either of two
 * data flavors that are kept in static fields and built when the first node is constructed. insert
 * passes a selection mode on to each new child, setSelected can spread a choice down the subtree,
 * and isLeaf asks a directory descriptor held as the user object. clone and sortChildren rebuild
 * nodes and child lists from the same fields that the accessors expose.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.middleware.Provider;
import com.velvedex.common.repository.RemotableFileDescriptor;
import com.velvedex.common.repository.util.Lib;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.UUID;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class JmDraggableNode
        extends DefaultMutableTreeNode implements Transferable {
  /**
   * TREE, STRING and PLAIN_TEXT are compared in insert against this node's selection mode, so they
   * match the numeric values of RADIO_GROUP, SINGLE_SELECTION and RECURSIVE_SELECTION.
   */
  static final int TREE = 0;
  static final int STRING = 1;
  static final int PLAIN_TEXT = 2;

  public Rectangle hotSpot = null;

  public static final int NO_CHECK = 5;
  public static final int SINGLE_SELECTION = 1;
  public static final int RECURSIVE_SELECTION = 2;
  public static final int RADIO_SELECTION = 3;

  /**
   * Shares the value 0 with TREE and DEFAULT, so a node in this mode takes the TREE branch in
   * insert.
   */
  public static final int RADIO_GROUP = 0;


  protected int selectionMode = NO_CHECK;
  protected ButtonGroup buttonGroup;
  protected boolean isSelected;
  public transient UUID uuid = null;
  public String labelToDisplay = "";
  public String objectType = "";
  public String childType = "";
  public int objectVersion = 0;
  transient Provider provider = null;

  public static final int NONSYSTEM = 2;
  public static final int SYSTEM = 1;
  public static final int DEFAULT = 0;

  /**
   * Holds DEFAULT, SYSTEM or NONSYSTEM; nothing in this class reads it.
   */
  public int isSystem = DEFAULT;


  /**
   * Returns null rather than an empty array when there are no children, which sortChildren uses to
   * stop the recursion at leaves.
   */
  private JmDraggableNode[] getChildrenArray() {
    if (getChildCount() == 0)
      return null;

    int childCount = getChildCount();
    JmDraggableNode[] children = new JmDraggableNode[childCount];

    for (int i = 0; i < childCount; i++) {
      children[i] = (JmDraggableNode) getChildAt(i);
    }
    return children;
  }


  public void sortChildren() {
    JmDraggableNode[] children = getChildrenArray();
    if (children == null)
      return;
    // The comparator treats every pair as equal, and Arrays.sort on objects is stable, so the
    // children keep their current order while the child vector is still replaced.
    Arrays.sort(children, new Comparator() {
                  public int compare(Object o1, Object o2) {
                     return 0;
                  }
    });
    this.children = new Vector(Arrays.asList(children));
    sortDescendants();
  }


  /**
   * Recurses through sortChildren on each child, so one call on the root walks the whole subtree
   * depth first.
   */
  public void sortDescendants() {
    if (children != null) {
      Enumeration dc = children.elements();
      JmDraggableNode tn = null;
      while (dc.hasMoreElements()) {
        tn = (JmDraggableNode) dc.nextElement();
        tn.sortChildren();
      }
    }
  }

  /**
   * The copy has no parent or children; provider, data and user object are shared references, and
   * uuid, labelToDisplay, childType, isSystem and hotSpot are not copied. setUserObject runs last,
   * so a Boolean user object sets the copy's selection again under the copied mode.
   */
  public Object clone() {
    JmDraggableNode myJmDraggableNode =
            new JmDraggableNode();

    myJmDraggableNode.setAllowsChildren(allowsChildren);
    myJmDraggableNode.setCheckReadOnly(isCheckReadOnly());
    myJmDraggableNode.setCheckVisible(isCheckVisible());
    myJmDraggableNode.setNodeLabelVisible(isNodeLabelVisible());
    myJmDraggableNode.setProvider(getProvider());
    myJmDraggableNode.setSelected(isSelected);
    myJmDraggableNode.setSelectionMode(getSelectionMode());
    myJmDraggableNode.objectType = objectType;
    myJmDraggableNode.objectVersion = objectVersion;
    myJmDraggableNode.data = data;
    myJmDraggableNode.setCheckReadOnly(isCheckReadOnly());
    myJmDraggableNode.setCheckVisible(isCheckVisible());
    myJmDraggableNode.setGraphicVisible(isGraphicVisible());
    myJmDraggableNode.setNodeLabelVisible(isNodeLabelVisible());
    myJmDraggableNode.setSubType(getSubType());
    myJmDraggableNode.setToolTipText(getToolTipText());
    myJmDraggableNode.setUserObject(getUserObject());

    return myJmDraggableNode;
  }


  /**
   * True only for SINGLE_SELECTION and RECURSIVE_SELECTION; NO_CHECK, RADIO_SELECTION and
   * RADIO_GROUP give false.
   */
  public boolean isCheckMode() {
    if (selectionMode == NO_CHECK)
      return false;
    return (selectionMode == SINGLE_SELECTION || selectionMode == RECURSIVE_SELECTION);
  }


  public boolean isRadioMode() {
    return (selectionMode == RADIO_SELECTION);
  }

  public boolean isRadioGroupMode() {
    return (selectionMode == RADIO_GROUP);
  }

  /**
   * Both supported flavors return this same live node; createTransferable is where a detached copy
   * gets made.
   */
  public Object getTransferData(DataFlavor flavor)
          throws UnsupportedFlavorException {
    if (isDataFlavorSupported(flavor)) {
      return this;
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[]{
            localBaseItemFlavor, serialBaseItemFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (localBaseItemFlavor.equals(flavor)) {
      return true;
    }
    if (serialBaseItemFlavor.equals(flavor)) {
      return true;
    }
    return false;
  }

  public Transferable createTransferable(JmDraggableNode node) {
    return (Transferable) node.clone();
  }

  public void setToolTipText(String toolTipText) {
    this.toolTipText = toolTipText;
  }


  /**
   * Each call with RADIO_GROUP replaces buttonGroup with a new empty ButtonGroup.
   */
  public void setSelectionMode(int mode) {
    selectionMode = mode;
    if (selectionMode == RADIO_GROUP) {
      buttonGroup = new ButtonGroup();
    }
  }


  /**
   * When the child already belongs to this node, insert first removes it, which shrinks the child
   * count by one. Inserting at getChildCount() - 1 therefore still moves it to the end. For
   * example, with three children, re-adding the first one uses index 2, which is valid after the
   * removal.
   */
  public void add(MutableTreeNode newChild) {
    if (newChild != null &&
            newChild.getParent() == this)
      insert(newChild, getChildCount() - 1);
    else
      insert(newChild, getChildCount());
  }

  public void insert(MutableTreeNode newChild, int childIndex) {
    if (!allowsChildren) {
      throw new IllegalStateException("node does not allow children");
    } else if (newChild == null) {
      throw new IllegalArgumentException("new child is null");
    } else if (isNodeAncestor(newChild)) {
      throw new IllegalArgumentException("new child is an ancestor");
    }

    // Detaching from the old parent must come before the insert so that the node never sits in two
    // child lists.
    MutableTreeNode oldParent = (MutableTreeNode) newChild.getParent();

    if (oldParent != null) {
      oldParent.remove(newChild);
    }
    newChild.setParent(this);
    if (children == null) {
      children = new Vector();
    }
    children.insertElementAt(newChild, childIndex);


    // the child's selection mode follows from this node's mode
    switch (getSelectionMode()) {

      case TREE:
        ((JmDraggableNode) newChild).setSelectionMode(JmDraggableNode.RADIO_SELECTION);
        break;
      case STRING:
        ((JmDraggableNode) newChild).setSelectionMode(JmDraggableNode.SINGLE_SELECTION);
        break;
      case PLAIN_TEXT:
        ((JmDraggableNode) newChild).setSelectionMode(JmDraggableNode.RECURSIVE_SELECTION);
        break;
    }
  }


  public int getSelectionMode() {
    return selectionMode;
  }


  /**
   * Under RECURSIVE_SELECTION every child is set too. A child that is not itself recursive is set
   * but does not pass the value further down.
   */
  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;

    if (selectionMode == RECURSIVE_SELECTION) {
      if (children != null) {
        Enumeration enum1 = children.elements();
        while (enum1.hasMoreElements()) {
          JmDraggableNode node = (JmDraggableNode) enum1.nextElement();
          node.setSelected(isSelected);
        }
      }
    }

  }


  /**
   * For a directory descriptor, the result depends only on whether it reports files, not on
   * whether child nodes are loaded. This lets an unexpanded directory still show as expandable.
   */
  public boolean isLeaf() {
    boolean ileaf = super.isLeaf();

    if (getUserObject() instanceof RemotableFileDescriptor) {
      if (((RemotableFileDescriptor) getUserObject()).getIsDirectory()) {
        ileaf = !((RemotableFileDescriptor) getUserObject()).getContainsFiles();
      }
    }
    return (ileaf);
  }


  public boolean isSelected() {
    return isSelected;
  }


  /**
   * A Boolean user object also sets the selection, following the recursive rule in setSelected,
   * before it is stored.
   */
  public void setUserObject(Object obj) {
    if (obj instanceof Boolean) {
      setSelected(((Boolean) obj).booleanValue());
    }
    super.setUserObject(obj);
  }

  public String getToolTipText() {
    return toolTipText;
  }

  public void setData(DefaultMutableTreeNode data) {
    this.data = data;
  }

  public DefaultMutableTreeNode getData() {
    return data;
  }


  /**
   * Runs once per JVM from the first constructor call. If the class cannot be resolved, the error
   * is logged and localBaseItemFlavor keeps its previous value. The serial flavor takes the
   * runtime class of that first node, which may be a subclass.
   */
  void installDnDSupport() {
    try {
      localBaseItemFlavor = new DataFlavor(df + "com.velvedex.swing.JmDraggableNode");

    } catch (ClassNotFoundException e) {
      Lib.log(300, "JmDraggableNode: unable to create data flavor", e);
    }
    serialBaseItemFlavor = new DataFlavor(getClass(),
            "JmDraggableNode");
  }


  public JmDraggableNode() {
    if (!installedDataFlavours) {
      installDnDSupport();
      installedDataFlavours = true;
    }

  }


  /**
   * Static and unsynchronized; it guards the one-time set-up of the two shared flavors.
   */
  static boolean installedDataFlavours = false;
  public static DataFlavor localBaseItemFlavor;
  public static DataFlavor serialBaseItemFlavor;
  /**
   * A local object reference flavor, which passes the object itself within the same JVM rather
   * than a serialized copy.
   */
  final static String df = "application/x-java-jvm-local-objectref;class=";
  final static String localBaseItemType = df + "com.velvedex.swing.JmDraggableNode";


  public JmDraggableNode(Object userObject) {
    super(userObject);

    if (!installedDataFlavours) {
      installDnDSupport();
      installedDataFlavours = true;
    }

  }


  public Provider getProvider() {
    return provider;
  }

  public void setProvider(Provider prov) {
    provider = prov;
  }


  public void describe() {
    describe(System.out);
  }


  /**
   * Calling getUUID here assigns an identifier if the node did not have one yet.
   */
  public void describe(PrintStream out) {
    out.println("\nDraggableTreeNode UUID " + getUUID());
    out.println("   label to display " + labelToDisplay);
    out.println("         object type " + objectType + " Version: " + objectVersion);
    out.println("           user obj " + userObject);
    out.println("           data via " + provider);
  }

  /**
   * Assigned lazily on first request. Because the field is transient, a deserialized node gets a
   * new random value on its next call.
   */
  public UUID getUUID() {
    if (uuid == null) {
      uuid = UUID.randomUUID();
    }
    return uuid;
  }

  public void setCheckReadOnly(boolean b) {
    readOnly = b;
  }

  public boolean isCheckReadOnly() {
    return readOnly;
  }

  public void setCheckVisible(boolean b) {
    seen = b;
  }

  public boolean isCheckVisible() {
    return seen;
  }

  public void setGraphicVisible(boolean b) {
    graphicVisible = b;
  }

  public boolean isGraphicVisible() {
    return graphicVisible;
  }

  public void setNodeLabelVisible(boolean b) {
    nodeLabelVisible = b;
  }

  public boolean isNodeLabelVisible() {
    return nodeLabelVisible;
  }

  public void setSubType(String s) {
    subType = s;
  }

  public String getSubType() {
    return subType;
  }


  //Instance variables

  private DefaultMutableTreeNode data;
  private String toolTipText = null;
  private boolean readOnly = false;
  /**
   * Backs isCheckVisible and setCheckVisible.
   */
  private boolean seen = false;
  private boolean graphicVisible = true;
  private boolean nodeLabelVisible = false;
  private String subType;
}
