/*
 * Provides a desktop pane for internal frames that can paint a textured background from an image,
 * restore a saved background colour, accept dropped files and tile its frames. install() wires the
 * mouse listeners, the drop target, a file-drop handler named in user properties and the tiling
 * layout, then applies a colour stored as "r:g:b". Each constructor calls install(); those given
 * an image path first build a texture through setImage. The texture is painted only while
 * paintingBGD is true, which setUsingBackgroundImage controls. The no-argument constructor also
 * builds a popup menu whose items reach the *_actionPerformed methods through small adapter
 * classes, and those methods store the user's choices as preferences.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.actions.TogglePanningDesktopAction;
import com.velvedex.centralconfig.filters.ImageFileTypeFilter;
import com.velvedex.centralconfig.services.DNDFileHandler;
import com.velvedex.centralconfig.util.Installable;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.util.Lib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents a virtual desktop - a larger area within which
  * child frames can be manipulated and arranged
  */
public class JmDesktop extends JDesktopPane
    implements com.velvedex.centralconfig.util.Installable,
        MouseListener, MouseMotionListener, DropTargetListener
{
  /**
   * Used as the layout by install() and filled with frames only for the length of an
   * arrangeWindows call.
   */
  private JmTilingManager tilingManager;
  /**
   * One shared listener is added to every child in addImpl and taken off in remove, so child moves
   * and resizes revalidate this desktop.
   */
  private MyComponentListener _listener = new MyComponentListener();
  DNDFileHandler installedDNDFileHandler = null;
  boolean m_installed = false;
  /**
   * When true, paintComponent fills the whole pane with the texture instead of the default
   * painting; setImage(null) clears it, but a non-null image never sets it.
   */
  boolean paintingBGD = false;
  /**
   * Built by installDefaultBgdImage; left null until an image is installed or JmUtils supplies the
   * default texture.
   */
  private TexturePaint texture = null;
  static boolean installed = false;
  Image img = null;
  DropTarget dropTarget;
  boolean virtual = false;
  static int blimp = 1;
  Graphics2D iPaintG2 = null;
  boolean imageBackground = true;
  JPopupMenu jPopupMenu1 = new JPopupMenu();

  public JmDesktopManager getJmDesktopManager()
  {
    // Throws ClassCastException if a desktop manager of another type has been set on this pane.
    return (JmDesktopManager)getDesktopManager();
  }

  /**
     *setImage, this sets the texture
     *
     *@param imagePathName String
     */
    public void setImage (String imagePathName){
        // A null path only turns image painting off; the existing texture and img are kept.
        if (imagePathName == null){
            paintingBGD = false;
            return;
        }
        // The image is loaded from the path and turned into a texture immediately, but painting
        // stays controlled by paintingBGD.
        img = Toolkit.getDefaultToolkit().getImage (imagePathName);
        installDefaultBgdImage();
    }

  public void installDNDFilehandler(String className)
  {
    try
    {
      // The old handler is dropped first, so if the lookup below throws, no handler remains
      // installed.
      if (installedDNDFileHandler != null)
      {
        installedDNDFileHandler = null;
      }
      installedDNDFileHandler = (DNDFileHandler)
          Lib.getInstance(className);

      // Handlers that also implement Installable get install() called once, straight after
      // creation.
      if (installedDNDFileHandler != null)
        if (installedDNDFileHandler instanceof
            Installable)
        {
          installedDNDFileHandler.install();
        }
    }
    catch (Exception ex)
    {
      // Any failure, including a class that is not a DNDFileHandler, is logged at level 200 rather
      // than thrown.
      ConfigurationContext.getLogger().logSystem(200,
          "installDNDFilehandler(String):",
          ex.getMessage());
    }
  }

  private void installDNDFilehandler()
  {
    try
    {
      // Unlike the public overload, the previous handler is not cleared first, so a failed lookup
      // here leaves it in place.
      installedDNDFileHandler = (DNDFileHandler)
          Lib.
          getInstance(Lib.getUserAttributeString("CCDropableDesktop.properties",
          "desktopFileHandler"));

      if (installedDNDFileHandler != null)
        if (installedDNDFileHandler instanceof
            com.velvedex.centralconfig.util.Installable)
        {
          installedDNDFileHandler.install();
        }
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200,
          "installDNDFilehandler:", ex.getMessage());
    }
  }

  private void installDefaultBgdImage()
  {
    // The default texture is fetched up front so that a texture exists even if the image cannot be
    // made into one.
    if (texture == null)
    {
      texture = JmUtils.getDesktopTexture();
    }

    try
    {
      // waitForID blocks until the image has loaded or failed, so the width and height read below
      // are real values; if the wait throws, the default texture is restored and the method
      // returns.
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(img, 0);
      mt.waitForID(0);
    }
    catch (Exception ex)
    {

      Lib.log(300, "JmDesktop :: installing bgd image ", ex);
      texture = JmUtils.getDesktopTexture();
      return;
    }

    int width = img.getWidth(this);
    int height = img.getHeight(this);

    // Only an image under 65 pixels in both directions is used as a repeating tile at its own
    // size, for example 40x30 gives a 40x30 tile; a 100x50 or 64x200 image takes the other branch.
    if (width < 65 && height < 65)
    {
      BufferedImage bimage = new BufferedImage(img.getWidth(null),
          img.getHeight(null),
          BufferedImage.TYPE_INT_BGR);
      Graphics2D g2d = bimage.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      // Drawing onto the buffer copies the image into a BufferedImage, which TexturePaint needs.
      g2d.drawImage(img, 0, 0, this); //Here image is the input Mediatracked Image
      texture = new TexturePaint(bimage,
          new Rectangle(0, 0,
          bimage.getWidth(), bimage.getHeight()));
    }
    else
    {

      // The buffer takes the desktop's current size, or the image's size in a direction where the
      // desktop has none yet, and the image is drawn at the origin, so any part beyond the buffer
      // is cut off.
      BufferedImage bimage = new BufferedImage(getWidth() > 0 ? getWidth() : width,
          getHeight() > 0 ? getHeight() : height,
          BufferedImage.TYPE_INT_BGR);
      // With an 800x600 desktop, a 100x50 image gives an 800x600 texture of which the image fills
      // the top-left corner and the rest stays black.
      Graphics2D g2d = bimage.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.drawImage(img, 0, 0, this); //Here image is the input Mediatracked Image
      texture = new TexturePaint(bimage,
          new Rectangle(0, 0,
          bimage.getWidth(), bimage.getHeight()));
    }

  }

  /**isUsingBackgroundImage
   * return true if desktop background is set to image
     *@return boolean
     */
    public boolean isUsingBackgroundImage(){
        return paintingBGD;
    }

  public void setUsingBackgroundImage(boolean b)
  {
    // Repaints straight away so paintComponent switches between the texture and the default
    // painting.
    paintingBGD = b;
    repaint();
  }

  /**
     *install
     *
     *@return boolean
     */
  public boolean install()
  {
    try
    {
      // The pane is made non-opaque and img is cleared here; a texture built by setImage
      // beforehand survives, but image painting is switched off below.
      setOpaque(false);
      img = null;

      addMouseListener(this);
      addMouseMotionListener(this);

      // The handler must be in place before the DropTarget is created, because drop() hands files
      // to it.
      installDNDFilehandler();
      // Registering this pane as its own DropTargetListener routes dragEnter, dragOver and drop to
      // the methods below.
      dropTarget = new DropTarget(this, this);

      tilingManager = new JmTilingManager();

      setLayout(tilingManager);
      setOpaque(true);

      paintingBGD = false;

      setUsingBackgroundImage(paintingBGD);

      // An empty default means no stored colour, and the desktop keeps the look-and-feel
      // background.
      String bgdString = Lib.getUserAttributeString("ui.preferences", "desktop.background", "");

      try
      {
        if (!bgdString.equals(""))
        {
          String parts[] = Lib.tokenize(bgdString, ":");

          // Only exactly three parts are used; for example "0:128:255" gives Color(0,128,255),
          // while "0:128" is ignored.
          if (parts.length == 3)
          {
            int colourRed = (new Integer(parts[0])).intValue();
            int colourGreen = (new Integer(parts[1])).intValue();
            int colourBlue = (new Integer(parts[2])).intValue();
            // Values outside 0 to 255, such as "300:0:0", make Color throw
            // IllegalArgumentException, which is caught by the outer handler, so install returns
            // false.
            setBackground(new Color(colourRed, colourGreen, colourBlue));
          }
        }

      }
      catch (NumberFormatException ex)
      {
        ConfigurationContext.getLogger().logSystem(200,
            "JmDesktopManager:NumberFormat", ex.getMessage());

      }

      // Reached only when every step above succeeded; any other exception leaves the desktop
      // marked as not installed.
      setInstalled(true);
      return true;
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200, "JmDesktopManager:",
          ex.getMessage());
      setInstalled(false);
      return false;
    }
  }

  public boolean isInstalled()
  {
    return m_installed;
  }

  public void setInstalled(boolean b)
  {
    m_installed = b;
  }

  /**
     *isVirtual
     *
     *@return boolean
     */
  public boolean isVirtual()
  {
    return virtual;
  }

    /**setVirtual
     *
     *@param b boolean
     */
  public void setVirtual(boolean b)
  {
    virtual = b;
    // Keeps the popup check box in step with the state before the desktop manager is switched.
    panningDT.setSelected(b);
    ConfigurationContext.getMenuProvider().toggleMenuItem("tglPD", b);

    if (virtual)
    {
      // Acts on the manager of ConfigurationContext's active desktop, not necessarily the one
      // owned by this pane.
      ConfigurationContext.getActiveDesktop().getJmDesktopManager().activateVirtualDesktop();
    }
    else
    {
      ConfigurationContext.getActiveDesktop().getJmDesktopManager().deactivateVirtualDesktop();
    }
    // The choice is stored under "panningDesktopVisible" so it can be restored later.
    Lib.setPersonalAttributeString("ui.preferences", "panningDesktopVisible", b);
  }

    /**
   * Create a JmDesktop with the supplied background image
     *
     *@param imagePath String
     */
    public JmDesktop (String imagePath){
        super();
        // setImage runs before install(), so the texture is built while the pane may still be
        // zero-sized and the image's own size is used for the buffer.
        setImage (imagePath);
        install();
    }

    /**
   * Create a JmDesktop with the supplied image background flag
     *
     *@param b boolean
     */
    public JmDesktop (boolean b){
        super();
        imageBackground = b;
        install();
    }

    /**
   * Create a JmDesktop with the supplied background image
   * and supplied image background flag
     *
     *@param imagePath String
     *@param b boolean
     */
    public JmDesktop (String imagePath, boolean b){
        super();
        imageBackground = b;
        setImage (imagePath);
        install();

    }

    /**
     * JmDesktop
     */
    public JmDesktop()
    {
        super();
        // install() must come first, because jbInit then overrides its opaque setting and adds the
        // popup menu.
        install();
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

  void loadUsersPreferredBackground()
  {
    // Reads the path that jMenuItem4_actionPerformed saves; an empty string means no image has
    // been stored.
    String imagePathName = Lib.getUserAttributeString("ui.preferences", "lastDroppedDTImage", "");
    if (imagePathName != null)
      if (imagePathName.length() > 0)
      {
        try
        {
          // Only rebuilds the texture; whether it is shown still depends on paintingBGD.
          dropDesktopImage(imagePathName);
        }
        catch (Exception ex)
        {
          Lib.log(300, "file error", ex);
        }
      }

  }

  /**
     *dropDesktopImage
     *
     *@param imagePathName String
     */
  public void dropDesktopImage(String imagePathName)
  {
    setImage(imagePathName);
    this.repaint();

  }

  /**
     *dragEnter
     *
     *@param param1 Event
     */
  public void dragEnter(DropTargetDragEvent param1)
  {
    // Every drag is accepted as copy or move, whatever it carries; what is actually used is
    // decided in drop().
    param1.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    ConfigurationContext.getLogger().logSystem(500, "dragEnter:", param1.toString());
  }

  public void dragExit(DropTargetEvent param1)
  {
    ConfigurationContext.getLogger().logSystem(500, "dragExit:", param1.toString());
  }

  public void dragOver(DropTargetDragEvent param1)
  {
    ConfigurationContext.getLogger().logSystem(500, "dragOver:", param1.toString());
  }

  public void dropActionChanged(DropTargetDragEvent param1)
  {
    ConfigurationContext.getLogger().logSystem(500, "dropActionChanged:",
        param1.toString());
  }

  public void instantiateObject(Object abstractNMObject, DefaultMutableTreeNode aNode, String postFix)
  {
    ConfigurationContext.getLogger().logSystem(500, "instantiateObject:",
        abstractNMObject + " " + aNode + " " + postFix);
  }

  public void instantiateObject(DefaultMutableTreeNode aNode, String postFix)
  {
    ConfigurationContext.getLogger().logSystem(500, "instantiateObject:",
        aNode + " " + postFix);
  }

    public void drop (DropTargetDropEvent param1){

        DataFlavor[] dataFlavors =
            param1.getCurrentDataFlavors();
        // Returning here skips dropComplete, so the drag source gets no completion signal.
        if (dataFlavors == null)
            return;

        boolean success = false;

        Transferable t = param1.getTransferable();
        // Flavors are scanned from last to first, and every file-list flavor found accepts the
        // drop and marks it successful, even if the handler then rejects the file or throws.
        for (int i = dataFlavors.length - 1; i>=0; i--)
        if (dataFlavors[i].isFlavorJavaFileListType()){
          param1.acceptDrop (DnDConstants.ACTION_COPY);
          success = true;
          try{
              Object data = null;
              Object obj = null;
            data =
                t.getTransferData(dataFlavors[i]);
            Iterator iter = ( (List) data).
                iterator();

            // only the last file of the list is handled
            while (iter.hasNext())
            {
              obj = iter.next();
            }
            // An empty file list leaves obj null, so the handler's canHandle receives null.
            File droppedFile = (File) obj;

              // Without an installed handler the drop is still reported as successful but nothing
              // is done with the file.
              if (installedDNDFileHandler != null){
              if (installedDNDFileHandler.canHandle (
                  droppedFile))
                installedDNDFileHandler.handleFileDrop (
                    param1, droppedFile);
            }
      }
              catch (Exception ex)
              {
                Lib.log(300, "JmDesktop drop ", ex);

              }
            }

          // Called once per drop; false is reported only when no file-list flavor was offered.
          param1.dropComplete(success);
    }

  public void remove(Component comp)
  {
    // Detaching the shared listener stops a removed frame from revalidating this desktop later.
    if (comp != null)
    {
      comp.removeComponentListener(_listener);
    }
    super.remove(comp);
    // Revalidating and repainting after removal lets the layout and background close the gap left
    // by the component.
    revalidate();
    repaint();
  }

  protected void addImpl(Component comp, Object o, int layer)
  {
    if (comp != null)
    {
      // The listener is attached before super.addImpl, so the first layout pass already sees the
      // new child.
      comp.addComponentListener(_listener);
      revalidate();
    }
    super.addImpl(comp, o, layer);
  }

  public void recalcSize()
  {
    // With no visible frames this sets the pane to 0x0.
    setSize(getRequiredSize());
  }

  protected synchronized Dimension getRequiredSize()
  {
    Dimension d = null;
    Rectangle r = null;
    int width = 0;
    int height = 0;

    JInternalFrame[] docs = getAllFrames();
    int maxx = 0;
    int maxy = 0;

    // Only visible frames count, whether iconified or not; for example frames at x=100 width 300
    // and x=350 width 100 give a width of 450.
    for (int i = 0; i < docs.length; i++)
    {
      if (docs[i].isVisible())
      {
        JInternalFrame d2 = docs[i];
        int w = d2.getX() + d2.getWidth();
        if (w > maxx)
        {
          maxx = w;
        }
        int h = d2.getY() + d2.getHeight();
        if (h > maxy)
        {
          maxy = h;
        }
      }
    }

    // Starting from zero keeps the result non-negative even when every frame lies at negative
    // coordinates.
    Dimension d2 = new Dimension(maxx, maxy);

    return d2;
  }

  private boolean noDocuments()
  {
    // Counts iconified frames too, so arrangeWindows proceeds when only icons exist even though
    // none of them is tiled.
    return (getAllFrames().length == 0);
  }

  /**
   *This method will arrange frames in a spatial arrangement
   *within the desktop. This involves
   * resizing and moving frames on the desktop.
   */
    public void arrangeWindows (int method){
        try{

            //if the desktop is empty there is no point arranging
            if (noDocuments()){
                return;
            }

            //loop through frames on the desktop
            //whilst adding them to the current tiling manager

            tilingManager.clearLayoutComponents(); //wipe stale

            JInternalFrame docs[] = getAllFrames();
            for (int i = 0; i < docs.length; i++)
            {
              JInternalFrame doc = docs[i];
              // Iconified frames are left where they are; only normal frames are handed to the
              // tiling manager.
              if (!doc.isIcon())
              {
                tilingManager.addLayoutComponent(doc);
              }
            }
            //set the arrangement algorithm to use
            tilingManager.setTilingParameters(method);

            //generate a layout
            setLayout(tilingManager);
            // invalidate followed by validate forces the tiling manager to lay out the frames now.
            invalidate();
            validate();
            // The layout is removed afterwards so later moves and additions are not re-tiled
            // automatically.
            setLayout(null);
            // Emptying the tiling manager again keeps frames from this call out of the next
            // arrangement.
            tilingManager.clearLayoutComponents();
        }
        catch(Exception e){
          Lib.log(300, "arranging Windows ", e);
        }
    }

  public void paintComponent(Graphics aG)
  {
    if (paintingBGD)
    {

      // The whole component is filled with the texture and super.paintComponent is skipped, so the
      // plain background colour is not painted underneath.
      iPaintG2 = (Graphics2D) aG;
      iPaintG2.setPaint(texture);
      iPaintG2.fillRect(0, 0, this.getSize().width, this.getSize().height);
    }
    else
    {
      super.paintComponent(aG);
    }

  }

  public void mouseClicked( MouseEvent e )
  {
  }

  public void mousePressed( MouseEvent e )
  {
  }

  public void mouseReleased( MouseEvent e )
  {
  }

  public void mouseMoved( MouseEvent e )
  {
  }

  public void mouseDragged( MouseEvent e )
  {
  }

  public void mouseEntered( MouseEvent e )
  {
  }

  public void mouseExited( MouseEvent e )
  {
  }

  private void jbInit() throws Exception
  {
    // This second listener, unlike the empty MouseListener methods above, handles presses and
    // opens the popup.
    this.addMouseListener(new JmDesktop_this_mouseAdapter(this));
    resetWinPos.setMnemonic('R');
    resetWinPos.setText("Reset Window Positions");
    resetWinPos.addActionListener(new
        JmDesktop_resetWinPos_actionAdapter(this));

    // Overrides the opaque setting made by install().
    setOpaque(false);

    jMenuItem3.setMnemonic('C');
    jMenuItem3.setText("Clear Background Image");
    jMenuItem3.addActionListener(new
        JmDesktop_jMenuItem3_actionAdapter(this));
    jMenuItem4.setMnemonic('I');
    jMenuItem4.setText("Load Background Image");
    jMenuItem4.addActionListener(new
        JmDesktop_jMenuItem4_actionAdapter(this));
    jMenuItem5.setMnemonic('S');
    jMenuItem5.setText("Set Background Color");
    jMenuItem5.addActionListener(new
        JmDesktop_jMenuItem5_actionAdapter(this));
    // The check box starts selected, whatever the stored panning state; setVirtual updates it
    // later.
    panningDT.setSelected(true);
    panningDT.setText("Panning View");
    panningDT.addActionListener(new
        JmDesktop_jCheckBoxMenuItem1_actionAdapter(this));
    jPopupMenu1.add(panningDT);
    jPopupMenu1.add(resetWinPos);
    jPopupMenu1.add(jMenuItem4);
    jPopupMenu1.add(jMenuItem3);
    jPopupMenu1.add(jMenuItem5);
  }

  void this_mousePressed( MouseEvent e )
  {
    //right click shows the popup, otherwise the current frame is deselected

    if (e.isMetaDown())
    {
      // isMetaDown is true for right-button presses, so the menu opens where the user clicked.
      jPopupMenu1.show(this, e.getX(), e.getY());
    }
    else
    {
      try
      {
        if (getJmDesktopManager().getCurrentInternalFrame() != null)
        {
          // If the frame vetoes being deselected, the exception below is ignored, so the frame
          // stays selected and the global selection is not cleared.
          getJmDesktopManager().getCurrentInternalFrame().setSelected(false);
          ConfigurationContext.clearSelection();
        }

      }
      catch (PropertyVetoException ex)
      {
      }
    }

  }

  void jMenuItem2_actionPerformed(ActionEvent e)
  {
    // The question is the menu item's own text followed by " ?".
    if (ShowDialog.askYesNo(null, "Confirm action",
        ( (JMenuItem) e.getSource()).getText() +
        " ?", true))
    {

      // Saving an empty table under "frameLocations.hashtable" wipes stored frame positions before
      // the main frame attributes are reloaded.
      Lib.saveUserHashtable(new Hashtable(),
          "frameLocations.hashtable");
      ConfigurationContext.getFrameSupport().setTablesLoaded(
          false);
      ConfigurationContext.getFrameSupport().restoreMainFrameAttributes();
    }
  }

  void jCheckBoxMenuItem1_actionPerformed(ActionEvent e)
  {
    (new TogglePanningDesktopAction()).actionPerformed(e);
  }

  void jMenuItem5_actionPerformed(ActionEvent e)
  {

    // A cancelled chooser returns null, which leaves the colour unchanged.
    Color c = getColor("Desktop Color", this.getBackground());

    if (c == null)
    {
      return;
    }

    setBackground(c);

    if (ShowDialog.askYesNo(null, "Preferences", "Save Change ?"))
    {
      // Stored as "r:g:b", the same form install() parses on start-up; the colour is applied
      // whether or not it is saved.
      Lib.setPersonalAttributeString("ui.preferences",
          "desktop.background",
          c.getRed() + ":" + c.getGreen() + ":" +
          c.getBlue());
    }
  }

  JColorChooser jColorChooser1;

  Color getColor(String title, Color def)
  {
    if (jColorChooser1 == null)
    {
      jColorChooser1 = new JColorChooser();
    }

    jColorChooser1.setColor(def);
    // The dialog is opened with the current background as its starting colour and returns null on
    // cancel.
    return JColorChooser.showDialog(
        ConfigurationContext.getApplicationFrame(),
        title, this.getBackground());
  }

  void jMenuItem4_actionPerformed(ActionEvent e)
  {

    File file = ImageFileTypeFilter.showFileDialog("New Background Image");
    if (file != null)
    {
      try
      {
        // The texture is built first and only then switched on, so a failure while loading skips
        // showing it.
        setImage(file.getAbsolutePath());
        setUsingBackgroundImage(true);

        if (ShowDialog.askYesNo(null, "Preferences", "Save Change ?"))
        {
          // Saving the path lets loadUsersPreferredBackground reload the same image.
          Lib.setPersonalAttributeString("ui.preferences",
              "lastDroppedDTImage",
              file.getAbsolutePath());
          Lib.setPersonalAttributeString("ui.preferences",
              "desktopImages",
              true);
        }

      }
      catch (Exception ex)
      {
        // On failure image painting is turned off and both stored preferences are reset, so the
        // bad path is not reused.
        setUsingBackgroundImage(false);
        Lib.setPersonalAttributeString("ui.preferences",
            "lastDroppedDTImage",
            "");
        Lib.setPersonalAttributeString("ui.preferences",
            "desktopImages",
            false);
      }
    }
  }

  void jMenuItem3_actionPerformed(ActionEvent e)
  {
    // The texture is kept, so reapplying an image later needs only setUsingBackgroundImage(true).
    setUsingBackgroundImage(false);
    Lib.setPersonalAttributeString("ui.preferences",
        "desktopImages",
        false);
  }

  void resetWinPos_actionPerformed(ActionEvent e)
  {
    // Delegates the position reset to the application's frame support.
    ConfigurationContext.getFrameSupport().resetFramePositions();
  }

  JMenuItem resetWinPos = new JMenuItem();
  JMenuItem jMenuItem3 = new JMenuItem();
  JMenuItem jMenuItem4 = new JMenuItem();
  JMenuItem jMenuItem5 = new JMenuItem();
  JCheckBoxMenuItem panningDT = new JCheckBoxMenuItem();

  void panningDT_actionPerformed(ActionEvent e)
  {
    (new TogglePanningDesktopAction()).actionPerformed(e);
  }

  /**
   * Revalidates the desktop on every show, hide, move or resize of a child, so layout and size
   * follow the frames.
   */
  private final class MyComponentListener
      implements ComponentListener
  {
    public void componentHidden(ComponentEvent param1)
    {
      JmDesktop.this.revalidate();
    }

    public void componentMoved(ComponentEvent param1)
    {
      JmDesktop.this.revalidate();
    }

    public void componentResized(ComponentEvent param1)
    {
      JmDesktop.this.revalidate();
    }

    public void componentShown(ComponentEvent param1)
    {
      JmDesktop.this.revalidate();
    }
  }

}

