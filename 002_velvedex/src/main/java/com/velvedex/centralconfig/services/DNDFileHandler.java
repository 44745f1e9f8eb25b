package com.velvedex.centralconfig.services;

import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

/**
 * Handles files dropped on the desktop or on the tree. The class to use is named in
 * CCDropableDesktop.properties (desktopFileHandler, desktopTreeHandler).
 */
public interface DNDFileHandler extends Service {
  public boolean canHandle(File file);

  public boolean handleFileDrop(DropTargetDropEvent event, File file);
}
