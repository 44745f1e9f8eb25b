package com.velvedex.swing;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model that keeps its items in order of their text, ignoring case. Every item added goes
 * to its place in that order; the initial items are sorted the same way and the first is selected.
 */
public class SortedComboBoxModel extends DefaultComboBoxModel
{
  public SortedComboBoxModel()
  {
  }

  public SortedComboBoxModel(Object[] items)
  {
    for (int i = 0; i < items.length; i++)
      addElement(items[i]);
    selectFirst();
  }

  public SortedComboBoxModel(Vector items)
  {
    for (int i = 0; i < items.size(); i++)
      addElement(items.elementAt(i));
    selectFirst();
  }

  private void selectFirst()
  {
    if (getSize() > 0)
      setSelectedItem(getElementAt(0));
  }

  /**
   * Goes after the items whose text is equal or lower, so equal items keep the order they were
   * added in. As in DefaultComboBoxModel, the first item added to an empty model is selected.
   */
  public void addElement(Object anObject)
  {
    String text = String.valueOf(anObject);
    int i = 0;
    while (i < getSize() && String.valueOf(getElementAt(i)).compareToIgnoreCase(text) <= 0)
      i++;

    insertElementAt(anObject, i);

    if (getSize() == 1 && getSelectedItem() == null)
      setSelectedItem(anObject);
  }
}
