/*
 * When run, it answers the friend message list callback with "0", then releases it and sets it to
 * -1, so this field no longer points at a live handler.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class EmptyFriendMsgListTask implements Runnable {
   final MainActivity activity;

   EmptyFriendMsgListTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendMsglistcallback, "0");
      Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFriendMsglistcallback);
      MainActivity.mLuaFriendMsglistcallback = -1;
   }
}
