/*
 * One of several red-dot tasks that share mLuaIsShowFriendRed. The handle stays registered after
 * the call, so repeated red-dot events reuse it.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Calls mLuaIsShowFriendRed with an empty string. No payload is carried.
 */
class FriendExpressionRedDotTask
  implements Runnable
{
  final ImMessageListener outer;
  
  FriendExpressionRedDotTask(ImMessageListener outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsShowFriendRed, "");
  }
}
