/*
 * Carries one incoming room voice message to Lua. The handle is read when run is called and is
 * never released.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Passes message to the Lua function in mLuaVoiceMsgNotifyReq when run on the GL thread.
 */
class RoomVoiceNotifyTask
  implements Runnable
{
  /**
   * Kept but not read by run.
   */
  final ImMessageListener outer;
  final String message;
  
  RoomVoiceNotifyTask(ImMessageListener outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaVoiceMsgNotifyReq, this.message);
  }
}
