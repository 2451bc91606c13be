/*
 * mLuaHelpMsgNotifyReq is shared with the hongbao, invite and tips notify tasks. The message is
 * passed through unchanged, and the handle is neither released nor reset.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaHelpMsgNotifyReq. The handle is read when run, not when queued.
 */
class FriendHelpNotifyTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  FriendHelpNotifyTask(ImMessageListener outer, String message)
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
