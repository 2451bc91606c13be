/*
 * Delivers the pending invite-PK payload to Lua's registered callback, then clears it so a later
 * dispatchPendingJumps does not send it again.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class InvitePkJumpTask implements Runnable {
   final MainActivity activity;

   InvitePkJumpTask(MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.callBackForInvitePk, MainActivity.jsonInfoForPk);
      MainActivity.jsonInfoForPk = null;
   }
}
