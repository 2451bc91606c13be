/*
 * Calls the Lua global function samePlayerIDLogin with an empty argument. The activity field is
 * not read.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class SamePlayerLoginTask implements Runnable {
   final MainActivity activity;

   SamePlayerLoginTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("samePlayerIDLogin", "");
   }
}
