/*
 * When run, calls the Lua function whose id is held in MainActivity.mLuanotmsglistrefresh with an
 * empty string, and leaves it registered for later refreshes.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MsgListRefreshNotifier implements Runnable {
   final MainActivity activity;

   MsgListRefreshNotifier(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuanotmsglistrefresh, "");
   }
}
