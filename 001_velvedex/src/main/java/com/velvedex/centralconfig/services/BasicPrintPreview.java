package com.velvedex.centralconfig.services;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The pages of a Printable drawn one under the other, each as it would come out of the printer
 * on the given page format.
 */
public class BasicPrintPreview extends JPanel
{
  int pages = 0;

  /**
   * Draws pages 0, 1, ... until the printable answers NO_SUCH_PAGE.
   */
  public BasicPrintPreview(Printable printable, PageFormat format) throws PrinterException
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBackground(Color.gray);

    while (true) {
      BufferedImage page = new BufferedImage((int)format.getWidth(), (int)format.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = page.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, page.getWidth(), page.getHeight());
      g.setColor(Color.black);
      int result = printable.print(g, format, pages);
      g.dispose();
      if (result == Printable.NO_SUCH_PAGE)
        break;

      JLabel label = new JLabel(new ImageIcon(page));
      label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      label.setAlignmentX(CENTER_ALIGNMENT);
      add(label);
      pages++;
    }
  }

  public int getPageCount()
  {
    return pages;
  }
}
