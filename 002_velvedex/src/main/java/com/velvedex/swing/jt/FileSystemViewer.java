package com.velvedex.swing.jt;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel with a tree of the local file system below a directory (the user's home directory when
 * the path is empty). A directory reads its entries when first opened.
 */
public class FileSystemViewer extends JPanel {
  public FileSystemViewer(String path) {
    super(new BorderLayout());
    File root = new File((path == null || path.length() == 0)
                         ? System.getProperty("user.home") : path);
    add(new JScrollPane(new JTree(new FileNode(root))), BorderLayout.CENTER);
  }

  static class FileNode extends DefaultMutableTreeNode {
    private boolean loaded = false;

    FileNode(File file) {
      super(file);
    }

    public boolean isLeaf() {
      return !((File) getUserObject()).isDirectory();
    }

    public int getChildCount() {
      if (!loaded) {
        loaded = true;
        File[] files = ((File) getUserObject()).listFiles();
        if (files != null) {
          Arrays.sort(files);
          for (int i = 0; i < files.length; i++) {
            add(new FileNode(files[i]));
          }
        }
      }
      return super.getChildCount();
    }

    public String toString() {
      File file = (File) getUserObject();
      return file.getName().length() > 0 ? file.getName() : file.getPath();
    }
  }
}
