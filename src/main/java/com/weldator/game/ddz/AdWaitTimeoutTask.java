/*
 * When run, it logs a timeout and hides MainActivity's static ad wait layout, just as a tap on
 * that layout does.
 */
package com.weldator.game.ddz;

import android.view.View;

import com.weldator.game.common.util.Util;

class AdWaitTimeoutTask implements Runnable {
   final MainActivity activity;

   AdWaitTimeoutTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Util.logv("cocos2d-x debug: MainActivity", "超时关闭 ");
      MainActivity.ad_wait_layout.setVisibility(View.GONE);
   }
}
