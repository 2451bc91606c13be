/*
 * Android service that owns the download task manager and connects it to broadcasts and
 * connectivity. onCreate makes the static DownloadController once and registers
 * ConnectivityReceiver, and onDestroy undoes both and drops queued handler messages. The first
 * bind lazily builds one ServiceBinder, whose TaskManager reports events to TaskBroadcaster.
 * TaskPauseHandler and TaskBroadcaster both reach the manager through the binder field, so until a
 * client binds, the handler's messages do nothing.
 */
package com.weldator.gamedownload.service.dl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.weldator.appstyle.vivo.R;
import com.weldator.gamedownload.http.HttpLoader;
import com.weldator.gamedownload.service.DownloadController;
import com.weldator.gamedownload.task.DownloadDatabase;
import com.weldator.gamedownload.task.DownloadTask;
import com.weldator.gamedownload.task.TaskManager;
import com.weldator.gamedownload.util.DownloadUtils;

import java.io.File;

public class DownloadServiceAppStyle
extends Service
{
  /**
   * Computed once, at class load, from the external storage root; startDownload uses it when the
   * caller gives no path.
   */
  private static final String gameDataDir = Environment.getExternalStorageDirectory().getAbsolutePath()
      + "/Android/data/.kugame";
  /**
   * Static, so one controller outlives individual service instances; getService returns null until
   * the first onCreate.
   */
  private static DownloadController service = null;
  private TaskManager.TaskListener taskListener = new TaskBroadcaster(this);
  /**
   * Written by ConnectivityReceiver and read by TaskPauseHandler when its message runs.
   */
  boolean networkConnected = false;
  Handler handler = new TaskPauseHandler(this);
  private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
  /**
   * Null until the first onBind; later binds return the same instance, so every client shares one
   * TaskManager.
   */
  ServiceBinder binder = null;
  
  // Debug logging hook; the messages built before each call are discarded.
  public static void debugLog() {}
  public static void log() {}
  public static void logDebug() {}
  
  public static DownloadController getService()
  {
    return service;
  }
  
  @Override
  public void onCreate()
  {
    if (service == null) {
      service = new DownloadController(this);
    }
    HttpLoader.registerNetworkListener(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(this.connectivityReceiver, filter);
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    HttpLoader.unregisterNetworkListener(this);
    unregisterReceiver(this.connectivityReceiver);
    // Dropping queued messages keeps TaskPauseHandler from starting or pausing tasks after the
    // service is gone.
    this.handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    if (this.binder == null) {
      this.binder = new ServiceBinder(this);
    }
    return this.binder;
  }
  
  @Override
  public boolean onUnbind(Intent intent)
  {
    return super.onUnbind(intent);
  }
  
  @Override
  public void onRebind(Intent intent)
  {
    super.onRebind(intent);
  }
  
  public final class ServiceBinder
    extends Binder
  {
    public TaskManager taskManager = null;
    
    public ServiceBinder(DownloadServiceAppStyle downloadService)
    {
      // The listener is attached before any task exists, so each task this manager creates reports
      // to TaskBroadcaster.
      this.taskManager = new TaskManager(downloadService);
      this.taskManager.listener = downloadService.taskListener;
      // Called only to create the shared database instance; the return value is not kept.
      DownloadDatabase.getInstance(downloadService);
    }
    
    /**
     * Returns true only when a new task was created and queued. Every rejected or duplicate
     * request returns false, and the ones that reach the manager also post a message to its
     * handler.
     */
    public final boolean startDownload(String uid, String url, String path)
      throws RemoteException
    {
      new StringBuilder("startDownload: uid=").append(uid).append(", url=").append(url);
      DownloadServiceAppStyle.debugLog();
      new StringBuilder("path=").append(path).append(", iconUri=").append((String) null);
      DownloadServiceAppStyle.debugLog();
      String fileName;
      String dir;
      // A null path means the default game directory with an empty file name, and only if external
      // storage is available and writable. Otherwise the path splits at its last slash:
      // "/sdcard/g/a.apk" gives dir "/sdcard/g" and name "a.apk", while "a.apk" has no slash and
      // is rejected.
      if (path == null)
      {
        dir = DownloadServiceAppStyle.gameDataDir;
        fileName = "";
        if (!DownloadUtils.isExternalStorageAvailable()) {
          return false;
        }
        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!(storageDir.exists() && storageDir.canWrite())) {
          return false;
        }
      }
      else
      {
        int separatorIndex = path.lastIndexOf("/");
        if (separatorIndex == -1) {
          return false;
        }
        fileName = path.substring(separatorIndex + 1);
        dir = path.substring(0, separatorIndex);
      }
      TaskManager manager = this.taskManager;
      new StringBuilder("add new download url = ").append(url).append(" filename = ").append(fileName);
      DownloadServiceAppStyle.debugLog();
      DownloadTask task;
      if ((url != null) && (uid != null))
      {
        // A uid already present in tasks is not replaced; the existing task keeps running and only
        // a repeat notice is posted.
        if (manager.tasks.get(uid) != null)
        {
          Message repeatMessage = Message.obtain();
          repeatMessage.what = 4;
          repeatMessage.obj = "download task repeat";
          repeatMessage.arg1 = R.string.download_task_repeat;
          manager.handler.sendMessage(repeatMessage);
          task = null;
        }
        else
        {
          // Order matters here. Dir and file name must be set before ensureDirectory and the
          // database insert, which stores zero sizes. The task goes into the map before listeners
          // hear of it, and startQueuedTasks runs last so the new task can be picked up.
          task = TaskManager.createTask(manager.context, url, uid, "");
          task.dir = dir;
          task.fileName = fileName;
          task.ensureDirectory();
          task.database.insertDownloading(task.url, task.dir, task.fileName, 0, 0, 0, task.referer, task.uid);
          manager.tasks.put(task.uid, task);
          if (manager.listener != null) {
            manager.listener.onTaskAdded(task);
          }
          Message addedMessage = Message.obtain();
          addedMessage.what = 4;
          addedMessage.obj = "task add ok";
          addedMessage.arg1 = R.string.download_task_add_ok;
          manager.handler.sendMessage(addedMessage);
          manager.startQueuedTasks();
        }
      }
      else
      {
        Message errorMessage = Message.obtain();
        errorMessage.what = 4;
        errorMessage.obj = "download url error";
        errorMessage.arg1 = R.string.download_url_error;
        manager.handler.sendMessage(errorMessage);
        task = null;
      }
      return task != null;
    }
    
    public final boolean resumeTask(String uid)
      throws RemoteException
    {
      // Result comes straight from TaskManager.startTask.
      return this.taskManager.startTask(uid);
    }
    
    // Returns the running task's state, 0 for a pending task whose file still exists, or -1.
    public final int getTaskStatus(String uid)
      throws RemoteException
    {
      DownloadTask task = this.taskManager.getTask(uid);
      int status;
      if (task != null)
      {
        status = task.state;
      }
      else
      {
        TaskManager manager = this.taskManager;
        // finishedTasks is consulted only for uids that getTask did not return.
        DownloadTask pendingTask = manager.finishedTasks.get(uid);
        if (pendingTask != null)
        {
          // A pending task whose file is gone is deleted and dropped from finishedTasks, so this
          // and later calls report -1.
          File file = new File(pendingTask.dir + "/" + pendingTask.fileName);
          if (!file.exists() || !file.isFile())
          {
            manager.deleteTask(uid, false);
            manager.finishedTasks.remove(uid);
            pendingTask = null;
          }
        }
        status = pendingTask != null ? 0 : -1;
      }
      return status;
    }
  }
}
