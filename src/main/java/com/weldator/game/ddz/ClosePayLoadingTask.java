/*
 * Calls the global Lua function closePayLoadingView with an empty string argument.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class ClosePayLoadingTask implements Runnable {
   public final void run() {
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("closePayLoadingView", "");
   }
}
