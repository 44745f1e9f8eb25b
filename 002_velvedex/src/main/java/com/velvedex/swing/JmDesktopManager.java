package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.DeletionNotification;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.DefaultDesktopManager;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Desktop manager of a JmDesktop. It remembers the frame activated last, lists the open frames in
 * the window menu, and runs the panning (virtual) view: while that is on, the desktop grows to
 * hold every frame, so the scroll pane around it can pan, and the window watcher is shown.
 */
public class JmDesktopManager extends DefaultDesktopManager {
  private JmDesktop desktop;
  private JmWindowWatcher watcher;
  private JInternalFrame currentFrame;
  private boolean virtual = false;
  private Vector windowMenuItems = new Vector();

  /**
   * Follows every frame's moves and resizes, and frames coming and going.
   */
  private FrameTracker tracker = new FrameTracker();

  /**
   * Manages desktop from now on, and installs this manager on it.
   */
  public void setActiveDesktop(JmDesktop desktop) {
    this.desktop = desktop;
    desktop.setDesktopManager(this);
    desktop.addContainerListener(tracker);
  }

  public void setWindowWatcher(JmWindowWatcher watcher) {
    this.watcher = watcher;
    watcher.setVisible(virtual);
  }

  public void activateVirtualDesktop() {
    virtual = true;
    if (watcher != null) {
      watcher.setVisible(true);
    }
    framesChanged();
  }

  /**
   * The desktop goes back to the size of the view; frames outside it stay where they are.
   */
  public void deactivateVirtualDesktop() {
    virtual = false;
    if (watcher != null) {
      watcher.setVisible(false);
    }
    desktop.setPreferredSize(null);
    desktop.revalidate();
  }

  /**
   * The frame activated last, selected or not; null once it is closed.
   */
  public JInternalFrame getCurrentInternalFrame() {
    return currentFrame;
  }

  public void activateFrame(JInternalFrame f) {
    super.activateFrame(f);
    currentFrame = f;
    if (watcher != null) {
      watcher.repaint();
    }
  }

  public void closeFrame(JInternalFrame f) {
    super.closeFrame(f);
    if (f == currentFrame) {
      currentFrame = null;
    }
  }

  /**
   * A frame's icon put down after a drag is offered to the recycle bin, which takes it when it
   * lies on the bin's own icon.
   */
  public void endDraggingFrame(JComponent f) {
    super.endDraggingFrame(f);
    if (f instanceof JInternalFrame.JDesktopIcon) {
      Vector dropped = new Vector();
      dropped.addElement(f);
      ConfigurationContext.getPluginLoader().broadcast(new DeletionNotification(dropped));
    }
  }

  /**
   * Appends a separator and one item per frame of the desktop (the selected one checked);
   * choosing an item brings its frame up. Returns whether there are frames.
   */
  public boolean addWindowMenus(JMenu menu) {
    removeWindowMenus(menu);
    JInternalFrame[] frames = desktop.getAllFrames();

    if (frames.length > 0) {
      windowMenuItems.addElement(menu.add(new JPopupMenu.Separator()));
    }
    for (int i = 0; i < frames.length; i++) {
      final JInternalFrame frame = frames[i];
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(frame.getTitle(), frame.isSelected());
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showFrame(frame);
        }
      });
      windowMenuItems.addElement(menu.add(item));
    }
    return frames.length > 0;
  }

  /**
   * Takes out the items that addWindowMenus put in.
   */
  public void removeWindowMenus(JMenu menu) {
    for (int i = 0; i < windowMenuItems.size(); i++) {
      menu.remove((Component) windowMenuItems.elementAt(i));
    }
    windowMenuItems.removeAllElements();
  }

  /**
   * De-iconifies, selects and raises the frame, and scrolls the view to it.
   */
  void showFrame(JInternalFrame frame) {
    try {
      frame.setIcon(false);
      frame.setSelected(true);
    } catch (PropertyVetoException ex) {
    }
    frame.moveToFront();
    desktop.scrollRectToVisible(frame.getBounds());
  }

  /**
   * In the panning view the desktop is sized to the frames; the view stretches it to at least
   * its own size.
   */
  void framesChanged() {
    if (virtual) {
      desktop.setPreferredSize(desktop.getRequiredSize());
      desktop.revalidate();
    }
    if (watcher != null) {
      watcher.repaint();
    }
  }

  private class FrameTracker extends ComponentAdapter implements ContainerListener {
    public void componentAdded(ContainerEvent e) {
      if (e.getChild() instanceof JInternalFrame) {
        e.getChild().addComponentListener(this);
        framesChanged();
      }
    }

    public void componentRemoved(ContainerEvent e) {
      if (e.getChild() instanceof JInternalFrame) {
        e.getChild().removeComponentListener(this);
        framesChanged();
      }
    }

    public void componentMoved(ComponentEvent e) {
      framesChanged();
    }

    public void componentResized(ComponentEvent e) {
      framesChanged();
    }

    public void componentShown(ComponentEvent e) {
      framesChanged();
    }

    public void componentHidden(ComponentEvent e) {
      framesChanged();
    }
  }
}
