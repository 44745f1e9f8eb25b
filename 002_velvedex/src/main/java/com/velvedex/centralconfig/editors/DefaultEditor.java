package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.Plugin;
import com.velvedex.centralconfig.swing.RefreshablePanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.jms.EditorMessageHandler;
import com.velvedex.common.jms.MessageTopicManager;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.PA;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmPanel;
import com.velvedex.swing.JmShadedPanel;
import com.velvedex.swing.MdiUplinkable;
import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * A basic editor panel that hooks up to listen to JMS messages and can listen to when it can work
 * on the LHS tree.
 * If you change the class, like the arguments in the  construcor, or anything at all just make sure
 * that this reconmpiles!!
 */
public class DefaultEditor extends JmShadedPanel implements
    ConfigurationEditor, MessageListener,
    RefreshablePanel, ClipboardOwner, MdiUplinkable {
  private Object targetObject = null;
  protected boolean editingExistingObject = false;

  boolean jmsEngaged = false;
  protected boolean reload = true;

  private static MessageTopicManager messMan = null;
  private EditorMessageHandler editorMessages = null;
  protected static boolean useMessaging = false;

  protected OS os = null;
  protected PA pa = null;

  private int displayMode = 0;
  private String displayTitle = "";

  protected Plugin plugin;
  Vector jmEditorEventListeners = new Vector();
  private boolean lockedOut = false;
  private JToolBar uplinkToolBar = null;

  public boolean refresh() {
    return true;
  }

  public boolean disconnect() {
    return true;
  }

  public boolean reconnect() {
    // With no OS set, nothing is reset, yet success is still reported.
    if (os != null)
      os.resetConnection();
    return true;
  }

  /**
   * @param p0 Clipboard
   * @param p1 Transferable
   */
  public void lostOwnership(Clipboard p0, Transferable p1) {
  }

  public void hookListeners() {
  }

  public void unhookListeners() {
  }

  public JmPanel getVisualPlugin() {
    return this;
  }

  /**
   * @return Plugin
   */
  public Plugin getPlugin() {
    return plugin;
  }

  public JMenuItem[] getJMenuItems() {
    return null;
  }

  /**
   * @return JMenuItem[]
   */
  public JMenuItem[] getPopupJMenuItems() {
    return null;
  }

  /**
   * @param plugin Plugin
   */
  public void setPlugin(Plugin plugin) {
    this.plugin = plugin;
  }

  /**
   * @return boolean
   */
  public boolean isEditingExistingObject() {
    return editingExistingObject;
  }

  public void removeJmEditorEventListener(JmEditorEventListener jmeel) {
    if (jmEditorEventListeners.contains(jmeel)) {
      jmEditorEventListeners.remove(jmeel);
      jmEditorEventListeners.trimToSize();
    }
  }

  public void addJmEditorEventListener(JmEditorEventListener jmeel) {
    // Duplicates are ignored, so each listener gets an event at most once per fire.
    if (!jmEditorEventListeners.contains(jmeel)) {
      jmEditorEventListeners.addElement(jmeel);
      jmEditorEventListeners.trimToSize();
    }
  }

  public boolean isListener(JmEditorEventListener jmeel) {
    return jmEditorEventListeners.contains(jmeel);
  }

  public void fireEditorEvent(JmEditorEvent jmee) {
    for (int i = 0; i < jmEditorEventListeners.size(); i++) {
      // Elements that are not JmEditorEventListener are skipped.
      if (jmEditorEventListeners.elementAt(i) instanceof JmEditorEventListener) {
        ( (JmEditorEventListener) jmEditorEventListeners.elementAt(i)).
            editorEventFired(jmee);
      }
    }
  }

  public void generateEditorEvent(int type, Object extObj) {
    fireEditorEvent(new JmEditorEvent(this, type, extObj));
  }

  public void editorEventFired(JmEditorEvent jmee) {

  }

  public boolean clearToHandleVisibleEditorEvents() {
    try {
      if (!isShowing() )
        return false;
    } catch (Exception e){
      // If visibility cannot be determined, the editor is treated as clear to handle events.
      return true;
    }

    if (ConfigurationContext.getCurrentFocusedFrame() == null) {
      return false;
    }

    //must be in the active container
    if (!ConfigurationContext.getCurrentFocusedFrame().isAncestorOf(this)) {
      return false;
    }
    return true;
  }

  public void setEditingExistingObject(boolean newStatus) {
    this.editingExistingObject = newStatus;
  }

  public String getTitle() {
    return this.displayTitle;
  }

  public DefaultEditor() {
    try {
      // A failure here is printed and the editor is still built, without the component listener or
      // fill settings.
      jbInit();
      this.setTabLabel("Editor");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void terminate() {
    unHookJMS();
  }

  public void setDisplayMode(int mode) {
    this.displayMode = mode;
  }

  public int getDisplayMode() {
    return displayMode;
  }

  public Object getObject() {
    return targetObject;
  }

  public boolean configureObject(Object obj) {
    targetObject = obj;

    // A non-OS target leaves any previously set OS in place.
    if (targetObject instanceof OS) {
      setOS( (OS) targetObject);
    }

    if (jmsEngaged == false) {
      hookUpJMS();
    }

    return true;
  }

  public boolean configureObject(JmDraggableNode jmdn) {
    return configureObject(jmdn.getUserObject());
  }

  private void jbInit() throws Exception {
    setFillDirection(2);
    setSolidFill(true);
    // Showing the panel calls hookListeners and hiding it calls unhookListeners, so subclasses can
    // attach listeners only while visible.
    this.addComponentListener(new DefaultEditor_this_componentAdapter(this));
  }

  /**
   * This method gets called from anything that wants to edit the data.
   */
  public boolean clearToEdit() {
    if (isLockedOut()) {
      // The dialog has no parent component.
      ShowDialog.showMessage(null, "Cannot comply",
                             "This has been locked by another user");
      return false;
    }

    return true;
  }

  public OS getOS() {
    return os;
  }

  public void setOS(OS os) {
    this.os = os;
  }

  public PA getPA() {
    return pa;
  }

  public void setPA(PA pa) {
    this.pa = pa;
  }

  public boolean isLockedOut() {
    return lockedOut;
  }

  public void setLockedOut(boolean lockedOut) {
    this.lockedOut = lockedOut;
    int comCnt = this.getComponentCount();

    // Only direct children that are DefaultEditors are updated; each of them recurses into its own
    // children.
    for (int i = 0; i < comCnt; i++) {
      if (getComponent(i) instanceof DefaultEditor) {
        ( (DefaultEditor) getComponent(i)).setLockedOut(lockedOut);
      }
    }
  }

  public void setReload(boolean value) {
    reload = value;
  }

  public boolean isReload() {

    // Without messaging there is no change notice, so callers are told to reload every time.
    if (isUseMessaging()) {
      return this.reload;
    }

    return true;
  }

  public static void setUseMessaging(boolean value) {
    useMessaging = value;
  }

  public static boolean isUseMessaging() {
    return useMessaging;
  }

  /**
   * Hooks this editor up to the JMS topic; called from configureObject
   * while it is not yet engaged.
   */
  public void hookUpJMS() {

    // Connect only once to the messaging topic.
    if (isUseMessaging()) {
      if (messMan == null) {
        // A failed connection switches messaging off for every editor, since the flag and the
        // topic manager are static, so later editors never retry the connection.
        setUseMessaging(connectToMessageTopic());
      }

      if (messMan != null) {
        editorMessages = new EditorMessageHandler(messMan, getTabLabel());
        editorMessages.listen(this);
      }
    }

    // Set even when messaging is off or the connection failed, so configureObject never calls this
    // again for this editor.
    jmsEngaged = true;
  }

  protected EditorMessageHandler getEditorMessageHandler() {
    return editorMessages;
  }

  /**
   * This is used to send messages to all listeing plugins, so
   * that they can change the displays.
   */
  public void sendUpdatedMessage() {
    if (isUseMessaging()) {
      if (editorMessages != null) {
        editorMessages.sendUpdated();
      }
    }
  }

  public void unHookJMS() {
    // The topic manager is shared by all editors, so only this receiver is removed; the connection
    // stays open. With no manager, jmsEngaged is left unchanged.
    if (messMan != null) {
      messMan.removeReceiver(this);
      jmsEngaged = false;
    }
  }

  protected boolean connectToMessageTopic() {
    if (ConfigurationContext.getRemoteCentralRepository("") == null)
      return false;

    try {
      messMan = new MessageTopicManager(ConfigurationContext.
                                        getRemoteCentralRepository("").
                                        getHostName(), "jms/velvedex_bus");
      messMan.openConnection();
      messMan.createSender();
      return true;
    }
    catch (Exception x) {
      // The error is logged rather than thrown, so callers only see false.
      ConfigurationContext.getLogger().logSystem(200,
          "DefaultEditor",
          "connectToMessageTopic: " + x.toString());
      // Cleared so isConnectedToMessageTopic reports false and hookUpJMS attaches no handler.
      messMan = null;

      return false;
    }
  }

  public static boolean isConnectedToMessageTopic() {
    return messMan != null;
  }

  /**
   * See if the message is from us, if not then we will reload the data from the repository.
   */
  public void onMessage(Message message) {
    // check that we are listening to the correct host and OS.
    if (getOS() != null && !editorMessages.isFromThisHost(message)
        && editorMessages.isFromThisOS(message)
        && editorMessages.isFromThisEditorType(message)) {
      // Either branch reloads only for messages from another host about this editor type; the
      // first also requires the same OS when one is set, the second applies only when none is set.
      setReload(true);
    }
    else if (getOS() == null && !editorMessages.isFromThisHost(message)
             && editorMessages.isFromThisEditorType(message)) {
      // Our message, reload.
      setReload(true);
    }

  }

  void this_componentShown(ComponentEvent ce) {
    hookListeners();
  }

  void this_componentHidden(ComponentEvent ce) {
    unhookListeners();
  }

  public boolean hasUplinkToolBar() {
    return uplinkToolBar != null;
  }

  public JToolBar getUplinkToolBar() {
    return uplinkToolBar;
  }

  protected void setUplinkToolBar(JToolBar t) {
    uplinkToolBar = t;
  }

  /**
   * Handy hook for resyning the display/buttons and whatever.
   */
  public void resync() {


    syncButtons();
  }

  public void syncButtons() {

  }

}

/**
 * Forwards show and hide events to the editor's package-private handlers.
 */
class DefaultEditor_this_componentAdapter
    extends java.awt.event.ComponentAdapter {
  private DefaultEditor adaptee;
  DefaultEditor_this_componentAdapter(DefaultEditor adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * @param e ComponentEvent
   */
  public void componentHidden(ComponentEvent e) {
    adaptee.this_componentHidden(e);
  }

  /**
   * @param e ComponentEvent
   */
  public void componentShown(ComponentEvent e) {
    adaptee.this_componentShown(e);
  }
}
