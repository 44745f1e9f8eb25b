package com.velvedex.common.repository.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static helpers shared by the client and the servers: the per-user attribute files under the
 * user root, console logging, string and number conversions, reflection and file utilities.
 *
 * The root directory is the system property "velvedex.root" when set, else ~/.velvedex; the user
 * root is its "config" subdirectory. Both are read on every call, so tests can redirect them.
 */
public class Lib {
  public static final String FS = File.separator;

  /** Log levels, as Logger numbers them. */
  public static final int WARNING = 300;
  public static final int INFORMATION = 400;

  /** Enterprise mode works against a central repository; "-Denterprise.mode=false" is local. */
  public static final boolean ENTERPRISE_MODE =
      Boolean.valueOf(System.getProperty("enterprise.mode", "true")).booleanValue();

  private static final String[] LEVEL_NAMES = {"FATAL", "ERROR", "WARN", "INFO", "DEBUG"};
  private static String hostName = null;

  // ---- logging

  /**
   * Prints "LEVEL: message", to stderr for warnings and worse, else to stdout. Levels are
   * Logger's 100 (fatal) to 500 (debug); the older codes 10000-50000 count as a hundredth.
   */
  public static void log(int level, String message) {
    int n = level >= 10000 ? level / 100 : level;
    String name = n >= 100 && n <= 500 && n % 100 == 0 ? LEVEL_NAMES[n / 100 - 1] : String.valueOf(n);
    stream(level).println(name + ": " + message);
  }

  /** As log(level, source + " " + message), after Logger.logSystem(level, from, message). */
  public static void log(int level, String source, String message) {
    log(level, source + " " + message);
  }

  /** Logs the message with the exception, then the exception's stack trace. */
  public static void log(int level, String message, Throwable t) {
    log(level, message + " : " + t);
    t.printStackTrace(stream(level));
  }

  private static PrintStream stream(int level) {
    return (level >= 10000 ? level / 100 : level) <= WARNING ? System.err : System.out;
  }

  public static void dump(Object o) {
    System.out.println(String.valueOf(o));
  }

  public static void showEnvironment() {
    System.getProperties().list(System.out);
  }

  /** Throws an AssertionError when the condition is false. */
  public static void _Assert(boolean condition) {
    _Assert(condition, "assertion failed");
  }

  public static void _Assert(boolean condition, String message) {
    if (!condition) {
      throw new AssertionError(message);
    }
  }

  // ---- user root and attribute files

  public static String getRootDir() {
    String root = System.getProperty("velvedex.root",
        System.getProperty("user.home") + FS + ".velvedex");
    return root.endsWith(FS) ? root : root + FS;
  }

  public static String getUserRoot() {
    return getRootDir() + "config" + FS;
  }

  /** A relative name lies under the user root; an absolute path is used as it is. */
  private static File userFile(String name) {
    File f = new File(name);
    return f.isAbsolute() ? f : new File(getUserRoot() + name);
  }

  /** The properties of a file under the user root; empty when the file is missing or unreadable. */
  public static Properties openPropertiesForRead(String fileName) {
    Properties p = new Properties();
    File f = userFile(fileName);
    if (f.isFile()) {
      try (InputStream in = new FileInputStream(f)) {
        p.load(in);
      } catch (IOException e) {
        log(WARNING, "Lib: cannot read " + f, e);
      }
    }
    return p;
  }

  public static String getUserAttributeString(String fileName, String key, String defaultValue) {
    return openPropertiesForRead(fileName).getProperty(key, defaultValue);
  }

  /** Returns "" when the key is absent. */
  public static String getUserAttributeString(String fileName, String key) {
    return getUserAttributeString(fileName, key, "");
  }

  public static int getUserAttributeInt(String fileName, String key, int defaultValue) {
    return getPropsAttributeInt(openPropertiesForRead(fileName), key, defaultValue);
  }

  public static boolean getUserAttributeStringTruthValue(String fileName, String key,
      boolean defaultValue) {
    return getPropsAttributeStringTruthValue(openPropertiesForRead(fileName), key, defaultValue);
  }

