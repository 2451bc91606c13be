package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$22 implements Runnable {
   final MainActivity activity;
   final String url;

   MainActivity$22(MainActivity activity, String url) {
      this.activity = activity;
      this.url = url;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaWifiOpneUrlCallback, this.url);
   }
}
