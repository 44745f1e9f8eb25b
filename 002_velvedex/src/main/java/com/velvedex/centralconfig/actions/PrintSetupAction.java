package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Action named PrintSetup whose work runs on a separate thread.
 */
public class PrintSetupAction extends JmAction {
   public PrintSetupAction() {
      super("PrintSetup");
      setEnabled(true);
   }

   /**
    * Errors from handleAction, on its thread or while starting it, are both logged and shown in an
    * error dialog.
    */
   public void actionPerformed(ActionEvent ae) {
      try {
         Thread printThread = new Thread() {
            public void run() {
               try {
                  handleAction();
               } catch (Exception e) {
                  Lib.log(300, "Printing(setup) (action) error " +
                          e.getMessage());
                  ShowDialog.showError(null, "Printing error: ",
                                       "" + e.toString());
               }
            }
         };
         printThread.start();
      } catch (Exception ee) {
         Lib.log(300, "Printing(Setup) error: " + ee.getMessage());
         ShowDialog.showError(null, "Printing error: ", "" + ee.toString());
      }
   }

   /** The page format set up last, which preview and printing use; null until the dialog is shown. */
   public static PageFormat pageFormat = null;

   /** The printer's page setup dialog; a cancel keeps the format it was shown. */
   private void handleAction() {
      PrinterJob job = PrinterJob.getPrinterJob();
      pageFormat = job.pageDialog(pageFormat == null ? job.defaultPage() : pageFormat);
   }

}
