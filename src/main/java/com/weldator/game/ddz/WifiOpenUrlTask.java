/*
 * Passes a URL to the Lua function registered in MainActivity.mLuaWifiOpneUrlCallback, on
 * whichever thread this runnable is posted to.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class WifiOpenUrlTask implements Runnable {
   final MainActivity activity;
   final String url;

   WifiOpenUrlTask(MainActivity activity, String url) {
      this.activity = activity;
      this.url = url;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaWifiOpneUrlCallback, this.url);
   }
}
