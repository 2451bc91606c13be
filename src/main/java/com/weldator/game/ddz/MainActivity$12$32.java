package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Passes message to mLuaIsShowFriendRed. Other callers of that handle pass an empty string.
 */
class MainActivity$12$32
  implements Runnable
{
  final MainActivity$12 outer;
  final String message;
  
  MainActivity$12$32(MainActivity$12 outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsShowFriendRed, this.message);
  }
}
