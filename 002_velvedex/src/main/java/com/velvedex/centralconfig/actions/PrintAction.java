/*
 * Prints the Printable currently held by ConfigurationContext on a background thread, after the
 * user confirms the system print dialog. PrintSetupAction.pageFormat is used when set; otherwise
 * the job keeps its default format. A PrinterException is logged and shown in an error dialog. Any
 * other exception from the worker is shown in a dialog without logging.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class PrintAction extends JmAction {
    /**
     * printData resets this to 1 before each confirmed job starts.
     */
    protected int maxNumPage = 1;

   public PrintAction() {
      super("Print");
      setEnabled(true);
   }

   public void actionPerformed(ActionEvent ae) {

      try {
         Thread printThread = new Thread() {
            public void run() {
               try {
                  handleAction();
               } catch (Exception e) {
                  ShowDialog.showError(null, "Printing error: ",
                                       "" + e.toString());
               }
            }
         };
         printThread.start();
      } catch (Exception ee) {
         ShowDialog.showError(null, "Printing error: ", "" + ee.toString());
      }
   }

   private void handleAction() {
      // Does nothing when no printable is available.
      if (ConfigurationContext.getCurrentPrintable() != null)
         printData(ConfigurationContext.getCurrentPrintable());
   }

   public void printData(Printable p) {
      try {
         PrinterJob job = PrinterJob.getPrinterJob();
         if (PrintSetupAction.pageFormat == null)
            job.setPrintable(p);
         else
            job.setPrintable(p, PrintSetupAction.pageFormat);
         // A cancelled dialog returns false, so nothing is printed and no error is shown.
         boolean ok = job.printDialog();

         if (ok) {
            maxNumPage = 1;
            job.print();
         }
      } catch (PrinterException px) {
         Lib.log(300,
                 "printAction print data " + px.getMessage());
         ShowDialog.showError(null, "Printing error: ", "" + px.toString());
      }
   }

}
