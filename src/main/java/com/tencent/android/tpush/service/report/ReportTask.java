/*
 * Runnable that has a MessageManager report messages, picking the call by an integer type fixed at
 * construction.
 */
package com.tencent.android.tpush.service.report;

import android.content.Context;

class ReportTask implements Runnable {
   
  final MessageManager manager;
  Context context;
  int reportType;

  public ReportTask(MessageManager messagemanager, Context context, int reportType) {
    manager = messagemanager;
    this.context = context;
    this.reportType = reportType;
  }

  @Override
  public void run() {
    // Type 1 passes null, type 2 passes -1; any other type only logs a warning.
    switch(reportType) {
      case 1:
        manager.reportMessages(context, null);
        break;
      case 2:
        manager.reportSince(context, -1L);
        break;
      default:
        com.tencent.android.tpush.logging.Logger.warn("MessageManager", "unknown report type");
        break;
    }  
  }
  
}
