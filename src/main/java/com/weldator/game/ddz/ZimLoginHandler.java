/*
 * A Handler bound to the given Looper. Every message, whatever its contents, starts an IM login
 * through MainActivity.ZIM_Login(false) on that Looper's thread.
 */
package com.weldator.game.ddz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ZimLoginHandler extends Handler {
   final MainActivity activity;

   ZimLoginHandler(MainActivity activity, Looper looper) {
      super(looper);
      this.activity = activity;
   }

   public void handleMessage(Message message) {
      Zimgroup.IM_OutPrintThread("login");
      MainActivity.ZIM_Login(false);
   }
}
