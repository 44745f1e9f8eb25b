package com.velvedex.common.repository.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the application's images from the classpath by name ("resources/x.gif") and scales them.
 * A name that is null or finds no readable image gives a blank, transparent 16x16 icon, so a
 * missing image never stops a panel from being built.
 */
public class IconLib {
  static final int BLANK_SIZE = 16;

  public static ImageIcon loadImageIcon(String name) {
    URL url = (name == null) ? null : IconLib.class.getClassLoader().getResource(name);
    if (url != null) {
      ImageIcon icon = new ImageIcon(url);
      if (icon.getImageLoadStatus() == MediaTracker.COMPLETE)
        return icon;
    }
    return createScaledImageIcon(null, BLANK_SIZE, BLANK_SIZE);
  }

  public static ImageIcon getImageIcon(String name) {
    return loadImageIcon(name);
  }

  public static ImageIcon getIcon(String name) {
    return loadImageIcon(name);
  }

  public static ImageIcon createScaledImageIcon(ImageIcon icon, int width, int height) {
    return createScaledImageIcon(icon, width, height, null);
  }

  /**
   * The image drawn at width x height. The background colour fills the transparent parts of the
   * image; with null they stay transparent. A null icon gives a blank icon of that size.
   */
  public static ImageIcon createScaledImageIcon(ImageIcon icon, int width, int height,
                                                Color background) {
    BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    if (icon != null) {
      Graphics2D g = scaled.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                         RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(icon.getImage(), 0, 0, width, height, background, null);
      g.dispose();
    }
    return new ImageIcon(scaled);
  }
}
