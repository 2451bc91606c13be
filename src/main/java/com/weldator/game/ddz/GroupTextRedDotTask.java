/*
 * The handle is read from MainActivity when run executes and is left registered. The group text
 * message is passed through unchanged.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Passes message to mLuaIsShowFriendRed. Other callers of that handle pass an empty string.
 */
class GroupTextRedDotTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  GroupTextRedDotTask(ImMessageListener outer, String message)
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
