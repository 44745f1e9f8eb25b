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
    this.file = file;
    try
    {
      FileReader in = new FileReader(file);
      text.read(in, file);
      in.close();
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
      text.write(out);
      out.close();
    }
    catch (IOException e)
    {
      Lib.log(300, "Notepad: cannot write " + file + " " + e.getMessage());
    }
  }
}
