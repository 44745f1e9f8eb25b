/*
 * Wraps a TriggersPanel as an editor tab and forwards its work to that panel. configureObject
 * records the object in the superclass, then download passes getObject() to the panel and has it
 * reload. The panel therefore sees an object only after configureObject or an explicit download.
 * Hooking and unhooking listeners, reconnect and resync are delegated the same way.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmDraggableNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class TriggersEditor extends DefaultEditor 
{
  BorderLayout borderLayout1 = new BorderLayout();
  TriggersPanel jPanel1 = new TriggersPanel();

  public String getTabLabel()
  {
    // Reading the label also stores it through setTabLabel, each time it is read.
    setTabLabel("Triggers");
    return "Triggers";
  }


  public ImageIcon getTabIcon()
  {
    // The icon is loaded through IconLib.loadImageIcon from a resource path.
    return IconLib.loadImageIcon("resources/snewtrigger1.png");
  }


  public void hookListeners()
  {
  jPanel1.hookListeners();
  }

  public void unhookListeners()
  {
    jPanel1.unhookListeners();
  }

  public boolean install() 
  {
    try {
      // Exceptions from the superclass install are printed and turned into a false result.
      return super.install();
    }
    catch (Exception e) {e.printStackTrace();}
    return false;
  }


  public TriggersEditor()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  public boolean configureObject(Object o)
  {
	  super.configureObject(o);
    download();
    return true;
  }


  public boolean configureObject(JmDraggableNode node)
  {
    return configureObject(node.getUserObject());
  }


  public void download()
  {
    jPanel1.configureObject(getObject());
    jPanel1.download();
  }

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    this.setShaded(true);
    this.setBackground(Color.white);
    this.add(jPanel1, BorderLayout.CENTER);
    // The panel is built by its field initializer before this runs, so its toolbar can be adopted
    // as the editor's uplink toolbar.
    this.setUplinkToolBar(jPanel1.getUplinkToolBar());
  }








  void applyButton_actionPerformed(ActionEvent e)
  {
   }

 public boolean reconnect()
 {
     if (jPanel1 != null)
	     jPanel1.reconnect();
     // Returns true regardless of the outcome of the panel's own reconnect.
     return true;
 }



  public void resync()
  {
    if (jPanel1 != null)
      jPanel1.resync();
  }


  public static void main(String[] args)
  {
    TriggersEditor ded = new TriggersEditor();
    // Downloads before any object is configured, so the panel shows whatever getObject() returns
    // on a new editor.
    ded.download();
    JFrame jf = new JFrame();
    jf.getContentPane().add(ded);
    jf.setVisible(true);

  }



}
