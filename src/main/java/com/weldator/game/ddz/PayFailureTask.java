/*
 * Reports a failed pay to Lua: it first re-enables clicks through the shared click-enable function
 * and frees it, then decides whether to call and whether to free the pay callback.
 */
package com.weldator.game.ddz;

import com.weldator.game.config.GameConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PayFailureTask implements Runnable {
   final MainActivity activity;
   final String message;
   final int luaFunctionId;

   PayFailureTask(MainActivity activity, String message, int luaFunctionId) {
      this.activity = activity;
      this.message = message;
      this.luaFunctionId = luaFunctionId;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFunctionIdClickEnable, "");
      Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFunctionIdClickEnable);
      // With quick pay on, a "thirdpay_close" message is not passed on; any other message, or any
      // message with quick pay off, reaches the callback.
      if(!GameConfig.quickPayEnabled || !"thirdpay_close".equals(this.message)) {
         Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.luaFunctionId, "" + this.message);
      }

      // The callback is kept only while quick pay is on, not cancelled and the message is not a
      // close, so "sms_error" in that state is delivered but left registered for a later result.
      if(!GameConfig.quickPayEnabled || MainActivity.isCancelQuickPay || "thirdpay_close".equals(this.message)) {
         Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunctionId);
      }

   }
}
