/*
 * Runs the start-or-pause step that ConnectivityReceiver schedules, reading the service's
 * networkConnected flag when the message is handled rather than when it was posted. With no binder
 * or TaskManager yet it does nothing. When connected it starts every task. When not, it flags each
 * task to stop and notifies the listener.
 */
package com.weldator.gamedownload.service.dl;

import android.os.Handler;
import android.os.Message;

import com.weldator.gamedownload.task.DownloadTask;
import com.weldator.gamedownload.task.TaskManager;

final class TaskPauseHandler
  extends Handler
{
  final DownloadServiceAppStyle service;
  
  TaskPauseHandler(DownloadServiceAppStyle downloadService)
  {
    this.service = downloadService;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    if ((this.service.binder != null) && (this.service.binder.taskManager != null))
    {
      if (this.service.networkConnected)
      {
        this.service.binder.taskManager.startAll();
      }
      else
      {
        TaskManager taskManager = this.service.binder.taskManager;
        for (DownloadTask task : taskManager.tasks.values())
        {
          // Tasks already in state 3 are left as they are but still get an onTaskPaused broadcast
          // below.
          if (task.state != 3)
          {
            task.stopRequested = true;
            task.state = 3;
            task.appendLog("PE");
          }
          if (taskManager.listener != null) {
            taskManager.listener.onTaskPaused(task);
          }
        }
      }
    }
  }
}
