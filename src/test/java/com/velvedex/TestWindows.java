package com.velvedex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A user's hands for the tests that drive the program's windows: finding components, dialogs and
 * buttons, clicking, and waiting for what the event thread shows.
 */
public class TestWindows {
  /** Runs the work on the event thread (at once when already on it) and gives its result. */
  public static <T> T onEdt(Callable<T> work) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) {
      return work.call();
    }
    FutureTask<T> task = new FutureTask<T>(work);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  /** Checks the condition on the event thread every 50 ms; fails after millis, naming what. */
  public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!onEdt(condition)) {
      assertTrue("waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
  }

  /** The showing dialog with this title, once it shows (within millis). */
  public static JDialog dialog(String title, long millis) throws Exception {
    JDialog[] found = new JDialog[1];
    waitFor("a dialog " + title, millis, () -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
          found[0] = (JDialog) w;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** The components of this type under c, depth first. */
  public static <T> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(all((Container) child, type));
      }
    }
    return found;
  }

  /** The first component of this type under c, or null. */
  public static <T> T find(Container c, Class<T> type) throws Exception {
    return onEdt(() -> {
      List<T> found = all(c, type);
      return found.isEmpty() ? null : found.get(0);
    });
  }

  public static AbstractButton button(Container c, String text) throws Exception {
    return onEdt(() -> {
      for (AbstractButton b : all(c, AbstractButton.class)) {
        if (text.equals(b.getText())) {
          return b;
        }
      }
      throw new AssertionError("no button " + text);
    });
  }

  /** Clicks the button on the event thread and waits for its action. */
  public static void click(AbstractButton b) throws Exception {
    onEdt(() -> {
      b.doClick();
      return null;
    });
  }

  /** Clicks the button on the event thread without waiting, as its action may open a modal dialog. */
  public static void later(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }
}
