/*
 * Checks the helper classes behind per-user settings: attributes and hashtables written under the
 * user root and read back, tokenizing and number parsing, the typed reads of TypedHashtable, and
 * the order in which JPropsUser picks a property's value. Before each test the velvedex.root
 * property is pointed at a fresh temporary folder, so every file a test writes lands there.
 */
package com.velvedex.common.repository.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the foundation classes that the programs' settings and lists rest on. */
public class LibTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before public void pointUserRootAtTmp() {
    // Each test gets a new folder from the rule, so a settings file written by one test is never
    // read by the next.
    System.setProperty("velvedex.root", tmp.getRoot().getPath());
  }

  @Test public void userAttributesAreWrittenAndReadBack() {
    Lib.setPersonalAttributeString("ui.preferences", "desktopVisible", false);
    Lib.setPersonalAttributeString("ui.preferences", "desktopTabPlacement", "left");
    Lib.setPersonalAttributeString("services.properties", "nbServices", 3);
    assertTrue(new File(Lib.getUserRoot(), "ui.preferences").isFile());
    // The default passed is true, so reading false proves the stored value was found and used.
    assertFalse(Lib.getUserAttributeStringTruthValue("ui.preferences", "desktopVisible", true));
    assertEquals("left", Lib.getUserAttributeString("ui.preferences", "desktopTabPlacement"));
    assertEquals(3, Lib.getUserAttributeInt("services.properties", "nbServices", 0));
    // An absent key in an existing file gives the empty string, not null; an absent file gives the
    // caller's default, as the next lines show.
    assertEquals("", Lib.getUserAttributeString("ui.preferences", "absent"));
    assertEquals(7, Lib.getUserAttributeInt("missing.properties", "n", 7));
    assertTrue(Lib.getUserAttributeStringTruthValue("ui.preferences", "absent", true));
  }

  @Test public void userHashtablesKeepTheirClass() {
    TypedHashtable t = new TypedHashtable();
    t.put("x", "10");
    Lib.saveUserHashtable(t, "frameLocations");
    Hashtable back = Lib.readUserHashtable("frameLocations");
    assertTrue(back instanceof TypedHashtable);
    assertEquals("10", back.get("x"));
    // A name never saved reads back as null.
    assertNull(Lib.readUserHashtable("none"));
  }

  @Test public void tokenizing() {
    // Surrounding blanks are trimmed and the empty field between the two commas is dropped, so
    // four fields give three tokens.
    assertArrayEquals(new String[] {"a", "b", "c"}, Lib.tokenizeCsv(" a, b,,c "));
    // Every character of the second argument is a delimiter, so both + and , split.
    assertArrayEquals(new String[] {"CTRL", "SHIFT", "S"}, Lib.tokenize("CTRL+SHIFT,S", "+,"));
    assertEquals(0, Lib.tokenize(null).length);
    assertEquals("/a/b/", Lib.allBut("/a/b/f.txt", "f.txt"));
    assertEquals(12, Lib.stringToInt("x", 12));
  }

  @Test public void typedReads() {
    TypedHashtable t = new TypedHashtable();
    t.put("n", Integer.valueOf(5));
    t.put("on", Boolean.TRUE);
    t.put("yes", "yes");
    assertEquals("5", t.getString("n"));
    assertNull(t.getString("none"));
    assertTrue(t.isTrue("on"));
    assertTrue(t.isTrue("yes"));
    assertFalse(t.isTrue("none"));
  }

  @Test public void commandLineOverridesTheSettingsFileWhichOverridesDefaults() throws Exception {
    File f = tmp.newFile("repos.properties");
    try (FileWriter w = new FileWriter(f)) {
      w.write("t.http.port=9000\nt.root=/from/file\n");
    }
    JPropsUser p = new JPropsUser();
    p.setDefaultPropsFile(f.getPath());
    p.setParammap(new String[][] {
        {"httpport", "i", "t.http.port", "8088", "http port", ""},
        {"reposroot", "s", "t.root", "/default", "root", ""},
        {"rmiport", "i", "t.rmi.port", "1099", "rmi port", ""}});
    // Worked case: http port is in the file (9000) and has a default (8088), so the file wins;
    // root is in both file and arguments, so the argument wins; rmi port is in neither, so its
    // default 1099 is set.
    p.installproperties(new String[] {"-reposroot", "/from/args"});
    assertEquals("9000", System.getProperty("t.http.port"));
    assertEquals("/from/args", System.getProperty("t.root"));
    assertEquals("1099", System.getProperty("t.rmi.port"));
  }
}
