/*
 * Calls the given Lua success function once with an empty string and frees it at once; unlike the
 * failure and timeout paths, it leaves the click-enable function alone.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PaySuccessTask implements Runnable {
   final MainActivity activity;
   final int luaFunctionIdSuccess;

   PaySuccessTask(MainActivity activity, int luaFunctionIdSuccess) {
      this.activity = activity;
      this.luaFunctionIdSuccess = luaFunctionIdSuccess;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.luaFunctionIdSuccess, "");
      Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunctionIdSuccess);
   }
}
