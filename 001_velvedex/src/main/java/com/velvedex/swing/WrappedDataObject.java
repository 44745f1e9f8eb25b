package com.velvedex.swing;

/**
 * A row of a JmJList: the label it shows, the data it stands for and whether it is checked.
 */
public class WrappedDataObject
{
  private Object label;
  private Object data;
  private boolean selected;

  public WrappedDataObject(Object label, Object data, boolean selected)
  {
    this.label = label;
    this.data = data;
    this.selected = selected;
  }

  public Object getData()
  {
    return data;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public String toString()
  {
    return String.valueOf(label);
  }
}
