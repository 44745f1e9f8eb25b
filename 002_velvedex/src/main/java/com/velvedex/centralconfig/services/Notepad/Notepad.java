/*
 * Text editor panel: loadFile reads a file into a monospaced text area and remembers it, and the
 * Save button writes the area back over that same file. Save is enabled only after a successful
 * load. Failures are logged at level 300, and a failed save also shows an error dialog.
 */
package com.velvedex.centralconfig.services.Notepad;

import com.velvedex.common.repository.util.Lib;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * The built-in text editor that files dropped on the desktop or the tree open in: loadFile shows
 * the file's text, Save writes the text back to that file.
 */
public class Notepad extends JPanel
{
  JTextArea text = new JTextArea(30, 80);
  JButton save = new JButton("Save");
  File file;

  public Notepad()
  {
    super(new BorderLayout());
    text.setFont(new Font("Monospaced", Font.PLAIN, 12));
    // Kept disabled until loadFile succeeds, so the button never calls saveFile while file is
    // still null.
    save.setEnabled(false);
    save.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveFile();
      }
    });
    JToolBar bar = new JToolBar();
    bar.setFloatable(false);
    bar.add(save);
    add(bar, BorderLayout.NORTH);
    add(new JScrollPane(text), BorderLayout.CENTER);
  }

  public void loadFile(File file)
  {
    try
    {
      FileReader in = new FileReader(file);
      try
      {
        text.read(in, file);
      }
      finally
      {
        in.close();
      }
      // Set only after a complete read, so a failed load leaves the previous file, its text and
      // the Save target unchanged.
      this.file = file;
      text.setCaretPosition(0);
      save.setEnabled(true);
    }
    catch (IOException e)
    {
      Lib.log(300, "Notepad: cannot read " + file + " " + e.getMessage());
    }
  }

  void saveFile()
  {
    try
    {
      FileWriter out = new FileWriter(file);
      try
      {
        text.write(out);
      }
      finally
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      Lib.log(300, "Notepad: cannot write " + file + " " + e.getMessage());
      JOptionPane.showMessageDialog(this, "Cannot write " + file + ": " + e.getMessage(), "Notepad", JOptionPane.ERROR_MESSAGE);
    }
  }
}
