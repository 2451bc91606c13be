/*
 * Hands the stored push JSON to the Lua scene-jump callback, then clears the stored value.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PushSceneJumpTask implements Runnable {
   final MainActivity activity;

   PushSceneJumpTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.callBackForPushToOtherScene, MainActivity.jsonInfoForPush);
      // Clearing it stops a later run from replaying the same push. The callback handle stays
      // registered.
      MainActivity.jsonInfoForPush = null;
   }
}
