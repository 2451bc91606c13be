/*
 * Passes the message unchanged. The Zimgroup handle is read when run executes and is neither
 * released nor reset, so later group text notifications reuse it.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to Zimgroup.mLuaGroupTxtMsgNotifyReq. This handle is held on Zimgroup, not
 * MainActivity.
 */
class GroupTextNotifyTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  GroupTextNotifyTask(ImMessageListener outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Zimgroup.mLuaGroupTxtMsgNotifyReq, this.message);
  }
}
