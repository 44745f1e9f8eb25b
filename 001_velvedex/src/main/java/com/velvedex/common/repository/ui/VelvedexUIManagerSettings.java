/*
 * Sets Swing look-and-feel defaults from a small fixed palette. doSetup first calls loadColors,
 * which writes one base background colour to every key in _normalBackgroundItems and one base
 * foreground colour to every key in _normalForegroundItems. It then overrides a handful of keys
 * with other palette entries. The other key arrays group UIManager keys by component state in the
 * same shape, for bulk assignment through setUIColor. getAppletColorParam turns an applet's hex
 * colour parameter into a colour. All values go into the global UIManager table, so they affect
 * components whose UI is installed after setup.
 */
package com.velvedex.common.repository.ui;

import java.applet.Applet;
import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class VelvedexUIManagerSettings implements UIManagerSettings {

  /**
   * This palette is shared by every method here. lb is the base background and also the toolbar,
   * tree and button background, and tx is the base foreground. stx is the menu text colour, db the
   * menu bar background and sb the tooltip background. The fields are static and not final, so
   * code in this package can replace them before setup runs.
   */
  static Color db = new Color(0x0c, 0x05, 0x33);
  static Color lb = new Color(0x00, 0x66, 0x99);
  static Color sb = new Color(0x00, 0x66, 0xff);
  static Color tx = new Color(0x00, 0x00, 0x00);
  static Color stx = new Color(0xff, 0xff, 0xff);

  /**
   * Holds the keys that setBackgroundColor sets to lb in one pass. doSetup later puts lb again on
   * some of them, such as Tree.background, and replaces ToolTip.background with sb.
   */
  static Object[] _normalBackgroundItems = new Object[] {
      "Label.background",
      "RadioButtonMenuItem.background",
      "TextArea.caretBackground",
      "Separator.background",
      "PasswordField.caretBackground",
      "ToolTip.background",
      "ToolBar.floatingBackground",
      "ComboBox.background",
      "RadioButtonMenuItem.acceleratorBackground",
      "TextPane.background",
      "RadioButton.background",
      "EditorPane.background",
      "ComboBox.listBackground",
      "ToggleButton.background",
      "TabbedPane.background",
      "ScrollBar.background",
      "TextPane.caretBackground",
      "Viewport.background",
      "MenuItem.background",
      "MenuItem.acceleratorBackground",
      "Panel.background",
      "Menu.background",
      "CheckBox.background",
      "TextField.caretBackground",
      "OptionPane.messageBackground",
      "Menu.acceleratorBackground",
      "TextField.background",
      "OptionPane.background",
      "Tree.textBackground",
      "ToolBar.background",
      "TextArea.background",
      "ProgressBar.background",
      "Table.background",
      "TableHeader.background",
      "DesktopIcon.background",
      "CheckBoxMenuItem.acceleratorBackground",
      "Button.background",
      "List.background",
      "Slider.background",
      "ToolBar.dockingBackground",
      "PopupMenu.background",
      "CheckBoxMenuItem.background",
      "EditorPane.caretBackground",
      "Tree.background",
      "ScrollPane.background",
      "ScrollBar.track",
      "menu",
  };

  /**
   * Holds the selected-state background keys, kept in the same form so setUIColor can give all of
   * them one colour in a single call.
   */
  static Object[] _selectedBackgroundItems = new Object[] {

      "CheckBoxMenuItem.acceleratorSelectionBackground",
      "MenuItem.acceleratorSelectionBackground",
      "Menu.acceleratorSelectionBackground",
      "EditorPane.selectionBackground",
      "Table.selectionBackground",
      "RadioButtonMenuItem.selectionBackground",
      "Tree.selectionBackground",
      "TextPane.selectionBackground",
      "List.selectionBackground",
      "TextArea.selectionBackground",
      "MenuItem.selectionBackground",
      "ComboBox.selectionBackground",
      "PasswordField.selectionBackground",
      "TextField.selectionBackground",
      "ProgressBar.selectionBackground",
      "ColorChooser.background",
      "CheckBoxMenuItem.selectionBackground",
      "Menu.selectionBackground",
      "RadioButtonMenuItem.acceleratorSelectionBackground",
      "InternalFrame.activeTitleBackground",
      "TabbedPane.selected",
  };

  /**
   * Holds the pressed-state background keys for buttons, toggle buttons and menu items.
   */
  static Object[] _pressedBackgroundItems = new Object[] {
      "MenuItem.pressedBackground",
      "Menu.pressedBackground",
      "Button.pressedBackground",
      "ToggleButton.pressedBackground",
      "MenuItem.acceleratorPressedBackground",
      "Button.pressed"
  };

  static Object[] _inactiveBackgroundItems = new Object[] {

                                             "EditorPane.inactiveBackground",
                                             "InternalFrame.inactiveTitleBackground",
                                             "TextPane.inactiveBackground",
                                             "TextField.inactiveBackground",
  };

  /**
   * This group also contains shadow keys such as controlShadow and ScrollBar.shadow, so a single
   * setUIColor call on it colours disabled fills and shadows alike.
   */
  static Object[] _disabledBackgroundItems = new Object[] {

                                             "Menu.disabledBackground",
                                             "MenuItem.disabledBackground",
                                             "CheckBoxMenuItem.disabledBackground",
                                             "PasswordField.inactiveBackground",
                                             "Label.disabledBackground",
                                             "RadioButtonMenuItem.disabledBackground",
                                             "ComboBox.disabledBackground",
                                             "ScrollBar.shadow",
                                             "SplitPane.shadow",
                                             "ScrollBar.thumbLightShadow",
                                             "TabbedPane.darkShadow",
                                             "Slider.shadow",
                                             "ScrollBar.thumbDarkShadow",
                                             "controlShadow",
                                             "Label.disabledShadow",
                                             "ScrollBar.darkShadow",
                                             "ScrollBar.thumbShadow",
                                             "TabbedPane.shadow",
                                             "controlDkShadow",
  };

  static Object[] _highlightedBackgroundItems = new Object[] {

      "ProgressBar.backgroundHighlight",
      "TextArea.inactiveBackground",
      "PasswordField.background",
      "MenuBar.background",
      "textHighlight",
      "ProgressBar.backgroundHighlight",
      "ProgressBar.backgroundHighlight",
      "ScrollBar.trackHighlight",
  };

  static Object[] _focusedBackgroundItems = new Object[] {
      "Table.focusCellBackground",
  };

  /**
   * Holds the keys that setForegroundColor sets to tx. doSetup then overwrites several menu keys
   * in this list, such as Menu.foreground, with stx.
   */
  static Object[] _normalForegroundItems = new Object[] {

      "Label.foreground",
      "RadioButtonMenuItem.foreground",
      "TextArea.caretForeground",
      "Separator.foreground",
      "PasswordField.caretForeground",
      "ToolTip.foreground",
      "ToolBar.floatingForeground",
      "ComboBox.foreground",
      "RadioButtonMenuItem.acceleratorForeground",
      "TextPane.foreground",
      "RadioButton.foreground",
      "EditorPane.foreground",
      "ComboBox.listForeground",
      "ToggleButton.foreground",
      "TabbedPane.foreground",
      "ScrollBar.foreground",
      "TextPane.caretForeground",
      "Viewport.foreground",
      "MenuItem.foreground",
      "MenuItem.acceleratorForeground",
      "Panel.foreground",
      "Menu.foreground",
      "CheckBox.foreground",
      "TextField.caretForeground",
      "OptionPane.messageForeground",
      "Menu.acceleratorForeground",
      "TextField.foreground",
      "OptionPane.foreground",
      "Tree.textForeground",
      "ToolBar.foreground",
      "TextArea.foreground",
      "ProgressBar.foreground",
      "Table.foreground",
      "TableHeader.foreground",
      "DesktopIcon.foreground",
      "CheckBoxMenuItem.acceleratorForeground",
      "Button.foreground",
      "List.foreground",
      "Slider.foreground",
      "ToolBar.dockingForeground",
      "PopupMenu.foreground",
      "CheckBoxMenuItem.foreground",
      "EditorPane.caretForeground",
      "Tree.foreground",
      "ScrollPane.foreground",
      "MenuBar.foreground",
  };

  static Object[] _selectedForegroundItems = new Object[] {

      "CheckBoxMenuItem.acceleratorSelectionForeground",
      "MenuItem.acceleratorSelectionForeground",
      "Menu.acceleratorSelectionForeground",
      "EditorPane.selectionForeground",
      "Table.selectionForeground",
      "RadioButtonMenuItem.selectionForeground",
      "Tree.selectionForeground",
      "TextPane.selectionForeground",
      "TextArea.selectionForeground",
      "MenuItem.selectionForeground",
      "ComboBox.selectionForeground",
      "List.selectionForeground",
      "PasswordField.selectionForeground",
      "TextField.selectionForeground",
      "ProgressBar.selectionForeground",
      "ColorChooser.foreground",
      "CheckBoxMenuItem.selectionForeground",
      "Menu.selectionForeground",
      "RadioButtonMenuItem.acceleratorSelectionForeground",
      "InternalFrame.activeTitleForeground",
  };

  static Object[] _pressedForegroundItems = new Object[] {

      "MenuItem.pressedForeground",
      "Menu.pressedForeground",
      "Button.pressedForeground",
      "ToggleButton.pressedForeground",
      "MenuItem.acceleratorPressedForeground",
  };

  static Object[] _inactiveForegroundItems = new Object[] {

                                             "EditorPane.inactiveForeground",
                                             "InternalFrame.inactiveTitleForeground",
                                             "TextPane.inactiveForeground",
                                             "TextField.inactiveForeground"
  };

  static Object[] _disabledForegroundItems = new Object[] {

                                             "Menu.disabledForeground",
                                             "MenuItem.disabledForeground",
                                             "CheckBoxMenuItem.disabledForeground",
                                             "PasswordField.inactiveForeground",
                                             "Label.disabledForeground",
                                             "RadioButtonMenuItem.disabledForeground",
                                             "ComboBox.disabledForeground",
  };

  static Object[] _highlightedForegroundItems = new Object[] {

      "ProgressBar.foregroundHighlight",
      "TextArea.inactiveForeground",
      "PasswordField.foreground",
      "ProgressBar.foregroundHighlight",
      "Table.focusCellHighlightBorder",
      "List.focusCellHighlightBorder",
      "TabbedPane.selectHighlight",
      "ProgressBar.foregroundHighlight",
      "Separator.highlight",
      "controlHighlight",
      "ScrollBar.thumbHighlight",
      "Separator.shadow",
      "Slider.highlight",
      "SplitPane.highlight",
      "TabbedPane.highlight",
      "TabbedPane.lightHighlight",
      "ScrollBar.trackHighlight",
  };

  static Object[] _focusedForegroundItems = new Object[] {
      "Table.focusCellForeground",
  };




  /**
   * doSetup
   */
  public void doSetup() {
    // loadColors must come first. The bulk pass sets the menu foregrounds to tx, and the puts
    // below replace them with stx; in the reverse order, the menus would keep tx.
    // MenuBar.background is not in the normal background list, so db reaches it only through the
    // put below.
    loadColors();
    UIManager.put("ToolBar.background", lb);
    UIManager.put("MenuBar.background", db);
    UIManager.put("Tree.background", lb);

    UIManager.put("ToggleButton.background", lb);
    UIManager.put("ToggleButton.foreground", tx);

    UIManager.put("Button.background", lb);
    UIManager.put("Button.foreground", tx);
    // Selected menu text uses the base background colour lb, while plain menu text uses stx.
    UIManager.put("Menu.selectionForeground", lb);
    UIManager.put("Menu.foreground", stx);
    UIManager.put("MenuItem.foreground", stx);
    UIManager.put("CheckBoxMenuItem.foreground", stx);
    UIManager.put("RadioButtonMenuItem.foreground", stx);
    UIManager.put("ToolTip.background", sb);
  }


  /**
   * The background pass runs before the foreground pass. The two normal key lists share no key, so
   * the order of the passes does not change the result.
   */
  public static void loadColors() {
    setBackgroundColor();
    setForegroundColor();

  }

  /**
   * setBackgroundColor sets the normal background colour for all the ui components
   */
  public static void setBackgroundColor() {
    // The null check matters only if lb has been reassigned to null, in which case no background
    // key is changed.
    Color bkcolor = lb;


    if (bkcolor == null)
      return;
    // Wrapping the colour in ColorUIResource marks it as a look-and-feel default, so a later
    // look-and-feel switch or updateUI may replace it. A colour set directly on a component is
    // kept.
    ColorUIResource bkResource = new ColorUIResource(bkcolor);
    ColorUIResource dbk = new ColorUIResource(bkcolor.darker());
    ColorUIResource ddbk = new ColorUIResource(bkcolor.darker().darker());
    ColorUIResource dddbk = new ColorUIResource(bkcolor.darker().darker().
                                                darker());
    ColorUIResource bbk = new ColorUIResource(bkcolor.brighter());
    ColorUIResource bbbk = new ColorUIResource(bkcolor.brighter());

    ColorUIResource ddddbk =
        new ColorUIResource(bkcolor.darker().darker().darker().darker());

    // Only the normal background keys receive a colour here.
    setUIColor(_normalBackgroundItems, bkResource);
  }



  public static void setForegroundColor() {
    // Follows the same steps as setBackgroundColor, using tx and the normal foreground keys; if tx
    // is null, the pass is skipped.
    Color fgcolor = tx;

    if (fgcolor == null)
      return;
    ColorUIResource fgResource = new ColorUIResource(fgcolor);
    ColorUIResource dfg = new ColorUIResource(fgcolor.darker());
    ColorUIResource ddfg = new ColorUIResource(fgcolor.darker().darker());
    ColorUIResource dddfg = new ColorUIResource(fgcolor.darker().darker().
                                                darker());
    ColorUIResource bfg = new ColorUIResource(fgcolor.brighter());
    ColorUIResource bbfg = new ColorUIResource(fgcolor.brighter().brighter().
                                               brighter());
    ColorUIResource ddddfg =
        new ColorUIResource(fgcolor.darker().darker().darker().darker());

    setUIColor(_normalForegroundItems, fgResource);
  }

  /**
   * getAppletColorParam
   *
   * @param host Applet
   * @param paramName String
   * @return Color
   */
  protected static Color getAppletColorParam(Applet host, String paramName) {
    // Returns null when the parameter is absent or is not valid hex. A '#' is stripped only when
    // it comes first, so "#ff" becomes "ff", parses to 255, and gives red 0, green 0, blue 255.
    // "ff#" fails to parse and returns null, as does an eight-digit value such as ffffffff, which
    // overflows int. For other values, only the low 24 bits set the colour. A null host throws
    // NullPointerException.
    ColorUIResource color = null;

    String colorHexVal = null;

    colorHexVal = host.getParameter(paramName);

    if (colorHexVal == null)
      return color;

    int colorIntVal;

    if (colorHexVal.indexOf('#') == 0) {
      colorHexVal = colorHexVal.substring(1, colorHexVal.length());
    }

    try {
      colorIntVal = Integer.parseInt(colorHexVal, 16);
      color = new ColorUIResource(colorIntVal);
    } catch (NumberFormatException nfe) {}

    return color;
  }

  /**
   * setUIColor
   *
   * @param items Object
   * @param resource ColorUIResource
   */
  protected static void setUIColor(Object items[], ColorUIResource resource) {
    // Assigns the same resource object to every key, in array order. An empty array changes
    // nothing and a null array throws NullPointerException. A null resource removes each key from
    // the UIManager defaults, because UIDefaults treats a null value as removal.
    for (int i = 0; i < items.length; i++) {
      UIManager.put(items[i], resource);
    }
  }
}
