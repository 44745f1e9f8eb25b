package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.actions.PrintSetupAction;
import com.velvedex.centralconfig.util.ShowDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Print preview window of the current printable: its pages on the page format of Print Setup (the
 * default one before it is used), with buttons to print them or to close the preview.
 */
public class PrintPreview extends JDialog
{
  PrinterJob job = PrinterJob.getPrinterJob();
  PageFormat format = PrintSetupAction.pageFormat == null ? job.defaultPage() : PrintSetupAction.pageFormat;
  Printable printable;

  /**
   * A printable that fails to draw throws IllegalStateException with the printer's message.
   */
  public PrintPreview(Printable printable)
  {
    super(ConfigurationContext.getApplicationFrame(), "Print Preview", false);
    this.printable = printable;

    BasicPrintPreview pages;
    try {
      pages = new BasicPrintPreview(printable, format);
    }
    catch (PrinterException e) {
      throw new IllegalStateException(e.getMessage());
    }
    setTitle("Print Preview - " + pages.getPageCount() + " page(s)");

    JButton print = new JButton("Print...");
    print.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        print();
      }
    });
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JToolBar bar = new JToolBar();
    bar.setFloatable(false);
    bar.add(print);
    bar.add(close);

    JScrollPane scroller = new JScrollPane(pages);
    scroller.getVerticalScrollBar().setUnitIncrement(20);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(bar, BorderLayout.NORTH);
    getContentPane().add(scroller, BorderLayout.CENTER);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setSize((int)format.getWidth() + 60, 700);
    setLocationRelativeTo(getOwner());
  }

  /**
   * Prints on the format shown once the user confirms the print dialog.
   */
  void print()
  {
    job.setPrintable(printable, format);
    try {
      if (job.printDialog())
        job.print();
    }
    catch (PrinterException e) {
      ShowDialog.showDialogError(this, "Printing error: ", e.toString());
    }
  }
}
