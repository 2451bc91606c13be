package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Passes message to the Lua function in mLuaVoiceMsgNotifyReq when run on the GL thread.
 */
class MainActivity$12$1
  implements Runnable
{
  final MainActivity$12 outer;
  final String message;
  
  MainActivity$12$1(MainActivity$12 outer, String message)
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
