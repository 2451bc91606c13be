/*
 * When run, calls the Lua function held in MainActivity.mLuanotfriendchatrefresh with an empty
 * string and keeps it registered, so it can fire again.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class NotFriendChatRefreshNotifier implements Runnable {
   final MainActivity activity;

   NotFriendChatRefreshNotifier(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuanotfriendchatrefresh, "");
   }
}
