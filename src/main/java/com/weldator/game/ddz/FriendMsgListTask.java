/*
 * Delivers the friend message list string to a one-shot Lua callback. It calls the callback,
 * releases it, then sets the handle to -1.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class FriendMsgListTask implements Runnable {
   final MainActivity activity;
   final String listData;

   FriendMsgListTask(MainActivity activity, String listData) {
      this.activity = activity;
      this.listData = listData;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendMsglistcallback, this.listData);
      Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFriendMsglistcallback);
      // -1 marks that no callback is registered, so the released handle is not reused through this
      // field.
      MainActivity.mLuaFriendMsglistcallback = -1;
   }
}
