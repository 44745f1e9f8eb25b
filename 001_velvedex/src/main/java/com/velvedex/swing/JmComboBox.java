/*
 * Completes typed text in an editable combo box. Each insertion into the editor's document
 * schedules findCompleteText, which fills in the first item that starts with the text or, if
 * inserts are not allowed, removes the characters just typed. On focus loss or Enter release,
 * checkText accepts an exact match, adds the text as a new item when inserts are allowed, or
 * restores lastSelectedIndex. The working flag is raised around programmatic changes to the
 * selection or editor text so that they do not start a new completion.
 */
package com.velvedex.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/**
 * Editable combo box over a sorted model that completes typed text
 * from its items.
 */

public class JmComboBox extends JComboBox {

  /**
   * True while this class changes the selection or editor text itself; the document listener
   * ignores insertions made during that time.
   */
  private boolean working;
  private boolean insertsAllowed;
  /**
   * The selection to fall back on when checkText rejects the text; -1 means nothing is selected.
   */
  private int lastSelectedIndex;

  public JmComboBox(){
    super(new SortedComboBoxModel());
    initialise();
  }

  public JmComboBox(Object[] items){
    super(new SortedComboBoxModel(items));
    initialise();
  }

  public JmComboBox(Vector items){
    super(new SortedComboBoxModel(items));
    initialise();
  }

  public JmComboBox(SortedComboBoxModel aModel){
    super(aModel);
    initialise();
  }

  private void initialise(){
    lastSelectedIndex = -1;
    JTextField tf = (JTextField) this.getEditor().getEditorComponent();
    tf.addActionListener(this);
    tf.getDocument().addDocumentListener(new DocumentListener(){
      public void changedUpdate(DocumentEvent documentEvent){ }
      public void removeUpdate(DocumentEvent documentEvent){ }
      public void insertUpdate(DocumentEvent documentEvent){
        if (working == false){
          startSearch(documentEvent.getOffset(), documentEvent.getLength());
        }
      }
      // Deferred with invokeLater because Swing does not allow a document to be changed inside its
      // own listener notification, and findCompleteText may rewrite the text.
      private void startSearch(final int start, final int length){
        SwingUtilities.invokeLater(new Runnable(){
          public void run(){
            try {
              findCompleteText(((JTextComponent) JmComboBox.this.getEditor().getEditorComponent()).getText(), start, length);
            }
            catch(ClassCastException e){}
          }
        });
      }
    });
    // Calls super directly, so insertsAllowed stays false by default: typed text must then
    // complete to an existing item or it is removed.
    super.setEditable(true);
    addFocusListener(focusListener);
    ComboBoxEditor cbe = getEditor();
    if(cbe != null){
      cbe.getEditorComponent().addFocusListener(focusListener);
      cbe.getEditorComponent().addKeyListener(keyListener);
    }
  }

  /**
   * For example, with inserts allowed and no item matching "kiwi", addNewElement adds and selects
   * it and updates lastSelectedIndex, so the reselect keeps the new item. Without inserts, the
   * previous selection comes back. An exact match returns early and leaves the popup as it is.
   */
  protected void checkText(){
    working = true;
    try {
      String txt = ((JTextComponent) this.getEditor().getEditorComponent()).getText();
      int idx = 0;
      while (idx < this.getItemCount()){
        if (this.getItemAt(idx).toString().equals(txt)){
          return;
        }
        idx++;
      }
      if (insertsAllowed){
        this.addNewElement(txt);
        super.setSelectedIndex(lastSelectedIndex);
      }
      else {
        super.setSelectedIndex(lastSelectedIndex);
      }
    }
    catch(ClassCastException e){}
    finally {
      working = false;
    }
    setPopupVisible(false);
  }

