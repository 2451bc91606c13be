/*
 * Keeps the download service's networkConnected flag in step with connectivity broadcasts, then
 * schedules one message on the service's handler, which starts or pauses tasks. Removing all
 * pending handler messages first means a burst of broadcasts leaves only the last one's message
 * queued, and the handler reads the flag again when that message runs.
 */
package com.weldator.gamedownload.service.dl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver
  extends BroadcastReceiver
{
  final DownloadServiceAppStyle service;
  
  ConnectivityReceiver(DownloadServiceAppStyle downloadService)
  {
    this.service = downloadService;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.service.handler.removeCallbacksAndMessages(null);
    this.service.networkConnected = true;
    String action = intent.getAction();
    ConnectivityManager connectivityManager = (ConnectivityManager)this.service.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The flag ends up true only for a connectivity-change action without EXTRA_NO_CONNECTIVITY
    // whose active network reports connected; any other action counts as disconnected.
    if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
        && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
    {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if ((networkInfo != null) && networkInfo.isConnected()) {
        this.service.networkConnected = true;
      } else {
        this.service.networkConnected = false;
      }
    }
    else
    {
      this.service.networkConnected = false;
    }
    new StringBuilder("ConnectivityManager ret=").append(this.service.networkConnected);
    DownloadServiceAppStyle.debugLog();
    if (this.service.networkConnected) {
      // A reconnect waits 20000 ms (20 s) before tasks restart. A disconnect arriving within that
      // window cancels it at the top of this method and queues an immediate message instead.
      this.service.handler.sendEmptyMessageDelayed(0, 20000L);
    } else {
      this.service.handler.sendEmptyMessage(0);
    }
  }
}
