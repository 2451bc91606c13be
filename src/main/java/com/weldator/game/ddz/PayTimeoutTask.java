/*
 * Ends a timed-out pay on the Lua side: it re-enables clicks, then tells the shared failure
 * function "timeout_failed", freeing each function right after its call.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PayTimeoutTask implements Runnable {
   final MainActivity activity;

   PayTimeoutTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFunctionIdClickEnable, "");
      Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFunctionIdClickEnable);
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFunctionIdFAILED, "timeout_failed");
      Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFunctionIdFAILED);
   }
}
