/*
 * Sends the message string unchanged to the push handle used by all friend and group push tasks.
 * The handle is read from MainActivity when run executes.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaFriendMsgPush. The handle is not released, so it stays callable.
 */
class FriendImagePushTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  FriendImagePushTask(ImMessageListener outer, String message)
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