  /**
   * Items are scanned in model order, and the first one that starts with the text wins. For
   * example, with items "apple" and "apricot" and typed "ap", the editor shows "apple" with "le"
   * selected, so the next keystroke replaces the completed tail. With no match and inserts off,
   * the inserted range from start to start+length is selected and deleted.
   */
  protected void findCompleteText(String txt, int start, int length){
    working = true;
    try {
      JTextComponent editor = (JTextComponent) this.getEditor().getEditorComponent();
      int idx = 0;
      while (idx < this.getItemCount()){
        String element = this.getItemAt(idx).toString();
        if (element.equals(txt)){
          super.setSelectedIndex(idx);
          return;
        }
        else if (element.startsWith(txt)){
          super.setSelectedIndex(idx);
          editor.setText(element);
          Caret caret = editor.getCaret();
          caret.setDot(element.length());
          caret.moveDot(txt.length());
          return;
        }
        idx++;
      }
      if (insertsAllowed == false){
        Caret caret = editor.getCaret();
        caret.setDot(start);
        caret.moveDot(start + length);
        editor.replaceSelection("");
      }
    }
    catch(ClassCastException e){ }
    finally {
      working = false;
    }
  }

  private FocusListener focusListener = new FocusAdapter(){
    public void focusGained(FocusEvent focusEvent){
      // Records the selection to restore if the text is rejected on focus loss, then puts the
      // caret at the end of the text.
      lastSelectedIndex = JmComboBox.this.getSelectedIndex();
      try {
        JTextComponent textComponent = (JTextComponent) JmComboBox.this.getEditor().getEditorComponent();
        textComponent.getCaret().setDot(textComponent.getText().length());
      }
      catch(ClassCastException e){}
    }
    public void focusLost(FocusEvent focusEvent){
      checkText();
    }
  };

  private KeyListener keyListener = new KeyAdapter(){
    public void keyReleased(KeyEvent keyEvent){
      if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER){
        checkText();
      }
    }
  };

  /**
   * Moves the focus and key listeners from the old editor component to the new one, so focus loss
   * and Enter still reach checkText.
   */
  public void setEditor(ComboBoxEditor anEditor){
    ComboBoxEditor cbe = getEditor();
    if(cbe != null){
      cbe.getEditorComponent().removeFocusListener(focusListener);
      cbe.getEditorComponent().removeKeyListener(keyListener);
    }
    super.setEditor(anEditor);
    cbe = getEditor();
    if(cbe != null){
      cbe.getEditorComponent().addFocusListener(focusListener);
      cbe.getEditorComponent().addKeyListener(keyListener);
    }
  }

  /**
   * Throws IllegalArgumentException for any model that is not a SortedComboBoxModel.
   */
  public void setModel(ComboBoxModel aModel){
    if (aModel instanceof SortedComboBoxModel){
      super.setModel(aModel);
    }
    else {
      throw new IllegalArgumentException("Only SortedComboBoxModels are allowed.");
    }
  }

  /**
   * Editability and the adding of new items are switched together.
   */
  public void setEditable(boolean editable){
    setInsertAllowed(editable);
    super.setEditable(editable);
  }

  public boolean isInsertAllowed(){
    return insertsAllowed;
  }
  public void setInsertAllowed(boolean allowInserts){
    insertsAllowed = allowInserts;
  }

  public void configureEditor(ComboBoxEditor anEditor, Object anItem){
    working = true;
    super.configureEditor(anEditor, anItem);
    working = false;
  }

  /**
   * Programmatic selections also become the fallback stored in lastSelectedIndex.
   */
  public void setSelectedIndex(int anIndex){
    working = true;
    super.setSelectedIndex(anIndex);
    lastSelectedIndex = anIndex;
    working = false;
  }

  public void setSelectedItem(Object anItem){
    working = true;
    super.setSelectedItem(anItem);
    lastSelectedIndex = getSelectedIndex();
    working = false;
  }

  protected void addNewElement(String anElement){
    addItem(anElement);
    setSelectedItem(anElement);
  }
}
