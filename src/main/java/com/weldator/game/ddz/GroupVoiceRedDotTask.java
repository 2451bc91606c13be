/*
 * Runnable that, when run, calls the Lua function whose handle sits in
 * MainActivity.mLuaIsShowFriendRed through the Cocos2d-x Lua bridge.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Calls mLuaIsShowFriendRed with an empty string. No payload is carried.
 */
class GroupVoiceRedDotTask
  implements Runnable
{
  final ImMessageListener outer;
  
  GroupVoiceRedDotTask(ImMessageListener outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsShowFriendRed, "");
  }
}
