/*
 * Chooses a LabelGenerator for each tree node's object type and uses it to set a JLabel's text,
 * tooltip, colour and icon. A static table shared by every instance maps a context name to a
 * generator class. Each entry starts as a class name read from the LabelGeneratorDispatcher
 * property bundle and is replaced by the loaded Class on first lookup. Generators are built
 * through their no-argument constructor and cached in a second static table keyed by the string
 * form of the object type, and anything that can't be resolved falls back to a
 * DefaultLabelGenerator. initialize must run before lookups, because it creates that default and
 * installs the configured entries.
 */
package com.velvedex.centralconfig.ui;

import com.velvedex.centralconfig.generators.DefaultLabelGenerator;
import com.velvedex.centralconfig.generators.LabelGenerator;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.jt.NcoServiceNode;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LabelGeneratorDispatcher
{
  private ResourceBundle resources = null;
  /**
   * Null until initialize runs, so an instance made with the no-argument constructor returns null
   * wherever the default generator is the fallback.
   */
  DefaultLabelGenerator defaultLabelGenerator = null;
  private String resourceFilename =
      "com.velvedex.centralconfig.ui.LabelGeneratorDispatcher";
  /**
   * Static, so every instance shares one registry; its values are either class-name Strings or
   * Class objects.
   */
  private static Hashtable generators = new Hashtable();

  /**
   * Also static: once set, further installs in this process are skipped until deInstallGenerators
   * clears it.
   */
  static boolean installed = false;
  static Hashtable viewedGenerators = null;
  Class inBoundClass = null;

  /**
   * Icon kinds passed to getIconForClass; getNodeImage treats any value other than OPEN or CLOSED
   * as NODE.
   */
  static int OPEN = 0;
  static int CLOSED = 1;
  static int NODE = 2;

  /**
   * Holds the generator chosen by the latest update call.
   */
  LabelGenerator lg;

  Class _classToCreate = null;
  LabelGenerator _classLoaded = null;
  Constructor _cons = null;
  Class[] _dummyClasssArg = new Class[0];
  Object[] _dummyObjectArray = new Object[0];
  Object _currentGen;

  public LabelGeneratorDispatcher ()
  {
  }

  public LabelGeneratorDispatcher (boolean initializeNow)
  {
    if (initializeNow)
    {
      initialize();
    }
  }

  private Object loadClass (String classToCreate)
  {
    try
    {
      return Lib.getInstance(classToCreate);
    }
    catch (Exception e)
    {
    }

    return null;
  }

  public synchronized void loadResources ()
  {
    try
    {
      resources = (PropertyResourceBundle) ( ResourceBundle.getBundle(
          resourceFilename));
    }
    catch (MissingResourceException mre)
    {
      Lib.log(300, "LabelGeneratorDispatcher::properties " + resourceFilename +
              " not found" + mre.getMessage());
      // A missing bundle ends the whole process with status 1 instead of returning.
      System.exit(1);
    }
  }

  public void deInstallGenerators()
  {
    generators.clear();
    installed = false;
    if (viewedGenerators != null)
    {
      viewedGenerators.clear();
    }
  }

  private void installGenerators ()
  {
    if (installed)
    {
      return;
    }

    // Set before the loop, so a type that fails to install is only logged and is not retried on a
    // later call.
    installed = true;

    // The "generatorTypes" value is split by Lib.tokenize into type names, and each type names its
    // own keys: type "foo" is read from "fooClass" and "fooContext".
    String[] types = Lib.tokenize(Lib.getResourceString(resources,
        "generatorTypes"));

    for (int i = 0; i < types.length; i++)
    {
      try
      {
        installGenerator(types[i]);
      }
      catch (Exception e)
      {
        Lib.log(200, "LabelGeneratorDispatcher::installGenerators " +
                " Failed to load " + types[i]);
      }
    }
  }

  private void nowInstallGenerator ()
  {}

  private void installGenerator (String type)
  {
    String classToCreate = Lib.getResourceString(resources, type + "Class");

    try
    {
      // Registers the class name as a String; the class itself is not loaded until
      // getGeneratorForClass first asks for this context.
      installGenerator(Lib.getResourceString(resources, type + "Context"),
                       classToCreate);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void removeGenerator (String contextName)
  {
    generators.remove(contextName);
  }

  public void installGenerator (String contextName, String genName)
  {
    generators.put(contextName, genName);
  }

  public void installGenerator (String contextName, Class genClass)
  {
    generators.put(contextName, genClass);
  }

  public String getContextForGenerator (Class genClass)
  {
    return (String)Lib.reverseLookup(generators, genClass);
  }

  public synchronized void initialize ()
  {
    defaultLabelGenerator = new DefaultLabelGenerator();

    loadResources();

    if (resources != null)
    {
      installGenerators();
    }
  }

  public ImageIcon getIconFor (Object o)
  {
    try
    {
      return (getGeneratorFor(o)).getIconFor(o);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Any failure while fetching or asking the generator falls back to this fixed icon.
    return IconLib.getImageIcon("resources/back24.gif");
  }

  public ImageIcon getIconForNode (JmDraggableNode node)
  {
    ImageIcon image = getIconForClass(node, NODE);

    return image;
  }

  public ImageIcon getOpenedIconForNode (JmDraggableNode node)
  {
    ImageIcon image = getIconForClass(node, OPEN);

    return image;
  }

  public ImageIcon getClosedIconForNode (JmDraggableNode node)
  {
    ImageIcon image = getIconForClass(node, CLOSED);

    return image;
  }

  public void update (JmDraggableNode node, boolean showNodeIcon,
                      boolean isOpen, boolean isSelected, JLabel newLabel)
  {
    if (node == null)
    {
      newLabel.setText("Null Node");
      return;
    }

    try
    {
      lg = getGeneratorFor(node.objectType);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Lib.log(200,
              "LabelGeneratorDispatcher::update " +
              " Failed to get label generator for " + node);
    }

    // This happens when initialize has not run, because the lookup then falls back to a null
    // default generator.
    if (lg == null)
    {
      Lib.log(200,
              "LabelGeneratorDispatcher::update " +
              " Failed to get label generator for " + node.objectType);
      newLabel.setText("No Generator");
      return;
    }

    newLabel.setText(lg.getLabelFor(node));
    newLabel.setToolTipText(lg.getTooltipFor(node));

    // Only service nodes get their text colour set here: white while selected, black otherwise.
    if (node instanceof NcoServiceNode)
    {
      if (isSelected)
      {
        newLabel.setForeground(Color.WHITE);
      }
      else
      {
        newLabel.setForeground(Color.BLACK);
      }
    }

    // Nodes whose graphic is hidden get no icon. Visible ones get the plain node icon when
    // showNodeIcon is set, otherwise the opened or closed folder icon according to isOpen.
    if (node.isGraphicVisible())
    {
      if (showNodeIcon)
      {
        newLabel.setIcon(lg.getIconFor(node));
      }
      else
      {
        if (isOpen)
        {
          newLabel.setIcon(lg.getOpenedIconFor(node));
        }
        else
        {
          newLabel.setIcon(lg.getFolderClosedIconFor(node));
        }
      }
    }
    else
    {
      newLabel.setIcon(null);
    }
  }

  public String getLabelForNode (JmDraggableNode node)
  {
    return (getGeneratorFor(node.objectType)).getLabelFor(node);
  }

  public LabelGenerator getGeneratorFor (Object o)
  {
    if (o == null)
    {
      return defaultLabelGenerator;
    }

    if (viewedGenerators == null)
    {
      viewedGenerators = new Hashtable();
    }

    // generators are cached under the string form of the object type
    if (viewedGenerators.containsKey(o + ""))
    {
      this._classLoaded = (LabelGenerator)viewedGenerators.get(o + "");
      return this._classLoaded;
    }

    // Resolves the registered class for this type; the result is null when nothing is registered
    // or the named class can't be found.
    this._classToCreate = getGeneratorForClass(o + "");

    if (_classToCreate != null)
    {
      try
      {
        // A generator needs a public no-argument constructor; any reflection failure is logged and
        // the default generator is returned.
        this._cons =
            _classToCreate.getConstructor(this._dummyClasssArg);
        this._classLoaded = (LabelGenerator)this._cons.newInstance(this._dummyObjectArray);

        if (_classLoaded != null)
        {
          // Because of this cache, each type's generator is built once and reused by every
          // instance until deInstallGenerators clears it.
          viewedGenerators.put(o + "", _classLoaded);
          return this._classLoaded;
        }
      }
      catch (Exception ex)
      {
        Lib.log(300,
                "LabelGeneratorDispatcher:: getting generator ", ex);
        ex.printStackTrace();
        return defaultLabelGenerator;
      }
    }else if (_classToCreate != null)
    {
      if (_classToCreate.getPackage().getName().startsWith("com.velvedex."))
        Lib.log(500,
                "LabelGeneratorDispatcher:getGeneratorFor ",
                                 o + "" + (_classToCreate == null ? "" : _classToCreate.toString()));

    }

    return defaultLabelGenerator;
  }

  public ImageIcon getIconForClass (String className)
  {
    return (getGeneratorFor(className)).getIconFor(className);
  }

  public ImageIcon getIconForClass (JmDraggableNode node, int type)
  {
    return getNodeImage(getGeneratorFor(node.objectType), node, type);
  }

  private ImageIcon getNodeImage (LabelGenerator lg, JmDraggableNode node,
                                  int type)
  {
    if (type == OPEN)
    {
      return lg.getOpenedIconFor(node);
    }
    else if (type == CLOSED)
    {
      return lg.getFolderClosedIconFor(node);
    }
    else
    {
      return lg.getIconFor(node);
    }
  }

  public Class getGeneratorForClass (Object classname)
  {
    try
    {
      this._currentGen = generators.get(classname);

      // a class name registered from the resources is resolved on first use
      if (this._currentGen instanceof String)
      {
        // Replaces the String entry with the loaded Class, so later lookups skip Class.forName.
        installGenerator(classname.toString(),
                         Class.forName( (String)this._currentGen));

        return (Class)generators.get(classname);
      }
      else
      {
        return (Class)this._currentGen;

      }
    }
    catch ( java.lang.ClassNotFoundException e)
    {
      // An unknown class name is logged and null is returned, which sends getGeneratorFor to the
      // default generator.
      Lib.log(200, "No class given ", e);
    }

    return null;
  }
}
