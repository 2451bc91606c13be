package com.weldator.game.ddz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainActivity$21 extends Handler {
   final MainActivity activity;

   MainActivity$21(MainActivity activity, Looper looper) {
      super(looper);
      this.activity = activity;
   }

   public void handleMessage(Message message) {
      Zimgroup.IM_OutPrintThread("login");
      MainActivity.ZIM_Login(false);
   }
}
