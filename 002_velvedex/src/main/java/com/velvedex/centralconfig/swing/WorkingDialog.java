package com.velvedex.centralconfig.swing;

import java.awt.Component;

import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

/**
 * Progress dialog for long start-up work (backing up, unpacking and installing the user's files).
 * It pops up under its own title once the work looks like taking a while.
 */
public class WorkingDialog extends ProgressMonitor {
  String title;

  public WorkingDialog(Component parent, String title, String message, String note, int min,
      int max) {
    super(parent, message, note, min, max);
    this.title = title;
  }

  /**
   * ProgressMonitor builds its dialog inside setProgress, titled from the UI defaults.
   */
  public void setProgress(int progress) {
    UIManager.put("ProgressMonitor.progressText", title);
    super.setProgress(progress);
  }
}