/**
 * Forwards mouse presses to this_mousePressed, which opens the popup or deselects the current
 * frame.
 */
class JmDesktop_this_mouseAdapter extends java.awt.event.MouseAdapter
{
  JmDesktop adaptee;

  JmDesktop_this_mouseAdapter(JmDesktop adaptee)
  {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e)
  {
    adaptee.this_mousePressed(e);
  }
}

/**
 * Forwards the reset item's action to resetWinPos_actionPerformed.
 */
class JmDesktop_resetWinPos_actionAdapter
    implements java.awt.event.ActionListener
{
  JmDesktop adaptee;

  JmDesktop_resetWinPos_actionAdapter(JmDesktop adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.resetWinPos_actionPerformed(e);
  }
}

/**
 * Forwards the clear-image item's action to jMenuItem3_actionPerformed.
 */
class JmDesktop_jMenuItem3_actionAdapter
    implements java.awt.event.ActionListener
{
  JmDesktop adaptee;

  JmDesktop_jMenuItem3_actionAdapter(JmDesktop adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMenuItem3_actionPerformed(e);
  }
}

/**
 * Forwards the load-image item's action to jMenuItem4_actionPerformed.
 */
class JmDesktop_jMenuItem4_actionAdapter
    implements java.awt.event.ActionListener
{
  JmDesktop adaptee;

  JmDesktop_jMenuItem4_actionAdapter(JmDesktop adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMenuItem4_actionPerformed(e);
  }
}

/**
 * Forwards the colour item's action to jMenuItem5_actionPerformed.
 */
class JmDesktop_jMenuItem5_actionAdapter
    implements java.awt.event.ActionListener
{
  JmDesktop adaptee;

  JmDesktop_jMenuItem5_actionAdapter(JmDesktop adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMenuItem5_actionPerformed(e);
  }
}

/**
 * Forwards the panning check box's action, which runs TogglePanningDesktopAction.
 */
class JmDesktop_jCheckBoxMenuItem1_actionAdapter
    implements java.awt.event.ActionListener
{
  JmDesktop adaptee;

  JmDesktop_jCheckBoxMenuItem1_actionAdapter(JmDesktop adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jCheckBoxMenuItem1_actionPerformed(e);
  }
}
