package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Calls mLuaIsShowFriendRed with an empty string. No payload is carried.
 */
class MainActivity$12$37
  implements Runnable
{
  final MainActivity$12 outer;
  
  MainActivity$12$37(MainActivity$12 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsShowFriendRed, "");
  }
}
