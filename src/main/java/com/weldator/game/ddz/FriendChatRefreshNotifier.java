/*
 * Calls the Lua function held in MainActivity.mLuafriendchatrefresh with an empty string. The
 * handle is read at run time and never released.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class FriendChatRefreshNotifier implements Runnable {
   final MainActivity activity;

   FriendChatRefreshNotifier(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuafriendchatrefresh, "");
   }
}
