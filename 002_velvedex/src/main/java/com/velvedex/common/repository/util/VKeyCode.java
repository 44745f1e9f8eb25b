package com.velvedex.common.repository.util;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Virtual key codes by name: "F1", "DELETE" or "VK_ENTER" (any case) give the matching KeyEvent
 * VK_ constant. install() reads the names from KeyEvent once.
 */
public class VKeyCode {
  static Hashtable codes = new Hashtable();

  public static synchronized void install() {
    if (codes.size() > 0)
      return;
    Field[] fields = KeyEvent.class.getFields();
    for (int i = 0; i < fields.length; i++) {
      if (fields[i].getName().startsWith("VK_") && fields[i].getType() == int.class) {
        try {
          codes.put(fields[i].getName().substring(3), new Integer(fields[i].getInt(null)));
        } catch (IllegalAccessException e) {
        }
      }
    }
  }

  /** KeyEvent.VK_UNDEFINED for a name that is no key. */
  public static int getKeyCode(String name) {
    String key = name.trim().toUpperCase();
    if (key.startsWith("VK_"))
      key = key.substring(3);
    Integer code = (Integer) codes.get(key);
    return code == null ? KeyEvent.VK_UNDEFINED : code.intValue();
  }
}
