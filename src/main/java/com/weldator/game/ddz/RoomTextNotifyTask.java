/*
 * Carries one incoming room text to Lua. The handle is read from MainActivity when run is called.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaTxtMsgNotifyReq. The handle is not released, so it stays callable.
 */
class RoomTextNotifyTask
  implements Runnable
{
  /**
   * Kept but not read by run.
   */
  final ImMessageListener outer;
  final String message;
  
  RoomTextNotifyTask(ImMessageListener outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaTxtMsgNotifyReq, this.message);
  }
}
