package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaFriendMsgPush. The handle is not released, so it stays callable.
 */
class MainActivity$12$35
  implements Runnable
{
  final MainActivity$12 outer;
  final String message;
  
  MainActivity$12$35(MainActivity$12 outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendMsgPush, this.message);
  }
}
