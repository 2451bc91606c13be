/*
 * Shares mLuaHelpMsgNotifyReq with the help, hongbao and tips notify tasks. The handle is read
 * from MainActivity when run executes, and the message is passed through unchanged.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaHelpMsgNotifyReq. The handle is not released, so it stays callable.
 */
class FriendInviteNotifyTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  FriendInviteNotifyTask(ImMessageListener outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaHelpMsgNotifyReq, this.message);
  }
}
