package com.velvedex.centralconfig.filters;

import com.velvedex.centralconfig.ConfigurationContext;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the images the desktop can show (GIF, JPEG, PNG); folders stay
 * visible so the user can move through them.
 */
public class ImageFileTypeFilter
    extends FileFilter {
  static final String[] EXTENSIONS = {".gif", ".jpg", ".jpeg", ".png"};

  public boolean accept(File file) {
    if (file.isDirectory())
      return true;

    String name = file.getName().toLowerCase();
    for (int i = 0; i < EXTENSIONS.length; i++) {
      if (name.endsWith(EXTENSIONS[i]))
        return true;
    }
    return false;
  }

  public String getDescription() {
    return "Images (*.gif, *.jpg, *.jpeg, *.png)";
  }

  /**
   * Asks the user for an image file; null when the dialog is cancelled.
   */
  public static File showFileDialog(String title) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);
    chooser.setFileFilter(new ImageFileTypeFilter());

    if (chooser.showOpenDialog(ConfigurationContext.getApplicationFrame()) == JFileChooser.APPROVE_OPTION)
      return chooser.getSelectedFile();
    return null;
  }
}
