package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$27 implements Runnable {
   final MainActivity activity;
   final String listData;

   MainActivity$27(MainActivity activity, String listData) {
      this.activity = activity;
      this.listData = listData;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendMsglistcallback, this.listData);
      Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFriendMsglistcallback);
      int noCallback = -1;
      MainActivity.mLuaFriendMsglistcallback = noCallback;
   }
}
