package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$19 implements Runnable {
   final MainActivity activity;

   MainActivity$19(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("samePlayerIDLogin", "");
   }
}