  /** Same files as the user attributes; returns "" when the key is absent. */
  public static String getAttributeString(String fileName, String key) {
    return getUserAttributeString(fileName, key, "");
  }

  public static void setAttributeString(String fileName, String key, String value) {
    setPersonalAttributeString(fileName, key, value);
  }

  /** Stores key=value in the file, keeping its other entries; creates the file if needed. */
  public static void setPersonalAttributeString(String fileName, String key, String value) {
    Properties p = openPropertiesForRead(fileName);
    p.setProperty(key, value);
    File f = userFile(fileName);
    f.getAbsoluteFile().getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f)) {
      p.store(out, null);
    } catch (IOException e) {
      log(WARNING, "Lib: cannot write " + f, e);
    }
  }

  public static void setPersonalAttributeString(String fileName, String key, boolean value) {
    setPersonalAttributeString(fileName, key, String.valueOf(value));
  }

  public static void setPersonalAttributeString(String fileName, String key, int value) {
    setPersonalAttributeString(fileName, key, String.valueOf(value));
  }

  public static String getPropsAttributeString(Properties props, String key) {
    return props.getProperty(key);
  }

  public static String getPropsAttributeString(Properties props, String key, String defaultValue) {
    return props.getProperty(key, defaultValue);
  }

  public static int getPropsAttributeInt(Properties props, String key, int defaultValue) {
    return stringToInt(props.getProperty(key), defaultValue);
  }

  /** A value isTrue or isFalse recognises decides; anything else gives the default. */
  public static boolean getPropsAttributeStringTruthValue(Properties props, String key,
      boolean defaultValue) {
    String s = props.getProperty(key);
    return isTrue(s) || (!isFalse(s) && defaultValue);
  }

  /** A serialized Hashtable under the user root, or null if there is none. */
  public static Hashtable readUserHashtable(String fileName) {
    return readHashtable(userFile(fileName));
  }

  public static void saveUserHashtable(Hashtable table, String fileName) {
    saveHashtable(table, userFile(fileName));
  }

  public static Hashtable readHashtable(String dir, String fileName) {
    return readHashtable(new File(dir, fileName));
  }

  public static void saveHashtable(Hashtable table, String dir, String fileName) {
    saveHashtable(table, new File(dir, fileName));
  }

  private static Hashtable readHashtable(File f) {
    if (!f.isFile()) {
      return null;
    }
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
      return (Hashtable) in.readObject();
    } catch (Exception e) {
      log(WARNING, "Lib: cannot read " + f, e);
      return null;
    }
  }

  private static void saveHashtable(Hashtable table, File f) {
    f.getAbsoluteFile().getParentFile().mkdirs();
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
      out.writeObject(table);
    } catch (IOException e) {
      log(WARNING, "Lib: cannot write " + f, e);
    }
  }

  /** The bundle's value, or null when the key is missing. */
  public static String getResourceString(ResourceBundle bundle, String key) {
    return getResourceString(bundle, key, null);
  }

  public static String getResourceString(ResourceBundle bundle, String key, String defaultValue) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return defaultValue;
    }
  }

  // ---- strings and numbers

  /** Splits on white space; null gives no tokens. */
  public static String[] tokenize(String s) {
    return tokenize(s, " \t\n\r\f");
  }

  /** Splits on any of the delimiter characters; empty tokens are dropped. */
  public static String[] tokenize(String s, String delimiters) {
    if (s == null) {
      return new String[0];
    }
    StringTokenizer st = new StringTokenizer(s, delimiters);
    String[] out = new String[st.countTokens()];
    for (int i = 0; i < out.length; i++) {
      out[i] = st.nextToken();
    }
    return out;
  }

  /** Splits a comma list, trimming each entry and dropping empty ones; "a, b,,c" gives a, b, c. */
  public static String[] tokenizeCsv(String s) {
    String[] parts = tokenize(s, ",");
    List<String> out = new ArrayList<String>();
    for (int i = 0; i < parts.length; i++) {
      if (parts[i].trim().length() > 0) {
        out.add(parts[i].trim());
      }
    }
    return out.toArray(new String[out.size()]);
  }

  /** s without the last occurrence of part: "/a/b/f.txt" less "f.txt" is "/a/b/", "&File" less "&" is "File". */
  public static String allBut(String s, String part) {
    int i = s.lastIndexOf(part);
    return i < 0 ? s : s.substring(0, i) + s.substring(i + part.length());
  }

  /** The one character after the first marker, as a string; "" if there is none. */
  public static String getCharStringAfter(String s, String marker) {
    int i = s.indexOf(marker);
    i = i < 0 ? s.length() : i + marker.length();
    return i >= s.length() ? "" : s.substring(i, i + 1);
  }

  /** Wraps the text at spaces so no line runs past max characters (longer words stay whole). */
  public static String breakStrings(String s, int max) {
    StringBuilder out = new StringBuilder();
    String[] lines = s.split("\n", -1);
    for (int l = 0; l < lines.length; l++) {
      String line = lines[l];
      while (line.length() > max) {
        int cut = line.lastIndexOf(' ', max);
        if (cut <= 0) {
          cut = line.indexOf(' ', max);
          if (cut < 0) {
            break;
          }
        }
        out.append(line.substring(0, cut)).append('\n');
        line = line.substring(cut + 1);
      }
      out.append(line);
      if (l < lines.length - 1) {
        out.append('\n');
      }
    }
    return out.toString();
  }

  public static String ensureDoubleQuoted(String s) {
    return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s : "\"" + s + "\"";
  }

  /** true, yes, y, on or 1, in any case. */
  public static boolean isTrue(String s) {
    return s != null && Arrays.asList("TRUE", "YES", "Y", "ON", "1").contains(s.trim().toUpperCase());
  }

  /** false, no, n, off or 0, in any case. */
  public static boolean isFalse(String s) {
    return s != null && Arrays.asList("FALSE", "NO", "N", "OFF", "0").contains(s.trim().toUpperCase());
  }

  /** The first character, or 0 (no mnemonic) for null or "". */
  public static char stringToChar(String s) {
    return s == null || s.length() == 0 ? (char) 0 : s.charAt(0);
  }

  /** The key code for a key name such as "F1", "DELETE" or "ENTER" (any case). */
  public static int stringToKey(String name) {
    KeyStroke ks = KeyStroke.getKeyStroke(name.trim().toUpperCase());
    if (ks == null) {
      throw new IllegalArgumentException("Unknown key " + name);
    }
    return ks.getKeyCode();
  }

  /** Throws NumberFormatException for anything that is not a whole number. */
  public static int stringToInt(String s) {
    return Integer.parseInt(s.trim());
  }

  public static int stringToInt(String s, int defaultValue) {
    try {
      return stringToInt(s);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static boolean arrayContains(Object[] array, Object o) {
    return indexOf(array, o) >= 0;
  }

  public static int indexOf(Object[] array, Object o) {
    for (int i = 0; i < array.length; i++) {
      if (array[i] == null ? o == null : array[i].equals(o)) {
        return i;
      }
    }
    return -1;
  }

  /** The key under which the value is stored, or null. */
  public static String reverseLookup(Map map, Object value) {
    for (Object e : map.entrySet()) {
      Map.Entry entry = (Map.Entry) e;
      if (entry.getValue().equals(value)) {
        return (String) entry.getKey();
      }
    }
    return null;
  }

  /** The texts of the items, sorted alphabetically ignoring case, in a new array. */
  public static String[] sortTextArray(Object[] items) {
    String[] out = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      out[i] = String.valueOf(items[i]);
    }
    Arrays.sort(out, String.CASE_INSENSITIVE_ORDER);
    return out;
  }

  // ---- reflection and host

  /** A new object of the named class, made with its no-argument constructor. */
  public static Object getInstance(String className) throws Exception {
    return Class.forName(className).newInstance();
  }

  public static Object getNewInstance(String className) throws Exception {
    return getInstance(className);
  }

  /** This machine's name, looked up once; "localhost" if it cannot be resolved. */
  public static synchronized String getHostName() {
    if (hostName == null) {
      try {
        hostName = InetAddress.getLocalHost().getHostName();
      } catch (IOException e) {
        hostName = "localhost";
      }
    }
    return hostName;
  }

  // ---- Swing

  /** "top", "left" or "right" (any case); anything else is bottom. */
  public static int getTabPlacement(String s) {
    if ("top".equalsIgnoreCase(s)) {
      return JTabbedPane.TOP;
    } else if ("left".equalsIgnoreCase(s)) {
      return JTabbedPane.LEFT;
    } else if ("right".equalsIgnoreCase(s)) {
      return JTabbedPane.RIGHT;
    }
    return JTabbedPane.BOTTOM;
  }

  /** The look and feel's icon for a JOptionPane message type: 0 error, 1 information, 2 warning, 3 question. */
  public static Icon getStandardIcon(int messageType) {
    String[] names = {"error", "information", "warning", "question"};
    return UIManager.getIcon("OptionPane." + names[messageType] + "Icon");
  }

  /** The window that holds the component, or null. */
  public static Window getDialogForComponent(Component c) {
    return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
  }

  /** Moves a shown popup menu back inside the screen when it runs past an edge. */
  public static void fitMenuToScreen(JPopupMenu menu) {
    if (!menu.isShowing()) {
      return;
    }
    Rectangle screen = menu.getGraphicsConfiguration().getBounds();
    Point p = menu.getLocationOnScreen();
    Dimension d = menu.getSize();
    int x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - d.width));
    int y = Math.max(screen.y, Math.min(p.y, screen.y + screen.height - d.height));
    if (x != p.x || y != p.y) {
      menu.setLocation(x, y);
    }
  }

  public static void updateComboBoxContents(JComboBox combo, Object[] items) {
    combo.removeAllItems();
    for (int i = 0; i < items.length; i++) {
      combo.addItem(items[i]);
    }
  }

  public static void updateListContents(JList list, Object[] items) {
    list.setListData(items);
  }

  // ---- files and directories

  public static boolean fileExists(String path) {
    return new File(path).exists();
  }

  public static boolean doesDirExist(String path) {
    return new File(path).isDirectory();
  }

  /** Makes the directory and any missing parents. */
  public static void ensureDirExists(String path) {
    new File(path).mkdirs();
  }

  /** True for a missing path or an empty directory. */
  public static boolean isDirectoryEmpty(String path) {
    String[] names = new File(path).list();
    return names == null || names.length == 0;
  }

  /** Whether the path, once canonical, is the directory or lies under it. */
  public static boolean isInsideDirectory(String directory, String path) {
    try {
      String dir = new File(directory).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.equals(dir) || target.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  public static boolean isSymLink(String path) {
    return Files.isSymbolicLink(Paths.get(path));
  }

  /** The name part of a path, after the last / or \ ("" for a path ending in a separator). */
  public static String getFileNameFromFilePathName(String path) {
    return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
  }

  public static String getFileNameFromPath(File f) {
    return f.getName();
  }

  /** The text after the name's last dot, without the dot ("gif" for a.gif), or null if none. */
  public static String getFileExtension(File f) {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    return i < 0 || i == name.length() - 1 ? null : name.substring(i + 1);
  }

  /** The extension, or the whole name when there is none. */
  public static String getFileExtensionOrName(File f) {
    String ext = getFileExtension(f);
    return ext == null ? f.getName() : ext;
  }

  /** Deletes the directory; its contents too when recursive (else only an empty one goes). */
  public static boolean deleteDirectory(File dir, boolean recursive) {
    File[] files = dir.listFiles();
    if (recursive && files != null) {
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory() && !Files.isSymbolicLink(files[i].toPath())) {
          deleteDirectory(files[i], true);
        } else {
          files[i].delete();
        }
      }
    }
    return dir.delete();
  }

  /** Copies the whole stream in blocks of bufferSize and closes both; false on any failure. */
  public static boolean copyFile(InputStream in, OutputStream out, int bufferSize) {
    return copy(in, out, bufferSize, null);
  }

  /** Downloads the URL into the file, reporting the bytes so far to the monitor. */
  public static boolean copyFile(URL url, String toFile, int bufferSize, ProgressMonitor monitor) {
    try {
      InputStream in = url.openStream();
      return copy(in, openOutput(in, new File(toFile)), bufferSize, monitor);
    } catch (IOException e) {
      log(WARNING, "Lib: cannot copy " + url + " to " + toFile, e);
      return false;
    }
  }

  private static boolean copy(InputStream in, OutputStream out, int bufferSize,
      ProgressMonitor monitor) {
    if (in == null || out == null) {
      close(in, out);
      return false;
    }
    try {
      byte[] buffer = new byte[Math.max(bufferSize, 1024)];
      int total = 0;
      for (int n; (n = in.read(buffer)) >= 0; ) {
        out.write(buffer, 0, n);
        total += n;
        if (monitor != null) {
          monitor.setProgress(total);
        }
      }
      return true;
    } catch (IOException e) {
      log(WARNING, "Lib: copy failed", e);
      return false;
    } finally {
      close(in, out);
    }
  }

  /** Opens the file for writing; closes the already open input when that fails. */
  private static FileOutputStream openOutput(InputStream in, File f) throws IOException {
    try {
      return new FileOutputStream(f);
    } catch (IOException e) {
      close(in, null);
      throw e;
    }
  }

  private static void close(InputStream in, OutputStream out) {
    try {
      if (in != null) {
        in.close();
      }
    } catch (IOException e) {
      // nothing left to do with a stream that will not close
    }
    try {
      if (out != null) {
        out.close();
      }
    } catch (IOException e) {
      log(WARNING, "Lib: closing the copy failed", e);
    }
  }

  /**
   * Copies each named file (a path relative to fromDir) to the same relative path under toDir,
   * making directories as needed. An existing copy is replaced only when overwrite is set.
   * Returns false if any file could not be copied, e.g. because it does not exist.
   */
  public static boolean backupFiles(String fromDir, String toDir, String[] names,
      boolean overwrite) {
    return backupFiles(fromDir, toDir, names, overwrite, false);
  }

  /** As above; with stamp each copy's name gets a "-yyyyMMddHHmmss" suffix, keeping older copies. */
  public static boolean backupFiles(String fromDir, String toDir, String[] names,
      boolean overwrite, boolean stamp) {
    String suffix = stamp ? "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) : "";
    boolean ok = true;
    for (int i = 0; i < names.length; i++) {
      File from = new File(fromDir, names[i]);
      File to = new File(toDir, names[i] + suffix);
      if (to.exists() && !overwrite) {
        continue;
      }
      to.getAbsoluteFile().getParentFile().mkdirs();
      try {
        InputStream in = from.isFile() ? new FileInputStream(from) : null;
        ok &= in != null && copyFile(in, openOutput(in, to), 8192);
      } catch (IOException e) {
        log(WARNING, "Lib: cannot back up " + from, e);
        ok = false;
      }
    }
    return ok;
  }

  /** Backs up the files of fromDir (not its subdirectories) that the filter accepts into toDir. */
  public static boolean backupDirectory(String fromDir, String toDir, FilenameFilter filter,
      boolean overwrite, ProgressMonitor monitor) {
    String[] names = new File(fromDir).list(filter);
    if (names == null) {
      return false;
    }
    List<String> files = new ArrayList<String>();
    for (int i = 0; i < names.length; i++) {
      if (new File(fromDir, names[i]).isFile()) {
        files.add(names[i]);
      }
    }
    if (monitor != null) {
      monitor.setMaximum(files.size());
    }
    boolean ok = true;
    for (int i = 0; i < files.size(); i++) {
      ok &= backupFiles(fromDir, toDir, new String[] {files.get(i)}, overwrite);
      if (monitor != null) {
        monitor.setProgress(i + 1);
      }
    }
    return ok;
  }
}
