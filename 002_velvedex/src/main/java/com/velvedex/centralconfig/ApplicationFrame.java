package com.velvedex.centralconfig;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The client's main window. Closing it ends the client. It can be skinned from a theme: the
 * colours of a GTK gtkrc, with those of a KDE kde.themerc where the gtkrc has none, become the
 * look and feel's colours in every open window.
 */
public class ApplicationFrame extends JFrame {
  static final Pattern GTK_COLOUR = Pattern.compile("\\b(fg|bg|base|text)\\[(NORMAL|SELECTED)\\]"
      + "\\s*=\\s*(?:\"#([0-9a-fA-F]{6})\"|\\{\\s*([\\d.]+)\\s*,\\s*([\\d.]+)\\s*,\\s*([\\d.]+)\\s*\\})");
  static final Pattern KDE_COLOUR = Pattern.compile("^\\s*(\\w+)\\s*=\\s*(\\d+),(\\d+),(\\d+)");
  /* KDE colour names and the gtkrc entries they stand for */
  static final String[][] KDE_NAMES = {{"background", "bg[NORMAL]"}, {"foreground", "fg[NORMAL]"},
      {"windowBackground", "base[NORMAL]"}, {"windowForeground", "text[NORMAL]"},
      {"selectBackground", "bg[SELECTED]"}, {"selectForeground", "fg[SELECTED]"},
      {"activeBackground", "activeBackground"}, {"activeForeground", "activeForeground"}};

  boolean skinning = false;

  public ApplicationFrame(String title) {
    super(title);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ConfigurationContext.aborting = true;
        ConfigurationContext.getFrameSupport().storeFrameLocation(ApplicationFrame.this);
        System.exit(0);
      }
    });
  }

  /**
   * True once a skin has been put on the windows.
   */
  public boolean isSkinning() {
    return skinning;
  }

  public void loadGTK(File gtkrc) throws Exception {
    applySkin(readGtkColours(gtkrc.toPath()));
  }

  public void skinUI(File gtkrc, File kdeThemerc) throws Exception {
    applySkin(addKdeColours(readGtkColours(gtkrc.toPath()), kdeThemerc.toPath()));
  }

  /**
   * A theme pack is a zip holding gtk/gtkrc and, for a full skin, kde/kde.themerc; they are read
   * from the zip where they are.
   */
  public void skinUI(String themePack) throws Exception {
    FileSystem zip = FileSystems.newFileSystem(Paths.get(themePack), (ClassLoader) null);
    try {
      Hashtable colours = readGtkColours(zip.getPath("gtk/gtkrc"));
      Path kde = zip.getPath("kde/kde.themerc");
      applySkin(Files.exists(kde) ? addKdeColours(colours, kde) : colours);
    } finally {
      zip.close();
    }
  }

  /**
   * The first setting of each colour counts, as in the default style at the top of a gtkrc.
   */
  static Hashtable readGtkColours(Path gtkrc) throws IOException {
    Hashtable colours = new Hashtable();
    Matcher m = GTK_COLOUR.matcher(
        new String(Files.readAllBytes(gtkrc), StandardCharsets.ISO_8859_1));
    while (m.find()) {
      String key = m.group(1) + "[" + m.group(2) + "]";
      if (!colours.containsKey(key)) {
        colours.put(key, m.group(3) != null ? new Color(Integer.parseInt(m.group(3), 16))
            : new Color(Float.parseFloat(m.group(4)), Float.parseFloat(m.group(5)),
                Float.parseFloat(m.group(6))));
      }
    }
    return colours;
  }

  /**
   * The KDE colours fill in those the gtkrc does not give.
   */
  static Hashtable addKdeColours(Hashtable colours, Path kdeThemerc) throws IOException {
    List lines = Files.readAllLines(kdeThemerc, StandardCharsets.ISO_8859_1);
    for (int l = 0; l < lines.size(); l++) {
      Matcher m = KDE_COLOUR.matcher((String) lines.get(l));
      if (!m.find()) {
        continue;
      }
      Color c = new Color(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
          Integer.parseInt(m.group(4)));
      for (int i = 0; i < KDE_NAMES.length; i++) {
        if (KDE_NAMES[i][0].equals(m.group(1)) && !colours.containsKey(KDE_NAMES[i][1])) {
          colours.put(KDE_NAMES[i][1], c);
        }
      }
    }
    return colours;
  }

  void applySkin(Hashtable colours) throws Exception {
    MetalLookAndFeel.setCurrentTheme(new SkinTheme(colours));
    UIManager.setLookAndFeel(new MetalLookAndFeel());
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      SwingUtilities.updateComponentTreeUI(windows[i]);
    }
    skinning = true;
  }

  /**
   * Metal colours taken from a skin; those the skin does not give stay Metal's own.
   */
  static class SkinTheme extends DefaultMetalTheme {
    Hashtable colours;

    SkinTheme(Hashtable colours) {
      this.colours = colours;
    }

    ColorUIResource colour(String key, ColorUIResource metal) {
      Color c = (Color) colours.get(key);
      return c == null ? metal : new ColorUIResource(c);
    }

    public String getName() {
      return "Skin";
    }

    public ColorUIResource getControl() {
      return colour("bg[NORMAL]", super.getControl());
    }

    public ColorUIResource getMenuBackground() {
      return colour("bg[NORMAL]", super.getMenuBackground());
    }

    public ColorUIResource getControlTextColor() {
      return colour("fg[NORMAL]", super.getControlTextColor());
    }

    public ColorUIResource getMenuForeground() {
      return colour("fg[NORMAL]", super.getMenuForeground());
    }

    public ColorUIResource getWindowBackground() {
      return colour("base[NORMAL]", super.getWindowBackground());
    }

    public ColorUIResource getUserTextColor() {
      return colour("text[NORMAL]", super.getUserTextColor());
    }

    public ColorUIResource getTextHighlightColor() {
      return colour("bg[SELECTED]", super.getTextHighlightColor());
    }

    public ColorUIResource getMenuSelectedBackground() {
      return colour("bg[SELECTED]", super.getMenuSelectedBackground());
    }

    public ColorUIResource getHighlightedTextColor() {
      return colour("fg[SELECTED]", super.getHighlightedTextColor());
    }

    public ColorUIResource getMenuSelectedForeground() {
      return colour("fg[SELECTED]", super.getMenuSelectedForeground());
    }

    public ColorUIResource getWindowTitleBackground() {
      return colour("activeBackground", super.getWindowTitleBackground());
    }

    public ColorUIResource getWindowTitleForeground() {
      return colour("activeForeground", super.getWindowTitleForeground());
    }
  }
}
