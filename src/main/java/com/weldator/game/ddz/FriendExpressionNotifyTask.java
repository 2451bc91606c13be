/*
 * Passes the message through unchanged. No -1 check is made here, and the handle is neither
 * released nor reset, so later expression notifications reuse the same Lua function.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaFriendExpressionNotifyReq. The handle is read at run time.
 */
class FriendExpressionNotifyTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  FriendExpressionNotifyTask(ImMessageListener outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendExpressionNotifyReq, this.message);
  }
}
