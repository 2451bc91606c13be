/*
 * Turns each TaskManager event into a broadcast Intent whose action ends in add, readd, start,
 * pause, progress, finish, error or remove. Every broadcast carries a timestamp, the uid,
 * task.referer under "icon", the dir-plus-fileName path and its file type. The other extras vary
 * by event. Progress broadcasts are throttled per uid through lastProgress. Finish, error and
 * remove clear that entry, so a later task with the same uid broadcasts its first progress at
 * once. Readd and progress also carry the status from the service's binder.
 */
package com.weldator.gamedownload.service.dl;

import android.content.Intent;
import android.os.RemoteException;

import com.weldator.game.common.util.Util;
import com.weldator.gamedownload.task.DownloadTask;
import com.weldator.gamedownload.task.TaskManager;
import com.weldator.gamedownload.util.DownloadUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

final class TaskBroadcaster
  implements TaskManager.TaskListener
{
  final DownloadServiceAppStyle service;
  // Last broadcast progress (percent) per task uid
  private ConcurrentHashMap<String, Float> lastProgress;
  
  TaskBroadcaster(DownloadServiceAppStyle downloadService)
  {
    this.service = downloadService;
    this.lastProgress = new ConcurrentHashMap<>();
  }
  
  @Override
  public final void onTaskAdded(DownloadTask task)
  {
    Intent intent = new Intent("com.weldator.downloader.task.add");
    intent.putExtra("timestamp", System.currentTimeMillis());
    intent.putExtra("uid", task.uid);
    intent.putExtra("icon", task.referer);
    // A fraction from 0 to 1: 25 of 100 bytes gives 0.25. A fileSize of zero or less gives 0. The
    // progress event itself sends a percentage instead.
    intent.putExtra("progress", task.fileSize > 0 ? (float)task.downloadedSize / task.fileSize : 0.0F);
    String path = task.dir + File.separator + task.fileName;
    intent.putExtra("path", path);
    intent.putExtra("type", DownloadUtils.getFileType(path));
    Util.logd("cocos2d-x debug: DownloadService", "------> send bcast add time: " + System.currentTimeMillis() + " uid: " + task.uid);
    this.service.sendBroadcast(intent);
  }
  
  @Override
  public final void onTaskReadded(DownloadTask task)
  {
    Intent intent = new Intent("com.weldator.downloader.task.readd");
    intent.putExtra("timestamp", System.currentTimeMillis());
    String uid = task.uid;
    intent.putExtra("uid", uid);
    intent.putExtra("icon", task.referer);
    try
    {
      // If getTaskStatus throws RemoteException, the intent is sent without a "status" extra.
      intent.putExtra("status", this.service.binder.getTaskStatus(uid));
    }
    catch (RemoteException ignored) {}
    intent.putExtra("progress", task.fileSize > 0 ? (float)task.downloadedSize / task.fileSize : 0.0F);
    String path = task.dir + File.separator + task.fileName;
    intent.putExtra("path", path);
    intent.putExtra("type", DownloadUtils.getFileType(path));
    Util.logd("cocos2d-x debug: DownloadService", "------> send bcast readd time: " + System.currentTimeMillis() + " uid: " + task.uid);
    this.service.sendBroadcast(intent);
  }
  
  @Override
  public final void onTaskStarted(DownloadTask task)
  {
    Intent intent = new Intent("com.weldator.downloader.task.start");
    intent.putExtra("timestamp", System.currentTimeMillis());
    intent.putExtra("uid", task.uid);
    intent.putExtra("icon", task.referer);
    intent.putExtra("progress", task.fileSize > 0 ? (float)task.downloadedSize / task.fileSize : 0.0F);
    String path = task.dir + File.separator + task.fileName;
    intent.putExtra("path", path);
    intent.putExtra("type", DownloadUtils.getFileType(path));
    Util.logd("cocos2d-x debug: DownloadService", "------> send bcast start time: " + System.currentTimeMillis() + " uid: " + task.uid);
    this.service.sendBroadcast(intent);
  }
  
  @Override
  public final void onTaskPaused(DownloadTask task)
  {
    Intent intent = new Intent("com.weldator.downloader.task.pause");
    intent.putExtra("timestamp", System.currentTimeMillis());
    intent.putExtra("uid", task.uid);
    intent.putExtra("icon", task.referer);
    intent.putExtra("progress", task.fileSize > 0 ? (float)task.downloadedSize / task.fileSize : 0.0F);
    String path = task.dir + File.separator + task.fileName;
    intent.putExtra("path", path);
    intent.putExtra("type", DownloadUtils.getFileType(path));
    Util.logd("cocos2d-x debug: DownloadService", "------> send bcast pause time: " + System.currentTimeMillis() + " uid: " + task.uid);
    this.service.sendBroadcast(intent);
  }
  
  // Broadcasts only when progress has advanced by more than 10 percent since the last broadcast.
  @Override
  public final void onTaskProgress(DownloadTask task)
  {
    Intent intent = new Intent("com.weldator.downloader.task.progress");
    intent.putExtra("timestamp", System.currentTimeMillis());
    float percent;
    if (task.fileSize > 0) {
      // Scaled to 0–100: 512 of 2048 bytes gives 25.0.
      percent = (float)task.downloadedSize / task.fileSize * 100.0F;
    } else {
      percent = 0.0F;
    }
    String uid = task.uid;
    // The first progress event for a uid always broadcasts. After that, with 25.0 stored, 35.0 is
    // skipped because the gain is exactly 10, while 35.5 is sent and stored. If progress drops
    // below the stored value, nothing is sent until it climbs more than 10 past it.
    if ((!this.lastProgress.containsKey(uid)) || (percent - this.lastProgress.get(uid).floatValue() > 10.0F))
    {
      intent.putExtra("uid", uid);
      intent.putExtra("icon", task.referer);
      try
      {
        intent.putExtra("status", this.service.binder.getTaskStatus(uid));
      }
      catch (RemoteException ignored) {}
      intent.putExtra("progress", percent);
      String path = task.dir + File.separator + task.fileName;
      intent.putExtra("path", path);
      intent.putExtra("type", DownloadUtils.getFileType(path));
      this.lastProgress.put(uid, percent);
      Util.logd("cocos2d-x debug: DownloadService", "------> send bcast progress time: " + System.currentTimeMillis() + " uid: " + task.uid);
      this.service.sendBroadcast(intent);
    }
  }
  
  @Override
  public final void onTaskFinished(DownloadTask task)
  {
    Intent intent = new Intent("com.weldator.downloader.task.finish");
    intent.putExtra("timestamp", System.currentTimeMillis());
    String uid = task.uid;
    intent.putExtra("uid", uid);
    intent.putExtra("icon", task.referer);
    String path = task.dir + File.separator + task.fileName;
    intent.putExtra("path", path);
    intent.putExtra("type", DownloadUtils.getFileType(path));
    Util.logd("cocos2d-x debug: DownloadService", "------> send bcast finish time: " + System.currentTimeMillis() + " uid: " + task.uid);
    this.service.sendBroadcast(intent);
    // Removed after sending, so a restarted task with this uid starts throttling afresh.
    this.lastProgress.remove(uid);
  }
  
  @Override
  public final void onTaskError(DownloadTask task, int errorCode)
  {
    Intent intent = new Intent("com.weldator.downloader.task.error");
    intent.putExtra("timestamp", System.currentTimeMillis());
    String uid = task.uid;
    intent.putExtra("uid", uid);
    intent.putExtra("icon", task.referer);
    String path = task.dir + File.separator + task.fileName;
    intent.putExtra("path", path);
    intent.putExtra("type", DownloadUtils.getFileType(path));
    // errorCode is forwarded unchanged from the caller.
    intent.putExtra("errorCode", errorCode);
    Util.logd("cocos2d-x debug: DownloadService", "------> send bcast error time: " + System.currentTimeMillis() + " uid: " + task.uid + " error code: " + errorCode);
    this.service.sendBroadcast(intent);
    this.lastProgress.remove(uid);
  }
  
  @Override
  public final void onTaskRemoved(DownloadTask task, int errorCode)
  {
    Intent intent = new Intent("com.weldator.downloader.task.remove");
    intent.putExtra("timestamp", System.currentTimeMillis());
    String uid = task.uid;
    intent.putExtra("uid", uid);
    intent.putExtra("icon", task.referer);
    String path = task.dir + File.separator + task.fileName;
    intent.putExtra("path", path);
    intent.putExtra("type", DownloadUtils.getFileType(path));
    intent.putExtra("errorCode", errorCode);
    Util.logd("cocos2d-x debug: DownloadService", "------> send bcast remove time: " + System.currentTimeMillis() + " uid: " + task.uid + " error code: " + errorCode);
    this.service.sendBroadcast(intent);
    this.lastProgress.remove(uid);
  }
}
