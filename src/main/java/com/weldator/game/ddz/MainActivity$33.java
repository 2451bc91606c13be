package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

class MainActivity$33 implements Runnable {
   final MainActivity activity;

   MainActivity$33(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Util.logv("cocos2d-x debug: MainActivity", "超时关闭 ");
      MainActivity.ad_wait_layout.setVisibility(8);
   }
}
