/*
 * Calls the global Lua function diffPlayerIDLogin with an empty string when run.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class DiffPlayerLoginTask implements Runnable {
   final MainActivity activity;

   DiffPlayerLoginTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("diffPlayerIDLogin", "");
   }
}
