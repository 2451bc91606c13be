/*
 * Calls the Lua function held in MainActivity.mLuaGroupStopRecord_pause with an empty string. The
 * handle is read at run time and not released.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class GroupStopRecordPauseTask implements Runnable {
   final MainActivity activity;

   GroupStopRecordPauseTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaGroupStopRecord_pause, "");
   }
}
