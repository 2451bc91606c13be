/*
 * Delivers a pay status message to Lua: it re-enables clicks through the shared click-enable
 * function and frees it, then calls the given callback with the message and frees that too, so
 * neither fires twice.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PayStatusTask implements Runnable {
   final MainActivity activity;
   final int luaFunctionId;
   final String message;

   PayStatusTask(MainActivity activity, int luaFunctionId, String message) {
      this.activity = activity;
      this.luaFunctionId = luaFunctionId;
      this.message = message;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFunctionIdClickEnable, "");
      Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFunctionIdClickEnable);
      // Unlike PayFailureTask, the callback here is always called and always freed.
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.luaFunctionId, "" + this.message);
      Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunctionId);
   }
}
