package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaFriendExpressionNotifyReq. The handle is read at run time.
 */
class MainActivity$12$13
  implements Runnable
{
  final MainActivity$12 outer;
  final String message;
  
  MainActivity$12$13(MainActivity$12 outer, String message)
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
