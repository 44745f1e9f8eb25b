package com.velvedex.centralconfig.util;

/**
 * An entry of a palette: a palette button shows it (its type is what a drag of the button
 * carries) and the wizard service opens a launcher frame for it.
 */
public interface PaletteItem {
  public String getLabel();

  public String getType();

  public String getContext();

  public String getTooltip();
}
